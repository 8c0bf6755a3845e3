/*
 * A dialog fragment that takes all its inputs from the argument bundle filled by newInstance and
 * reports back only to its parent fragment. onCreateDialog puts an auto-complete e-mail field in a
 * padded frame; the positive button trims and checks the text, then passes it on or shows a toast.
 * The dialog closes on either button, so after an invalid address the user has to open it again.
 */
package com.beltavio.android.gps.features.share.view.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.share.util.OnListFragmentInteractionListener
import com.beltavio.android.gps.features.share.view.ui.adapter.ShareAdapterView
import com.beltavio.android.gps.features.share.view.ui.adapter.isValidEmail
import com.beltavio.android.gps.utils.extensions.convertDpToPx

/**
 * Asks for the e-mail address to share the tracker with, offering the known addresses as
 * completions. A valid address goes to the hosting list as typed input, which then asks for how
 * long to share.
 */
class ShareDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val arguments = requireArguments()
        val trackerName = arguments.getString(ARG_NAME).orEmpty()
        // A missing list becomes empty, so the adapter always gets a list.
        val suggestions = arguments.getStringArrayList(ARG_OTHER_FOLLOWERS).orEmpty()
        val padding = 24f.convertDpToPx().toInt()

        val emailView = AutoCompleteTextView(requireContext()).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            setHint(R.string.sharedialog_emailhint)
            // Completions appear after the first typed character.
            threshold = 1
            setAdapter(ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, suggestions))
            // A given whisper name is filled in as the starting text.
            arguments.getString(ARG_WHISPER_NAME)?.let { setText(it) }
        }

        return AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.sharedialog_title, trackerName))
            .setView(FrameLayout(requireContext()).apply {
                // Half the padding above and none below, e.g. 24 dp on the sides and 12 dp on top.
                setPadding(padding, padding / 2, padding, 0)
                addView(emailView)
            })
            .setPositiveButton(R.string.sharedialog_share) { _, _ ->
                val email = emailView.text.toString().trim()
                // Only a parent fragment that implements the listener receives the address; with
                // any other parent nothing further happens.
                if (email.isValidEmail()) {
                    (parentFragment as? OnListFragmentInteractionListener)
                        ?.onListFragmentInteraction(ShareAdapterView.CurrentInput(email))
                } else {
                    Toast.makeText(requireContext(), R.string.sharedialogfragment_emailinvalid_error, Toast.LENGTH_LONG).show()
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    companion object {
        private const val ARG_HW_ID = "arg_hw_id"
        private const val ARG_NAME = "arg_name"
        private const val ARG_WHISPER_NAME = "arg_whisper_name"
        private const val ARG_OTHER_FOLLOWERS = "arg_other_followers"

        @JvmStatic
        fun newInstance(
            trackerHwId: String?,
            name: String?,
            whisperName: String?,
            otherFollowers: List<String>?
        ) = ShareDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_HW_ID, trackerHwId)
                putString(ARG_NAME, name)
                putString(ARG_WHISPER_NAME, whisperName)
                // Null followers become an empty ArrayList, because the bundle stores string lists
                // as ArrayList.
                putStringArrayList(ARG_OTHER_FOLLOWERS, ArrayList(otherFollowers.orEmpty()))
            }
        }
    }
}
