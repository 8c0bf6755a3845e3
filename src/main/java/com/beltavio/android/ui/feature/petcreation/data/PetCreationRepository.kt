/*
 * Maps the form's details onto a stored pet record, converting each UI enum to its storage enum
 * through its symbol. It saves the record, starts a sync and returns the new record's id.
 */
package com.beltavio.android.ui.feature.petcreation.data

import com.beltavio.android.commons.data.common.Neutered
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.dbaccess.PetDbServiceKt
import com.beltavio.android.commons.util.LibApp
import com.beltavio.android.ui.feature.petcreation.PetCreationView

class PetCreationRepository {

    private val petDbServiceKt = DatabaseService.getInstance().petKt

    /**
     * A null name throws IllegalArgumentException before anything is stored or synced; other null
     * fields are passed on as null.
     */
    fun savePet(details: PetCreationView.Details): Long {
        return petDbServiceKt.run {
            createPet(
                PetDbServiceKt.PetDetails(
                    name = details.name ?: throw IllegalArgumentException("Name must not be null "),
                    birthday = details.birthday,
                    breedInfo = details.breedInfo,
                    chipId = details.chipId,
                    gender = details.gender?.let { com.beltavio.android.commons.data.common.Gender.fromSymbol(it.symbol) },
                    height = details.height,
                    imagePath = details.imagePath,
                    neutered = details.neutered?.let { Neutered.fromSymbol(it.symbol) },
                    type = details.type?.let { PetType.fromSymbol(it.symbol) },
                    weight = details.weight?.let { PetDbServiceKt.PetDetails.WeightInfo(it.weight, it.timestamp) }
                ))
        }.also {
            // Runs only after createPet returns; also hands back the id unchanged, so savePet
            // still returns it.
            LibApp.getInstance().sync.startSync("pet_created_sync")
        }
    }
}
