/*
 * Hosts a multi-step pet creation flow in which a presenter supplied by a subclass decides which
 * screen to show. onCreate builds the presenter before calling init, and the presenter then calls
 * back into showDetails, showPetSelection and finishActivity. Each screen is added as a fragment
 * on the back stack inside one container. Fragment results reach the presenter through
 * handleResult. The flow ends by returning the chosen pet's local id to the caller, or a cancel
 * result.
 */
package com.beltavio.android.ui.feature.petcreation.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.petcreation.PetCreationFlowView
import com.beltavio.android.ui.feature.petcreation.PetCreationView
import com.beltavio.android.ui.feature.petcreation.presenter.PetCreationFlowPresenter
import com.beltavio.android.ui.feature.petcreation.ui.fragments.PetCreationFragment
import com.beltavio.android.ui.feature.petcreation.ui.fragments.PetSelectionFragment

abstract class PetCreationFlowActivity
    : AppCompatActivity(), PetCreationFlowView, PetCreationFragment.PetCreationFragmentListener {

    companion object {
        /**
         * Extra key under which finishActivity stores the chosen Long id in the result Intent.
         */
        const val CHOSEN_PET_ID_KEY = "chosen_pet_id_key"
    }

    // Set in onCreate, so calling handleResult before then throws
    // UninitializedPropertyAccessException.
    lateinit var presenter: PetCreationFlowPresenter

    abstract fun providePresenter(view: PetCreationFlowView): PetCreationFlowPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_petcreationflow)

        presenter = providePresenter(this)
        presenter.init()
    }

    private fun showFragment(fragment: Fragment, animate: Boolean = true) {
        // Fragments are tagged by class name, so a request for a screen whose class is already in
        // the manager is ignored, even if its arguments differ.
        if (supportFragmentManager.findFragmentByTag(fragment.javaClass.name) != null) {
            return
        }

        val fragmentTransaction = supportFragmentManager.beginTransaction()
        if (animate) {
            fragmentTransaction.setCustomAnimations(R.anim.anim_slide_in_activity_fromright,
                                                    R.anim.anim_slide_in_activity_fromleft,
                                                    R.anim.anim_slide_out_activity_toleft,
                                                    R.anim.anim_slide_out_activity_toright)
        }
        // add keeps earlier screens underneath instead of replacing them, and addToBackStack lets
        // onBackPressed pop them.
        fragmentTransaction.add(R.id.fragment_gpspetselection, fragment, fragment.javaClass.name)
                .addToBackStack(null)
                .commit()
    }

    override fun showDetails(details: PetCreationView.Details, isFirstFragment: Boolean) {
        // The first details screen appears without animation.
        showFragment(PetCreationFragment.newInstance(details, isFirstFragment), !isFirstFragment)
    }

    override fun showPetSelection(availablePets: List<PetCreationView.PetSelection>) {
        showFragment(PetSelectionFragment.newInstance(availablePets))
    }

    override fun finishActivity(petLocalId: Long?) {
        // A non-null id gives RESULT_OK with the id under CHOSEN_PET_ID_KEY, while null gives
        // RESULT_CANCELED with no data.
        petLocalId?.let {
            val data = Intent()
            data.putExtra(CHOSEN_PET_ID_KEY, it)
            setResult(Activity.RESULT_OK, data)
        } ?: setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun submitDetails(details: PetCreationView.Details) {
        handleResult(PetCreationView.Result.Next.BasicDetails(basicDetails = details))
    }

    override fun onBackPressed() {
        with(supportFragmentManager) {
            // With at most one entry left, popping would empty the container, so back ends the
            // flow instead. For example, details then selection gives two entries, and back
            // returns to details.
            if (backStackEntryCount > 1) {
                popBackStack()
            } else {
                finishActivity()
            }
        }
    }

    fun handleResult(nextResult: PetCreationView.Result.Next) = presenter.handleResult(nextResult)
}
