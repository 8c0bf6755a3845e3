/*
 * Runs the pre-activation flow as a stack of fragments in one container, acting as the view that a
 * presenter drives through the View methods. onCreate builds the repository, config and BLE scan
 * module, creates the presenter and attaches this view. Each screen is added to the back stack
 * under its Screen name, so the top entry's name tells which screen is current. Back presses, from
 * the system or from a fragment's navigation button, go to the presenter with that screen instead
 * of popping directly; the presenter then calls goBack or closeView.
 */
package com.beltavio.android.gps.features.preactivation.flow.view

import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.ActivationReminderAnalytics
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.features.preactivation.flow.PreActivation
import com.beltavio.android.gps.features.preactivation.flow.domain.PreActivationPresenter
import com.beltavio.android.gps.features.preactivation.flow.repository.PreActivationRepository
import com.beltavio.android.gps.features.preactivation.screens.FoundTrackerFragment
import com.beltavio.android.gps.features.preactivation.screens.TurnOnTrackerFragment
import com.beltavio.android.gps.features.react.TrackerActivationReactActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.network.BeltavioRetrofit
import kotlinx.android.parcel.Parcelize

class PreActivationActivity : AppCompatActivity(), PreActivation.View {

    companion object {
        /**
         * key for the bundle extra for the source of starting the activity
         */
        const val EXTRA_SOURCE = "source"
    }

    /**
     * Defines where the current flow is started
     */
    @Parcelize
    enum class Source: Parcelable {
        /**
         * The user is currently in the onboarding flow
         */
        ONBOARDING,
        /**
         * The flow was opened from a tracker link
         */
        TRACKER_LINK,
    }

    private lateinit var presenter: PreActivation.Presenter

    private val analytics = BeltavioAnalytics.getInstance().activationReminderAnalytics

    /**
     * The source describing where the user opened this flow from
     */
    private var openSource: Source? = null

    /**
     * Reads the name of the top back stack entry, which showFragment sets to screen.toString(),
     * and turns it back into a Screen with valueOf. Returns null when the stack is empty or the
     * entry has no name.
     */
    private fun getCurrentScreen(): PreActivation.View.Screen? {
        val backStackEntryCount = supportFragmentManager.backStackEntryCount
        if (backStackEntryCount != 0) {
            // Example: with entries TURN_ON_TRACKER then TRACKER_FOUND, the count is 2, so the
            // entry at index 1 gives TRACKER_FOUND. valueOf throws if a name is not a Screen
            // constant.
            return supportFragmentManager.getBackStackEntryAt(backStackEntryCount - 1).name?.let { PreActivation.View.Screen.valueOf(it) }
        }
        return null
    }

    /**
     * Maps the tracker type to a display name and image, wires the fragment's callbacks to the
     * presenter and analytics, and records the shown event before adding the fragment. Both when
     * expressions have no else branch, so adding a Type will not compile until it is mapped here.
     */
    private fun showFoundTrackerScreen(tracker: PreActivation.Repository.NearbyTracker, screen: PreActivation.View.Screen, isFirstScreen: Boolean) {
        val trackerName = when(tracker.type) {
            PreActivation.Repository.NearbyTracker.Type.CAT -> "Beltavio CAT"
            PreActivation.Repository.NearbyTracker.Type.V2 -> "Beltavio GPS2"
            PreActivation.Repository.NearbyTracker.Type.DOG -> "Beltavio DOG"
            PreActivation.Repository.NearbyTracker.Type.IKATI -> "Beltavio IKATI"
        }
        val trackerImage = when(tracker.type) {
            PreActivation.Repository.NearbyTracker.Type.CAT -> R.drawable.tracker_trcat1_nopadding
            PreActivation.Repository.NearbyTracker.Type.V2 -> R.drawable.tracker_trgps2_nopadding
            PreActivation.Repository.NearbyTracker.Type.DOG -> R.drawable.tracker_trdog1_nopadding
            PreActivation.Repository.NearbyTracker.Type.IKATI -> R.drawable.tracker_trkat1_nopadding
        }
        val uiTracker = FoundTrackerFragment.Tracker(tracker.trackerRemoteId, trackerName, trackerImage)

        val foundTrackerFragment = FoundTrackerFragment.newInstance(uiTracker)
        // Back navigation is reported with the screen this fragment was shown as, the same way
        // onBackPressed reports it.
        foundTrackerFragment.onNavigationClicked = {
            presenter.attemptBackPress(screen)
        }
        foundTrackerFragment.onYesClicked = {
            analytics.trackerFound.yes()
            presenter.onTurnOnYesClicked(tracker.trackerRemoteId)
        }
        foundTrackerFragment.onNoClicked = {
            analytics.trackerFound.no()
            presenter.onTurnOnNoClicked()
        }
        analytics.trackerFound.shown()

        showFragment(foundTrackerFragment, screen, isFirstScreen)
    }

    /**
     * Uses add rather than replace, so earlier screens stay under the new one. Both the tag and
     * the back stack name are screen.toString(), and getCurrentScreen depends on that name.
     */
    private fun showFragment(fragment: Fragment, screen: PreActivation.View.Screen, firstFragment: Boolean = false) {
        val beginTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()

        // The first screen appears with no enter animation (0, 0) but keeps the same pop
        // animations as the other screens.
        if (firstFragment) {
            beginTransaction.setCustomAnimations(0, 0,
                R.anim.anim_slide_in_activity_fromleft, R.anim.anim_slide_out_activity_toright)
        } else {
            beginTransaction.setCustomAnimations(R.anim.anim_slide_in_activity_fromright, R.anim.anim_slide_out_activity_toleft,
                R.anim.anim_slide_in_activity_fromleft, R.anim.anim_slide_out_activity_toright)
        }
        beginTransaction.add(R.id.fl_preactivation_main, fragment, screen.toString()).addToBackStack(screen.toString()).commit()
    }

    override fun closeView() {
        finish()
    }

    override fun goBack() {
        // Does nothing when only one entry is left. The bottom screen is never popped, so the
        // container is never left empty, and leaving the flow goes through closeView.
        if (supportFragmentManager.backStackEntryCount != 1) {
            supportFragmentManager.popBackStack()
        }
    }

    /**
     * super is not called, so system back never finishes the activity by itself. With an empty
     * back stack, back does nothing.
     */
    override fun onBackPressed() {
        getCurrentScreen()?.let { presenter.attemptBackPress(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preactivation)

        val bleModule = MyApplication.instance.bleModule
        val beltavioGpsApiRetrofit = BeltavioRetrofit.getInstance()
        val repository = PreActivationRepository(bleModule, beltavioGpsApiRetrofit)

        // The unchecked cast throws if the remote config value is not a Boolean.
        val config = PreActivation.Presenter.Config(
            MyApplication.instance.gpsRemoteConfig.isAndroidPayEnabledConfigConfig.value as Boolean
        )

        val scanModule = MyApplication.instance.bleModule.scanModule

        presenter = PreActivationPresenter(repository, config, scanModule)
        // Stays null when the extra is missing, and the turn-on analytics event is then skipped.
        openSource = intent.getParcelableExtra(EXTRA_SOURCE)
        // The new presenter starts the flow again, so restored screens without callbacks are cleared first.
        if (savedInstanceState != null) {
            supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
        // Attaching comes last, so any screen shown in response finds openSource set and the back
        // stack already cleared.
        presenter.attachView(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    override fun showActivationView(isMobilePayEnabled: Boolean, trackerRemoteId: String?) {
        // The tracker id extra is added only when it is non-null. This activity is not finished
        // here, so it stays under the started one.
        startActivity(TrackerActivationReactActivity::class.java) {
            putExtra("extra_mobilepayenabled", isMobilePayEnabled)
            trackerRemoteId?.let { putExtra("extra_trackerid", it) }
        }
    }

    override fun showTurnOnTrackerScreen() {
        val triggerSource = when(openSource) {
            Source.ONBOARDING -> ActivationReminderAnalytics.TriggerSource.ONBOARDING
            Source.TRACKER_LINK -> ActivationReminderAnalytics.TriggerSource.TRACKER_LINK
            null -> null
        }
        triggerSource?.let {  analytics.turnOnTracker.shown(it) }
        val turnOnTrackerFragment = TurnOnTrackerFragment.newInstance()
        // The method reference binds to the presenter created in onCreate.
        turnOnTrackerFragment.onNextClicked = presenter::onTurnOnTrackerNextClicked
        turnOnTrackerFragment.onNavigationClicked = {
            presenter.attemptBackPress(PreActivation.View.Screen.TURN_ON_TRACKER)
        }

        showFragment(turnOnTrackerFragment, PreActivation.View.Screen.TURN_ON_TRACKER, true)
    }

    override fun showFoundTrackerScreen(tracker: PreActivation.Repository.NearbyTracker) {
        // The found screen is always added as a later screen, with slide-in animations.
        showFoundTrackerScreen(tracker, PreActivation.View.Screen.TRACKER_FOUND, false)
    }
}
