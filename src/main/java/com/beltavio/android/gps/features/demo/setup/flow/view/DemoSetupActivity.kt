/*
 * Hosts the demo setup flow as a stack of fragments whose order is chosen by a presenter. onCreate
 * builds the repository and analytics from shared singletons, creates the presenter and attaches
 * this activity as its view. The presenter then calls the show* methods, and each one pushes a
 * fragment whose tag and back-stack name are the screen's string form. The current screen is
 * recovered from the top back-stack entry, and back presses, toolbar clicks and fragment callbacks
 * are all forwarded to the presenter. The presenter is detached in onDestroy.
 */
package com.beltavio.android.gps.features.demo.setup.flow.view

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.demo.analytics.GpsDemoModeAnalytics
import com.beltavio.android.gps.features.demo.setup.flow.DemoSetup
import com.beltavio.android.gps.features.demo.setup.flow.domain.DemoSetupPresenter
import com.beltavio.android.gps.features.demo.setup.flow.repository.DemoSetupRepository
import com.beltavio.android.gps.features.demo.setup.screens.assignpet.view.AssignPetFragment
import com.beltavio.android.gps.features.demo.setup.screens.info.DemoSetupInfoFragment
import com.beltavio.android.gps.features.demo.setup.screens.start.DemoSetupStartFragment
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.petcreation.PetCreationView
import com.beltavio.android.ui.feature.petcreation.data.PetCreationRepository
import com.beltavio.android.ui.feature.petcreation.ui.fragments.PetCreationFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

class DemoSetupActivity : AppCompatActivity(), DemoSetup.View, PetCreationFragment.PetCreationFragmentListener {

  private lateinit var presenter: DemoSetup.Presenter

  /**
   * Looks up the fragment by the name of the top back-stack entry, which works because
   * showFragment uses the same string as both tag and back-stack name.
   */
  private fun getCurrentFragment(): Fragment? = getCurrentScreen()?.name?.let(supportFragmentManager::findFragmentByTag)

  /**
   * Returns null when the back stack is empty; a top entry whose name is not a Screen constant
   * makes valueOf throw IllegalArgumentException.
   */
  private fun getCurrentScreen(): DemoSetup.View.Screen? =
    supportFragmentManager.takeIf { supportFragmentManager.backStackEntryCount != 0 }
      ?.getBackStackEntryAt(supportFragmentManager.backStackEntryCount - 1)
      ?.name
      ?.let(DemoSetup.View.Screen::valueOf)

  /**
   * Fragments are added, not replaced, so earlier screens stay in the container under the new one
   * until they are popped.
   */
  private fun showFragment(fragment: Fragment, screen: DemoSetup.View.Screen, firstFragment: Boolean = false) {

    supportFragmentManager.beginTransaction().apply {

      // The first screen appears with no enter animation but keeps the pop animations, so leaving
      // it still slides out to the right.
      if (firstFragment) {
        setCustomAnimations(0,
                            0,
                            R.anim.anim_slide_in_activity_fromleft,
                            R.anim.anim_slide_out_activity_toright)
      } else {
        setCustomAnimations(R.anim.anim_slide_in_activity_fromright,
                            R.anim.anim_slide_out_activity_toleft,
                            R.anim.anim_slide_in_activity_fromleft,
                            R.anim.anim_slide_out_activity_toright)
      }

      add(R.id.fl_demosetup_main, fragment, screen.toString())
      // This name is what getCurrentScreen reads back, so it must stay equal to the tag given to
      // add.
      addToBackStack(screen.toString())
      commit()
    }
  }

  override fun closeView() = this@DemoSetupActivity.finish()


  /**
   * Does nothing when the top fragment is not the start screen.
   */
  override fun disableStartScreenSpinner() {

    (getCurrentFragment() as? DemoSetupStartFragment)?.hideSpinner()
  }

  override fun goBack() {

    // The last entry is never popped, so the container is not left empty and getCurrentScreen
    // keeps returning a screen.
    if (supportFragmentManager.backStackEntryCount == 1) return

    supportFragmentManager.popBackStack()
  }

  /**
   * super is never called, so the system never finishes the activity on back; with an empty back
   * stack the press is ignored, and otherwise the presenter decides via goBack or closeView.
   */
  override fun onBackPressed() =
    getCurrentScreen()?.let {
      presenter.attemptBackPress(it)
    } ?: Unit


  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)


    setContentView(R.layout.activity_demosetup)

    val database = SqlBriteDatabase.database
    val retroApi = BeltavioRetrofit.getInstance().retroDemoApi
    val petDataProvider = DatabaseService.getInstance().pet
    val petCreationRepository = PetCreationRepository()
    // Evaluated on each call, so the repository always sees the current permission state rather
    // than the state at creation.
    val locationPermissionProvider: () -> Boolean = {
      ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
    }


    val repository = DemoSetupRepository(
      database,
      retroApi,
      petDataProvider,
      petCreationRepository,
      ReactiveLocationProvider(this),
      locationPermissionProvider,
      LocatorDatabaseService.getInstance().syncDbService
    )
    val schedulersTransformer = AndroidSchedulers.mainThread()
    val analytics = GpsDemoModeAnalytics(MyApplication.instance.googleTrackerModule.tracker)


    // Screen changes and errors from the presenter reach this activity only after attachView
    // below.
    presenter = DemoSetupPresenter(repository, schedulersTransformer, analytics)

    presenter.attachView(this)
  }

  override fun onDestroy() {
    super.onDestroy()

    // Pairs with attachView in onCreate.
    presenter.detachView()
  }

  override fun showAssignPetScreen() =
    showFragment(
      AssignPetFragment
        .newInstance()
        .apply {
          // Fragment events are bound directly to presenter methods, so the fragment never talks
          // to the activity.
          this.newPetClickedAction = presenter::onAssignPetNewPetClicked
          this.onSkipClicked = presenter::onAssignPetSkipClicked
          this.petClickedAction = presenter::onAssignPetExistingPetClicked
          // The toolbar navigation goes through the same presenter path as the system back button.
          this.navigationClickAction = {
            presenter.attemptBackPress(DemoSetup.View.Screen.ASSIGN_PET)
          }
        },
      DemoSetup.View.Screen.ASSIGN_PET)


  override fun showCreatePetScreen() {

    // The creation form always starts with the DOG type.
    showFragment(
      PetCreationFragment.newInstance(
        PetCreationView.Details(
          type = PetData.Type.DOG
        )
      ),
      DemoSetup.View.Screen.PET_CREATION
    )
  }

  override fun showError(error: DemoSetup.Presenter.DemoSetupError) {
    val msg = when (error) {
      DemoSetup.Presenter.DemoSetupError.NO_INTERNET ->
        this.getString(R.string.all_errornointernet)
      DemoSetup.Presenter.DemoSetupError.NO_TRACKER_AVAILABLE ->
        this.getString(R.string.demosetup_notrackeravailableerror)
      DemoSetup.Presenter.DemoSetupError.USER_NOT_ELIGIBLE ->
        this.getString(R.string.demosetup_errorusernoteligable)
    }
    // Not cancelable, so the dialog closes only through OK, and the presenter is always told via
    // onErrorOkClicked.
    AlertDialog.Builder(this)
               .setMessage(msg)
               .setCancelable(false)
               .setPositiveButton(R.string.ok) { _, _ -> presenter.onErrorOkClicked() }
               .show()
  }


  /**
   * Passes true because this is the first screen of the flow, so it appears without a slide-in.
   */
  override fun showInfoScreen() =
    showFragment(
      DemoSetupInfoFragment
        .newInstance()
        .apply {
          this.onNextClicked = presenter::onInfoScreenNextClicked
          this.navigationClickAction = {
            presenter.attemptBackPress(DemoSetup.View.Screen.INFO)
          }
        },
      DemoSetup.View.Screen.INFO,
      true
    )


  override fun showStartScreenWithSpinner() {

    showFragment(
      DemoSetupStartFragment
        .newInstance()
        .apply {
          onStartClicked = presenter::onStartScreenStartClicked
        },
      DemoSetup.View.Screen.START
    )
  }

  /**
   * PetCreationFragment reports the finished form here, and the details go to the presenter
   * unchanged.
   */
  override fun submitDetails(details: PetCreationView.Details) {

    presenter.onCreatePetScreenNewPet(details)
  }
}
