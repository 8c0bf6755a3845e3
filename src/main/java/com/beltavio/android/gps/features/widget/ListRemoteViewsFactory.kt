/*
 * Supplies the rows of a home-screen collection widget, one row per tracker. onDataSetChanged
 * pulls tracker infos from WidgetRepository, sorts them and stores the widget's size options.
 * getCount and getViewAt then read that stored state, so rows reflect only the last refresh. Each
 * row shows a name, a status line, the time since the last position and a marker bitmap. Wide
 * enough widgets also get a battery bitmap, and every row carries a fill-in intent with the
 * tracker's remote id.
 */
package com.beltavio.android.gps.features.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import com.beltavio.android.commons.data.models.tracker.TrackerState
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.navigation.view.ui.BatteryLayoutView
import com.beltavio.android.gps.utils.HelperTranslation
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.formatter.TimeHelper
import com.beltavio.android.gps.utils.image.MarkerCreator
import com.beltavio.android.gps.utils.image.MarkerImage
import com.beltavio.android.gps.utils.image.Placeholder
import java.util.Locale

class ListRemoteViewsFactory(private val context: Context, intent: Intent): RemoteViewsService.RemoteViewsFactory {


    companion object {

        /**
         * Threshold in pixels against which the widget's minimum width is compared; at density 2.0
         * it is 160 * 2 - 120 = 200.
         */
        val fourCellWidth = dpToPx(160) - 120

        private fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    /**
     * Falls back to INVALID_APPWIDGET_ID when the intent lacks the extra.
     */
    private val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
    private val repository = WidgetRepository(context, SqlBriteDatabase.database, MyApplication.instance.bleModule)
    /**
     * Replaced as a whole in onDataSetChanged and read by getCount and getViewAt; empty until the
     * first refresh.
     */
    private var trackerInfos = listOf<WidgetRepository.TrackerInfo>()
    /**
     * Widget options stored at refresh time; while null, the battery view stays hidden.
     */
    private var bundle: Bundle? = null

    override fun onCreate() {}

    /**
     * compareBy orders false before true for each key in turn, and sortedWith is stable, so ties
     * keep the repository's order.
     */
    override fun onDataSetChanged() {
        bundle = AppWidgetManager.getInstance(context).getAppWidgetOptions(appWidgetId)
        // Trackers with a subscription come first, then those with a pet, then those with a location.
        trackerInfos = repository.allTrackerInfos.sortedWith(compareBy({ it.state == TrackerState.NoSubscription }, { it.pet?.id == null },{ it.location == null }))
    }

    override fun onDestroy() {}

    override fun getCount() = trackerInfos.size

    override fun getViewAt(position: Int): RemoteViews {
        val remoteViews = RemoteViews(context.packageName, R.layout.widget_item)
        // A position past the end of the list yields the bare layout with no data set.
        val infoObject = trackerInfos.getOrNull(position) ?: return remoteViews

        //trackerData
        val pet = infoObject.pet
        // Trackers without a pet are labelled by their remote id.
        val name = pet?.name ?: infoObject.remoteId
        val location =  infoObject.location
        // A paused subscription overrides the tracker state; otherwise an operational tracker
        // shows its address, and every other case shows the state text in upper case.
        val address = when (val subscriptionStatus = infoObject.subscriptionStatus) {
            is Subscription.SubscriptionStatus.Paused, is Subscription.SubscriptionStatus.ServicePaused
                -> HelperTranslation.convertSubscriptionStateToText("PAUSED").uppercase(Locale.getDefault())
            else -> {
                //status part 1
                val state = infoObject.state
                //status part 2
                when (state) {
                    is TrackerState.Operational -> infoObject.location?.addressInformation
                                ?: HelperTranslation.convertTrackerStateToText(state).uppercase(Locale.getDefault())
                    else -> HelperTranslation.convertTrackerStateToText(state).uppercase(Locale.getDefault())
                }
            }
        }
        // Null when there is no location or no position time; the row then shows an empty string.
        val timeAgo = location?.positionTime?.let { TimeHelper.getTimeAgoString(it) }

        //petImage
        val petSize = MarkerCreator.MarkerSize.BIG
        val petIconOrNull = pet?.imagePath
        val petIconTypeOrNull =  pet?.type
        // Precedence: the pet's own image file, then a placeholder for the pet type when the pet
        // id is non-zero, then the tracker model's image.
        val petIcon = when {
            petIconOrNull != null ->  MarkerImage.File(petIconOrNull)
            pet != null && pet.id != 0L && petIconTypeOrNull != null -> MarkerImage.Vector(Placeholder.getPetMarkerPlaceholder(petIconTypeOrNull))
            else -> MarkerImage.Png(Placeholder.getTrackerImage(infoObject.model))
        }

        val markerState = MarkerCreator.getMarkerStateFromTrackerInfo(infoObject, infoObject.connectionState)
        val petImage = MarkerCreator.createMarkerBitmap(petSize, petIcon, markerState, false)

        remoteViews.setTextViewText(R.id.tv_widget_name, name)
        remoteViews.setTextViewText(R.id.tv_widget_status, address)
        remoteViews.setTextViewText(R.id.tv_widget_timeago, timeAgo ?: "")
        remoteViews.setImageViewBitmap(R.id.iv_widget_petimage, petImage)

        // Copied into a local val so the null check below can smart-cast the mutable property.
        val bundle = this.bundle

        val batteryLevel = infoObject.batteryLevel

        // The minimum width option is passed through dpToPx before the comparison; at density 2.0
        // a value of 180 gives 360, which exceeds 200, so the battery is shown.
        if (bundle != null && dpToPx(bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 0)) > fourCellWidth) {
            remoteViews.setViewVisibility(R.id.iv_widget_battery, View.VISIBLE)
            val batteryLayout = BatteryLayoutView(context)
            batteryLayout.setFillPercentage(batteryLevel)
            // The custom view is drawn into a 32 by 16 dp bitmap, because RemoteViews can only
            // carry bitmaps and framework views.
            remoteViews.setImageViewBitmap(R.id.iv_widget_battery, createBitmapFromView(batteryLayout, 32, 16))
        } else {
            remoteViews.setViewVisibility(R.id.iv_widget_battery, View.GONE)
        }

        remoteViews.setViewVisibility(R.id.view_widget_share, if(infoObject.isShared) View.VISIBLE else View.GONE)
        remoteViews.setImageViewResource(R.id.iv_shareicon_icon, R.drawable.ic_device_share_24dp)

        //intent
        val fillInIntent = Intent()
        // The platform merges this fill-in into the collection's pending intent template when the
        // row is clicked.
        fillInIntent.putExtra("INTENT_TRACKER_REMOTE_ID_EXTRA", infoObject.remoteId)
        remoteViews.setOnClickFillInIntent(R.id.v_widget_RL, fillInIntent)
        return remoteViews
    }

    // Renders the view into a bitmap, measured to the given size in dp when one is given.
    private fun createBitmapFromView(view: View, width: Int, height: Int): Bitmap {
        // With a non-positive width or height the view is not measured here, so its existing
        // measured size is used.
        if (width > 0 && height > 0) {
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(dpToPx(width), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dpToPx(height), View.MeasureSpec.EXACTLY)
            )
        }
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.background?.draw(canvas)
        view.draw(canvas)
        return bitmap
    }

    /**
     * Returning null lets the host show its default loading view.
     */
    override fun getLoadingView(): RemoteViews? = null

    override fun getViewTypeCount() = 1

    /**
     * Ids are positions, so an id follows the row's index after each re-sort, not the tracker.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun hasStableIds() = true

}
