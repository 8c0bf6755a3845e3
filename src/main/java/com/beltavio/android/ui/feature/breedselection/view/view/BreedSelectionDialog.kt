/*
 * Shows a full-height dialog where the user picks breeds for one pet type, using a chip input for
 * chosen breeds and a searchable list, with all decisions left to a presenter. newInstance puts
 * the pet type and any preselected breed ids into the arguments and keeps the result callback in a
 * field. onViewCreated reads the arguments, builds the presenter, routes toolbar, list and chip
 * events to it, and finally attaches a renderer wrapping this dialog. The presenter's output comes
 * back through the BreedSelection.View methods, which update chips, the list and the confirm icon.
 * Resume and pause are forwarded to the presenter, and the renderer is detached in onDestroy.
 */
package com.beltavio.android.ui.feature.breedselection.view.view

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.pchmn.materialchips.ChipsInput
import com.pchmn.materialchips.model.ChipInterface
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.breedselection.BreedSelection
import com.beltavio.android.ui.feature.breedselection.domain.BreedSelectionPresenter
import com.beltavio.android.ui.feature.breedselection.repository.BreedSelectionRepository
import com.beltavio.android.ui.feature.breedselection.view.renderer.BreedSelectionRenderer

import io.reactivex.android.schedulers.AndroidSchedulers

class BreedSelectionDialog : DialogFragment(), BreedSelection.View {

    /**
     * Receives the confirmed breed ids; it is set only by newInstance and called only from
     * handleConfirmSelection, so while it is null the result is dropped.
     */
    var breedSelectionAction: ((List<String>) -> Unit)? = null

    /**
     * Kept so that a new error cancels the toast still showing instead of queueing behind it.
     */
    private var errorToast: Toast? = null

    private lateinit var breedInputView: ChipsInput

    private lateinit var breedListView: RecyclerView

    private lateinit var breedAdapter: BreedAdapter

    private lateinit var toolbar: Toolbar

    /**
     * Assigned in onViewCreated; showing or hiding the icon before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var confirmMenuIcon: MenuItem

    private lateinit var presenter: BreedSelection.Presenter

    /**
     * The title feature has to be requested before the dialog gets its content, so it is done here
     * rather than in onCreateView.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onResume() {
        // Wrap the dialog's width and let it fill the screen's height
        val window = dialog?.window
        window?.attributes = dialog?.window?.attributes?.apply {
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.MATCH_PARENT
        }
        // Call super onResume after sizing
        super.onResume()
        // presenter is created in onViewCreated, which runs before onResume.
        presenter.resume()
    }

    override fun showErrorText(errorText: String?) {
        errorToast?.cancel()
        errorToast = Toast.makeText(activity, errorText, Toast.LENGTH_LONG)
        errorToast?.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        breedInputView = view.findViewById(R.id.view_breedselection_chipinput)
        toolbar = view.findViewById(R.id.tb_breedselection)
        breedListView = view.findViewById(R.id.rv_breedselection_breeds)

        toolbar.inflateMenu(R.menu.menu_activity_selectbreed)

        toolbar.setNavigationOnClickListener {
            dismiss()
        }

        confirmMenuIcon = toolbar.menu.findItem(R.id.action_selectbreed_confirm)
        // Returning true marks the click as handled, so it is not passed on.
        confirmMenuIcon.setOnMenuItemClickListener {
            presenter.confirmBreed()
            true
        }

        // With no arguments, or with a key missing, this falls back to an empty selection and the
        // "DOG" symbol.
        val breedIds = arguments?.getStringArrayList(ARG_BREEDIDS)?.toList() ?: emptyList()
        val petTypeSymbol = arguments?.getString(ARG_PETTYPE, "DOG") ?: "DOG"

        // The same PetType is given to both the repository and the presenter.
        presenter = BreedSelectionPresenter(
            BreedSelectionRepository(PetType.fromSymbol(petTypeSymbol)),
            AndroidSchedulers.mainThread(),
            PetType.fromSymbol(petTypeSymbol),
            breedIds.toList()
        )

        breedAdapter = BreedAdapter {
            presenter.onBreedSelected(it)
        }

        breedListView.setHasFixedSize(true)
        breedListView.adapter = breedAdapter

        breedInputView.addChipsListener(object : ChipsInput.ChipsListener {
            override fun onChipAdded(chip: ChipInterface?, index: Int) {
                SLog.i("Chip added" + chip?.id)
            }

            // The cast only works for String chip ids, matching the string ids used by
            // removeBreed; the list is then refreshed so the removed breed's row is redrawn.
            override fun onChipRemoved(chip: ChipInterface?, index: Int) {
                chip ?: return
                presenter.onBreedRemoved(chip.id as String)
                breedAdapter.notifyDataSetChanged()
            }

            // Every text change starts a presenter search; null text is ignored.
            override fun onTextChanged(text: CharSequence?) {
                text ?: return
                presenter.onBreedSearch(text.toString())
            }
        })

        breedInputView.setShowChipDetailed(false)

        // Attached last, so any rendering triggered by it finds the views, adapter and listeners
        // already in place.
        presenter.attachRenderer(BreedSelectionRenderer(this, view.context))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_kbreedselection, container)
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    /**
     * The renderer is detached in onDestroy, after the view is gone, not in onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter.detachRenderer()
    }

    /**
     * The list is refreshed before the chip is added, so its rows reflect the updated selection.
     */
    override fun addBreed(breedChip: ChipInterface) {
        breedAdapter.notifyDataSetChanged()
        breedInputView.addChip(breedChip)
    }

    override fun removeBreed(breedId: String) {
        breedInputView.removeChipById(breedId)
    }

    override fun showConfirmIcon() {
        confirmMenuIcon.isVisible = true
    }

    override fun hideConfirmIcon() {
        confirmMenuIcon.isVisible = false
    }

    /**
     * The results replace the adapter's data through its search method.
     */
    override fun showBreeds(breeds: List<BreedAdapter.BreedElement>) {
        breedAdapter.search(breeds)
    }

    override fun handleConfirmSelection(selectedBreeds: List<String>) {
        breedSelectionAction?.invoke(selectedBreeds)
    }

    override fun closeView() {
        dismiss()
    }

    companion object {
        const val ARG_PETTYPE = "pet_type"

        const val ARG_BREEDIDS = "breed_ids"

        /**
         * When breedIds is null no key is written and the dialog starts with an empty selection;
         * the callback lives only in the field, not in the arguments.
         */
        fun newInstance(
            petType: PetType,
            breedIds: List<String>? = null,
            updateBreed: (List<String>) -> Unit
        ): BreedSelectionDialog {
            val dialog = BreedSelectionDialog()
            val args = Bundle()
            breedIds?.let {
                args.putStringArrayList(ARG_BREEDIDS, ArrayList(it))
            }
            // The symbol is stored so onViewCreated can turn it back into a PetType with
            // fromSymbol.
            args.putString(ARG_PETTYPE, petType.symbol)
            dialog.arguments = args
            dialog.breedSelectionAction = updateBreed
            return dialog
        }
    }
}
