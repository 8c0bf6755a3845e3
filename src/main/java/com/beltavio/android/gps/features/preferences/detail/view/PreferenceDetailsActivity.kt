/*
 * Shows and edits the entries of one SharedPreferences file, whose name comes from an intent
 * extra. onCreate builds the repository and presenter and routes the list adapter's edit and
 * delete callbacks to the presenter. It then attaches itself as the view. After that the presenter
 * drives the screen through showPreferences, the dialog methods, the parse-error message and
 * closeView. Dialog results, the toolbar arrow and the back button all report to the presenter,
 * and the activity keeps no preference state of its own beyond the adapter's items.
 */
package com.beltavio.android.gps.features.preferences.detail.view

import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.gps.R
import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails
import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails.Preference
import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails.Preference.BooleanPreference
import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails.Preference.FloatPreference
import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails.Preference.IntPreference
import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails.Preference.LongPreference
import com.beltavio.android.gps.features.preferences.detail.PreferenceDetails.Preference.StringPreference
import com.beltavio.android.gps.features.preferences.detail.domain.PreferenceDetailsPresenter
import com.beltavio.android.gps.features.preferences.detail.repository.PreferenceDetailsRepository
import com.beltavio.android.gps.utils.extensions.convertDpToPx
import com.beltavio.android.mirada.ui.dialog.AlertDialogs
import com.beltavio.android.ui.util.decorations.BottomOffsetDecoration
import com.beltavio.android.ui.util.decorations.InBetweenSpacingItemDecoration
import com.beltavio.android.ui.util.decorations.TopOffsetItemDecoration

class PreferenceDetailsActivity : AppCompatActivity(), PreferenceDetails.View {

    private lateinit var presenter: PreferenceDetails.Presenter
    private lateinit var preferencesRecycler: RecyclerView

    companion object {
        /**
         * Callers must put the SharedPreferences file name under this key, or onCreate throws.
         */
        const val EXTRA_PREFERENCE_NAME = "preference_name"
    }

    override fun closeView() {
        finish()
    }

    /**
     * super is not called, so back only closes the screen when the presenter calls closeView.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preferencedetails)

        preferencesRecycler = findViewById(R.id.rv_preferencedetails_preferences)

        // requireNotNull throws IllegalArgumentException if the extra is absent.
        val preferenceName = requireNotNull(intent.getStringExtra(EXTRA_PREFERENCE_NAME))
        val repository = PreferenceDetailsRepository(this, preferenceName)
        presenter = PreferenceDetailsPresenter(repository)

        findViewById<Toolbar>(R.id.tb_preferencedetails).apply {
            title = "Preferences Details"
            setNavigationOnClickListener { presenter.attemptToCloseView() }
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }

        // showPreferences casts this adapter to PreferenceItemAdapter, so the adapter is installed
        // before attachView lets the presenter call back.
        preferencesRecycler.adapter = PreferenceItemAdapter(presenter::onPreferenceEditClicked, presenter::onPreferenceDeleteClicked)
        // Spacing is given in dp and converted to pixels: 8 dp between rows and 16 dp above the
        // first and below the last.
        preferencesRecycler.addItemDecoration(InBetweenSpacingItemDecoration((8F).convertDpToPx().toInt()))
        preferencesRecycler.addItemDecoration(TopOffsetItemDecoration((16F).convertDpToPx().toInt()))
        preferencesRecycler.addItemDecoration(BottomOffsetDecoration((16F).convertDpToPx().toInt()))

        // Attaching last means the recycler, adapter and toolbar all exist before the presenter
        // can use the view.
        presenter.attachView(this)
    }

    override fun showDeletePreferenceDialog(key: String) {
        // Only OK reports the key to the presenter, and cancel just dismisses the dialog.
        AlertDialog.Builder(this)
            .setMessage("Do you want to delete $key?")
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.onPreferenceDeleteOkClicked(key) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun showPreferenceEditDialog(preference: Preference) {
        // Renders the typed value as editable text: a FloatPreference of 1.5f becomes "1.5", and a
        // BooleanPreference becomes "true" or "false".
        val value = when (preference) {
            is StringPreference -> preference.value
            is IntPreference -> preference.value
            is BooleanPreference -> preference.value
            is LongPreference -> preference.value
            is FloatPreference -> preference.value
        }.toString()

        AlertDialogs.showEditDialog(this, preference.key, value) {
            // Unchanged text, for example "42" left as "42", sends nothing. Otherwise the raw
            // string goes to the presenter, which does the parsing and can answer with
            // showPreferenceParseError.
            if (value != it) {
                presenter.onPreferenceValueChanged(preference, it)
            }
        }
    }

    override fun showPreferenceParseError() {
        // The snackbar is anchored on the recycler, so it appears over the list.
        Snackbar.make(preferencesRecycler, "Cannot parse change. Did you check the type?", Snackbar.LENGTH_SHORT).show()
    }

    override fun showPreferences(preferences: List<Preference>) {
        // Keeps the presenter's order and turns each domain preference into an adapter row with a
        // type tag and its value as text.
        val preferenceItems = preferences.map { preference ->
            val preferenceType: Pair<PreferenceItemAdapter.Preference.Type, Any> = when (preference) {
                is StringPreference -> PreferenceItemAdapter.Preference.Type.STRING to preference.value
                is IntPreference -> PreferenceItemAdapter.Preference.Type.INT to preference.value
                is BooleanPreference -> PreferenceItemAdapter.Preference.Type.BOOLEAN to preference.value
                is LongPreference -> PreferenceItemAdapter.Preference.Type.LONG to preference.value
                is FloatPreference -> PreferenceItemAdapter.Preference.Type.FLOAT to preference.value
            }
            val (type, value) = preferenceType
            PreferenceItemAdapter.Preference(preference.key, type, value.toString())
        }

        (preferencesRecycler.adapter as PreferenceItemAdapter).items = preferenceItems
    }
}
