package com.beltavio.android.gps.features.states

import android.app.Application
import android.net.Uri
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.data.Subscription
import com.beltavio.android.gps.features.states.common.TraitView
import com.beltavio.android.gps.features.states.subscription.SubscriptionStateInfo
import com.beltavio.android.gps.features.states.subscription.SubscriptionStateInfo.SubscriptionInfo
import com.beltavio.android.gps.features.states.subscription.view.SubscriptionStateInfoRenderer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Why is my subscription in this state: each state becomes a header, an action that calls back
 * into the presenter, a service status trait and the FAQ help step.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscriptionStateInfoTest {

    private class RecordingView : SubscriptionStateInfo.View {
        val updates = mutableListOf<SubscriptionStateInfo.View.Update>()
        override fun closeView() {}
        override fun hideNetworkSpinner() {}
        override fun showActivateTrackerScreen(trackerRemoteId: String) {}
        override fun showMessage(message: String) {}
        override fun showNetworkSpinner() {}
        override fun showResumePaymentSuccessDialog(message: String) {}
        override fun showResumeServiceSuccessDialog(message: String) {}
        override fun showState(update: SubscriptionStateInfo.View.Update) { updates += update }
    }

    private class RecordingPresenter : SubscriptionStateInfo.Presenter {
        val clicked = mutableListOf<SubscriptionInfo>()
        override fun attachRenderer(renderer: SubscriptionStateInfo.Renderer) {}
        override fun detachRenderer() {}
        override fun attemptToCloseView() {}
        override fun onActionClicked(stateInfo: SubscriptionInfo) { clicked += stateInfo }
        override fun onResumePaymentSuccessDialogOkClicked() {}
        override fun onResumeServiceSuccessDialogOkClicked() {}
    }

    @Test
    fun expiredAndSoonPausedSubscriptionsShowTheirStateActionAndHelp() {
        val context = RuntimeEnvironment.getApplication()
        val view = RecordingView()
        val renderer = SubscriptionStateInfoRenderer(view, context)
        val expired = SubscriptionInfo("sub-1", "HWTEST1", SubscriptionInfo.State.Expired(0L, Uri.parse("https://help.example/expired")), false, Subscription.PlanType.BASIC)
        renderer.showSubscriptionState(expired)
        renderer.showSubscriptionState(SubscriptionInfo("sub-1", "HWTEST1", SubscriptionInfo.State.WillBePaymentPaused(0L), true, Subscription.PlanType.PREMIUM))

        val (expiredUpdate, pausingUpdate) = view.updates
        assertEquals(context.getString(R.string.tracker_subscription_subtitle_expired), expiredUpdate.title)
        assertEquals(context.getString(R.string.alertdialog_reactivate), expiredUpdate.actionText)
        assertEquals(R.color.BeltavioDefault, expiredUpdate.headerColor)
        assertEquals(TraitView.State.ERROR, expiredUpdate.statusTrait.state)
        assertEquals(context.getString(R.string.subscriptioninfo_disabled), expiredUpdate.careTrait.text)
        assertEquals(listOf("?"), expiredUpdate.steps.map { it.step })
        val presenter = RecordingPresenter()
        expiredUpdate.actionAction(presenter)
        assertSame(expired, presenter.clicked.single())

        assertEquals(context.getString(R.string.subscriptioninfo_subscriptionwillbepaused), pausingUpdate.title)
        assertEquals(TraitView.State.OK, pausingUpdate.statusTrait.state)
        assertEquals(context.getString(R.string.action_premium), pausingUpdate.planTrait.text)
        assertEquals(emptyList<Any>(), pausingUpdate.steps)
    }
}
