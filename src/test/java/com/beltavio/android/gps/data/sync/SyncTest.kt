package com.beltavio.android.gps.data.sync

import androidx.work.WorkInfo
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.LocalBackendRunner
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.push.awaitSync
import com.beltavio.android.gps.push.backend
import com.beltavio.android.gps.push.logIn
import com.beltavio.android.gps.push.unique
import com.beltavio.android.gps.runInitProviders
import com.beltavio.android.gps.callBackend
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.feature.petprofile.PetDetailsView
import com.beltavio.android.ui.feature.petprofile.data.PetDetailsRepository
import com.beltavio.android.ui.idleUntil
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * Data sync: GpsSyncWorker runs as the unique work "sync" when the user logs in and when the app
 * goes to the background; SyncService brings the stand-in's objects into the database and sends
 * local changes back; the remote config comes with it; pet pictures go up through the resource API
 * and come down as files.
 */
@RunWith(LocalBackendRunner::class)
@Config(application = MyApplication::class)
class SyncTest {

    private val anna = "anna${unique}@example.com"
    private val trk = "TRK$unique"
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var token: String
    private lateinit var start: ActivityController<GpsAppStartActivity>

    private fun logInWithATracker() {
        runInitProviders(app)
        token = logIn(anna)
        callBackend("POST", "_admin/tracker", """{"email":"$anna","hw_id":"$trk","pet_name":"Bello","pet_type":"DOG"}""")
        // logging in: the launcher makes the local user and starts the sync
        start = Robolectric.buildActivity(GpsAppStartActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        assertEquals(WorkInfo.State.SUCCEEDED, awaitSync())
    }

    private fun one(sql: String, vararg args: String): String? =
        SqlBriteDatabase.database.query(sql, *args).use { if (it.moveToFirst()) it.getString(0) else null }

    private fun petName() = one("SELECT name FROM pet_detail")

    @Test
    fun changesOnBothSidesAndTheRemoteConfigGoThroughTheSync() {
        logInWithATracker()
        assertEquals("Bello", petName())

        // another device renames the pet; the sync on going to the background brings it in
        val details = one("SELECT _remoteId FROM pet_detail")!!
        callBackend("PUT", "pet_detail/$details", """{"name":"Rex"}""", token)
        start.pause().stop()
        awaitSync()
        assertEquals("Rex", petName())

        // the pet screen saves a new name; its sync sends it
        val repository = PetDetailsRepository(DatabaseService.getInstance())
        val petId = one("SELECT _id FROM pet")!!.toLong()
        repository.saveDetails(repository.loadDetails(petId).copy(name = "Max"))
        awaitSync()
        assertEquals("Max", JSONObject(callBackend("GET", "pet_detail/$details", token = token)).getString("name"))

        // the remote config comes with the sync and changes what it gates
        val config = MyApplication.instance.gpsRemoteConfig
        assertEquals(true, config.isPublicSharingEnabledConfig.value)
        callBackend("PUT", "_admin/config", """{"tractivegps.publicsharing.enabled":"false","tractivegps.livetracking.still_there_dialog_remaining_time":"45"}""")
        MyApplication.instance.sync.startSync("test")
        awaitSync()
        assertEquals(false, config.isPublicSharingEnabledConfig.value)
        assertEquals(45, config.extendLiveTrackingDialogTimeConfig.value)
    }

    @Test
    fun petPicturesGoUpThroughTheResourceApiAndComeDownAsFiles() {
        logInWithATracker()
        val me = JSONObject(callBackend("GET", "user/me", token = token)).getString("_id")
        val details = one("SELECT _remoteId FROM pet_detail")!!

        // another device gives the pet a picture: a resource made under the user, its data sent to
        // the upload URL, the pet's details pointing at it; the next sync stores it in the app's files
        val picture = byteArrayOf(-1, -40, -1, -32, 1, 2, 3, 4, 5)
        val resource = JSONObject(callBackend("POST", "image/$me/images", """{"captured_at":1000}""", token))
        callBackend("PUT", resource.getString("upload_url").substringAfter("$backend/"),
            contentType = "application/octet-stream", body = picture)
        callBackend("PUT", "pet_detail/$details", """{"profile_picture_id":"${resource.getString("_id")}"}""", token)
        MyApplication.instance.sync.startSync("test")
        awaitSync()
        val stored = one("SELECT local_path FROM image WHERE _remoteId = ?", resource.getString("_id"))
        assertArrayEquals(picture, java.io.File(stored!!).readBytes())

        // the pet screen saves a new picture from the phone; the sync uploads it and points the pet at it
        val newPicture = byteArrayOf(-1, -40, -1, -32, 9, 8, 7)
        val file = java.io.File(app.filesDir, "new_picture.jpg").apply { writeBytes(newPicture) }
        val repository = PetDetailsRepository(DatabaseService.getInstance())
        val petId = one("SELECT _id FROM pet")!!.toLong()
        repository.saveDetails(repository.loadDetails(petId).copy(imageInfo = PetDetailsView.Details.ImageInfo(0, file.path)))
        fun remotePicture() = JSONObject(callBackend("GET", "pet_detail/$details", token = token)).optString("profile_picture_id")
        fun isNewImage(id: String) = id != resource.getString("_id") && callBackend("GET", "user/$me/images", token = token).contains("\"$id\"")
        idleUntil(20000) { isNewImage(remotePicture()) }
        awaitSync()
        val uploaded = remotePicture()
        assertEquals(uploaded, one("SELECT image._remoteId FROM image JOIN pet_detail ON pet_detail.local_profile_picture_id = image._id"))
        val pet = one("SELECT _remoteId FROM pet")
        val image = JSONObject(callBackend("GET", "image/$uploaded", token = token))
        assertEquals(image.toString(), pet, image.optJSONArray("trackable_object_ids")?.optString(0))
        assertEquals(1, image.getInt("stored"))
        assertArrayEquals(newPicture, java.net.URL("$backend/v3/media/image/$uploaded").readBytes())
    }
}

