/*
 * Shows the whole content of a text file, given by its path, in a dialog fragment. newInstance
 * saves the path in the arguments so it is kept when the fragment is recreated. onCreateView reads
 * the file in full and puts it in one TextView.
 */
package com.beltavio.android.mirada.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import java.io.File

class TextViewDialog : DialogFragment() {
    companion object {
        var FILE_PATH = "key_file_path"

        fun newInstance(filePath: String): TextViewDialog {
            val bundle = Bundle()
            bundle.putString(FILE_PATH, filePath)

            val textDialog = TextViewDialog()
            textDialog.arguments = bundle

            return textDialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val filePath = arguments?.getString(FILE_PATH)

        val textView = TextView(activity)
        val file = File(filePath)
        // readText decodes the bytes as UTF-8.
        val text = file.readText()

        textView.text = text
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        return textView
    }
}
