/*
 * Reads the pets that have no device assigned from the database and turns each row into an
 * Existing selection for the assign-pet list.
 */
package com.beltavio.android.gps.features.demo.setup.screens.assignpet.repository

import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.util.getLong
import com.beltavio.android.commons.util.getString
import com.beltavio.android.commons.util.mapToList
import com.beltavio.android.gps.features.demo.setup.screens.assignpet.AssignPet

internal class AssignPetRepository(val database: BriteDatabase) : AssignPet.Repository {

    override val availablePets: List<AssignPet.Repository.PetSelection.Existing>
        get() {
            // Runs the query synchronously on every read of the property. A pet counts as
            // unassigned when its device_id is null or empty, and the LEFT JOIN keeps pets without
            // a profile image, leaving local_path null.
            return database.query(
                """
                SELECT pet_detail.name, pet_detail.parentid AS petId, image.local_path, pet_detail.pet_type FROM pet
                INNER JOIN pet_detail ON pet_detail.parentid = pet._id
                LEFT JOIN image ON image._id = pet_detail.local_profile_picture_id
                WHERE pet.device_id is null OR pet.device_id = ''
            """.trimIndent()
            ).mapToList { cursor ->
                cursor.getString("name")?.let {
                    // A row whose name is null produces no Existing object here.
                    AssignPet.Repository.PetSelection.Existing(
                        it,
                        cursor.getLong("petId"),
                        cursor.getString("local_path"),
                        cursor.getString("pet_type")
                    )
                }
            }
        }
}
