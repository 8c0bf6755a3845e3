/*
 * Shows a title-less "what's new" dialog screen with a fixed title, a generic message and an
 * optional HTML bullet list. The list comes from a string-list intent extra. The list view is
 * hidden when that extra is absent. The OK button only closes the screen.
 */
package com.beltavio.android.gps.features.whatsnew

import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.beltavio.android.gps.R
import com.beltavio.android.ui.util.getHtmlCompatList

class GpsWhatsNewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before setContentView, because Android rejects window feature requests
        // once content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_whatsnewdialog)

        // For example, ["A","B"] becomes "<ul><li>&nbsp;A</li><br><li>&nbsp;B</li></ul>". A
        // missing extra gives null, which hides the list. An empty list still gives
        // "<ul><li>&nbsp;</li></ul>".
        val featureListString = intent?.extras?.getStringArrayList(EXTRA_WHATS_NEW_FEATURE_LIST)
                ?.joinToString(
                        separator = "</li><br><li>&nbsp;",
                        prefix = "<ul><li>&nbsp;",
                        postfix = "</li></ul>")

        findViewById<TextView>(R.id.tv_whatsnew_title).text = getString(R.string.whatsnew_title)
        findViewById<TextView>(R.id.tv_whatsnew_message).text = getString(R.string.whatsnew_genericmessage)
        // Only a non-null joined string is converted to HTML; otherwise the view is removed from
        // layout with GONE.
        findViewById<TextView>(R.id.tv_whatsnew_featurelist).let {
            if (featureListString != null)
                it.text = featureListString.getHtmlCompatList()
            else
                it.visibility = View.GONE
        }

        // finish() sets no result, so callers learn nothing beyond the screen closing.
        findViewById<Button>(R.id.btn_whatsnew_ok).setOnClickListener {
            finish()
        }
    }

    companion object {
        /**
         * Callers must put an ArrayList<String> under this key, because the screen reads it with
         * getStringArrayList.
         */
        const val EXTRA_WHATS_NEW_FEATURE_LIST = "intent_whatsnew_featurelist"
    }
}
