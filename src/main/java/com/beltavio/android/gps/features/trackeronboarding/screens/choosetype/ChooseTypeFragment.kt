/*
 * Shows a fixed choice of three pet types (dog, cat, other) under a collapsing header that carries
 * a title. The title comes from arguments written by newInstance, and onViewCreated refuses to run
 * without it. The entries are built in code, not loaded, and each entry uses its PetType as its
 * id. Tapping an entry passes that PetType to the onTypeChosen lambda that the host sets. No
 * presenter or data source is involved, so the whole flow lives inside onViewCreated.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.choosetype

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.image.Placeholder
import com.beltavio.android.ui.ui.adapter.SelectionAdapter
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar

class ChooseTypeFragment : Fragment() {

    /**
     * The host should set this before the user can tap. While it is null, the tap is ignored.
     */
    var onTypeChosen : ((PetType) -> Unit)? = null

    companion object {
        const val ARG_TITLE = "title"

        /**
         * Callers should build the fragment through this method so that the required title
         * argument is present.
         */
        fun newInstance(title: String) = ChooseTypeFragment().apply {
            arguments = Bundle().apply { putString(ARG_TITLE, title) }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_choosetype, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Throws IllegalArgumentException when the fragment was created without a title argument.
        val title = arguments?.getString(ARG_TITLE) ?: throw IllegalArgumentException("title argument is required")

        view.findViewById<View>(R.id.rl_choosetype_main)
            .let(::BeltavioCompactCollapsingBar)
            .apply {
                setPortrait(R.drawable.ic_defaultpet_big_primarybg_24dp)
                setHeaderColor(R.color.BeltavioPrimary)
                setTitle(title)
            }

        view.findViewById<RecyclerView>(R.id.rv_choosetype_types)
            .apply {
                // The three entries differ only in their label, icon and PetType id. Tapping the
                // cat entry, for example, calls onTypeChosen(PetType.CAT). The second lambda is
                // given {}, so anything that calls it has no effect.
                adapter = SelectionAdapter<PetType>(
                    listOf(
                        SelectionAdapter.Selection.Existing(
                            name = getString(R.string.all_typedog),
                            image = SelectionAdapter.Selection.Existing.Image.Vector(
                                icon = Placeholder.getPetPlaceholder(PetType.DOG),
                                tint = R.color.BeltavioPrimary
                            ),
                            id = PetType.DOG
                        ),
                        SelectionAdapter.Selection.Existing(
                            name = getString(R.string.all_typecat),
                            image = SelectionAdapter.Selection.Existing.Image.Vector(
                                icon = Placeholder.getPetPlaceholder(PetType.CAT),
                                tint = R.color.BeltavioPrimary
                            ),
                            id = PetType.CAT
                        ),
                        SelectionAdapter.Selection.Existing(
                            name = getString(R.string.all_typeother),
                            image = SelectionAdapter.Selection.Existing.Image.Vector(
                                icon = Placeholder.getPetPlaceholder(PetType.OTHER),
                                tint = R.color.BeltavioPrimary
                            ),
                            id = PetType.OTHER
                        )
                    ),
                    { onTypeChosen?.invoke(it) },
                    {}
                )
                // Two columns with three entries give two rows, and the third entry sits alone in
                // the second row.
                layoutManager = GridLayoutManager(view.context, 2)
            }
    }
}
