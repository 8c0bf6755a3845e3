/*
 * Shows an image file, given by its path, in a dialog fragment. newInstance stores the path in the
 * arguments bundle, which the fragment keeps when it is recreated. onCreateView reads the path
 * back and decodes the file into a plain ImageView.
 */
package com.beltavio.android.mirada.ui.dialog

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.DialogFragment

class ImageViewDialog : DialogFragment() {
    companion object {
        var IMAGE_PATH = "key_image_path"

        fun newInstance(filePath: String): ImageViewDialog {
            val bundle = Bundle()
            bundle.putString(IMAGE_PATH, filePath)

            val imageViewDialog = ImageViewDialog()
            imageViewDialog.arguments = bundle

            return imageViewDialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val filePath = arguments?.getString(IMAGE_PATH)
        val imageView = ImageView(activity)
        imageView.setImageBitmap(BitmapFactory.decodeFile(filePath))
        // Lets the view change its bounds to keep the image's aspect ratio.
        imageView.adjustViewBounds = true
        imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return imageView
    }
}
