/*
 * Runs the tracker activation onboarding as a stack of fragments, with a presenter choosing each
 * next screen. onCreate requires a nonzero tracker id extra, builds the repository from app-wide
 * singletons, creates the presenter and attaches a renderer built over this activity; onDestroy
 * detaches it. Each show method creates a fragment, points its callbacks at presenter methods, and
 * pushes it onto the back stack under its Screen name. Back presses turn the top entry's name back
 * into a Screen for the presenter to handle, and pet creation results arrive through
 * submitDetails.
 */
package com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding.view

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.beltavio.android.commons.data.common.Gender
import com.beltavio.android.commons.data.common.Neutered
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.dbaccess.PetDbServiceKt
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.feature.pullnotification.parser.PullNotificationParser
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.TrackerOnboardingAnalytics
import com.beltavio.android.gps.analytics.BeltavioAnalytics
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.ble.scanner.preconditions.ScanPreconditionImp
import com.beltavio.android.gps.features.firmwareupdate.user.analytics.FirmwareUpdateAnalytics
import com.beltavio.android.gps.features.firmwareupdate.user.view.ui.FirmwareUpdateActivity
import com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding.ActivationOnboarding
import com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding.domain.ActivationOnboardingPresenter
import com.beltavio.android.gps.features.trackeronboarding.flows.activationonboarding.repository.ActivationOnboardingRepository
import com.beltavio.android.gps.features.trackeronboarding.flows.common.OnboardingPetDetails
import com.beltavio.android.gps.features.trackeronboarding.screens.assigntracker.view.ui.fragments.AssignPetFragment
import com.beltavio.android.gps.features.trackeronboarding.screens.choosetype.ChooseTypeFragment
import com.beltavio.android.gps.features.trackeronboarding.screens.coverage.CoverageFragment
import com.beltavio.android.gps.features.trackeronboarding.screens.locationpermission.LocationPermissionFragment
import com.beltavio.android.gps.features.trackeronboarding.screens.onboardingexit.OnboardingExitFragment
import com.beltavio.android.gps.features.trackeronboarding.screens.petname.PetNameFragment
import com.beltavio.android.gps.features.trackeronboarding.screens.trackeractivated.TrackerActivatedFragment
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.petcreation.PetCreationView
import com.beltavio.android.ui.feature.petcreation.ui.fragments.PetCreationFragment

/**
 * Serves as both the presenter's View and the pet creation fragment's listener, so every UI event
 * ends up in a presenter call.
 */
class ActivationOnboardingActivity : AppCompatActivity(), ActivationOnboarding.View,
  PetCreationFragment.PetCreationFragmentListener {

  public companion object {
    /**
     * Key of the Long extra read in onCreate; a missing extra reads as 0 and fails the require
     * there.
     */
    const val EXTRA_TRACKERID: String = "tracker_id"
  }

  /**
   * Assigned near the end of onCreate, after the tracker id check, which is why onDestroy tests
   * isInitialized before using it.
   */
  private lateinit var presenter: ActivationOnboarding.Presenter
  private val analytics: TrackerOnboardingAnalytics =
    BeltavioAnalytics.getInstance().trackerOnboardingAnalytics

  /**
   * Fragments are added rather than replaced, so earlier screens stay in the container beneath the
   * new one. The entry name is screen.toString(), which onBackPressed feeds to Screen.valueOf, so
   * the two must produce and accept the same text.
   */
  private fun showFragment(
    fragment: Fragment,
    screen: ActivationOnboarding.View.Screen,
    firstFragment: Boolean = false
  ) {
    val fragmentTransaction = supportFragmentManager.beginTransaction()
    if (firstFragment) {
      // The first screen appears with no enter or exit animation, but still slides out to the
      // right when popped.
      fragmentTransaction.setCustomAnimations(
        0,
        0,
        R.anim.anim_slide_in_activity_fromleft,
        R.anim.anim_slide_out_activity_toright
      )
    } else {
      fragmentTransaction.setCustomAnimations(
        R.anim.anim_slide_in_activity_fromright,
        R.anim.anim_slide_out_activity_toleft,
        R.anim.anim_slide_in_activity_fromleft,
        R.anim.anim_slide_out_activity_toright
      )
    }
    fragmentTransaction.add(R.id.fl_activationonboarding_main, fragment)
      .addToBackStack(screen.toString())
      .commit()
  }

  override fun finishActivity() {
    finish()
  }

  override fun goBack() {
    // Keeps the bottom entry, so with one screen left nothing is popped and the container never
    // empties; leaving the flow goes through finishActivity instead.
    if (supportFragmentManager.backStackEntryCount != 1) {
      supportFragmentManager.popBackStack()
    }
  }

  /**
   * super is not called, so system back neither pops nor finishes by itself; the presenter
   * decides. Example: stack [TRACKER_ACTIVATED, COVERAGE] gives count 2, entry 1 is named
   * "COVERAGE", and Screen.COVERAGE is passed on. With an empty stack the press is ignored.
   */
  override fun onBackPressed() {
    // Back stack entries are named after the screen they show
    val backStackIndex = supportFragmentManager.backStackEntryCount
    val enumName =
      if (backStackIndex == 0) {
        null
      } else {
        val entry = supportFragmentManager.getBackStackEntryAt(backStackIndex - 1)
        entry.name
      }
    val screen =
      if (enumName != null) {
        // valueOf throws if the name matches no Screen constant, so every back stack entry must
        // come from showFragment.
        ActivationOnboarding.View.Screen.valueOf(enumName)
      } else {
        null
      }
    screen?.let { presenter.attemptBackPress(it) }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_activationonboarding)

    val trackerId = intent.getLongExtra(EXTRA_TRACKERID, 0L)
    // Fails fast with IllegalArgumentException when no tracker id was passed.
    require(trackerId != 0L) { "tracker id is required" }

    val activationOnboardingRenderer = ActivationOnboardingRenderer(this, this)
    val briteDatabase = SqlBriteDatabase.database
    val application = MyApplication.instance
    // A bound reference to the application's sync, so the repository can start a sync by id
    // without holding the application.
    val syncFunUnit: (String) -> Unit = application.sync::startSync
    val locatorDatabaseService = LocatorDatabaseService.getInstance()
    val beltavioRetrofit = BeltavioRetrofit.getInstance()
    val pullNotificationParser = PullNotificationParser()
    val connectionModule = application.bleModule.connectionModule
    val permissionPrerequisite = ScanPreconditionImp(this)
    val repository = ActivationOnboardingRepository(
      briteDatabase,
      this,
      syncFunUnit,
      locatorDatabaseService,
      beltavioRetrofit,
      pullNotificationParser,
      connectionModule,
      permissionPrerequisite
    )
    val bleScanModule = application.bleModule.scanModule

    // The presenter gets the tracker id and scan module directly; everything else it reaches
    // through the repository.
    presenter = ActivationOnboardingPresenter(repository,
      trackerId,
      bleScanModule,
      FirmwareUpdateAnalytics)
    // Attached only after construction; until then no show method is driven by the presenter.
    presenter.attachRenderer(activationOnboardingRenderer)
  }

  override fun onDestroy() {
    super.onDestroy()

    if (::presenter.isInitialized) {
      presenter.detachRenderer()
    }
  }

  override fun showAssignPetFragment(title: String) {
    val fragment = AssignPetFragment.newInstance(title)
    // Callbacks are set after newInstance, so each fragment reports straight to the presenter.
    fragment.petClickedAction = { petId -> presenter.onAssignPetPetClicked(petId) }
    fragment.newPetClickedAction = { presenter.onAssignPetNewPetClicked() }
    showFragment(fragment, ActivationOnboarding.View.Screen.ASSIGN_PET)
  }

  override fun showChooseTypeFragment(title: String) {
    val fragment = ChooseTypeFragment.newInstance(title)
    fragment.onTypeChosen = presenter::onPetTypeChosen
    showFragment(fragment, ActivationOnboarding.View.Screen.CHOOSE_TYPE)
  }

  override fun showCoverageFragment(title: String) {
    val fragment = CoverageFragment.newInstance(title)
    fragment.onNextClicked = presenter::onCoverageNextClicked
    showFragment(fragment, ActivationOnboarding.View.Screen.COVERAGE)
    // Logged right after the fragment is pushed, tagged with the presenter's analyticsSource.
    analytics.coverage.shown(presenter.analyticsSource)
  }

  /**
   * Launches a separate activity instead of a fragment, so it is not part of this back stack.
   */
  @RequiresApi(
    api = Build.VERSION_CODES.JELLY_BEAN_MR2
  )
  override fun showFirmwareUpdateActivity(trackerId: Long) {
    this.startActivity(FirmwareUpdateActivity::class.java) {
      putExtra("trackerId", trackerId)
      putExtra("forceIntitialUpdate", true)
      // The cast selects the Parcelable overload of putExtra for the enum value.
      putExtra("screenType", FirmwareUpdateActivity.ScreenType.PUSH as Parcelable)
    }
  }

  override fun showNotificationFragment(title: String) {
    val fragment = LocationPermissionFragment.newInstance(title)
    fragment.onOkClicked = presenter::onNotificationOkClicked
    showFragment(fragment, ActivationOnboarding.View.Screen.NOTIFICATION)
  }

  override fun showOnboardingExitFragment(title: String, trackerRemoteId: String) {
    val fragment =
      OnboardingExitFragment.newInstance(
        title,
        OnboardingExitFragment.Mode.PetCreationSkipped(),
        trackerRemoteId
      )
    fragment.onStartClicked = presenter::onOnboardingExitStartClicked
    showFragment(fragment, ActivationOnboarding.View.Screen.ONBOARDING_EXIT)
  }

  /**
   * PetType is mapped to PetData.Type through its symbol. No callback is set because the result
   * returns through submitDetails.
   */
  override fun showPetCreationFragment(name: String, type: PetType) {
    val petDetails = PetCreationView.Details(
      name = name,
      type = type.let { PetData.Type.fromSymbol(it.symbol) }
    )
    val fragment = PetCreationFragment.newInstance(petDetails)
    showFragment(fragment, ActivationOnboarding.View.Screen.PET_CREATION)
  }

  override fun showPetNameFragment(title: String, type: PetType) {
    val fragment = PetNameFragment.newInstance(title, type)
    // Analytics are recorded before the presenter call in both handlers, with the pet type carried
    // over from when the screen was shown.
    fragment.onAdvancedClicked = {
      analytics.petName.advancedClicked(presenter.analyticsSource)
      presenter.onPetNameAdvancedClicked(it, type)
    }
    fragment.onNextClicked = {
      analytics.petName.nextClicked(presenter.analyticsSource)
      presenter.onPetNameNextClicked(it, type)
    }
    showFragment(fragment, ActivationOnboarding.View.Screen.PET_NAME)
  }

  override fun showSkipOnboardingDialog(message: String) {
    // Cancel only dismisses the dialog, and only OK reaches the presenter.
    AlertDialog.Builder(this)
      .setMessage(message)
      .setPositiveButton(android.R.string.ok) { _, _ ->
        analytics.petSetup.dialogSkipClicked(presenter.analyticsSource)
        presenter.onSkipOnboardingClicked()
      }
      .setNegativeButton(android.R.string.cancel) { _, _ -> }
      .show()
  }

  override fun showTrackerActivatedFragment(title: String, withPageIndicator: Boolean) {
    val fragment = TrackerActivatedFragment.newInstance(title, withPageIndicator)
    fragment.onNextClicked = presenter::onTrackerActivatedNextClicked
    // Shown as the first fragment, so it enters without animation.
    showFragment(fragment, ActivationOnboarding.View.Screen.TRACKER_ACTIVATED, true)
  }

  override fun showTrackerReadyFragment(title: String, name: String, trackerRemoteId: String) {
    val fragment = OnboardingExitFragment.newInstance(
      title,
      OnboardingExitFragment.Mode.TrackerReady(name),
      trackerRemoteId
    )
    fragment.onStartClicked = presenter::onTrackerReadyStartClicked
    showFragment(fragment, ActivationOnboarding.View.Screen.TRACKER_READY)
  }

  override fun submitDetails(details: PetCreationView.Details) {
    // By this point pet creation must have supplied a name and a type that PetType.fromSymbol
    // recognises; otherwise requireNotNull throws IllegalArgumentException.
    val name = requireNotNull(details.name) { "name cannot be null at this point" }
    val type = requireNotNull(PetType.fromSymbol(details.type?.symbol)) { "type cannot be null at this point" }

    // Fields are converted field by field from the UI model into the onboarding model, and
    // optional fields stay null when absent.
    presenter.onPetCreationDone(
      OnboardingPetDetails(
        name = name,
        imagePath = details.imagePath,
        type = type,
        breedInfo = details.breedInfo,
        gender = Gender.fromSymbol(details.gender?.symbol),
        birthday = details.birthday,
        neutered = details.neutered?.symbol?.let { Neutered.fromSymbol(it) },
        weight = details.weight?.let {
          // Weight is copied into the database WeightInfo with its timestamp, and only when a
          // weight was entered.
          PetDbServiceKt.PetDetails.WeightInfo(it.weight, it.timestamp)
        },
        chipId = details.chipId,
        height = details.height
      )
    )
  }
}
