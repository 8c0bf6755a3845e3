/*
 * Shows one tracker's state as a colored header, three boxes (battery, mobile connection and GPS),
 * an optional notify panel, help steps and a footer image. onCreate reads the launch extras,
 * builds the presenter with its repository and main-thread scheduler, and binds every view and
 * click listener. It attaches the renderer last, so every lateinit view exists before any display
 * call can arrive. The screen is then updated through the TrackerStateInfo.View methods
 * implemented here. Back presses and the close button both ask the presenter to close, and the
 * activity only finishes when closeView is called.
 */
package com.beltavio.android.gps.features.states.tracker.view

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.DeviceStatesAnalytics
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.common.data.AddressCacheImpl
import com.beltavio.android.gps.features.ble.communication.BleCommunication
import com.beltavio.android.gps.features.states.common.StateInfoHelpStepsAdapter
import com.beltavio.android.gps.features.states.common.TraitView
import com.beltavio.android.gps.features.states.tracker.TrackerStateInfo
import com.beltavio.android.gps.features.states.tracker.domain.TrackerStateInfoPresenter
import com.beltavio.android.gps.features.states.tracker.repository.TrackerStateInfoRepository
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.setBottomCenteredResource
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.util.decorations.InBetweenSpacingItemDecoration
import com.beltavio.android.ui.util.setDebouncedOnClickListener

import io.reactivex.android.schedulers.AndroidSchedulers

class TrackerStateInfoActivity :
    AppCompatActivity(),
    TrackerStateInfo.View {

    /**
     * super is not called, so a back press never finishes the activity by itself; the presenter
     * decides whether closeView follows.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    override fun closeView() {
        finish()
    }

    /**
     * Assigned in onCreate before any listener that uses it is set, so clicks and back presses
     * always find it initialized.
     */
    private lateinit var presenter: TrackerStateInfo.Presenter

    private lateinit var batterView: TraitView
    private lateinit var connectionView: TraitView
    private lateinit var gpsView: TraitView

    private lateinit var notifyDescriptionView: TextView
    private lateinit var notifyButton: Button
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var notifyContainerView: ViewGroup

    private lateinit var helpDescriptionView: TextView

    private lateinit var stepsView: RecyclerView

    private lateinit var headerView: ViewGroup
    private lateinit var closeButtonLayout: FrameLayout
    private lateinit var closeButton: ImageView
    private lateinit var bottomImage: ImageView
    private lateinit var bottomFullImage: ImageView

    private lateinit var bottomScrollView: ViewGroup

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_trackerstateinfo)
        // A missing extra reads as 0, takeIf turns 0 into null, and requireNotNull then throws. An
        // intent without the id, or with id 0, therefore fails at launch instead of loading a
        // nonexistent tracker.
        val trackerId = requireNotNull(intent.getLongExtra(EXTRA_TRACKER_ID, 0).takeIf { it != 0L })

        // The tracker counts as nearby only when its BLE connection status entry is Connected; a
        // remoteId with no entry gives null, which fails the type check and yields false. openedBy
        // is a nullable cast, so a missing extra passes null.
        presenter = TrackerStateInfoPresenter(
            trackerId = trackerId,
            repository = TrackerStateInfoRepository(
                database = SqlBriteDatabase.database,
                isTrackerNearby = { remoteId ->
                    MyApplication.instance.bleModule.connectionModule.connectionStatus[remoteId] is BleCommunication.ConnectionStatus.Connected
                },
                linkService = MyApplication.instance.gpsLinkService,
                network = BeltavioRetrofit.getInstance(),
                addressCache = AddressCacheImpl
            ),
            uiScheduler = AndroidSchedulers.mainThread(),
            openedBy = intent.getSerializableExtra(OPENED_BY) as DeviceStatesAnalytics.OpenedBy?
        )

        batterView = findViewById(R.id.view_trackerinfo_battery)
        connectionView = findViewById(R.id.view_trackerinfo_mobile)
        gpsView = findViewById(R.id.view_trackerinfo_gps)

        notifyDescriptionView = findViewById(R.id.tv_trackerinfo_notifydescription)
        notifyButton = findViewById(R.id.btn_trackerinfo_notify)
        titleView = findViewById(R.id.tv_trackerinfo_title)
        subtitleView = findViewById(R.id.tv_trackerinfo_subtitle)
        notifyContainerView = findViewById(R.id.ll_trackerinfo_notifycontainer)

        // The adapter is created here and never replaced, which keeps the cast in showSteps valid.
        // The 8dp gap is converted to pixels for this screen, e.g. 16 px at density 2.0, and
        // truncated by toInt.
        stepsView = findViewById<RecyclerView>(R.id.rv_trackerinfo_steps).apply {
            adapter = StateInfoHelpStepsAdapter(this@TrackerStateInfoActivity)
            addItemDecoration(
                InBetweenSpacingItemDecoration(
                    itemsInBetween = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        8f,
                        resources.displayMetrics
                    ).toInt()
                )
            )
        }

        headerView = findViewById(R.id.rl_trackerinfo_header)
        closeButtonLayout = findViewById<FrameLayout>(R.id.fl_trackerinfo_close).apply {
            // The close button takes the same presenter path as the back press, and debouncing
            // keeps rapid taps from repeating the request.
            setDebouncedOnClickListener { _ ->
                presenter.attemptToCloseView()
            }
        }
        closeButton = findViewById(R.id.iv_trackerinfo_close)
        bottomImage = findViewById(R.id.iv_trackerinfo_footer)
        bottomFullImage = findViewById(R.id.iv_trackerinfo_fullfooter)

        helpDescriptionView = findViewById(R.id.tv_trackerinfo_helpdescription)
        bottomScrollView = findViewById(R.id.nv_trackerinfo_bottom)

        val renderer = TrackerStateInfoRenderer(this, this)
        listOf(
            batterView      to TrackerStateInfo.View.Traits.Type.BATTERY,
            connectionView  to TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION,
            gpsView         to TrackerStateInfo.View.Traits.Type.GPS_CONNECTION
        ).forEach { (layout, type) ->
            layout.setOnClickListener {
                // The analytics event is logged before the presenter reacts. The when is
                // exhaustive over the three trait types, so adding a type forces a matching Box
                // here.
                BeltavioAnalytics.getInstance().deviceStatesAnalytics.onBoxClicked(
                    when (type) {
                        TrackerStateInfo.View.Traits.Type.BATTERY -> DeviceStatesAnalytics.Box.Battery
                        TrackerStateInfo.View.Traits.Type.TRACKER_CONNECTION -> DeviceStatesAnalytics.Box.Network
                        TrackerStateInfo.View.Traits.Type.GPS_CONNECTION -> DeviceStatesAnalytics.Box.GPS
                    }
                )
                presenter.onTraitClicked(type)
            }
        }

        // Attached after all views and listeners are bound, so a renderer that updates the screen
        // at once finds everything ready.
        presenter.attachRenderer(renderer)
    }

    override fun hideNotify() {
        // GONE, not INVISIBLE, so the panel also gives up its layout space.
        notifyContainerView.visibility = View.GONE
    }

    override fun showMessage(message: String) {
        // titleView only anchors the Snackbar, which looks up a suitable parent from it.
        Snackbar.make(titleView, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun showNotify(description: String, buttonText: String?, trackerRemoteId: String, petName: String?) {
        // A null buttonText hides the button; the text is still assigned, so a null leaves it
        // empty.
        notifyButton.visibility = if (buttonText == null) View.GONE else View.VISIBLE
        notifyButton.text = buttonText

        // Each showNotify call replaces the listener, so a click always sends the latest remoteId
        // and petName.
        notifyButton.setDebouncedOnClickListener {
            presenter.onNotifyClicked(trackerRemoteId, petName)
        }

        notifyDescriptionView.text = description
        notifyContainerView.visibility = View.VISIBLE
    }

    override fun showHeader(header: TrackerStateInfo.View.Header) {
        titleView.text = header.title
        // The header fields are color resource ids resolved here, and the text color also tints
        // the close icon below.
        titleView.setTextColor(ContextCompat.getColor(titleView.context, header.headerTextColor))
        subtitleView.text = header.subtitle
        subtitleView.setTextColor(ContextCompat.getColor(subtitleView.context, header.headerTextColor))
        headerView.setBackgroundColor(ContextCompat.getColor(this, header.headerColor))
        // mutate gives this drawable its own state, so the SRC_IN tint does not spread to other
        // users of the same drawable resource.
        closeButton.drawable.mutate()
            .setColorFilter(
                ContextCompat.getColor(this, header.headerTextColor),
                PorterDuff.Mode.SRC_IN
            )
    }

    override fun showTraits(traits: TrackerStateInfo.View.Traits) {
        listOf(
            batterView      to traits.batteryTrait,
            connectionView  to traits.trackerConnectionTrait,
            gpsView         to traits.gpsConnectionTrait
        ).forEach { (layout, info) ->
            layout.setTrait(
                title = info.title,
                subtitle = info.text,
                icon = info.icon,
                state = info.state,
                isSelected = info.isSelected
            )
        }
    }

    override fun showSteps(steps: TrackerStateInfo.View.Steps) {
        helpDescriptionView.text = steps.helpText
        // A null helpText hides the description entirely; the steps list is still updated.
        helpDescriptionView.visibility = if (steps.helpText != null) {
            View.VISIBLE
        } else {
            View.GONE
        }
        (stepsView.adapter as StateInfoHelpStepsAdapter).steps = steps.steps
    }

    override fun showFooterImage(footer: TrackerStateInfo.View.Footer) {
        // Each footer kind shows one image area and hides the other, so switching between kinds
        // never leaves both visible.
        when (footer) {
            is TrackerStateInfo.View.Footer.FullScreen -> {
                bottomFullImage.setBottomCenteredResource(footer.image)
                bottomScrollView.visibility = View.GONE
                bottomFullImage.visibility = View.VISIBLE
            }
            is TrackerStateInfo.View.Footer.Bottom -> {
                bottomImage.setImageResource(footer.image)
                bottomFullImage.visibility = View.GONE
                bottomScrollView.visibility = View.VISIBLE
            }
        }
    }

    companion object {
        const val EXTRA_TRACKER_ID = "tracker_id"
        const val OPENED_BY = "opened_by"

        /**
         * Both extras are always set, but a trackerId of 0 still fails the requireNotNull check in
         * onCreate.
         */
        fun newIntent(context: Context, trackerId: Long, openedBy: DeviceStatesAnalytics.OpenedBy): Intent =
            Intent(context, TrackerStateInfoActivity::class.java).apply {
                putExtra(EXTRA_TRACKER_ID, trackerId)
                putExtra(OPENED_BY, openedBy)
            }
    }
}
