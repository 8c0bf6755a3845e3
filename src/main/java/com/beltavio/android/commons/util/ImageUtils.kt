/*
 * Shrinks an oversized image file in place. It first reads only the image bounds and returns early
 * when both sides fit within DEFAULT_MAX_SIZE. Otherwise it decodes a downsampled bitmap using a
 * power-of-two sample size and writes it as a quality-70 JPEG to a temporary file. It then copies
 * selected EXIF tags to that file, deletes the original, and moves the compressed file to the
 * original path and name.
 */
package com.beltavio.android.commons.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ExifInterface

import com.beltavio.android.network.log.SLog
import com.beltavio.android.utils.io.FileService

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageUtils {

    /**
     * Pixel limit for either side, above which compressImage acts.
     */
    const val DEFAULT_MAX_SIZE = 2160

    private fun calculateScaleSizes(height: Int, width: Int): Pair<Int, Int> {
        val MAX_PX_SIZE = DEFAULT_MAX_SIZE
        return when {
            height == width -> Pair(MAX_PX_SIZE, MAX_PX_SIZE)
            height > width -> {
                val newHeight = MAX_PX_SIZE
                val newWidth = MAX_PX_SIZE * width / height

                Pair(newHeight, newWidth)
            }
            else -> {
                val newWidth = MAX_PX_SIZE
                val newHeight = MAX_PX_SIZE * height / width

                Pair(newHeight, newWidth)
            }
        }
    }

    fun compressImage(imagePath: String) {
        // A missing path or a directory is ignored without logging.
        if (!File(imagePath).isFile) return
        val filename = File(imagePath).name

        // options don't load bitmap - store the dimensions in "out" members
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds set, no bitmap is returned; only outHeight and outWidth are
        // filled. For an undecodable file these are -1, so the size check below returns early.
        BitmapFactory.decodeFile(imagePath, options)

        if (options.outHeight <= DEFAULT_MAX_SIZE && options.outWidth <= DEFAULT_MAX_SIZE) {
            return
        } else {
            SLog.v("Starting image compression for height ${options.outHeight} and width ${options.outWidth}")
        }

        val imageDimension = maxOf(options.outHeight, options.outWidth)

        var sampleSize = 1
        // The loop doubles the sample size until the longer side divided by it is below 2160,
        // using integer division. For example, 5000 gives 5000, then 2500, then 1250, so the
        // sample size is 4. The result can therefore end up well under the limit.
        while (imageDimension.div(sampleSize) >= DEFAULT_MAX_SIZE) {
            sampleSize *= 2
        }

        // actually load the resized image into memory
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        SLog.v("Resizing image with sample size $sampleSize")
        val resizedBitmap = BitmapFactory.decodeFile(imagePath, options)

        // The temporary file goes in the temporary images folder under the name "compressed_" plus
        // the original file name.
        val compressedBitmapPath = File(CommonFolder.resources.temporayImages, "compressed_$filename").absolutePath
        try {
            FileOutputStream(compressedBitmapPath).use {
                // The output is always JPEG, whatever the source format. The bitmap is recycled
                // right away, so it must not be touched afterwards. If compress fails, the method
                // returns and the original file stays unchanged.
                val written = resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, it)
                resizedBitmap.recycle()
                if (!written) return
                it.flush()
            }
        } catch (e: IOException) {
            // On a write error, the original file is left in place.
            SLog.e("An error occurred writing a compressed bitmap: ${e.message}")
            return
        }
        if (!FileService.getInstance().fileExists(compressedBitmapPath)) return

        // Decoding and re-encoding discards EXIF data, so these tags are copied across.
        // Orientation keeps the rotation of the photo.
        val attrsList = listOf(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.TAG_DATETIME,
            ExifInterface.TAG_GPS_LATITUDE,
            ExifInterface.TAG_GPS_LONGITUDE,
            ExifInterface.TAG_GPS_ALTITUDE
        )

        val oldImageExif = ExifInterface(imagePath)
        val compressedImageExif = ExifInterface(compressedBitmapPath)

        attrsList.forEach {
            // Tags missing from the original are skipped.
            oldImageExif.getAttribute(it)?.let { value ->
                compressedImageExif.setAttribute(it, value)
            }
        }
        // The tags must be saved before the file is moved over the original.
        compressedImageExif.saveAttributes()

        // Sizes are read here because the original file is deleted next.
        val originalSize = File(imagePath).length()
        val compressedSize = File(compressedBitmapPath).length()

        with(FileService()) {
            removeFile(imagePath)

            // The delete is checked only to choose a log message; the move below runs either way.
            val message = if (fileExists(imagePath)) {
                "An error occurred while trying to delete the uncompressed image file!"
            } else {
                "The uncompressed image file was deleted successfully!"
            }

            SLog.v(message)

            // The target directory is the path with the file name stripped, so "/a/b/photo.jpg"
            // gives "/a/b/". Keeping the same name means callers can go on using imagePath.
            moveFile(
                compressedBitmapPath,
                imagePath.removeSuffix(filename),
                filename
            )
        }

        SLog.v("Old file size: $originalSize ___ compressed file size: $compressedSize")

        SLog.v("Compressed image saved at $imagePath")
    }
}
