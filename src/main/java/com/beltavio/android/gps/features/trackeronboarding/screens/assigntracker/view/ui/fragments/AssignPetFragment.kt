/*
 * Shows the user's pets in a two-column grid so one can be picked for a tracker, or a new pet
 * started. onViewCreated builds the repository from SqlBriteDatabase.database, wraps it in an
 * AssignPetPresenter and attaches an AssignPetRenderer that holds this fragment as its view. The
 * presenter side delivers the items through showSelection, and taps on them go back to the
 * presenter's onPetClicked and onNewPetClicked. The two AssignPet.View action overrides pass their
 * calls on to lambdas that the host fragment sets.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.assigntracker.view.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.trackeronboarding.screens.assigntracker.AssignPet
import com.beltavio.android.gps.features.trackeronboarding.screens.assigntracker.domain.AssignPetPresenter
import com.beltavio.android.gps.features.trackeronboarding.screens.assigntracker.repository.AssignPetRepository
import com.beltavio.android.gps.features.trackeronboarding.screens.assigntracker.view.renderer.AssignPetRenderer
import com.beltavio.android.ui.ui.adapter.SelectionAdapter
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar

class AssignPetFragment : Fragment(), AssignPet.View {

    companion object {
        const val ARG_TITLE = "title"

        /**
         * Stores the title in the arguments, where onViewCreated requires it.
         */
        fun newInstance(title: String) = AssignPetFragment().apply {
            arguments = Bundle().apply { putString(ARG_TITLE, title) }
        }
    }

    private lateinit var presenter: AssignPet.Presenter

    private lateinit var petsView: RecyclerView

    var petClickedAction: ((Long) -> Unit)? = null
    /**
     * When the host has not set a lambda, the call does nothing and returns Unit.
     */
    override fun petClickedAction(petId: Long) = petClickedAction?.invoke(petId) ?: Unit

    var newPetClickedAction: (() -> Unit)? = null
    override fun newPetClickedAction() = newPetClickedAction?.invoke() ?: Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_assigntracker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing title throws here, before the presenter is assigned.
        val title = arguments?.getString(ARG_TITLE) ?: throw IllegalArgumentException("title argument is required")

        view.findViewById<View>(R.id.rl_assignpet_main)
            .let(::BeltavioCompactCollapsingBar)
            .apply {
                setPortrait(R.drawable.ic_defaultpet_big_primarybg_24dp)
                setHeaderColor(R.color.BeltavioPrimary)
                setTitle(title)
            }

        petsView = view.findViewById(R.id.rv_assignpet_pets)
        // Two columns: for example, five items fill three rows, and the last row holds one item.
        petsView.layoutManager = GridLayoutManager(view.context, 2)

        // dependency injection
        SqlBriteDatabase.database
            .let(::AssignPetRepository)
            .let(::AssignPetPresenter)
            .also { presenter = it }
            .attachRenderer(AssignPetRenderer(view.context, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter may never have been assigned if onViewCreated threw early, and reading an
        // unassigned lateinit property would throw again.
        if (::presenter.isInitialized) {
            presenter.detachRenderer()
        }
    }

    override fun showSelection(selection: List<SelectionAdapter.Selection>) {
        // Each call replaces the whole adapter instead of updating it. This uses petsView, so it
        // needs onViewCreated to have run first.
        petsView.adapter = SelectionAdapter(
            selection,
            presenter::onPetClicked,
            presenter::onNewPetClicked
        )
    }
}
