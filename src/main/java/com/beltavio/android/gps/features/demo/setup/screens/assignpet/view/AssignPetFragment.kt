/*
 * Hosts the assign-pet screen. It inflates the layout, styles the collapsing header, sets up a
 * two-column grid and wires a presenter backed by the shared database. Attaching the renderer
 * makes the presenter push the pet list straight back through showSelection into a
 * SelectionAdapter. Adapter clicks go to the presenter, which routes them through the renderer to
 * this fragment's action methods and then to the lambdas the host supplies. A lambda left null
 * makes its click do nothing.
 */
package com.beltavio.android.gps.features.demo.setup.screens.assignpet.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.demo.setup.screens.assignpet.AssignPet
import com.beltavio.android.gps.features.demo.setup.screens.assignpet.domain.AssignPetPresenter
import com.beltavio.android.gps.features.demo.setup.screens.assignpet.repository.AssignPetRepository
import com.beltavio.android.ui.ui.adapter.SelectionAdapter
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar

internal class AssignPetFragment : Fragment(), AssignPet.View {

    companion object {
        fun newInstance() = AssignPetFragment()
    }

    /**
     * The host can set these at any time, because each one is read only when its event fires.
     */
    var navigationClickAction: (() -> Unit)? = null
    var newPetClickedAction: (() -> Unit)? = null
    var petClickedAction: ((id: Long) -> Unit)? = null
    var onSkipClicked: (() -> Unit)? = null

    private lateinit var presenter: AssignPet.Presenter

    lateinit var petsView : RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_assignpet, container, false)

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        val actionBar = BeltavioCompactCollapsingBar(rootView.findViewById<RelativeLayout>(R.id.rl_assignpet_main))
        actionBar.setPortrait(R.drawable.ic_defaultpet_big_primarybg_24dp)
        actionBar.setHeaderColor(R.color.BeltavioPrimary)
        actionBar.setTitle(R.string.demosetup_assignpetactionbartitle)
        actionBar.toolbar.setNavigationIcon(R.drawable.ic_back_24dp)
        actionBar.toolbar.setNavigationOnClickListener {
            navigationClickAction?.invoke()
        }

        // Must be assigned before attachRenderer below, since attaching calls showSelection
        // synchronously and that sets this view's adapter.
        petsView = rootView.findViewById(R.id.rv_assignpet_pets)
        petsView.layoutManager = GridLayoutManager(rootView.context,2)

        val repository = AssignPetRepository(SqlBriteDatabase.database)
        presenter = AssignPetPresenter(repository)

        val skipButton = rootView.findViewById<Button>(R.id.btn_assignpet_skip)
        skipButton.setOnClickListener {
            presenter.onSkipClicked()
        }

        // Must run last: the presenter and petsView have to be initialised first, or showSelection
        // would reach an uninitialised lateinit property.
        presenter.attachRenderer(AssignPetRenderer(rootView.context, this))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the renderer so that later clicks no longer reach this fragment's callbacks.
        presenter.detachRenderer()
    }

    override fun showSelection(selection: List<SelectionAdapter.Selection>) {
        petsView.adapter = SelectionAdapter(selection, presenter::onPetClicked, presenter::onNewPetClicked)
    }

    override fun skipClickedAction() {
        onSkipClicked?.invoke()
    }

    override fun petClickedAction(petId: Long) {
        petClickedAction?.invoke(petId)
    }

    override fun newPetClickedAction() {
        newPetClickedAction?.invoke()
    }
}
