/*
 * Shows the subscription state of one tracker and forwards every user action to a presenter that
 * decides what to do. onCreate reads the tracker id and opened-by value from the intent, builds
 * the presenter with its repository, binds the views, and then attaches a renderer built from this
 * activity. The presenter drives the screen through the View methods below: state updates,
 * spinner, snackbar messages, success dialogs, the activation screen and closing. The close icon,
 * back press and dialog OK buttons all go back to the presenter, and onDestroy detaches the
 * renderer.
 */
package com.beltavio.android.gps.features.states.subscription.view

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.DeviceStatesAnalytics
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.features.react.TrackerActivationReactActivity
import com.beltavio.android.gps.features.states.common.StateInfoHelpStepsAdapter
import com.beltavio.android.gps.features.states.common.TraitView
import com.beltavio.android.gps.features.states.subscription.SubscriptionStateInfo
import com.beltavio.android.gps.features.states.subscription.domain.SubscriptionStateInfoPresenter
import com.beltavio.android.gps.features.states.subscription.repository.SubscriptionStateInfoRepository
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.util.setDebouncedOnClickListener
import com.beltavio.android.ui.util.decorations.InBetweenSpacingItemDecoration
import io.reactivex.android.schedulers.AndroidSchedulers
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

class SubscriptionStateInfoActivity : AppCompatActivity(), SubscriptionStateInfo.View {

    companion object {

        const val EXTRA_TRACKER_ID = "tracker_id"
        const val OPENED_BY = "opened_by"

        /**
         * Builds the launch intent for this screen. trackerId must not be 0, because onCreate
         * treats 0 as missing and throws. onCreate reads openedBy back with getSerializableExtra.
         */
        fun newIntent(
            context: Context,
            trackerId: Long,
            openedBy: DeviceStatesAnalytics.OpenedBy
        ): Intent {
            val intent = Intent(context, SubscriptionStateInfoActivity::class.java)
            intent.putExtra(EXTRA_TRACKER_ID, trackerId)
            intent.putExtra(OPENED_BY, openedBy)
            return intent
        }
    }

    private lateinit var stepsView: RecyclerView
    private lateinit var actionButton: Button
    private lateinit var actionDescriptionView: TextView

    private lateinit var headerView: ViewGroup
    private lateinit var titleView: TextView
    private lateinit var subtitleView: TextView
    private lateinit var closeButton: ImageView

    private lateinit var progressBar: MaterialProgressBar

    /**
     * Assigned in onCreate before any listener is set, so every click handler below can reach it.
     */
    private lateinit var presenter: SubscriptionStateInfo.Presenter

    private lateinit var careTraitView: TraitView
    private lateinit var planTraitView: TraitView
    private lateinit var statusTraitView: TraitView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscriptionstateinfo)

        // A tracker id of 0 means the extra was missing
        val trackerId = requireNotNull(intent?.getLongExtra(EXTRA_TRACKER_ID, 0)?.takeIf { it != 0L })

        // The opened-by extra is cast to a nullable type, so an intent without it gives null
        // rather than a crash. An extra of another type would throw ClassCastException.
        presenter =
                SubscriptionStateInfoPresenter(
                    trackerId,
                    SubscriptionStateInfoRepository(
                        SqlBriteDatabase.database,
                        BeltavioRetrofit.getInstance(),
                        MyApplication.instance.sync::startSync,
                        MyApplication.instance.gpsLinkService
                    ),
                    AndroidSchedulers.mainThread(),
                    openedBy = intent?.getSerializableExtra(OPENED_BY) as DeviceStatesAnalytics.OpenedBy?
                )

        stepsView = findViewById<RecyclerView>(R.id.rv_subscriptioninfo_steps).apply {
            // Converts 8dp to pixels for the gap between step items. For example, at a density of
            // 2.0 this gives 16px, and toInt truncates any fraction.
            val spacing = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8f,
                resources.displayMetrics
            ).toInt()

            addItemDecoration(InBetweenSpacingItemDecoration(spacing))
            // The adapter must stay a StateInfoHelpStepsAdapter, because showState casts it to
            // that type to set the steps.
            adapter = StateInfoHelpStepsAdapter(this@SubscriptionStateInfoActivity)
        }

        actionButton = findViewById(R.id.btn_subscriptioninfo_action)
        actionDescriptionView = findViewById(R.id.tv_subscriptioninfo_actiondescription)

        titleView = findViewById(R.id.tv_subscriptioninfo_title)
        subtitleView = findViewById(R.id.tv_subscriptioninfo_subtitle)
        headerView = findViewById(R.id.rl_subscriptioninfo_header)

        progressBar = findViewById(R.id.pbar_subscriptioninfo_network)

        planTraitView = findViewById(R.id.view_subscriptioninfo_plan)
        careTraitView = findViewById(R.id.view_subscriptioninfo_care)
        statusTraitView = findViewById(R.id.view_subscriptioninfo_status)

        closeButton = findViewById<ImageView>(R.id.iv_subscriptioninfo_close).apply {
            // The close icon does not finish the activity directly. The presenter decides, and it
            // calls closeView when closing is allowed.
            setDebouncedOnClickListener { presenter.attemptToCloseView() }
        }

        // The renderer is attached only after every lateinit view is assigned. Any View method
        // called earlier would throw UninitializedPropertyAccessException.
        presenter.attachRenderer(SubscriptionStateInfoRenderer(this, this))

        // Tapping a trait box only logs an analytics event naming that box. It does not change the
        // screen.
        listOf(
            planTraitView to DeviceStatesAnalytics.Box.Plan,
            careTraitView to DeviceStatesAnalytics.Box.Care,
            statusTraitView to DeviceStatesAnalytics.Box.Status
        ).forEach { (trait, box) ->
            trait.setOnClickListener {
                BeltavioAnalytics.getInstance().deviceStatesAnalytics.onBoxClicked(
                    box = box
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from pushing updates into views that belong to the
        // destroyed activity.
        presenter.detachRenderer()
    }

    /* Renderer View */
    override fun showActivateTrackerScreen(trackerRemoteId: String) {
        // Opens the activation screen with the remote tracker id as a string, not the local Long
        // id. It also passes the current remote-config value for mobile pay.
        startActivity(TrackerActivationReactActivity::class.java) {
            putExtra(
                "extra_trackerid",
                trackerRemoteId
            )
            putExtra(
                "extra_mobilepayenabled",
                MyApplication.instance.gpsRemoteConfig.isAndroidPayEnabledConfigConfig.value
            )
        }
    }

    /**
     * The snackbar is anchored to the steps list.
     */
    override fun showMessage(message: String) =
        Snackbar.make(stepsView, message, Snackbar.LENGTH_SHORT).show()

    override fun hideNetworkSpinner() {
        progressBar.visibility = View.GONE
    }

    override fun showNetworkSpinner() {
        progressBar.visibility = View.VISIBLE
    }

    /**
     * Pressing OK dismisses the dialog and tells the presenter, which chooses the next step.
     * Dismissing the dialog by other means does not notify the presenter.
     */
    override fun showResumePaymentSuccessDialog(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                presenter.onResumePaymentSuccessDialogOkClicked()
            }
            .show()
    }

    override fun showResumeServiceSuccessDialog(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                presenter.onResumeServiceSuccessDialogOkClicked()
            }
            .show()
    }

    /**
     * Redraws the whole screen from a single update. The header colours are resource ids, resolved
     * against a context before use.
     */
    override fun showState(update: SubscriptionStateInfo.View.Update) {
        titleView.text = update.title
        titleView.setTextColor(ContextCompat.getColor(titleView.context, update.headerTextColor))
        subtitleView.text = update.subtitle
        subtitleView.setTextColor(ContextCompat.getColor(subtitleView.context, update.headerTextColor))
        headerView.setBackgroundColor(ContextCompat.getColor(this, update.headerColor))
        // mutate() gives this icon its own drawable state, so the colour filter does not tint
        // other places that share the same drawable.
        closeButton.drawable.mutate().setColorFilter(ContextCompat.getColor(this, update.headerTextColor), PorterDuff.Mode.SRC_IN)
        (stepsView.adapter as StateInfoHelpStepsAdapter).steps = update.steps
        actionButton.text = update.actionText
        // The action is set again on every update, and it calls update.actionAction with the
        // presenter. The button therefore runs whatever action the latest state supplies.
        actionButton.setDebouncedOnClickListener {
            update.actionAction(presenter)
        }
        actionDescriptionView.text = update.actionDescription

        // Each trait view is paired with its own info from the update, so the order of this list
        // does not matter.
        listOf(
            careTraitView to update.careTrait,
            planTraitView to update.planTrait,
            statusTraitView to update.statusTrait
        ).forEach { (view, info) ->
            view.setTrait(info.title, info.text, info.icon, info.state, info.isSelected)
        }
    }

    /**
     * Called by the presenter once it has decided the screen may close.
     */
    override fun closeView() = finish()

    /**
     * Back presses go to the presenter instead of calling super, so the activity finishes only
     * when the presenter calls closeView.
     */
    override fun onBackPressed() = presenter.attemptToCloseView()
}
