/*
 * Hosts the tracker onboarding flow reached after login. A presenter decides which screen comes
 * next and calls back into this activity, which pushes the matching fragment and wires that
 * fragment's callbacks to presenter methods. Each screen is added on top of the previous one and
 * recorded on the fragment back stack under its Screen name, so back handling can read the top
 * entry and ask the presenter what to do. Pet creation reports its result through submitDetails,
 * which converts the UI model into onboarding pet details. The flow ends in openApp, which closes
 * onboarding and launches navigation.
 */
package com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding.view

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.beltavio.android.commons.data.common.Gender
import com.beltavio.android.commons.data.common.Neutered
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.dbaccess.PetDbServiceKt.PetDetails
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.TrackerOnboardingAnalytics
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.features.navigation.view.ui.activity.NavigationActivity
import com.beltavio.android.gps.features.trackeronboarding.flows.common.OnboardingPetDetails
import com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding.LoginOnboarding
import com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding.domain.LoginOnboardingPresenter
import com.beltavio.android.gps.features.trackeronboarding.flows.loginonboarding.repository.LoginOnboardingRepository
import com.beltavio.android.gps.features.trackeronboarding.screens.choosetype.ChooseTypeFragment
import com.beltavio.android.gps.features.trackeronboarding.screens.coverage.CoverageFragment
import com.beltavio.android.gps.features.trackeronboarding.screens.locationpermission.LocationPermissionFragment
import com.beltavio.android.gps.features.trackeronboarding.screens.onboardingexit.OnboardingExitFragment
import com.beltavio.android.gps.features.trackeronboarding.screens.petname.PetNameFragment
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.petcreation.PetCreationView
import com.beltavio.android.ui.feature.petcreation.ui.fragments.PetCreationFragment

class LoginOnboardingActivity : AppCompatActivity(), LoginOnboarding.View, PetCreationFragment.PetCreationFragmentListener {
    /**
     * Every analytics event sent from this activity is tagged with the LOGIN source below.
     */
    private val analytics: TrackerOnboardingAnalytics = BeltavioAnalytics.getInstance().trackerOnboardingAnalytics
    private val analyticsSource = TrackerOnboardingAnalytics.Source.LOGIN
    /**
     * Assigned in onCreate; the fragment callbacks and back handling all route to it, so it must
     * be set before any show method runs.
     */
    private lateinit var presenter: LoginOnboarding.Presenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loginonboarding)

        val db = SqlBriteDatabase.database
        val view = LoginOnboardingRenderer(this, this)
        // The sync starter is passed as a method reference, so the repository can invoke it later
        // instead of syncing here.
        presenter = LoginOnboardingPresenter(LoginOnboardingRepository(db, this, MyApplication.instance.sync::startSync))
        // The presenter is built first and the renderer is attached last, so the presenter has a
        // renderer from the end of onCreate onward.
        presenter.attachRenderer(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this check, detachRenderer would run on a lateinit property that was never
        // assigned and throw.
        if (::presenter.isInitialized) {
            presenter.detachRenderer()
        }
    }

    override fun showLocationPermissionFragment(title: String) {
        showFragment(LocationPermissionFragment.newInstance(title).apply {
            // The reference binds to the current presenter, so the fragment's OK click goes
            // straight to it.
            onOkClicked = presenter::onLocationPermissionClicked
        }, LoginOnboarding.View.Screen.LOCATION_PERMISSION)
    }

    override fun showOnboardingExitFragment(title: String, trackerRemoteId: String) {
        // Uses the same exit fragment as the tracker-ready screen, but in pet-creation-skipped
        // mode and reporting to a different presenter callback.
        showFragment(OnboardingExitFragment.newInstance(title, OnboardingExitFragment.Mode.PetCreationSkipped(), trackerRemoteId).apply {
            onStartClicked = presenter::onOnboardingExitStartClicked
        }, LoginOnboarding.View.Screen.ONBOARDING_EXIT)
    }

    override fun showTrackerReadyFragment(title: String, name: String, trackerRemoteId: String) {
        showFragment(OnboardingExitFragment.newInstance(title, OnboardingExitFragment.Mode.TrackerReady(name), trackerRemoteId).apply {
            onStartClicked = presenter::onTrackerReadyStartClicked
        }, LoginOnboarding.View.Screen.TRACKER_READY)
    }

    override fun showChooseTypeFragment(title: String) {
        showFragment(ChooseTypeFragment.newInstance(title).apply {
            onTypeChosen = presenter::onPetTypeChosen
        }, LoginOnboarding.View.Screen.CHOOSE_TYPE)
    }

    override fun showPetNameFragment(title: String, type: PetType) {
        showFragment(PetNameFragment.newInstance(title, type).apply {
            // Analytics are logged before the presenter is told, and the type captured from this
            // call is passed back along with the entered name.
            onAdvancedClicked = {name ->
                analytics.petName.advancedClicked(analyticsSource)
                presenter.onPetNameAdvancedClicked(name, type)
            }
            onNextClicked = { name ->
                analytics.petName.nextClicked(analyticsSource)
                presenter.onPetNameNextClicked(name, type)
            }
        }, LoginOnboarding.View.Screen.PET_NAME)
    }

    override fun showPetCreationFragment(name: String, type: PetType) {
        // The domain PetType is mapped to the UI type by its symbol. No callback is wired here
        // because the fragment reports back through submitDetails.
        val details = PetCreationView.Details(name = name, type = PetData.Type.fromSymbol(type.symbol))
        val fragment = PetCreationFragment.newInstance(details)
        showFragment(fragment, LoginOnboarding.View.Screen.PET_CREATION)
    }

    override fun showSkipOnboardingDialog(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                analytics.petSetup.dialogSkipClicked(analyticsSource)
                // Only the positive button reaches the presenter; cancel just dismisses the
                // dialog.
                presenter.onSkipOnboardingClicked()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .show()
    }

    override fun showCoverageFragment(title: String) {
        val coverageFragment = CoverageFragment.newInstance(title).apply {
            onNextClicked = presenter::onCoverageNextClicked
        }
        analytics.coverage.shown(analyticsSource)
        // Passing false matches the default, so this screen slides in like the others. The shown
        // event is logged before the transaction.
        showFragment(coverageFragment, LoginOnboarding.View.Screen.COVERAGE, false)
    }

    override fun openApp() {
        // finishAffinity closes this activity and those below it with the same affinity before
        // navigation starts, so onboarding is not left underneath it.
        finishAffinity()
        startActivity(NavigationActivity::class.java) {
            putExtra("extra_islogin", true)
        }
    }

    override fun goBack() {
        // The first screen always stays on the back stack
        if (supportFragmentManager.backStackEntryCount == 1) { return }

        // Pops one entry: its fragment is removed, and the one beneath, which is still added,
        // shows again with the pop animations.
        supportFragmentManager.popBackStack()
    }

    /**
     * Does not call super, so back never finishes the activity by itself; the presenter decides
     * through attemptBackPress.
     */
    override fun onBackPressed() {
        val entryCount = supportFragmentManager.backStackEntryCount
        val screen =
            if (entryCount == 0) {
                null
            } else {
                val entry = supportFragmentManager.getBackStackEntryAt(entryCount - 1)
                // Relies on the stored name matching the enum constant name written by
                // showFragment. A null name yields no screen, and the press is dropped.
                entry.name?.let { LoginOnboarding.View.Screen.valueOf(it) }
            }
        screen?.let { presenter.attemptBackPress(it) }
    }

    override fun submitDetails(details: PetCreationView.Details) {
        // Both checks throw IllegalArgumentException if the fragment submits without a name or
        // with a type symbol that PetType cannot map.
        val name = requireNotNull(details.name) { "name cannot be null at this point" }
        val type = PetType.fromSymbol(details.type?.symbol)
        requireNotNull(type) { "type cannot be null at this point" }


        // Optional fields are copied or converted by symbol. Neutered and weight stay null when
        // absent, while gender is looked up even for a null symbol.
        presenter.onPetCreationDone(
            OnboardingPetDetails(
                name = name,
                imagePath = details.imagePath,
                type = type,
                breedInfo = details.breedInfo,
                gender = Gender.fromSymbol(details.gender?.symbol),
                birthday = details.birthday,
                neutered = details.neutered?.let { Neutered.fromSymbol(it.symbol) },
                weight = details.weight?.let { PetDetails.WeightInfo(it.weight, it.timestamp) },
                chipId = details.chipId,
                height = details.height
            )
        )
    }

    /**
     * Each screen is added, not replaced, so earlier fragments stay in the container beneath and
     * return on pop. The back-stack name is the screen's string form, which onBackPressed reads
     * back.
     */
    private fun showFragment(frag: Fragment, screen: LoginOnboarding.View.Screen, first: Boolean = false) {
        supportFragmentManager
            .beginTransaction()
            .apply {
                if (first) {
                    // The first screen gets no enter or exit animation, but popping it still uses
                    // the slide animations.
                    setCustomAnimations(0, 0, R.anim.anim_slide_in_activity_fromleft, R.anim.anim_slide_out_activity_toright)
                } else {
                    setCustomAnimations(R.anim.anim_slide_in_activity_fromright, R.anim.anim_slide_out_activity_toleft, R.anim.anim_slide_in_activity_fromleft, R.anim.anim_slide_out_activity_toright)
                }
            }
            .add(R.id.fl_loginonboarding_main, frag)
            .addToBackStack(screen.toString())
            .commit()
    }
}
