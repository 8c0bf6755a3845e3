/*
 * Downloads a geotrace's map preview image, writes it as a PNG under the static maps folder and
 * stores that file's path in the geotrace row, reporting the outcome to the subscriber as one
 * Either item. The image URL is read from the database, then fetched, saved and recorded in a
 * chain on the io scheduler. Progress messages go to the entry log taken from the sync info.
 */
package com.beltavio.android.commons.network.graph.sync.maps

import android.content.ContentValues
import com.beltavio.android.commons.data.dbaccess.DatabaseService
import com.beltavio.android.commons.data.provider.BeltavioContent
import com.beltavio.android.commons.network.graph.helper.SyncDbAccess
import com.beltavio.android.commons.network.graph.log.subsyncs.RxLog
import com.beltavio.android.commons.network.graph.rx.Either
import com.beltavio.android.commons.util.CommonFolder
import com.beltavio.android.network.BeltavioRetrofit
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * {@link io.reactivex.ObservableOnSubscribe} that downloads maps from a given URL, saves it to
 * the filesystem and updates the database.
 */
class MapObservable constructor(val info: SyncStaticMaps.SyncStaticMapInfo) : ObservableOnSubscribe<Either<Unit>> {

    companion object {
        const val WEIGHT = "5"
        const val COLOR = "0x008efc"
        const val SIZE = "200"

        const val MAX_LOCATIONS = 100
    }

    val log: RxLog.RxEntryLog = info.entryLog

    override fun subscribe(emitter: ObservableEmitter<Either<Unit>>) {
        // A null URL gives an empty list, so nothing is downloaded and only the completion branch
        // below runs, producing an error result.
        Observable
                .fromIterable(listOfNotNull(getBeltavioUrl(info.localId)))
                .flatMap({
                    // Download failures are turned into an empty stream, so a failed request also
                    // ends in the completion branch rather than the error branch.
                    BeltavioRetrofit.getInstance().genericApi.fileDownload(it)
                            .toObservable()
                            .onErrorResumeNext(Observable.empty())
                })
                .map({
                    // The name joins the local id and the current time in milliseconds, for
                    // example staticMap_42_<millis>.png, so each download creates a new file.
                    val file = File(CommonFolder.resources.staticMaps, "staticMap_${info.localId}_${System.currentTimeMillis()}.png")
                    file.writeBytes(it.bytes())
                    log.addMessage("Saved to disk. Now updating table.")
                    return@map file.absolutePath
                })
                .map({
                    val contentValues = ContentValues()
                    contentValues.put(BeltavioContent.geotrace.Columns.STATIC_MAP_PATH.getName(), it)
                    // Only the geotrace row whose _id equals the local id is updated.
                    SyncDbAccess.getInstance().update("geotrace", contentValues, "_id=${info.localId}", arrayOf()).value()

                    log.addMessage("Table updated, path to static map: $it")
                })
                .subscribeOn(Schedulers.io())
                .subscribe({
                    // An item here means both the file write and the table update finished.
                    emitter.onNext(Either.empty())
                    emitter.onComplete()
                }, {
                    // errors are passed on as an error result
                    emitter.onNext(Either.error(it))
                    emitter.onComplete()
                }, {
                    // reached when nothing could be downloaded; ignored if the emitter already completed
                    emitter.onNext(Either.error(Throwable("Both Beltavio and Google Download failed")))
                    emitter.onComplete()
                })
    }

    /**
     * Reads the preview image URL column from the geotrace row with this local id, which the
     * caller treats as possibly null.
     */
    private fun getBeltavioUrl(localId: Long) = DatabaseService.getInstance().field().byLocalId(localId).table("geotrace").field(BeltavioContent.geotrace.Columns.MAP_PREVIEW_IMAGE_URL.getName()).string

}
