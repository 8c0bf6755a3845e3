/*
 * Backs the demo setup flow: it saves and uploads a pet, reads the device location, asks the demo
 * API to start demo mode and resolves a shared tracker to its local row. Lookups that depend on
 * sync pair a reactive database query with the first sync completion from SyncDbService. The query
 * is filtered until the wanted id is non-null, so their Single emits only after both arrive.
 * sync() starts the application-wide sync tagged with CREATION_SOURCE.
 */
package com.beltavio.android.gps.features.demo.setup.flow.repository

import android.annotation.SuppressLint
import com.gojuno.koptional.toOptional
import com.squareup.sqlbrite2.BriteDatabase
import com.beltavio.android.commons.data.dbaccess.PetDbService
import com.beltavio.android.commons.data.dbaccess.SyncDbService
import com.beltavio.android.gps.features.demo.setup.flow.DemoSetup
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.network.api.RetroDemoApi
import com.beltavio.android.network.requests.tracker.StartDemoRequest
import com.beltavio.android.network.responses.obj.ObjectResponse
import com.beltavio.android.ui.feature.petcreation.PetCreationView
import com.beltavio.android.ui.feature.petcreation.data.PetCreationRepository
import com.beltavio.android.utils.rx.RxCompat
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

@SuppressLint("MissingPermission")
class DemoSetupRepository(
  val database: BriteDatabase,
  val demoApi: RetroDemoApi,
  val petService: PetDbService,
  val petCreationRepository: PetCreationRepository,
  val reactiveLocation: ReactiveLocationProvider,
  val isLocationPermissionGranted: () -> Boolean,
  val syncDbService: SyncDbService,
) : DemoSetup.Repository {

  override fun getPetRemoteId(petId: Long): String? = petService.getRemoteIdFromLocalId(petId)

  companion object {
    // Source tag handed to startSync, so the sync started here is labelled as coming from demo
    // mode.
    private const val CREATION_SOURCE = "demo_mode_sync"
  }

  override fun getLocationSingle(): Single<Pair<Double, Double>> =
    Single.fromCallable {
        // The permission is checked only when the Single is subscribed; without it the thrown
        // exception reaches subscribers as an error and no location is requested.
        if (isLocationPermissionGranted()) {
          reactiveLocation
        } else {
          throw Exception("No location permission")
        }
      }
      .flatMap { it.lastKnownLocation.firstOrError() }
      .map { Pair(it.latitude, it.longitude) }

  /**
   * Joins share to tracker by remote id; a LEFT JOIN row without a tracker yields null, which
   * mapNotNull drops, so the query keeps waiting until the tracker row is present, then the result
   * also waits for a sync completion.
   */
  override fun observeShareId(shareRemoteId: String): Single<DemoSetup.Repository.TrackerId> =
    RxCompat.mapNotNull(database.createQuery(listOf("share", "tracker"), "SELECT tracker._id FROM share LEFT JOIN tracker ON tracker._remoteId = share.tracker_id WHERE share._remoteId=? LIMIT 1", shareRemoteId)
      .mapToOne { (if (it.isNull(0)) null else it.getLong(0)).toOptional() }) { it.toNullable() }
      .firstOrError()
      .zipWith(observeSyncCompletion().andThen(Single.just(Unit)))
      .map { (petRemoteId, _) -> DemoSetup.Repository.TrackerId(petRemoteId) }

  // Triggers a sync, then waits for the pet's remote id and the sync to complete
  override fun uploadPet(petId: Long): Single<String> =
    Completable.fromAction { sync() }
      .andThen(RxCompat.mapNotNull(database.createQuery("pet", "SELECT _remoteId FROM pet WHERE _id = $petId")
        .mapToOne { it.getString(0).toOptional() }) { it.toNullable() }
        .firstOrError()
        .zipWith(observeSyncCompletion().andThen(Single.just(Unit)))
        .map { (petRemoteId, _) -> petRemoteId })

  /**
   * Counts pets with a null or empty device_id; the selected columns do not affect the count, and
   * use closes the cursor.
   */
  override fun getUnassignedPetsCount(): Int =
    database.query("SELECT pet_detail.name, pet_detail.parentid AS petId, image.local_path, pet_detail.pet_type FROM pet\n" +
      "INNER JOIN pet_detail ON pet_detail.parentid = pet._id\n" +
      "LEFT JOIN image ON image._id = pet_detail.local_profile_picture_id\n" +
      "WHERE pet.device_id is null OR pet.device_id = ''").use { it.count }

  override fun startDemoMode(petRemoteId: String?, latitude: Double?, longitude: Double?): Single<String> =
    demoApi.startDemoMode(StartDemoRequest(petRemoteId, latitude, longitude))
      .map(ObjectResponse::id)

  override fun savePet(details: PetCreationView.Details): Single<Long> = Single.fromCallable { petCreationRepository.savePet(details) }

  override fun sync() {
    MyApplication.instance.sync.startSync(CREATION_SOURCE)
  }

  /**
   * Completes on the first item syncDbService emits, discarding it, so callers can chain a value
   * after it.
   */
  private fun observeSyncCompletion(): Completable {
    return syncDbService.observeSyncCompletions()
      .firstOrError()
      .ignoreElement()
  }
}
