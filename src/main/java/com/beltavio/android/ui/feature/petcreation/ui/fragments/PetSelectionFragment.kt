/*
 * Shows the pets a user can pick in the pet creation flow as a two-column grid, with a trailing
 * tile for a new pet. newInstance serializes the list to JSON in the fragment arguments, using a
 * Gson configured to record which PetSelection subtype each element is. onViewCreated reads that
 * JSON back with the same Gson and maps each entry to a SelectionAdapter item. Taps are forwarded
 * as a TrackerSelection result to the host PetCreationFlowActivity, and onCreate rejects any other
 * host because the click callbacks cast to that type.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.beltavio.android.network.utils.RuntimeTypeAdapterFactory
import com.beltavio.android.ui.R
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.petcreation.PetCreationView
import com.beltavio.android.ui.feature.petcreation.ui.activity.PetCreationFlowActivity
import com.beltavio.android.ui.ui.adapter.SelectionAdapter
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.utils.io.FileService

class PetSelectionFragment : Fragment() {

    companion object {

        const val AVAILABLE_PETS_KEY = "available_pets_key"

        /**
         * An empty list throws IllegalArgumentException. The list is copied into an ArrayList so
         * that the written type matches the ArrayList token that onViewCreated reads with.
         */
        fun newInstance(availablePets: List<PetCreationView.PetSelection>): PetSelectionFragment {
            return PetSelectionFragment().also {
                if (availablePets.isEmpty()) throw IllegalArgumentException("available pets can't be empty")

                val bundle = Bundle().apply {
                    // Passing the base-type token routes each element through the runtime type
                    // adapter factory, which keeps the subtype so fromJson can rebuild Existing
                    // and New.
                    putString(AVAILABLE_PETS_KEY, gson.toJson(ArrayList(availablePets), object : TypeToken<ArrayList<PetCreationView.PetSelection>>() {}.type))
                }

                it.arguments = bundle
            }
        }

        /**
         * Shared lazily by newInstance and onViewCreated, so the writer and the reader always use
         * the same subtype registration.
         */
        private val gson: Gson by lazy {
            GsonBuilder().apply {
                val factory = RuntimeTypeAdapterFactory
                        .of(PetCreationView.PetSelection::class.java)
                        .registerSubtype(PetCreationView.PetSelection.Existing::class.java)
                        .registerSubtype(PetCreationView.PetSelection.New::class.java)

                registerTypeAdapterFactory(factory)
            }.create()
        }
    }

    private lateinit var rvPetSelection: RecyclerView

    private lateinit var beltavioBar: BeltavioCompactCollapsingBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails at creation rather than at the first tap, since both click callbacks cast activity
        // to PetCreationFlowActivity.
        require(activity is PetCreationFlowActivity) { "parent activity must be the pet creation flow activity" }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_petselection, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rvPetSelection = view.findViewById<RecyclerView>(R.id.rv_petselection_pets)
        val safeActivity = requireNotNull(activity)

        beltavioBar = BeltavioCompactCollapsingBar(view).apply {
            setPortrait(R.drawable.ic_defaultpet_big_primarybg_24dp)
            setHeaderColor(R.color.BeltavioPrimary)
            disableScroll()
            setTitle(getString(R.string.petselection_headertitle))
            toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        }

        // Missing arguments or a missing key throw, so the fragment must be created through
        // newInstance.
        val availablePets = arguments?.getString(AVAILABLE_PETS_KEY, null)
                ?.let {
                    gson.fromJson<ArrayList<PetCreationView.PetSelection>>(
                            it,
                            object : TypeToken<ArrayList<PetCreationView.PetSelection>>() {}.type
                    )
                }
                ?: throw IllegalArgumentException("available pets is missing")

        rvPetSelection.layoutManager = GridLayoutManager(requireActivity(), 2)

        // One New entry is always appended after the given pets. For example, two existing pets
        // give three tiles: two on the first row and the new tile on the second. Both callbacks
        // wrap their choice in Result.Next.TrackerSelection, and the new tile sends a fresh
        // PetSelection.New().
        rvPetSelection.adapter = SelectionAdapter(
                selections = (availablePets + PetCreationView.PetSelection.New()).map { petSelection ->
                    when (petSelection) {
                        is PetCreationView.PetSelection.Existing -> {
                            // The PetSelection itself serves as the id, matching the type that
                            // onClickAction receives.
                            SelectionAdapter.Selection.Existing(
                                    name = petSelection.displayName,
                                    image = getImage(petSelection),
                                    id = petSelection
                            )
                        }

                        is PetCreationView.PetSelection.New -> {
                            SelectionAdapter.Selection.New(
                                    text = safeActivity.getString(R.string.all_new)
                            )
                        }
                    }
                },
                onClickAction = { selection: PetCreationView.PetSelection -> (activity as PetCreationFlowActivity).handleResult(PetCreationView.Result.Next.TrackerSelection(selection)) },
                onNewAction = { (activity as PetCreationFlowActivity).handleResult(PetCreationView.Result.Next.TrackerSelection(PetCreationView.PetSelection.New())) }
        )
    }

    /**
     * Uses the stored picture only when the file exists and the path is non-null. Otherwise it
     * falls back to a default vector for the pet type, tinted BeltavioPrimary. For example, a DOG
     * whose file is missing gets the default dog drawable.
     */
    private fun getImage(petSelection: PetCreationView.PetSelection.Existing): SelectionAdapter.Selection.Existing.Image {
        val imagePath = petSelection.imagePath

        return if (FileService.getInstance().fileExists(imagePath) && imagePath != null) {
            SelectionAdapter.Selection.Existing.Image.File(imagePath)
        } else {
            // Used as an expression, this when must cover every PetData.Type, so adding a type
            // requires a new branch here.
            when (petSelection.petType) {
                PetData.Type.DOG -> R.drawable.petselection_defaultdog_primary_24dp
                PetData.Type.CAT -> R.drawable.petselection_defaultcat_primary_24dp
                PetData.Type.OTHER -> R.drawable.petselection_defaultother_primary_24dp
            }.run {
                SelectionAdapter.Selection.Existing.Image.Vector(
                        icon = this,
                        tint = R.color.BeltavioPrimary
                )
            }
        }
    }
}
