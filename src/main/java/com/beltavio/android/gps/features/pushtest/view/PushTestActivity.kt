/*
 * Hosts the push-test screen as a passive view. onCreate builds the presenter with its repository
 * and main-thread scheduler, wires the header, action button and step list, and then attaches a
 * renderer. User input is forwarded to the presenter: navigation icon, back press, action button,
 * step info or fix taps, and the OK of the notification dialog. The presenter answers through the
 * PushTest.View methods, which swap the step list, reconfigure the single action button, open
 * dialogs or finish the activity. onDestroy detaches the renderer.
 */
package com.beltavio.android.gps.features.pushtest.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.pushtest.PushTest
import com.beltavio.android.gps.features.pushtest.domain.PushTestPresenter
import com.beltavio.android.gps.features.pushtest.repository.PushTestRepository
import com.beltavio.android.gps.push.NotificationHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import io.reactivex.android.schedulers.AndroidSchedulers

class PushTestActivity : AppCompatActivity(), PushTest.View {

    /**
     * Assigned first in onCreate. Reading it before then throws
     * UninitializedPropertyAccessException, because it is lateinit.
     */
    private lateinit var presenter: PushTest.Presenter
    private lateinit var actionButton: Button
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_testpush)

        // Must run before the toolbar listener and the adapter below. The adapter's bound
        // references presenter::onInfoClicked and presenter::onFixClicked read the presenter when
        // they are created.
        presenter = PushTestPresenter(
            PushTestRepository(
                notificationHelper = NotificationHelper.instance,
                network = BeltavioRetrofit.getInstance()
            ),
            uiScheduler = AndroidSchedulers.mainThread(),
            gpsLinkService = MyApplication.instance.gpsLinkService
        )

        // setup header
        BeltavioCompactCollapsingBar(findViewById(R.id.rl_testpush_main)).also { collapsingToolbar ->
            collapsingToolbar.setTitle(R.string.testpush_title)
            collapsingToolbar.setHeaderColor(R.color.BeltavioPrimary)
            collapsingToolbar.setPortrait(R.drawable.ic_notifications_help_big_primarybg_24dp)
            collapsingToolbar.toolbar.apply {
                // The navigation icon goes through the presenter, as a back press does. The screen
                // only closes if the presenter calls closeView.
                setNavigationOnClickListener { presenter.attemptToCloseView() }
                setNavigationIcon(R.drawable.ic_back_24dp)
            }
        }

        // setup action button
        actionButton = findViewById(R.id.btn_testpush_action)

        // setup recycler view
        recyclerView = findViewById<RecyclerView>(R.id.rv_testpush_steps).apply {
            adapter = StepAdapter<PushTest.Presenter.Step>(presenter::onInfoClicked, presenter::onFixClicked)
            layoutManager = LinearLayoutManager(this@PushTestActivity)
        }

        // setup presenter
        presenter.attachRenderer(PushTestRenderer(this, this))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the renderer attached in onCreate.
        presenter.detachRenderer()
    }

//
// PushTest.View methods
//

    override fun openNotificationSettings() {
        // Opens the system app-details settings page for this package, where notifications can be
        // enabled. The flags start it in a separate task and keep it out of history and recents.
        Intent(
            "android.settings.APPLICATION_DETAILS_SETTINGS"
        ).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            data = Uri.parse("package:$packageName")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }.run {
            startActivity(this)
        }
    }

    override fun closeView() {
        finish()
    }

    /**
     * super is not called, so back never closes the screen directly. Closing happens only when the
     * presenter calls closeView.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    /**
     * A single button is reused for both actions. Each call replaces the text and listener, so
     * only the most recent action fires.
     */
    private fun showActionButton(text: String, clickAction: () -> Unit) {
        actionButton.apply {
            visibility = View.VISIBLE
            this.text = text
            setOnClickListener { clickAction() }
        }
    }

    override fun showDoneButton(text: String) {
        showActionButton(text, presenter::onDoneClicked)
    }

    override fun showRetryButton(text: String) {
        showActionButton(text, presenter::onRetryClicked)
    }

    override fun showNoButton() {
        actionButton.visibility = View.GONE
    }

    /**
     * The cast can check only for StepAdapter, because the type argument is erased. If the adapter
     * is of another class, the update is silently skipped.
     */
    override fun showSteps(entries: List<StepAdapter.StepEntry<PushTest.Presenter.Step>>) {
        (recyclerView.adapter as? StepAdapter<PushTest.Presenter.Step>)?.entries = entries
    }

    override fun addStep(step: StepAdapter.StepEntry<PushTest.Presenter.Step>) {
        (recyclerView.adapter as? StepAdapter<PushTest.Presenter.Step>)?.addStepEntry(step)
    }

    /**
     * Clearing is done by assigning an empty list through the same entries setter that showSteps
     * uses.
     */
    override fun clearSteps() {
        (recyclerView.adapter as? StepAdapter<PushTest.Presenter.Step>)?.entries = emptyList()
    }

    /**
     * The OK button has no listener, so it only dismisses the dialog.
     */
    private fun showSimpleDialog(title: String, message: String) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun showNoInternetDialog(title: String, message: String) {
        showSimpleDialog(title, message)
    }

    override fun showNotificationDisabledDialog(
        title: String,
        message: String,
        positiveText: String
    ) {
        // Only the positive button notifies the presenter. Cancel dismisses the dialog with no
        // callback.
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(positiveText) { _, _ ->
                presenter.onNotificationDisabledDialogOkClicked()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun showTestSuccessDialog(title: String, message: String) {
        showSimpleDialog(title, message)
    }

    /**
     * The message is a Spanned that may contain links. The dialog's message TextView is looked up
     * after show(), and the safe call covers a missing view. Setting LinkMovementMethod on it
     * makes those links respond to taps.
     */
    override fun showTestFailedDialog(title: String, message: Spanned) {
        AlertDialog
            .Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .create().run {
                show()
                findViewById<TextView>(android.R.id.message)
                    ?.movementMethod = LinkMovementMethod.getInstance()
            }
    }
}
