/*
 * Reads pets whose device_id is null or empty from the database in one synchronous SQL query and
 * turns each row into an Existing selection.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.assigntracker.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.util.getLong
import com.beltavio.android.commons.util.getString
import com.beltavio.android.commons.util.mapToList
import com.beltavio.android.gps.features.trackeronboarding.screens.assigntracker.AssignPet

class AssignPetRepository(val database: BriteDatabase)
    : AssignPet.Repository {

    /**
     * The INNER JOIN drops pets that have no pet_detail row. The LEFT JOIN keeps pets without a
     * profile picture, which gives a null local_path that the renderer replaces with an icon. The
     * petId alias must match the column name read below.
     */
    override fun getAvailablePets(): List<AssignPet.Repository.PetSelection.Existing> =
        database.query("""
            SELECT pet_detail.name, pet_detail.parentid AS petId, image.local_path, pet_detail.pet_type FROM pet
            INNER JOIN pet_detail ON pet_detail.parentid = pet._id
            LEFT JOIN image ON image._id = pet_detail.local_profile_picture_id
            WHERE pet.device_id is null OR pet.device_id = ''
        """.trimIndent()).mapToList { cursor ->
            // Rows without a pet name yield no entry
            cursor.getString("name")?.let {
                AssignPet.Repository.PetSelection.Existing(
                        it,
                        cursor.getLong("petId"),
                        cursor.getString("local_path"),
                        cursor.getString("pet_type")
                )
            }
        }

}
