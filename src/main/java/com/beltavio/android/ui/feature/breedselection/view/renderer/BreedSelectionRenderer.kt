/*
 * Turns presenter calls for breed selection into view updates, building chip objects and list rows
 * that carry a breed image. Image resource ids are looked up by name from a pet-type prefix plus
 * the breed id and cached in this renderer's map. The device language chooses which localized
 * alternative names join a row's subtitle. Other methods forward straight to the view.
 */
package com.beltavio.android.ui.feature.breedselection.view.renderer

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.pchmn.materialchips.model.ChipInterface
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.ui.R
import com.beltavio.android.ui.feature.breedselection.BreedSelection
import com.beltavio.android.ui.feature.breedselection.data.BreedInfo
import com.beltavio.android.ui.feature.breedselection.view.view.BreedAdapter
import com.beltavio.android.utils.context.BeltavioUtils
import java.util.Locale
import com.beltavio.android.ui.feature.breedselection.data.BreedSelection as BreedSelectionItem

class BreedSelectionRenderer(
    val view: BreedSelection.View,
    val context: Context
) : BreedSelection.Renderer {
    /**
     * Uppercased language code used as the key into localizations, e.g. "de" becomes "DE".
     */
    private val language = Locale.getDefault().language.uppercase(Locale.US)
    private val packageName = BeltavioUtils.getAppContext().packageName

    /**
     * Adapts a breed item to the chip library: id is the breed id, and both label and info show
     * the breed name.
     */
    class BreedChip(
        val breedInfo: BreedSelectionItem,
        val breedDrawable: Drawable?
    ) : ChipInterface {
        override fun getId() = breedInfo.breedInfo.id

        override fun getAvatarDrawable() = breedDrawable

        override fun getLabel() = breedInfo.breedInfo.name

        override fun getInfo() = breedInfo.breedInfo.name

        /**
         * No avatar URI is given; the avatar comes only from breedDrawable.
         */
        override fun getAvatarUri(): Nothing? = null
    }

    private val breedDrawableIdCache = mutableMapOf<String, Int>()
    /**
     * Resolves a drawable id for a breed and caches it under prefix plus id, so each resource
     * lookup by name runs once per key.
     */
    private fun getBreedDrawable(breedId: String, petType: PetType): Int {
        val (defaultImg, breedPrefix) = BreedInfo.getResourceInfos(petType)
        // Falls back to the pet type's default image when no drawable exists for the breed
        val breedDrawable by lazy {
            // getIdentifier returns 0 when no resource has that name; an exception is turned into
            // null, and both cases fall back to the pet type's default image.
            val breedImageId = try {
                BeltavioUtils.getAppContext().resources.getIdentifier(
                    breedPrefix + breedId,
                    "drawable",
                    packageName
                )
            } catch (e: Exception) {
                null
            }
            if (breedImageId == null || breedImageId == 0) {
                defaultImg
            } else {
                breedImageId
            }
        }
        val key = breedPrefix + breedId
        // Being lazy, breedDrawable is evaluated only on a cache miss. The fallback id is cached
        // too, so a missing breed image is not looked up again.
        return breedDrawableIdCache.getOrPut(key) { breedDrawable }
    }

    override fun addBreed(breedInfo: BreedSelectionItem, petType: PetType) {
        view.addBreed(
            BreedChip(
                breedInfo,
                VectorDrawableCompat.create(
                    context.resources,
                    getBreedDrawable(breedInfo.breedInfo.id, petType),
                    null
                )
            )
        )
    }

    override fun removeBreed(breedId: String) {
        view.removeBreed(breedId)
    }

    override fun showSaveIcon() {
        view.showConfirmIcon()
    }

    override fun hideSaveIcon() {
        view.hideConfirmIcon()
    }

    override fun showBreeds(
        breeds: List<BreedSelectionItem>,
        petType: PetType
    ) {
        // The subtitle is the alternatives followed by the localized names for the device
        // language, joined with ", ": alternatives ["A"] plus DE ["B"] gives "A, B". When that
        // language has no entry, nothing is appended.
        val breedAdapterList = breeds.map { breed ->
            BreedAdapter.BreedElement(
                breed.breedInfo.id,
                breed.breedInfo.name,
                (breed.breedInfo.alternatives + (breed.breedInfo.localizations[language]
                    ?: emptyList())).joinToString(),
                getBreedDrawable(breed.breedInfo.id, petType),
                breed.isSelected
            )
        }
        view.showBreeds(breedAdapterList)
    }

    override fun showBreedSelectionConfirmed(selectedBreeds: List<String>) {
        view.handleConfirmSelection(selectedBreeds)
    }

    override fun closeView() {
        view.closeView()
    }

    override fun showBreedLimitReachedError() {
        // Shows a fixed error string from resources.
        view.showErrorText(context.getString(R.string.error_only4breedsallowed))
    }
}
