/*
 * Creates a pet and its linked rows in dependency order. First the pet row is inserted, then a
 * pet_detail row pointing to it, then the optional picture and weight, and last an
 * activity_setting row. Each later insert needs an id returned by an earlier one: the pet id
 * parents the detail and the weight, and the detail id parents the picture and the activity
 * settings. The pet row goes through SqlBriteDatabase.database, while the detail and activity rows
 * go through the injected database.
 */
package com.beltavio.android.commons.data.dbaccess

import android.content.ContentValues
import com.google.gson.Gson
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.common.Birthday
import com.beltavio.android.commons.data.common.BreedInfo
import com.beltavio.android.commons.data.common.Gender
import com.beltavio.android.commons.data.common.Neutered
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.models.pet.WeightModel
import com.beltavio.android.commons.data.provider.BeltavioContent.pet
import com.beltavio.android.commons.data.provider.BeltavioContent.pet_detail
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.network.graph.sync.remoteconfig.RemoteConfigPreferences
import com.beltavio.android.commons.util.CommonFolder
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.utils.converter.WeightConverter
import com.beltavio.android.utils.io.FileService
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit

class PetDbServiceKt(
    private val database: BriteDatabase
) {

    companion object {
        /**
         * Heights are rounded half-up to this many decimals before storage, so 0.12345 is stored
         * as 0.123.
         */
        const val HEIGHT_ROUNDING_DECIMALS = 3
    }

    fun createPet(details: PetDetails): Long {
        // Move the picture into the pet images folder unless it is already there
        val petImageParentPath = CommonFolder.resources.petImages.absolutePath
        // This is a substring test, so any path that already contains the pet images folder path
        // is left where it is. A null path stays null.
        val imageUri = if (details.imagePath != null && !details.imagePath.contains(petImageParentPath)) {
            FileService.getInstance().moveFile(details.imagePath, petImageParentPath, File(details.imagePath).name)
        } else {
            details.imagePath
        }
        // The current user's local id becomes the parent of the new pet.
        val userId = DatabaseService.getInstance().user.getUserInfo().userLocalId

        // Basic pet info
        val petId = SqlBriteDatabase.database.insert(
            "pet",
            ContentValues().apply {
                put(pet.Columns.PARENTID.name, userId)
                put(pet.Columns.PARENTTYPE.name, "user")
            }
        )

        // Pet detail
        val petDetailContainerId = database.insert(
            "pet_detail",
            ContentValues().apply {
                put(pet_detail.Columns.NAME.name, details.name)
                // An empty path is treated like no picture and leaves the column unset.
                imageUri?.takeIf { it.isNotEmpty() }?.let { fileName ->
                    put(pet_detail.Columns.LOCAL_FILENAME.name, fileName)
                }
                // A missing type falls back to the dog symbol, so the column is always filled.
                put(pet_detail.Columns.PET_TYPE.name, details.type?.symbol ?: PetType.DOG.symbol)
                // Breed ids are written as a bracketed list of quoted values, so ids 12 and 7
                // become ["12","7"].
                details.breedInfo?.let { breedInfo ->
                    put(
                        pet_detail.Columns.BREED_IDS.name,
                        breedInfo.ids.joinToString(
                            prefix = "[",
                            postfix = "]",
                            transform = { """"$it"""" }
                        )
                    )
                }
                // Null optional fields are skipped entirely, leaving those columns at whatever the
                // table defaults to.
                details.gender?.let { gender ->
                    put(pet_detail.Columns.GENDER.name, gender.symbol)
                }
                details.birthday?.let { birthday ->
                    put(pet_detail.Columns.BIRTHDAY.name, birthday.valueInS)
                }
                details.neutered?.let { neutered ->
                    put(pet_detail.Columns.NEUTERED.name, neutered.symbol)
                }
                details.chipId?.let { chipId ->
                    put(pet_detail.Columns.CHIP_ID.name, chipId)
                }
                details.height?.let { height ->
                    put(
                        pet_detail.Columns.HEIGHT.name,
                        BigDecimal(height).setScale(
                            HEIGHT_ROUNDING_DECIMALS,
                            RoundingMode.HALF_UP
                        ).toDouble()
                    )
                }
                put(pet_detail.Columns.PARENTTYPE.name, "pet")
                // Links this detail row to the pet inserted above.
                put(pet_detail.Columns.PARENTID.name, petId)
            }
        )

        // Save the picture in the file system if it's present
        if (!imageUri.isNullOrEmpty()) {
            // This runs after the detail insert because the picture is attached to the detail
            // row's id.
            DatabaseService.getInstance().image.changePetPicture(
                petDetailContainerId,
                File(imageUri)
            )
        }

        // Weight
        details.weight?.let { weightInfo ->
            val weightInGrams = WeightConverter.kgToG(weightInfo.weight).toLong()
            // Stored times are in seconds, so a timestamp of 1500000 ms becomes 1500.
            val timestampInSeconds = TimeUnit.MILLISECONDS.toSeconds(weightInfo.timestamp)
            DatabaseService.getInstance().`object`.run {
                insert(
                    WeightModel().apply {
                        // Start and end are equal because the weight is a single point in time.
                        interval_start = timestampInSeconds
                        interval_end = timestampInSeconds
                        value = weightInGrams
                        // A JSON array with one [seconds, grams] pair, for example [[1500,2500]].
                        data = Gson().toJson(listOf(listOf(timestampInSeconds, weightInGrams)))
                        // The weight belongs to the pet id, not to the detail id.
                        parentid = petId
                        parentType = "pet"
                    }
                )
            }
        }

        // Daily goals
        val remoteConfig: RemoteConfigPreferences = LibApp.instance.remoteConfig
        // Values destructure in order: points, active minutes, distance.
        val (dailyPointsGoal, dailyActiveMinutesGoal, dailyDistanceGoal) = Triple(
            remoteConfig.defaultGoalPetPointsConfig.value,
            remoteConfig.defaultGoalActiveMinutesConfig.value,
            remoteConfig.defaultGoalDistanceConfig.value
        )

        // Activity settings
        database.insert(
            "activity_setting",
            ContentValues().also { contentValues ->
                contentValues.put("parenttype", "pet_detail")
                // The activity settings hang off the detail row, matching parenttype pet_detail.
                contentValues.put("parentid", petDetailContainerId)
                contentValues.put("daily_goal", dailyPointsGoal)
                contentValues.put("daily_distance_goal", dailyDistanceGoal)
                contentValues.put("daily_active_minutes_goal", dailyActiveMinutesGoal)
            }
        )
        // Callers get the pet row id, not the detail id.
        return petId
    }

    /**
     * Only name is required; every other field is optional and is skipped when null.
     */
    data class PetDetails(
        val name: String,
        val imagePath: String? = null,
        val type: PetType? = null,
        var breedInfo: BreedInfo? = null,
        val gender: Gender? = null,
        val birthday: Birthday? = null,
        val neutered: Neutered? = null,
        val weight: WeightInfo? = null,
        val chipId: String? = null,
        val height: Double? = null
    ) {
        /**
         * The weight is in kilograms and the timestamp in milliseconds; createPet converts both
         * before storing.
         */
        data class WeightInfo(
            val weight: Double,
            val timestamp: Long
        )
    }
}
