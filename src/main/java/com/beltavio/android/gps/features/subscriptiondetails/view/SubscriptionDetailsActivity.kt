package com.beltavio.android.gps.features.subscriptiondetails.view

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.common.data.payment.PaymentUpgradeOptionModel
import com.beltavio.android.gps.common.ui.layouts.RowNavigationLayout
import com.beltavio.android.gps.features.paymentinterval.ChangePaymentIntervalActivity
import com.beltavio.android.gps.features.react.TrackerActivationReactActivity
import com.beltavio.android.gps.features.subscriptiondetails.SubscriptionDetails
import com.beltavio.android.gps.features.subscriptiondetails.domain.SubscriptionDetailsPresenter
import com.beltavio.android.gps.features.subscriptiondetails.repository.SubscriptionDetailsRepository
import com.beltavio.android.gps.features.subscriptiondetails.view.renderer.SubscriptionDetailsRenderer
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.setImageLeft
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse
import com.beltavio.android.ui.feature.material.views.ProgressButton
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Shows the details of a subscription together with an optional call-to-action button.
 **/
class SubscriptionDetailsActivity : AppCompatActivity(), SubscriptionDetails.View {

    private val analytics = BeltavioAnalytics.getInstance().subscriptionDetailsAnalytics

    private lateinit var presenter: SubscriptionDetailsPresenter

    private lateinit var tvUpgradeText: TextView
    private lateinit var tvUpgradeButton: ProgressButton
    private lateinit var rowSubscription: RowNavigationLayout
    private lateinit var rowExpirationDate: RowNavigationLayout
    private lateinit var rowCare: RowNavigationLayout
    private lateinit var rowPaymentInterval: RowNavigationLayout
    private lateinit var rowAddress: RowNavigationLayout

    private lateinit var beltavioBar: BeltavioCompactCollapsingBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subscription)

        // Logged on every onCreate, so a recreation such as rotation logs the screen again.
        analytics.logShown()

        val iconColor = R.color.BeltavioPrimary
        rowSubscription = findViewById<RowNavigationLayout>(R.id.rownav_subscription_type)
            .apply { setImageLeft(this, R.drawable.ic_basic_primary_24dp, iconColor) }

        rowCare = findViewById<RowNavigationLayout>(R.id.rownav_subscription_care)
            .apply { setImageLeft(this, R.drawable.ic_subscription_care, iconColor) }

        rowPaymentInterval = findViewById<RowNavigationLayout>(R.id.rownav_subscription_interval)
            .apply { setImageLeft(this, R.drawable.ic_calendar_white_24dp, iconColor) }

        rowExpirationDate = findViewById<RowNavigationLayout>(R.id.rownav_subscription_expiration)
            .apply { setImageLeft(this, R.drawable.ic_subscription_expirationdate, iconColor) }

        rowAddress = findViewById<RowNavigationLayout>(R.id.rownav_subscription_address)
            .apply { setImageLeft(this, R.drawable.ic_invoice_country, iconColor) }

        tvUpgradeText = findViewById(R.id.tv_subscription_upgradetext)

        tvUpgradeButton = findViewById(R.id.btn_subscription_action)

        beltavioBar = BeltavioCompactCollapsingBar(findViewById(R.id.rl_subscriptiondetail_main)).apply {
            setTitle(R.string.subscriptionactivity_title)
            setHeaderColor(R.color.BeltavioPrimary)
            disableScroll()
        }

        beltavioBar.toolbar.apply {
            setNavigationOnClickListener { finish() }
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }

        // Both ids are required and read before the presenter is built; a caller that omits either
        // crashes the screen here rather than later with a half-built presenter.
        val subscriptionRemoteId = intent?.getStringExtra(EXTRA_SUBSCRIPTIONID)
                ?: throw IllegalArgumentException("subscription remote id is required")

        val trackerHardwareId = intent?.getStringExtra(EXTRA_HARDWAREID)
                ?: throw IllegalArgumentException("tracker hardware id is required")

        // The upgrade option is optional and passed to the presenter as null when absent.
        val upgradeOption = intent?.getParcelableExtra<PaymentUpdateInfoResponse.UpgradeOption?>(EXTRA_PAYMENTUPGRADEOPTION)

        val uiScheduler = AndroidSchedulers.mainThread()
        val repo = SubscriptionDetailsRepository(
                SqlBriteDatabase.database,
                BeltavioRetrofit.getInstance(),
                MyApplication.instance.sync::startSync
        )

        val gpsLinkService = MyApplication.instance.gpsLinkService

        // The remote config flag is read once per creation; a later change only applies after the
        // activity is recreated.
        val presenterConfig = SubscriptionDetails.Presenter.Config(MyApplication.instance.gpsRemoteConfig.isAndroidPayEnabledConfigConfig.value)

        presenter = SubscriptionDetailsPresenter(
                subscriptionRemoteId, upgradeOption, trackerHardwareId, repo, uiScheduler, gpsLinkService, presenterConfig)
        // Every lateinit view is assigned above, so the renderer is attached last; any call it
        // makes back into this View then finds the views initialized.
        presenter.attachRenderer(SubscriptionDetailsRenderer(this, this))

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detached on destroy so no renderer callback reaches a destroyed activity.
        presenter.detachRenderer()
    }

    override fun onPause() {
        super.onPause()
        // Paired with resume below; the presenter sees every pause matched by a later resume while
        // visible.
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    /**
     * With no app to handle the link, a toast is shown instead of letting the exception crash the
     * screen.
     */
    override fun openUrl(link: Uri) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, link))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.all_activitynotfound, Toast.LENGTH_LONG).show()
        }
    }

    override fun openChangePaymentIntervalScreen(paymentUpgradeOptionModel: PaymentUpgradeOptionModel) {
        startActivity(this, ChangePaymentIntervalActivity::class.java) {
            // The receiving screen must read the model under this exact key.
            putExtra("subscription_id", paymentUpgradeOptionModel)
        }
    }

    override fun openActivationFlow(hardwareId: String, isMobilePayEnabled: Boolean) {
        startActivity(this, TrackerActivationReactActivity::class.java) {
            putExtra("extra_trackerid", hardwareId)
            putExtra("extra_mobilepayenabled", isMobilePayEnabled)
        }
    }

    override fun setAddressRowText(text: String) {
        rowAddress.setSubtitle(text)
    }

    override fun setPaymentIntervalRowText(text: String) {
        rowPaymentInterval.setSubtitle(text)
    }

    override fun setExpirationDateRowText(text: String) {
        rowExpirationDate.setSubtitle(text)
    }

    override fun setCareRowText(text: String) {
        rowCare.setSubtitle(text)
    }

    override fun setSubscriptionRowTextAndIcon(subtitle: String, icon: Int, color: Int) {
        rowSubscription.setSubtitle(subtitle)
        // Overrides the default icon and color set on this row in onCreate.
        setImageLeft(rowSubscription, icon, color)
    }

    override fun setHeaderIcon(iconRes: Int) {
        beltavioBar.setPortrait(iconRes)
    }

    /**
     * Each call fully replaces the previous state: a null text clears and hides the label, a null
     * button hides it.
     */
    override fun showCallToAction(upgradeText: String?, callToActionButton: SubscriptionDetails.View.CallToActionButton?) {
        if (upgradeText == null) {
            tvUpgradeText.text = ""
            tvUpgradeText.visibility = View.GONE
        } else {
            tvUpgradeText.text = upgradeText
            tvUpgradeText.visibility = View.VISIBLE
        }

        if (callToActionButton == null) {
            tvUpgradeButton.visibility = View.GONE
        } else {
            // Logged on every call that shows a button, not only the first.
            analytics.logActionShown(callToActionButton.action)
            with(tvUpgradeButton) {
                text = callToActionButton.text
                textActive = callToActionButton.text
                // Resets any PROGRESS state left from an earlier request so the new action is
                // clickable.
                state = ProgressButton.State.ACTIVE
                visibility = View.VISIBLE
                // Replaces any earlier listener, so a click always reports the action from the
                // latest call.
                setOnClickListener {
                    analytics.logActionClicked(callToActionButton.action)
                    presenter.onCallToActionClicked(callToActionButton.action)
                }
            }
        }
    }

    /**
     * Cancel only dismisses; the presenter hears only the upgrade click, with the option given
     * here.
     */
    override fun showPremiumUpgradeDialog(message: String, title: String, positiveText: String, upgradeOption: PaymentUpdateInfoResponse.UpgradeOption) {
        AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(positiveText) { _, _ -> presenter.onPremiumUpgradeDialogUpgradeClicked(upgradeOption) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    override fun hideNetworkProgress() {
        tvUpgradeButton.state = ProgressButton.State.ACTIVE
    }

    /**
     * Progress is shown on the call-to-action button itself; hideNetworkProgress returns it to
     * ACTIVE.
     */
    override fun showNetworkProgress() {
        tvUpgradeButton.state = ProgressButton.State.PROGRESS
    }

    override fun showMessage(message: String) {
        // The button only anchors the Snackbar to a parent layout; this works even when the button
        // is GONE.
        Snackbar.make(tvUpgradeButton, message, Snackbar.LENGTH_SHORT).show()
    }


    /**
     * Callers must put these keys; the first two are mandatory, the upgrade option may be left
     * out.
     */
    companion object {
        const val EXTRA_SUBSCRIPTIONID = "extra_subscription_id"
        const val EXTRA_HARDWAREID = "extra_hardwareid"
        const val EXTRA_PAYMENTUPGRADEOPTION = "extra_upgradeoption"
    }
}
