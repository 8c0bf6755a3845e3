/*
 * When the app is created in the background, downloads the cat and dog breed lists and writes each
 * response string to its own private app file. Both files are named by the companion constants.
 * The two requests run independently on the io scheduler, and each only logs its failure, so one
 * list can be saved while the other is not.
 */
package com.beltavio.android.commons.util.app.modules

import android.content.Context
import com.beltavio.android.commons.util.app.AppDecorator
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import io.reactivex.schedulers.Schedulers
import obfuscated.logError
import java.io.FileOutputStream
import java.io.IOException

/**
 * A module which downloads the latest animal breeds and stores them in files.
 */
open class BreedDownloadModule constructor(
    val context: Context,
    val network: BeltavioRetrofit?
) :
    AppDecorator() {

    @Throws(IOException::class)
    override fun onCreateAsync() {
        super.onCreateAsync()
        // Without a network client no request is made and existing files stay as they are.
        if (network == null) {
            return
        }

        // The subscription is not kept, so this download cannot be cancelled and outlives the
        // call.
        network.petApi.catBreeds
            .subscribeOn(Schedulers.io())
            .subscribe({ catBreedResponse ->
                SLog.i("Downloaded cat breeds")
                storeContentsInFile(CAT_BREED_FILENAME, catBreedResponse)
            }, { throwable ->
                logError("Error when downloading catbreeds.json - ", throwable, SLog)
            })

        network.petApi.dogBreeds
            .subscribeOn(Schedulers.io())
            .subscribe({ dogBreedResponse ->
                SLog.i("Downloaded dog breeds")
                storeContentsInFile(DOG_BREED_FILENAME, dogBreedResponse)
            }, { throwable ->
                logError("Error when downloading dogbreeds.json - ", throwable, SLog)
            })
    }

    /**
     * MODE_PRIVATE replaces any earlier contents of the file. use() closes the stream even if the
     * write fails, and toByteArray() encodes the string as UTF-8.
     */
    private fun storeContentsInFile(filename: String, content: String) {
        val fos: FileOutputStream = context.openFileOutput(filename, Context.MODE_PRIVATE)
        fos.use {
            it.write(content.toByteArray())
        }
    }

    companion object {

        /**
         * Public constants, so other code can refer to the same file names.
         */
        const val DOG_BREED_FILENAME = "dogbreeds.json"
        const val CAT_BREED_FILENAME = "catbreeds.json"
    }

}
