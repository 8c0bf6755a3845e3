package com.beltavio.android.gps.features.devicetest

import android.app.Application
import com.beltavio.android.gps.features.devicetest.checks.featurecheck.FeatureCheck
import com.beltavio.android.gps.features.devicetest.checks.statecheck.TrackerStateFragment.ColorCombination
import com.beltavio.android.gps.features.devicetest.checks.testdone.DeviceTestDone
import com.beltavio.android.gps.features.devicetest.checks.testdone.DeviceTestDonePresenter
import com.beltavio.android.gps.features.devicetest.checks.testdone.DeviceTestDoneRepository
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.Constants
import com.beltavio.android.network.requests.authentication.LoginBeltavioRequest
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * Tracker self-test, last step: the presenter uploads the collected results through the
 * repository to the backend stand-in, which asks support to get in touch when a check failed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceTestDoneTest {

    private lateinit var server: StubServer
    private lateinit var trackerId: String

    private class RecordingView : DeviceTestDone.View {
        val events = mutableListOf<String>()
        override fun completeTest() { events += "complete" }
        override fun showLoadingState() { events += "loading" }
        override fun showLoadingBar() {}
        override fun hideLoadingBar() {}
        override fun showFinishedState(isFeedbackAvailable: Boolean) { events += "finished:$isFeedbackAvailable" }
        override fun showErrorState() { events += "error" }
        override fun showRetryDialog() { events += "retry" }
    }

    @Before
    fun setUp() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        server = StubServer.start(0)
        server.addAccount("anna@example.com", "secret", "Anna", "Berg")
        trackerId = server.addTracker("anna@example.com", "HWTEST1", null, "Rex", "DOG")
        System.setProperty(Constants.LOCAL_SERVER_PROPERTY, server.url())
        Constants.getInstance().restApiVersion = 3
        Constants.getInstance().clientType = Constants.ClientType.GPS
        BeltavioRetrofit.sInstance = null
        val network = BeltavioRetrofit.getInstance()
        network.token = network.authenticationApi
            .loginUser(LoginBeltavioRequest(platformToken = "secret", platformEmail = "anna@example.com"))
            .blockingGet().token
    }

    @After
    fun tearDown() {
        System.clearProperty(Constants.LOCAL_SERVER_PROPERTY)
        BeltavioRetrofit.sInstance = null
        server.stop()
        RxJavaPlugins.reset()
    }

    private fun finishTest(check: ColorCombination, recheck: ColorCombination?, soundAudible: Boolean?): List<String> {
        val api = BeltavioRetrofit.getInstance().deviceTestApi
        val testId = api.startConnectionTest(trackerId).blockingGet().testId
        val result = DeviceTest.TestResult(
            trackerRemoteId = trackerId,
            testId = testId,
            features = FeatureCheck.Result(2, true, 1, FeatureCheck.Result.LastSyncResult.Success(1_500_000_000_000L)),
            soundReCheckAudible = null,
            soundCheckAudible = soundAudible,
            stateCheckResult = check,
            stateReCheckResult = recheck
        )
        val view = RecordingView()
        DeviceTestDonePresenter(result, DeviceTestDoneRepository(api), Schedulers.trampoline()).attachView(view)
        return view.events
    }

    @Test
    fun passedTestIsUploadedWithoutSupportContact() {
        assertEquals(listOf("loading", "finished:false"), finishTest(ColorCombination.RED_RED, ColorCombination.GREEN_GREEN, true))
        assertTrue(server.outbox().none { it.contains("device_test_failed") })
    }

    @Test
    fun failedLedOrSoundCheckGetsSupportInTouch() {
        assertEquals(listOf("loading", "finished:true"), finishTest(ColorCombination.RED_GREEN, ColorCombination.NO_LED, true))
        assertEquals(listOf("loading", "finished:true"), finishTest(ColorCombination.GREEN_GREEN, null, false))
        assertEquals(2, server.outbox().count { it.contains("device_test_failed") })
    }
}
