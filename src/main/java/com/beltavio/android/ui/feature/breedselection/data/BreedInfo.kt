/*
 * Holds breed records for dogs and cats. Each list is loaded once, lazily, from a JSON map keyed
 * by breed id: a stored file with that name wins, otherwise the bundled raw resource is used. The
 * companion also looks up breed names by id, picks drawable resources and name prefixes per pet
 * type, and offers a collator-based name ordering and a text match over every name variant.
 */
package com.beltavio.android.ui.feature.breedselection.data

import com.google.gson.GsonBuilder
import com.google.gson.InstanceCreator
import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.network.metadata.Metadata
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.ui.R
import com.beltavio.android.utils.context.BeltavioUtils
import java.lang.reflect.Type
import java.text.Collator

/**
 * The id is not read from JSON; the loader fills it in from the map key.
 */
data class BreedInfo(
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("alternatives")
    val alternatives: List<String>,
    @SerializedName("localizations")
    val localizations: Map<String, List<String>>
) {

    @Suppress("unused", "UNUSED_PARAMETER", "UNUSED")
    class Creator : InstanceCreator<BreedInfo> {
        /**
         * Gson builds each instance through this creator, so fields missing from the JSON keep
         * these empty values instead of null.
         */
        override fun createInstance(type: Type?): BreedInfo {
            return BreedInfo(
                id = "",
                name = "",
                alternatives = listOf(),
                localizations = emptyMap()
            )
        }
    }

    /**
     * This string is built on first use. For example, name "Pug", id "12" and alternatives
     * ["Mops"] give "Pug 12 Mops".
     */
    private val search: String by lazy {
        (listOf(name, id) + alternatives + localizations.values.flatten()).joinToString(" ")
    }

    @Suppress("unused")
    fun contains(contains: String): Boolean {
        // The match ignores case and runs across the joined string, so a term can span two parts,
        // such as "pug 12".
        return search.contains(contains, true)
    }

    class Comparator : java.util.Comparator<BreedInfo> {
        /**
         * The collator uses the default locale, so the name order depends on the device language.
         */
        val myCollator: Collator = Collator.getInstance()

        override fun compare(o1: BreedInfo, o2: BreedInfo): Int =
            myCollator.compare(o1.name, o2.name)
    }

    companion object {
        val unknownBreed: String by lazy {
            LibApp.getContext().getString(R.string.petdetails_unknownbreed)
        }

        val dogs: List<BreedInfo> by lazy {
            loadCurrentBreedsFromFilesystem("dogbreeds.json", R.raw.breeds)
        }

        val cats: List<BreedInfo> by lazy {
            loadCurrentBreedsFromFilesystem("catbreeds.json", R.raw.catbreeds)
        }

        /**
         * A dog or cat id that is not found gives the localized unknown text, while OTHER, UNKNOWN
         * and null give an empty string.
         */
        fun findNameById(petType: PetType?, breedId: String?) = when (petType) {
            PetType.DOG -> {
                dogs.firstOrNull { it.id == breedId }?.name ?: unknownBreed
            }
            PetType.CAT -> {
                cats.firstOrNull { it.id == breedId }?.name ?: unknownBreed
            }
            PetType.OTHER, PetType.UNKNOWN, null -> ""
        }

        private fun loadCurrentBreedsFromFilesystem(filename: String, bundled: Int): List<BreedInfo> {
            // A stored file takes precedence; otherwise the pet type's bundled resource is used
            val fileExists = try {
                filename in LibApp.getContext().fileList()
            } catch (e: Exception) {
                // If listing the files throws, the result is null, which counts as "no file"
                // below.
                null
            }
            val map: Map<String, BreedInfo> = if (fileExists == true) {
                GsonBuilder()
                    .registerTypeAdapter(object : TypeToken<BreedInfo>() {}.type, Creator())
                    .create()
                    .fromJson(Metadata.loadJsonFromFile(BeltavioUtils.getAppContext(), filename), object : TypeToken<Map<String, BreedInfo>>() {}.type)
            } else {
                GsonBuilder()
                    .registerTypeAdapter(object : TypeToken<BreedInfo>() {}.type, Creator())
                    .create()
                    .fromJson(Metadata.loadJsonFromFile(BeltavioUtils.getAppContext(), bundled), object : TypeToken<Map<String, BreedInfo>>() {}.type)
            }

            // The id of each record is replaced by its JSON key.
            return map.map { it.value.copy(id = it.key) }
        }

        /**
         * Returns a pair of a drawable and a name prefix; pet types other than cat fall back to
         * the dog values.
         */
        fun getResourceInfos(petType: PetType?) = when (petType) {
            PetType.DOG -> R.drawable.breed_925 to "breed_"
            PetType.CAT -> R.drawable.catbreed_1001 to "catbreed_"
            PetType.OTHER, PetType.UNKNOWN, null -> R.drawable.breed_925 to "breed_"
        }
    }
}
