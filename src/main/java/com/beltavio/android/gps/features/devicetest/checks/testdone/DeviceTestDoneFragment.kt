/*
 * Shows the last screen of the device test. The result comes in through the arguments bundle and
 * is handed to a presenter together with a repository over the device test API. Attaching the view
 * starts the upload. While the upload runs, the close button is disabled and dimmed. On success,
 * taps go through the presenter to doneAction. On failure, a modal retry dialog appears, and
 * choosing stop ends in failureAction.
 */
package com.beltavio.android.gps.features.devicetest.checks.testdone

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment

import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.devicetest.DeviceTest
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.api.RetroDeviceTestApi
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar

import io.reactivex.android.schedulers.AndroidSchedulers

class DeviceTestDoneFragment : Fragment(), DeviceTestDone.View {

    private lateinit var presenter: DeviceTestDone.Presenter
    private lateinit var beltavioBar: BeltavioCompactCollapsingBar
    private lateinit var closeButton: Button
    private lateinit var descriptionView: TextView

    private var primaryColor: Int = 0 // for faking an alpha

    /**
     * Set by the host; if left null, finishing or stopping the test does nothing on this screen.
     */
    var doneAction: (() -> Unit)? = null
    var failureAction: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_devicetestdone, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws when the fragment was not built through newInstance, because the bundle then
        // lacks the result.
        val testResult = requireNotNull(arguments?.getParcelable<DeviceTest.TestResult>(EXTRA_TEST_RESULT))
        presenter = DeviceTestDonePresenter(
                testResult,
                DeviceTestDoneRepository(Dependencies.getDeviceTestApi()),
                AndroidSchedulers.mainThread()
        )
        beltavioBar = BeltavioCompactCollapsingBar(view).apply {
            setHeaderColor(R.color.BeltavioPrimary)
            setTitle(R.string.devicetest_testdoneheader)
            setPortrait(R.drawable.ic_successful_big_primarybg_24dp)
        }
        closeButton = view.findViewById(R.id.btn_testdone_close)
        descriptionView = view.findViewById(R.id.tv_testdone_description)
        primaryColor = ContextCompat.getColor(view.context, R.color.BeltavioPrimary)
        // Must run last: attaching starts the upload and calls back into the views assigned above.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun showLoadingState() {
        closeButton.isEnabled = false
        // Replaces any listener left from an earlier finished state, so taps during a retry cannot
        // complete the test.
        closeButton.setOnClickListener { }
        // 102 of 255 gives roughly 40 percent opacity, dimming the button to mark it disabled.
        closeButton.setBackgroundColor(ColorUtils.setAlphaComponent(primaryColor, 102))
    }

    override fun showLoadingBar() {
        beltavioBar.showProgressBar()
    }

    override fun hideLoadingBar() {
        beltavioBar.hideProgressBar()
    }

    override fun showFinishedState(isFeedbackAvailable: Boolean) {
        closeButton.isEnabled = true
        closeButton.setOnClickListener { presenter.onDoneClicked() }
        closeButton.setBackgroundColor(primaryColor)
        descriptionView.text = descriptionView.context.getString(
                if (isFeedbackAvailable) R.string.devicetest_testdonedescriptionfeedback
                else R.string.devicetest_testdonedescriptionnofeedback
        )
    }

    override fun showErrorState() {
        failureAction?.invoke()
    }

    override fun showRetryDialog() {
        // Skips the dialog when the fragment is no longer attached to a context.
        val context = context ?: return
        AlertDialog.Builder(context)
                .setMessage(R.string.devicetest_retrymessage)
                .setPositiveButton(R.string.login_retry) { _, _ -> presenter.onRetryDialogRetryClicked() }
                .setNegativeButton(R.string.devicetest_stoptest) { _, _ -> presenter.onRetryDialogStopClicked() }
                .setCancelable(false)
                .show()
    }

    override fun completeTest() {
        doneAction?.invoke()
    }

    /**
     * Holds the API factory as a mutable function, so it can be swapped before the view is
     * created.
     */
    object Dependencies {
        var getDeviceTestApi: () -> RetroDeviceTestApi = { BeltavioRetrofit.getInstance().getDeviceTestApi() }
    }

    companion object {
        const val EXTRA_TEST_RESULT = "extra_test_result"

        fun newInstance(testResult: DeviceTest.TestResult): DeviceTestDoneFragment =
                DeviceTestDoneFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable(EXTRA_TEST_RESULT, testResult)
                    }
                }
    }
}
