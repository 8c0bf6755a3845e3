package com.beltavio.android.gps.features.linkreferral.overview.view.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.snackbar.Snackbar
import com.beltavio.android.commons.data.sqlbrite.SqlBriteDatabase
import com.beltavio.android.gps.R
import com.beltavio.android.gps.analytics.GpsScreenAnalytics
import com.beltavio.android.gps.features.linkreferral.overview.Referral
import com.beltavio.android.gps.features.linkreferral.overview.domain.ReferralPresenter
import com.beltavio.android.gps.features.linkreferral.overview.repository.ReferralRepository
import com.beltavio.android.gps.features.linkreferral.overview.view.renderer.ReferralRenderer
import com.beltavio.android.gps.features.linkreferral.success.view.ui.ReferralStatsActivity
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.gps.utils.image.StateDrawableCreator
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.util.getHtmlCompat
import io.reactivex.android.schedulers.AndroidSchedulers

class ReferralActivity : AppCompatActivity(), Referral.View {

    override fun openReferralSuccessActivity() {
        startActivity(ReferralStatsActivity::class.java)
    }

    companion object {

    }

    private lateinit var presenter: Referral.Presenter
    private lateinit var renderer: Referral.Renderer
    private lateinit var subTitleView: TextView
    private lateinit var titleView: TextView
    private lateinit var infoTextView: TextView
    private lateinit var linkButton: Button


    override fun closeActivity() {
        finish()
    }

    /**
     * super is not called, so back never finishes the screen directly; the presenter decides and
     * closes through closeActivity.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_referral)
        val repository = ReferralRepository(SqlBriteDatabase.database)
        // Presenter results are observed on the main thread because they end up touching views.
        presenter = ReferralPresenter(repository, AndroidSchedulers.mainThread())
        renderer = ReferralRenderer(this, this)


        val collapsingBar = BeltavioCompactCollapsingBar(findViewById(R.id.ll_linkreferral_main))
        collapsingBar.title = R.string.referral_referafriend
        collapsingBar.headerColor = R.color.BeltavioPrimary
        collapsingBar.portrait = R.drawable.ic_refer_big_primarybg_24dp
        val collapsingToolbar = collapsingBar.toolbar
        collapsingToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        // The toolbar arrow goes through the same presenter path as the system back button, so
        // both behave alike.
        collapsingToolbar.setNavigationOnClickListener { presenter.attemptToCloseView() }

        subTitleView = findViewById(R.id.tv_referral_subtitle)
        titleView = findViewById(R.id.tv_linkreferral_title)
        infoTextView = findViewById(R.id.tv_referral_info)
        linkButton = findViewById<Button>(R.id.btn_linkreferral_share).apply {
            setOnClickListener {
                presenter.onShareClicked()
            }
        }
        findViewById<RelativeLayout>(R.id.rl_referral_freemonthscontainer).setOnClickListener{
            presenter.onSuccessfulReferralClicked()
        }

        findViewById<ImageView>(R.id.iv_referral_chevron).apply {
            setImageDrawable(StateDrawableCreator.createMenuRightStateList(context))
        }

        // This is the same view as infoTextView, so showReferralInfo replaces this explanation
        // text once the presenter supplies info.
        findViewById<TextView>(R.id.tv_referral_info).apply {
            text = getString(R.string.referral_explanation).getHtmlCompat()
            setOnClickListener {
                presenter.onInfoClicked()
            }
        }

        findViewById<TextView>(R.id.tv_linkrefferal_succesfullreferralssubtitle).apply {
            text = context.getString(R.string.linkreferral_successfulreferralssubtitle).uppercase().getHtmlCompat()
            setOnClickListener {
                presenter.onSuccessfulReferralClicked() }
        }
        // Attached last because the renderer may call showReferralInfo or other view methods,
        // which read the lateinit views bound above. Attaching earlier would throw
        // UninitializedPropertyAccessException.
        presenter.attachRenderer(renderer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The renderer is detached after super so the presenter cannot push updates to a destroyed
        // activity.
        presenter.detachRenderer()
    }

    override fun onPause() {
        super.onPause()
        // pause and resume are paired with the activity lifecycle, so presenter work only runs
        // while the screen is visible.
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
        MyApplication.instance.analyticsService.screenAnalytics.logScreen(GpsScreenAnalytics.GpsScreen.REFERRAL, this)
    }

    override fun shareLink(url: String, title: String, subject: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, url)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        // The chooser asks every time and shows the title, with the URL carried as plain text.
        startActivity(Intent.createChooser(intent, title))
    }

    override fun showAlert(message: String) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> presenter.onNoReferralAlertOkClicked() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
            .show()
    }

    override fun showReferralInfo(title: String, infoText: String, subtitle: String, ctaText: String) {
        subTitleView.text = subtitle.getHtmlCompat()
        // toUpperCase uses the device's default locale and runs before HTML parsing, so any markup
        // in the title is uppercased too.
        titleView.text = title.uppercase().getHtmlCompat()
        infoTextView.text = infoText.getHtmlCompat()
        linkButton.text = ctaText
    }

    override fun showNoLinkError(message: String) {
        Snackbar.make(linkButton, message, Snackbar.LENGTH_SHORT).show()
    }

    override fun showInfoDialog(message: String) {
        val dialog = AlertDialog.Builder(this)
            .setMessage(message.getHtmlCompat())
            .setPositiveButton(android.R.string.ok, null)
            .create()
        dialog.show()
    }
}
