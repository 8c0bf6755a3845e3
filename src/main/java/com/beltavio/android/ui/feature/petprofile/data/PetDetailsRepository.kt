/*
 * Loads and saves a pet's profile details, reading through SqlBriteDatabase and writing through
 * ContentValues. loadDetails runs QUERY_PET for one pet and maps the single row into
 * PetDetailsView.Details, taking the weight from the weight service instead of the query.
 * saveDetails turns Details back into column values and flags the row for remote update. Inside
 * one transaction it may swap the picture, then it updates pet_detail by its own id. deletePet and
 * saveDetails both finish by starting the "pet_details_sync" sync.
 */
package com.beltavio.android.ui.feature.petprofile.data

import android.content.ContentValues

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.beltavio.android.commons.data.common.Birthday
import com.beltavio.android.commons.data.common.BreedInfo
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.dbaccess.DatabaseServiceBase
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.getBoolean
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.commons.util.mapToOne
import com.beltavio.android.ui.data.Gender
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.petprofile.PetDetailsView
import com.beltavio.android.utils.io.FileService

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

import org.intellij.lang.annotations.Language

@Suppress("SqlResolve", "SqlNoDataSourceInspection")
class PetDetailsRepository(val database: DatabaseServiceBase) {

    fun deletePet(petId: Long) {
        DatabaseService.getInstance().pet.deletePet(petId)
        sync()
    }

    /**
     * Returns 0.0 when the pet has no weight model, so an unrecorded weight reads as zero.
     */
    fun getCurrentWeight(petId: Long): Double {
        val weightModelForPet = DatabaseService.getInstance().weightDbService.getWeightModelForPet(petId)
        return if (weightModelForPet != null) weightModelForPet.currentWeight.toDouble() else 0.0
    }

    fun isDemoGuest(): Boolean {
        return database.user.isDemoGuest()
    }

    fun loadDetails(petId: Long): PetDetailsView.Details {
        // The pet id fills the single placeholder. The cursor indexes below follow QUERY_PET's
        // SELECT order, from 0 (pet_detail._id) to 10 (image.local_path).
        val query = SqlBriteDatabase.database.query(QUERY_PET, petId.toString())
        return query.mapToOne { cursor ->
            val type = PetData.Type.fromSymbol(cursor.getString(2))
            // Neutered and height are read only when their column holds a non-empty string.
            // imageInfo is built only when the joined image path is non-null.
            PetDetailsView.Details(
                petDetailId = cursor.getLong(0),
                name = cursor.getString(1) ?: "",
                type = type,
                gender = Gender.fromSymbol(cursor.getString(3)),
                weight = getCurrentWeight(petId),
                birthday = Birthday.fromDatabaseInSeconds(cursor.getLong(4)),
                breedInfo = when (type) {
                    // Breed ids are stored as a JSON string array such as ["12", "40"]. Any
                    // exception while parsing leaves breedInfo null instead of failing the whole
                    // load.
                    PetData.Type.DOG, PetData.Type.CAT -> {
                        val breedIds = try {
                            jsonAdapter.fromJson(cursor.getString(5))
                        } catch (e: Exception) {
                            null
                        }
                        breedIds?.let {
                            BreedInfo(
                                ids = breedIds,
                                petType = PetType.fromSymbol(type.symbol)
                            )
                        }
                    }
                    PetData.Type.OTHER -> null
                },
                neutered = cursor.getString(6)
                    ?.takeIf { !it.isNullOrEmpty() }
                    ?.let { PetData.Neutered.values().first { nt -> nt.symbol == cursor.getBoolean(6) } },
                imageInfo = cursor.getLong(7)
                    .let { id -> cursor.getString(10)?.let { path -> PetDetailsView.Details.ImageInfo(id, path) } },
                chipId = cursor.getString(8) ?: "",
                height = cursor.getString(9)?.takeIf { !it.isNullOrEmpty() }?.let { cursor.getDouble(9) }
            )
        }
    }

    /**
     * Expects petDetailId to be an existing pet_detail row id, because the update below matches
     * only on that id.
     */
    fun saveDetails(details: PetDetailsView.Details) {
        val values = ContentValues()
        values.put(BeltavioContent.pet_detail.Columns.NAME.getName(), details.name)
        values.put(BeltavioContent.pet_detail.Columns.PET_TYPE.getName(), details.type.symbol)
        // Gender and neutered are put only when non-null, so a null leaves the stored value as it
        // was.
        details.gender?.symbol?.let {
            values.put(BeltavioContent.pet_detail.Columns.GENDER.getName(), it)
        }
        values.put(BeltavioContent.pet_detail.Columns.BIRTHDAY.getName(), details.birthday.valueInS)

        details.breedInfo?.let {
            // Ids become quoted strings joined by ", ". For example, ids 12 and 40 give ["12",
            // "40"], the same shape that loadDetails parses.
            values.put(BeltavioContent.pet_detail.Columns.BREED_IDS.getName(), it.ids.joinToString(prefix = "[", postfix = "]") {
                "\"$it\""
            })
        } ?: run {
            values.putNull(BeltavioContent.pet_detail.Columns.BREED_ID.getName())
            values.putNull(BeltavioContent.pet_detail.Columns.BREED_MIXED.getName())
        }

        details.neutered?.symbol?.let {
            values.put(BeltavioContent.pet_detail.Columns.NEUTERED.getName(), it)
        }
        values.put(BeltavioContent.pet_detail.Columns.CHIP_ID.getName(), details.chipId)
        // Rounds half-up to HEIGHT_ROUNDING_DECIMALS places, so 42.12367 is stored as 42.124.
        details.height?.let {
            values.put(
                BeltavioContent.pet_detail.Columns.HEIGHT.getName(),
                BigDecimal(it).setScale(HEIGHT_ROUNDING_DECIMALS, RoundingMode.HALF_UP).toDouble()
            )
        }
        // Setting this flag marks the row as changed locally so that sync can push it.
        values.put(BeltavioContent.pet_detail.Columns.REMOTE_NEEDS_UPDATE.getName(), 1)
        // The picture change and the row update share one transaction. If an exception skips
        // markSuccessful, closing through use ends the transaction without committing either
        // write.
        SqlBriteDatabase.database.newTransaction().use {
            // Only change the picture if the image has no id yet and its file exists
            details.imageInfo?.takeIf { it.id == 0L }?.path?.takeIf { FileService.getInstance().fileExists(it) }?.let {
                this@PetDetailsRepository.database.image.changePetPicture(
                    details.petDetailId,
                    File(it)
                )
            }
            // Matches pet_detail._id, not the pet id that loadDetails takes.
            SqlBriteDatabase.database.update(
                "pet_detail",
                values,
                "_id=?",
                *arrayOf(details.petDetailId.toString())
            )
            it.markSuccessful()
        }
        // Sync starts only after the transaction has been closed.
        sync()
    }

    private val moshi = Moshi.Builder().build()
    /**
     * Parses the breed_ids column into List<String> for loadDetails.
     */
    private val jsonAdapter = moshi.adapter<List<String>>(Types.newParameterizedType(List::class.java, String::class.java))

    companion object {

        // The query starts from pet with LEFT JOINs, so a pet that has no detail or image row
        // still returns one row, with nulls in those columns.
        @Language("RoomSql")
        val QUERY_PET = "SELECT \n" +
                "pet_detail._id, \n" +
                "pet_detail.name,\n" +
                "pet_detail.pet_type,\n" +
                "pet_detail.gender, \n" +
                "pet_detail.birthday,\n" +
                "pet_detail.breed_ids, \n" +
                "pet_detail.neutered, \n" +
                "pet_detail.local_profile_picture_id,\n" +
                "pet_detail.chip_id,\n" +
                "pet_detail.height,\n" +
                "image.local_path\n" +
                "FROM pet\n" +
                "LEFT JOIN pet_detail ON pet_detail.parentid = pet._id\n" +
                "LEFT JOIN image ON image._id = pet_detail.local_profile_picture_id\n" +
                "WHERE pet._id = ?"

        const val HEIGHT_ROUNDING_DECIMALS = 3
    }
    /**
     * Both write paths request a sync under this tag after changing local data.
     */
    private fun sync() {
        LibApp.getInstance().sync.startSync("pet_details_sync")
    }

}
