package com.beltavio.android.gps.features.cutoff

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.LocatorSharedPrefHelper
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar

class CutOffActivity : AppCompatActivity(), CutOff.View {

    private lateinit var presenter: CutOff.Presenter



    private lateinit var action1Button : Button
    private lateinit var action2Button : Button
    private lateinit var titleView : TextView
    private lateinit var descriptionView : TextView
    private lateinit var compactToolbar: BeltavioCompactCollapsingBar

    override fun closeApp() {
        // Finishes this activity and those below it in the same task affinity.
        finishAffinity()
    }

    override fun closeView() {
        finish()
    }

    /**
     * Back press goes through the presenter, which closes the whole app in every mode.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Launching without a Mode extra throws here, before any view is built.
        val mode = intent?.getParcelableExtra<CutOff.Mode>(EXTRA_MODE) ?: throw IllegalArgumentException("Required value was null.")
        val localSharedPrefs = LocatorSharedPrefHelper.getInstance()
        val repository = CutOffRepository(localSharedPrefs)
        presenter = CutOffPresenter(mode, repository)


        setContentView(R.layout.activity_cutoff)

        action1Button = findViewById(R.id.btn_cutoff_action1)
        action2Button = findViewById(R.id.btn_cutoff_action2)

        titleView = findViewById(R.id.tv_cutoff_title)
        descriptionView = findViewById(R.id.tv_cutoff_description)

        // The toolbar title is the same for every mode; the per-mode title goes to titleView.
        compactToolbar = BeltavioCompactCollapsingBar(findViewById(R.id.col_cutoff_main))
        compactToolbar.title = R.string.trackeralert_updatenow
        compactToolbar.setHeaderColor(R.color.BeltavioPrimary)
        compactToolbar.setPortrait(R.drawable.ic_update_big_primarybg_24dp)
        compactToolbar.toolbar.setNavigationOnClickListener {
            presenter.attemptToCloseView()
        }


        action1Button.setOnClickListener{
            presenter.onAction1Clicked()
        }

        action2Button.setOnClickListener{
            presenter.onAction2Clicked()
        }

        // attachRenderer calls updateUi at once, so this must come after the lateinit views above
        // are assigned, or their access throws.
        presenter.attachRenderer(CutOffRenderer(this, this))

    }

    override fun openStore() {
        val playStoreUri = MyApplication.instance.linkService.playStore
        startActivity(Intent(Intent.ACTION_VIEW, playStoreUri))
    }

    override fun updateUi(title: String, description: String, isCloseIconShown: Boolean, action1Text: String?, action2Text: String?) {
        titleView.text = title
        descriptionView.text = description

        // A null text hides its button with GONE, so no empty space is left.
        listOf(action1Button to action1Text, action2Button to action2Text).forEach {
            val(button, text) = it
            button.visibility = if (text != null) View.VISIBLE else View.GONE
            button.text = text
        }

        // Without the close icon the toolbar shows no navigation button, so its click listener
        // cannot fire; back press still can.
        if (isCloseIconShown) compactToolbar.toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        else if (!isCloseIconShown) compactToolbar.toolbar.navigationIcon = null
    }

    companion object {
        const val EXTRA_MODE = "mode_extra"
    }
}
