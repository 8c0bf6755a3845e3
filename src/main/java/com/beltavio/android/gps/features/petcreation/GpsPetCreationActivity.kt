package com.beltavio.android.gps.features.petcreation

import android.os.Bundle
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.commons.util.getLong
import com.beltavio.android.commons.util.getString
import com.beltavio.android.commons.util.mapToList
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.petcreation.PetCreationFlowView
import com.beltavio.android.ui.feature.petcreation.PetCreationView
import com.beltavio.android.ui.feature.petcreation.presenter.PetCreationFlowPresenter
import com.beltavio.android.ui.feature.petcreation.ui.activity.PetCreationFlowActivity
import org.intellij.lang.annotations.Language

class GpsPetCreationActivity : PetCreationFlowActivity() {
    companion object {
        const val TRACKER_LOCAL_ID_KEY = "tracker_local_id_key"

        // Pets that are not yet assigned to any tracker
        @Language("TEXT")
        const val AVAILABLE_PETS_QUERY =
            """
            |SELECT pet_detail.name, pet_detail.parentid AS petId, image.local_path, pet_detail.pet_type FROM pet
            |INNER JOIN pet_detail ON pet_detail.parentid = pet._id
            |LEFT JOIN image ON image._id = pet_detail.local_profile_picture_id
            |WHERE pet.device_id is null OR pet.device_id = ''
            """.trimMargin()
    }

    private var localTrackerId: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or zero id becomes null, so zero is never kept as a tracker id.
        localTrackerId = intent.extras?.getLong(TRACKER_LOCAL_ID_KEY)?.takeIf { it != 0L }
    }

    override fun providePresenter(view: PetCreationFlowView): PetCreationFlowPresenter =
        object : PetCreationFlowPresenter(view) {
            override fun getInitialBasicDetails(): PetCreationView.Details {
                return PetCreationView.Details(
                    type = PetData.Type.DOG
                )
            }

            // Lists only pets without a tracker; a row with a null name yields null instead of a
            // selection.
            override fun getAvailablePets(): List<PetCreationView.PetSelection.Existing> =
                SqlBriteDatabase.database.query(AVAILABLE_PETS_QUERY)
                    .mapToList { cursor ->
                        PetCreationView.PetSelection.Existing(
                            cursor.getString("name") ?: return@mapToList null,
                            cursor.getLong("petId"),
                            cursor.getString("local_path"),
                            cursor.getString("pet_type")
                        )
                    }

            override fun onPetChosen(petLocalId: Long) {
                // Without a tracker id, choosing a pet writes nothing and starts no sync.
                val trackerId = localTrackerId ?: return
                // The pet is linked under both the remote and the local tracker id; the remote id
                // is looked up from the local one.
                LocatorDatabaseService.getInstance().tracker.setNewPetId(
                    petLocalId, LocatorDatabaseService.getInstance().tracker.getRemoteIdfromLocalId(trackerId), trackerId
                )
                // Sync starts only after the new pet link is written locally.
                MyApplication.instance.sync.startSync("Sync after new tracker was assigned")
            }
        }
}
