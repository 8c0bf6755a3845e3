/*
 * Shows a two-button pull notification that arrives as an intent extra and hands every decision to
 * a presenter that the subclass builds in providePresenter. onCreate reads the TwoButtonData and
 * builds analytics, a repository and the main-thread scheduler. It passes these to
 * providePresenter, binds the views and then attaches itself as the presenter's view. From then on
 * the presenter drives the screen through the TwoButton.View callbacks: showing content, locking
 * buttons, showing the spinner, closing, and opening URLs or apps. onDestroy detaches the
 * presenter.
 */
package com.beltavio.android.ui.feature.pullnotification.twobutton.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.pullnotification.common.analytics.PullNotificationAnalytics
import com.beltavio.android.ui.feature.pullnotification.common.extension.toPullButton
import com.beltavio.android.ui.feature.pullnotification.common.views.PullButtons
import com.beltavio.android.ui.feature.pullnotification.common.views.PullHeader
import com.beltavio.android.ui.feature.pullnotification.twobutton.TwoButton
import com.beltavio.android.ui.feature.pullnotification.twobutton.repository.TwoButtonRepository
import com.beltavio.android.ui.feature.pullnotification.twobutton.repository.data.TwoButtonData
import com.beltavio.android.utils.AppUtils
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import me.zhanghai.android.materialprogressbar.MaterialProgressBar

abstract class TwoButtonActivity : AppCompatActivity(), TwoButton.View {

    companion object {
        /**
         * The caller must put a parcelable TwoButtonData under this key.
         */
        const val INTENT_PULLNOTIFICATIONDATA = "intent_pullnotificationdata"
    }

    private lateinit var progressView: MaterialProgressBar
    private lateinit var headerView: PullHeader
    private lateinit var titleView: TextView
    private lateinit var contentView: TextView
    private lateinit var buttonsView: PullButtons

    private lateinit var presenter: TwoButton.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_twobutton)
        // Touching outside the dialog does not close it. Closing goes through the presenter
        // instead.
        setFinishOnTouchOutside(false)

        // When the extra is missing, the activity logs, finishes and returns before the presenter
        // is created. That is why onDestroy checks isInitialized.
        val pullNotification =
            intent.getParcelableExtra<TwoButtonData>(INTENT_PULLNOTIFICATIONDATA) ?: run {
                SLog.e("Could not parse pull notification data")
                finish()
                return
            }

        val tracker = LibApp.instance.googleTrackerModule.tracker
        val analytics = PullNotificationAnalytics(tracker)
        val repository = TwoButtonRepository(BeltavioRetrofit.getInstance().genericApi)
        val uiThread = AndroidSchedulers.mainThread()
        presenter = providePresenter(
            pullNotification, analytics, repository, uiThread
        )

        headerView = findViewById(R.id.view_pullnotification_header)
        titleView = findViewById(R.id.tv_pullnotification_title)
        contentView = findViewById(R.id.tv_pullnotification_content)
        buttonsView = findViewById(R.id.view_pullnotification_buttons)
        progressView = findViewById(R.id.pbar_twobutton)

        // Attaching comes after every view field is assigned, because the View callbacks read
        // those lateinit fields and would throw if reached before they were set.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is never set when the intent extra could not be read.
        if (::presenter.isInitialized) {
            presenter.detachView()
        }
    }

    /**
     * The default back behaviour is not called, so the presenter decides whether the screen
     * actually closes.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    override fun lockButtons() {
        // Disables every current button through copy, so each button's other fields stay the same.
        buttonsView.updateButtons { button -> button.copy(isEnabled = false) }
    }

    override fun enableCloseButton() {
        // The close icon and its handler appear only when the presenter asks for them.
        headerView.toolbar.apply {
            setNavigationIcon(R.drawable.ic_close_white_24dp)
            setNavigationOnClickListener { presenter.attemptToCloseView() }
        }
    }

    override fun showPullNotification(pullNotification: TwoButtonData) {
        titleView.text = pullNotification.title
        contentView.text = pullNotification.text
        headerView.setImageUrl(pullNotification.imageUrl)

        // A single button is wired to onButton1Clicked. With two buttons, the first goes to
        // onButton1Clicked and the second to onButton2Clicked. The exhaustive when yields the list
        // that is passed to setButtons.
        when (val buttons = pullNotification.buttons) {
            is TwoButtonData.Buttons.SingleButton<*> -> listOf(
                buttons.button.toPullButton { presenter.onButton1Clicked() }
            )
            is TwoButtonData.Buttons.TwoButton<*> -> listOf(
                buttons.button1.toPullButton { presenter.onButton1Clicked() },
                buttons.button2.toPullButton { presenter.onButton2Clicked() }
            )
        }.let { buttonsView.setButtons(it) }
    }

    override fun showNetworkSpinner() {
        progressView.visibility = View.VISIBLE
    }

    override fun closeView() {
        finish()
    }

    /**
     * When no app can handle the URL, a toast is shown instead of crashing.
     */
    override fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (exception: ActivityNotFoundException) {
            Toast.makeText(this, R.string.all_activitynotfound, Toast.LENGTH_LONG).show()
        }
    }

    override fun openAppOrStore(packageName: String) {
        AppUtils.openAppOrStore(this, packageName)
    }

    /**
     * Called once per onCreate, and only after the notification data was read successfully.
     */
    abstract fun providePresenter(
        pullNotificationData: TwoButtonData,
        pullNotificationAnalytics: PullNotificationAnalytics,
        repository: TwoButton.Repository,
        uiThread: Scheduler
    ): TwoButton.Presenter
}
