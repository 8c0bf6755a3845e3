/*
 * Shows a camera-or-gallery choice and reports the picked image. Builder.create hands the same
 * Builder object to a new picker, which reads it when building its view and when a result comes
 * back. A tile tap starts the camera or gallery for a result. onActivityResult turns that result
 * into a file Uri in the cache folder bottompicker, passes it to the image listener and dismisses
 * the sheet. Failures go to the error listener and leave the sheet open.
 */
package com.beltavio.android.ui.feature.bottompicker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.File

/**
 * A bottom sheet that offers two tiles, the camera and the gallery, and hands the chosen image to
 * the listener as a file Uri (a gallery image is copied into the cache first).
 */
class TedBottomPicker : BottomSheetDialogFragment() {

    /**
     * Receives a file Uri in the cache; the next pick of the same kind overwrites that file.
     */
    interface OnImageSelectedListener {
        fun onImageSelected(uri: Uri)
    }

    interface OnErrorListener {
        fun onError(message: String)
    }

    companion object {
        /**
         * These codes tell camera and gallery results apart; onActivityResult ignores any other
         * code.
         */
        private const val RQ_CAMERA = 2001
        private const val RQ_GALLERY = 2002
        private const val CAMERA_FILE = "bottompicker_camera.jpg"
        private const val GALLERY_FILE = "bottompicker_gallery.jpg"

        /**
         * Matches the UiFileProvider entry of the manifest.
         */
        fun fileProviderAuthority(packageName: String) = "$packageName.ui.fileprovider"
    }

    /**
     * Set only by Builder.create and not saved with the fragment's state, so it is null after the
     * system recreates the picker.
     */
    private var builder: Builder? = null

    private val cameraFile: File
        get() = File(File(requireContext().cacheDir, "bottompicker").apply { mkdirs() }, CAMERA_FILE)

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, TedBottomPicker::class.java.simpleName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Recreated by the system the picker has no builder left; the user opens it again.
        if (builder == null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Without a builder, onCreate has already asked for dismissal, so no view is built.
        val builder = builder ?: return null
        val context = inflater.context
        val padding = dp(16)

        val title = TextView(context).apply {
            // A resource id of 0 means unset and keeps the default; the tiles treat their icon and
            // background the same way.
            if (builder.title != 0) setText(builder.title)
            if (builder.titleColor != 0) setTextColor(ContextCompat.getColor(context, builder.titleColor))
            setPadding(padding, padding, padding, padding)
        }
        val tiles = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(padding, 0, padding, padding)
            addView(tile(builder.cameraTile, builder.cameraTileBackground) { openCamera() })
            addView(tile(builder.galleryTile, builder.galleryTileBackground) { openGallery() })
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(title)
            addView(tiles)
        }
    }

    private fun tile(@DrawableRes icon: Int, @ColorRes background: Int, onClick: () -> Unit): View =
        ImageView(requireContext()).apply {
            if (icon != 0) setImageResource(icon)
            if (background != 0) setBackgroundColor(ContextCompat.getColor(context, background))
            scaleType = ImageView.ScaleType.CENTER
            layoutParams = LinearLayout.LayoutParams(dp(96), dp(96)).apply {
                marginEnd = dp(8)
                gravity = Gravity.CENTER_VERTICAL
            }
            setOnClickListener { onClick() }
        }

    private fun openCamera() {
        val file = cameraFile
        // Removes any earlier capture, so the file holds only what this camera run writes.
        file.delete()
        // The camera writes through a FileProvider content Uri, with write permission granted by
        // the intent flag; the file must lie under a path the provider declares.
        val output = FileProvider.getUriForFile(requireContext(), fileProviderAuthority(requireContext().packageName), file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startForResult(intent, RQ_CAMERA)
    }

    private fun openGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        startForResult(intent, RQ_GALLERY)
    }

    private fun startForResult(intent: Intent, requestCode: Int) {
        // Without a matching activity, startActivityForResult would throw, so the error listener
        // is told and nothing starts.
        if (intent.resolveActivity(requireContext().packageManager) == null) {
            builder?.onErrorListener?.onError("No app found for ${intent.action}")
            return
        }
        startActivityForResult(intent, requestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick ends silently and leaves the sheet open.
        if (resultCode != Activity.RESULT_OK) return
        val builder = builder ?: return
        try {
            val uri = when (requestCode) {
                // The camera's result data is not read; the photo is in the file passed as
                // EXTRA_OUTPUT.
                RQ_CAMERA -> Uri.fromFile(cameraFile)
                RQ_GALLERY -> copyToCache(data?.data ?: throw IllegalStateException("The gallery returned no image"))
                else -> return
            }
            // An exception thrown by the listener is also caught below and reported to the error
            // listener, and the sheet then stays open.
            builder.onImageSelectedListener?.onImageSelected(uri)
            dismiss()
        } catch (e: Exception) {
            builder.onErrorListener?.onError(e.message ?: e.toString())
        }
    }

    private fun copyToCache(source: Uri): Uri {
        val target = File(cameraFile.parentFile, GALLERY_FILE)
        requireContext().contentResolver.openInputStream(source).use { input ->
            requireNotNull(input) { "The image $source can't be read" }
            target.outputStream().use { input.copyTo(it) }
        }
        return Uri.fromFile(target)
    }

    /**
     * Truncates toward zero, e.g. 16 dp at density 1.33 is 21.28 px, giving 21.
     */
    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), resources.displayMetrics).toInt()

    class Builder(private val activity: FragmentActivity) {
        internal var onImageSelectedListener: OnImageSelectedListener? = null
        internal var onErrorListener: OnErrorListener? = null
        @StringRes internal var title: Int = 0
        @ColorRes internal var titleColor: Int = 0
        @DrawableRes internal var cameraTile: Int = 0
        @ColorRes internal var cameraTileBackground: Int = 0
        @DrawableRes internal var galleryTile: Int = 0
        @ColorRes internal var galleryTileBackground: Int = 0

        fun setOnImageSelectedListener(listener: OnImageSelectedListener) = apply { onImageSelectedListener = listener }

        fun setOnErrorListener(listener: OnErrorListener) = apply { onErrorListener = listener }

        fun setTitle(@StringRes title: Int) = apply { this.title = title }

        fun setTitleColor(@ColorRes color: Int) = apply { titleColor = color }

        fun setCameraTile(@DrawableRes icon: Int) = apply { cameraTile = icon }

        fun setCameraTileBackgroundResId(@ColorRes color: Int) = apply { cameraTileBackground = color }

        fun setGalleryTile(@DrawableRes icon: Int) = apply { galleryTile = icon }

        fun setGalleryTileBackgroundResId(@ColorRes color: Int) = apply { galleryTileBackground = color }

        // Pickers made here share this builder, so later setter calls also reach pickers already
        // created.
        fun create(): TedBottomPicker = TedBottomPicker().also { it.builder = this }
    }
}
