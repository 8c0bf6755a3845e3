/*
 * Hosts the subscriptions screen as the Subscriptions.View that a presenter drives. onCreate
 * builds a repository and a presenter, then the list adapter and the collapsing toolbar, and then
 * attaches a SubscriptionsRenderer. The activity forwards onResume, onPause and onDestroy to the
 * presenter's resume, pause and detachRenderer. It sends user actions back to the presenter
 * instead of acting on them itself: row clicks, back, toolbar navigation and the upgrade button.
 * The presenter then calls the override methods to navigate, open dialogs, fill the list, toggle
 * progress and show snackbar messages.
 */
package com.beltavio.android.gps.features.subscriptions.view

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.data.payment.PaymentUpgradeOptionModel
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.paymentinterval.ChangePaymentIntervalActivity
import com.beltavio.android.gps.features.react.TrackerActivationReactActivity
import com.beltavio.android.gps.features.subscriptions.Subscriptions
import com.beltavio.android.gps.features.subscriptions.domain.SubscriptionsPresenter
import com.beltavio.android.gps.features.subscriptions.repository.SubscriptionsRepository
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.responses.payment.PaymentUpdateInfoResponse
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.utils.io.FileService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

internal class SubscriptionsActivity : AppCompatActivity(), Subscriptions.View {
    private lateinit var subscriptionsView: RecyclerView

    private lateinit var beltavioToolBar: BeltavioCompactCollapsingBar

    private lateinit var presenter: Subscriptions.Presenter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_subscriptions)

        // startSync is passed as a function reference bound to the sync instance at this moment,
        // so the repository can start a sync without receiving the sync object itself.
        val repository = SubscriptionsRepository(SqlBriteDatabase.database, FileService.getInstance(), BeltavioRetrofit.getInstance(), MyApplication.instance.sync::startSync, LocatorDatabaseService.getInstance())

        // The scheduler arguments go in positionally as main thread first, then io, so their order
        // must match the presenter constructor.
        presenter = SubscriptionsPresenter(repository, AndroidSchedulers.mainThread(), Schedulers.io(), MyApplication.instance.gpsLinkService)

        subscriptionsView = findViewById(R.id.rv_subscriptions_subscriptions)

        beltavioToolBar = BeltavioCompactCollapsingBar(findViewById(R.id.ll_subscriptions_root))


        // The bound reference presenter::onSubscriptionClicked reads the lateinit presenter right
        // here. It needs the assignment above, or it throws UninitializedPropertyAccessException.
        subscriptionsView.adapter = SubscriptionsAdapter(presenter::onSubscriptionClicked)
        beltavioToolBar.run {
            setHeaderColor(R.color.BeltavioPrimary)

            setPortrait(R.drawable.ic_premium_big_primarybg_24dp)

            setTitle(R.string.subscriptions_header_title)

            // Toolbar navigation and the back press both ask the presenter. The screen finishes
            // only when the presenter calls closeView.
            toolbar.setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    presenter.attemptToCloseView()
                }

            })
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }

        // The renderer is attached last, after the adapter and toolbar exist, because
        // showSubscriptions and the progress methods use them.
        presenter.attachRenderer(SubscriptionsRenderer(this, this))
    }

    override fun onResume() {
        super.onResume()

        presenter.resume()
    }

    override fun onPause() {
        super.onPause()

        presenter.pause()
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.detachRenderer()
    }

    /**
     * super.onBackPressed is not called, so back never finishes the activity directly.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    override fun openActivationScreen(trackerRemoteId: String) {
        startActivity(TrackerActivationReactActivity::class.java) {
            putExtra("extra_trackerid", trackerRemoteId)
            // Both extras use plain string keys that the target activity must read under the same
            // names.
            putExtra("extra_mobilepayenabled", MyApplication.instance.gpsRemoteConfig.isAndroidPayEnabledConfigConfig.value as Boolean)
        }
    }

    override fun openUrl(uri: Uri) {
        // If no installed app can handle the uri, the failure appears as a snackbar instead of an
        // uncaught exception.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            showMessage(getString(R.string.all_activitynotfound))
        }
    }

    override fun openChangePaymentIntervalScreen(upgradeOptionsModel: PaymentUpgradeOptionModel) {
        startActivity(ChangePaymentIntervalActivity::class.java) {
            // The whole model goes in as one extra under the key subscription_id. putExtra accepts
            // it only as a Serializable or Parcelable type.
            putExtra("subscription_id", upgradeOptionsModel)
        }

    }

    override fun closeView() {
        finish()
    }

    override fun showPremiumUpgradeDialog(message: String, title: String, positiveText: String, subscriptionRemoteId: String, upgradeOption: PaymentUpdateInfoResponse.UpgradeOption) {
        // The positive button hands the captured subscriptionRemoteId and upgradeOption back to
        // the presenter. Cancel has a null listener, so it only dismisses the dialog.
        AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(title)
                .setPositiveButton(positiveText, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface?, which: Int) {
                        presenter.onPremiumUpgradeDialogUpgradeClicked(subscriptionRemoteId, upgradeOption)
                    }

                })
                .setNegativeButton(android.R.string.cancel, null)
                .show()
    }

    /**
     * The cast relies on the adapter set in onCreate. Assigning subscriptions replaces the whole
     * displayed list.
     */
    override fun showSubscriptions(subscriptions: List<SubscriptionsAdapter.Subscription>) {
        (subscriptionsView.adapter as SubscriptionsAdapter).subscriptions = subscriptions
    }

    override fun showProgressBar() {
        beltavioToolBar.showProgressBar()
    }

    override fun hideProgressBar() {
        beltavioToolBar.hideProgressBar()
    }

    override fun showMessage(message: String) {
        // The snackbar is anchored to the RecyclerView, so it needs onCreate to have run first.
        Snackbar.make(subscriptionsView, message, Snackbar.LENGTH_SHORT).show()
    }

}
