/*
 * Shows a JSON string, pretty-printed and scrollable, in a dialog fragment. newInstance puts the
 * text into the arguments under JSON_STRING. onCreateView parses it with Gson, serializes it again
 * with indentation, and wraps the TextView in a ScrollView.
 */
package com.beltavio.android.mirada.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

class JsonViewDialog : DialogFragment() {
    companion object {
        var JSON_STRING = "key_json"

        fun newInstance(filePath: String): JsonViewDialog {
            val bundle = Bundle()
            bundle.putString(JSON_STRING, filePath)

            val jsonDialog = JsonViewDialog()
            jsonDialog.arguments = bundle

            return jsonDialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val jsonString = arguments?.getString(JSON_STRING)

        val textView = TextView(activity)
        // Parsing and serializing again turns compact input such as {"a":1} into indented lines.
        // Malformed text fails here, while the view is created.
        val json = GsonBuilder().setPrettyPrinting().create().toJson(JsonParser().parse(jsonString))
        textView.text = json
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val scrollView = ScrollView(activity)
        scrollView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The TextView is the ScrollView's only child, so long output scrolls.
        scrollView.addView(textView)

        return scrollView
    }
}
