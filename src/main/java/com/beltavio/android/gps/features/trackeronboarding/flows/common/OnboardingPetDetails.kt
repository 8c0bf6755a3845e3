/*
 * Carries the pet data collected during onboarding until OnboardingRepository.savePet copies every
 * field, in the same order, into PetDbServiceKt.PetDetails.
 */
package com.beltavio.android.gps.features.trackeronboarding.flows.common

import com.beltavio.android.commons.data.common.Birthday
import com.beltavio.android.commons.data.common.BreedInfo
import com.beltavio.android.commons.data.common.Gender
import com.beltavio.android.commons.data.common.Neutered
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.dbaccess.PetDbServiceKt

/**
 * Only name and type are required; every other field defaults to null, and breedInfo alone is var,
 * so it can change after construction.
 */
data class OnboardingPetDetails(
        val name: String,
        val imagePath: String? = null,
        val type: PetType,
        var breedInfo: BreedInfo? = null,
        val gender: Gender? = null,
        val birthday: Birthday? = null,
        val neutered: Neutered? = null,
        val weight: PetDbServiceKt.PetDetails.WeightInfo? = null,
        val chipId: String? = null,
        val height: Double? = null)
