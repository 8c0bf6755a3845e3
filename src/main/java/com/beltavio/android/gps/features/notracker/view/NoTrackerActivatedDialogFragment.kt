/*
 * Full-screen dialog shown to a user who has no tracker, offering demo mode, a shop link, tracker
 * activation and logout. onViewCreated builds a NoTrackerPresenter from a repository over the
 * shared SqlBrite database, the BLE scan module and the main-thread and io schedulers. It then
 * wires every click to the presenter and attaches itself as the view. The presenter answers
 * through the NoTracker.View methods here, which open screens, dismiss the dialog or log out. The
 * presenter is resumed in onResume, paused in onPause and detached in onDestroyView.
 */
package com.beltavio.android.gps.features.notracker.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.features.acceptshare.view.AcceptShareDialog
import com.beltavio.android.gps.features.demo.setup.flow.view.DemoSetupActivity
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.features.notracker.NoTracker
import com.beltavio.android.gps.features.notracker.domain.NoTrackerPresenter
import com.beltavio.android.gps.features.notracker.repository.NoTrackerRepository
import com.beltavio.android.gps.features.preactivation.flow.view.PreActivationActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.schedulers.Schedulers

class NoTrackerActivatedDialogFragment : DialogFragment(), NoTracker.View {

    /**
     * Assigned in onViewCreated, which the fragment lifecycle runs before onResume, onPause and
     * onDestroyView use it.
     */
    private lateinit var presenter: NoTracker.Presenter

    /**
     * Starts as an already-disposed handle, so onPause can call dispose() without a null check.
     */
    private var disposable: Disposable = Disposables.disposed()

    lateinit var beltavioBar: BeltavioCompactCollapsingBar

    private val analytics = BeltavioAnalytics.getInstance()
        .trackerOnboardingAnalytics
        .noTracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateDialog, which reads the resulting theme to build the full-screen
        // dialog.
        setStyle(STYLE_NORMAL, R.style.FullScreenDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Back press is overridden so it does not dismiss the dialog and instead goes down the
        // presenter's logout path.
        return object : Dialog(requireContext(), theme) {
            override fun onBackPressed() {
                presenter.onLogoutClicked()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_notrackeractivated, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A new presenter is built each time the view is created, so it never outlives the view it
        // is attached to.
        presenter = NoTrackerPresenter(
            NoTrackerRepository(SqlBriteDatabase.database),
            MyApplication.instance.bleModule.scanModule,
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        )

        beltavioBar = BeltavioCompactCollapsingBar(view.findViewById(R.id.coord_notrackeractivated_main))

        view.findViewById<TextView>(R.id.tv_notrackeractivated_demo).setOnClickListener {
            presenter.onStartDemoModeClicked()
            analytics.demoClicked()
        }

        view.findViewById<TextView>(R.id.btn_notrackeractivated_buy).setOnClickListener {
            analytics.buyClicked()
            presenter.onBuyClicked()
        }

        view.findViewById<TextView>(R.id.btn_notrackeractivated_activate).setOnClickListener {
            analytics.activateClicked()
            presenter.onActivateTrackerClicked()
        }

        beltavioBar.apply {
            setPortrait(R.drawable.ic_defaultpet_big_primarybg_24dp)
            setHeaderColor(R.color.BeltavioPrimary)

            toolbar.apply {
                title = getString(R.string.notrackeractivated_welcome)
                inflateMenu(R.menu.menu_notrackeractivated)
                // Returns true only for the logout item, which marks the click as handled. Any
                // other item returns false and is left to other handlers.
                setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.mi_notrackeractivated_logout -> {
                            presenter.onLogoutClicked()
                            true
                        }
                        else -> {
                            false
                        }
                    }
                }

            }
        }

        // Attached only after every listener and the toolbar are set up, so the presenter's first
        // callbacks find a complete view.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    override fun onPause() {
        super.onPause()
        // Disposed before the presenter is paused, so no subscription from this class delivers to
        // a paused screen.
        disposable.dispose()
        presenter.pause()
    }

    override fun onResume() {
        // The attributes are assigned back to the window because the window applies a new size
        // only when its attributes are set.
        dialog?.window?.apply {
            // stretch the dialog window to the full screen size
            attributes = dialog?.window?.attributes.also {
                it?.width = WindowManager.LayoutParams.MATCH_PARENT
                it?.height = WindowManager.LayoutParams.MATCH_PARENT
            }
        }
        super.onResume()
        presenter.resume()
    }

    override fun openAcceptPendingShareDialog(shareRemoteId: String) {
        startActivity(AcceptShareDialog::class.java) {
            putExtra("extra_share_remote_id", shareRemoteId)
        }
    }

    override fun openDemoModeScreen() {
        startActivity(DemoSetupActivity::class.java)
    }

    override fun openShop() {
        // If no installed app can handle the VIEW intent, a toast is shown instead of crashing.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example")))
        } catch (exception: ActivityNotFoundException) {
            context?.apply {
                Toast.makeText(this, R.string.all_activitynotfound, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun showTrackerActivationScreen() {
        startActivity(PreActivationActivity::class.java) {
            // The cast picks the Parcelable overload of putExtra for the Source value.
            putExtra("source", PreActivationActivity.Source.ONBOARDING as Parcelable)
        }
    }

    override fun closeView() {
        dismiss()
    }

    override fun showLogoutDialog() {
        // If the fragment is detached, context is null and no dialog is shown.
        context?.let {
            AlertDialog.Builder(it)
                .setMessage(R.string.dialog_logout)
                .setNegativeButton(android.R.string.cancel, { _, _ -> })
                .setPositiveButton(android.R.string.ok, { _, _ ->
                    analytics.logoutClicked()
                    // Only the OK button logs the logout and reaches the presenter, while Cancel
                    // just closes the dialog.
                    presenter.onLogoutOkClicked()
                })
                .show()
        }
    }

    override fun logout() {
        val intent = Intent(activity, GpsAppStartActivity::class.java)
        intent.putExtra("mode", AppStartActivity.Mode.Logout)
        // Every activity in this task is finished before the start activity is launched in Logout
        // mode, so back cannot return into the signed-in screens.
        activity?.finishAffinity()
        startActivity(intent)
    }

    companion object {

        fun newInstance() = NoTrackerActivatedDialogFragment()

        const val TAG_ACCEPT_SHARE = "tag_accept_share"

    }
}
