/*
 * Reads a pet's weight record by parentid and writes it back by its local id through
 * ObjectDbService, with remote_needs_update set to 1.
 */
package com.beltavio.android.commons.data.dbaccess;

import com.beltavio.android.commons.data.models.pet.WeightModel;

public class WeightDbService {

    public WeightModel getWeightModelForPet(long petId) {
        return DatabaseService.getInstance().object.byParentId(petId, WeightModel.class);
    }

    public void updateWeightModel(WeightModel weightForPet) {
        DatabaseService.getInstance().object.updateByLocalId(weightForPet.mLocalId, weightForPet, true);
    }
}
