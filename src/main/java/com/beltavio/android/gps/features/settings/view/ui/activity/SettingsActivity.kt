/*
 * The settings screen acts as the passive view for a presenter that owns all decisions. onCreate
 * wires a repository into a presenter that runs on the main thread, creates a renderer over this
 * activity, binds the widgets and sends every click to the presenter. It attaches the renderer
 * last. The presenter then calls back into the Settings.View methods here to fill the unit labels,
 * the app list and the enhance-accuracy row, to open dialogs and to navigate. Pause and resume are
 * passed to the presenter, and onDestroy detaches the renderer and clears the activity's own
 * subscriptions.
 */
package com.beltavio.android.gps.features.settings.view.ui.activity

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.view.RxView
import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.enhanceaccuracy.view.EnhanceAccuracyActivity
import com.beltavio.android.gps.features.login.GpsAppStartActivity
import com.beltavio.android.gps.features.pushtest.view.PushTestActivity
import com.beltavio.android.gps.features.settings.Settings
import com.beltavio.android.gps.features.settings.domain.SettingsPresenter
import com.beltavio.android.gps.features.settings.repository.SettingsRepository
import com.beltavio.android.gps.features.settings.view.renderer.SettingsRenderer
import com.beltavio.android.gps.features.settings.view.ui.adapter.AppAdapter
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.startActivity
import com.beltavio.android.network.Constants
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import com.beltavio.android.utils.AppUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.plusAssign

class SettingsActivity : AppCompatActivity(), Settings.View {

    private lateinit var presenter: Settings.Presenter

    private lateinit var renderer: Settings.Renderer

    /**
     * Holds only the subscriptions this activity makes itself, such as the snackbar layout watcher
     * in showDemoGuestHeader, and is cleared in onDestroy.
     */
    private val viewDisposables = CompositeDisposable()

    private lateinit var toolbar: Toolbar
    private lateinit var appView: RecyclerView
    private lateinit var distanceUnitContainerText: TextView
    private lateinit var distanceUnitContainerView: LinearLayout
    private lateinit var weightUnitContainerText: TextView
    private lateinit var weightUnitContainerView: LinearLayout
    private lateinit var enhanceAccuracyIcon: ImageView
    private lateinit var enhanceAccuracyContainer: ViewGroup
    private lateinit var enhanceAccuracyDescriptionView: TextView
    private lateinit var enhanceAccuracyTitleView: TextView
    private lateinit var enhanceAccuracyArrowIcon: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.beltavio.android.gps.R.layout.activity_settings)

        // The first argument is true outside production builds. The lambdas read the application
        // object only when the repository calls them, and startSync is passed as a bound function
        // reference rather than being called here.
        val settingsRepository = SettingsRepository(
            !Constants.getInstance().isProduction,
            this,
            { MyApplication.instance.gpsRemoteConfig },
            { MyApplication.instance.bleModule.bluetoothAdapterStateModule.observeAdapterStatus() },
            LocatorDatabaseService.getInstance(),
            MyApplication.instance.sync::startSync
        )
        presenter = SettingsPresenter(settingsRepository, AndroidSchedulers.mainThread())
        renderer = SettingsRenderer(this, this)

        toolbar = findViewById(com.beltavio.android.gps.R.id.tb_settings)
        appView = findViewById(com.beltavio.android.gps.R.id.rv_settings_apps)
        // The lambda parameter shadows the appView field. Only the clicked item's type goes to the
        // presenter.
        appView.adapter = AppAdapter { appView ->
            presenter.onAppClicked(appView.type)
        }
        distanceUnitContainerView = findViewById(com.beltavio.android.gps.R.id.ll_settings_unit)
        distanceUnitContainerView.setOnClickListener {
            presenter.onDistanceUnitSettingClicked()
        }
        distanceUnitContainerText = findViewById(com.beltavio.android.gps.R.id.tv_settings_unit)
        weightUnitContainerView = findViewById(com.beltavio.android.gps.R.id.ll_settings_weightunit)
        weightUnitContainerView.setOnClickListener {
            presenter.onWeightUnitSettingClicked()
        }
        weightUnitContainerText = findViewById(com.beltavio.android.gps.R.id.tv_settings_weightunit)
        enhanceAccuracyDescriptionView = findViewById(com.beltavio.android.gps.R.id.tv_settings_enhanceaccuracydescription)
        enhanceAccuracyTitleView = findViewById(com.beltavio.android.gps.R.id.tv_settings_enhanceaccuracytitle)
        enhanceAccuracyIcon = findViewById(com.beltavio.android.gps.R.id.iv_settings_accuracyicon)
        enhanceAccuracyArrowIcon = findViewById(com.beltavio.android.gps.R.id.iv_settings_accuracyarrow)
        enhanceAccuracyContainer = findViewById(com.beltavio.android.gps.R.id.cl_settings_locationaccuracy)
        val pushTestContainer: ViewGroup = findViewById(com.beltavio.android.gps.R.id.rl_settings_pushtestcontainer)
        pushTestContainer.setOnClickListener {
            presenter.onPushTestClicked()
        }

        // Navigation does not finish the activity directly; the presenter decides and may call
        // closeView.
        toolbar.setNavigationOnClickListener {
            presenter.attemptToCloseView()
        }

        // Runs after every lateinit view is assigned and every listener is set, so render
        // callbacks made during attach find the widgets ready.
        presenter.attachRenderer(renderer)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The renderer is detached before the local subscriptions are cleared, which stops later
        // presenter callbacks from reaching this view as it goes away.
        presenter.detachRenderer()
        viewDisposables.clear()
    }

    override fun onPause() {
        super.onPause()
        presenter.pause()
    }

    override fun onResume() {
        super.onResume()
        presenter.resume()
    }

    override fun closeView() {
        finish()
    }

    /**
     * The checked index assumes settings_distanceunits lists metric first and imperial second. For
     * example, isMetric false checks item 1, and tapping item 0 reports METRIC. Any other index
     * sends nothing to the presenter, but the dialog still closes.
     */
    override fun showDistanceUnitSelectionDialog(title: String, isMetric: Boolean) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setSingleChoiceItems(
                R.array.settings_distanceunits,
                if (isMetric) 0 else 1
            ) { dialog, selectedIndex ->
                when (selectedIndex) {
                    0 -> presenter.onDistanceUnitSelected(UnitSystem.METRIC)
                    1 -> presenter.onDistanceUnitSelected(UnitSystem.IMPERIAL)
                }
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Same index mapping as the distance dialog, using the settings_weightunits array: 0 is METRIC
     * and 1 is IMPERIAL.
     */
    override fun showWeightUnitSelectionDialog(title: String, isMetric: Boolean) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setSingleChoiceItems(
                R.array.settings_weightunits,
                if (isMetric) 0 else 1
            ) { dialog, selectedIndex ->
                when (selectedIndex) {
                    0 -> presenter.onWeightUnitSelected(UnitSystem.METRIC)
                    1 -> presenter.onWeightUnitSelected(UnitSystem.IMPERIAL)
                }
                dialog.dismiss()
            }
            .show()
    }

    override fun showEnhanceAccuracyOption() {
        enhanceAccuracyContainer.visibility = View.VISIBLE
    }

    override fun hideEnhanceAccuracyOption() {
        enhanceAccuracyContainer.visibility = View.GONE
    }

    /**
     * The cast holds because onCreate always installs an AppAdapter, and each call replaces the
     * whole list.
     */
    override fun showApps(appList: List<Settings.View.AppView>) {
        (appView.adapter as AppAdapter).appList = appList
    }

    /**
     * finishAffinity finishes this activity and the ones below it in the task that share its
     * affinity, so the start screen opens in sign-up mode without the old screens behind it.
     */
    override fun showSignUpScreen() {
        val intent = Intent(this, GpsAppStartActivity::class.java)
        intent.putExtra("mode", AppStartActivity.Mode.SignUp)
        finishAffinity()
        startActivity(intent)
    }

    override fun setDistanceUnit(unitType: String) {
        distanceUnitContainerText.text = unitType
    }

    override fun setWeightUnit(unitType: String) {
        weightUnitContainerText.text = unitType
    }

    override fun openAppOrStore(packageName: String) {
        AppUtils.openAppOrStore(this, packageName)
    }

    /**
     * Enabled shows a check tinted with the primary colour, hides the arrow and uses the success
     * texts. Disabled shows an exclamation mark in the error colour, shows the arrow and uses the
     * failure texts.
     */
    override fun setEnhanceAccuracy(isEnabled: Boolean) {
        enhanceAccuracyArrowIcon.visibility = if (isEnabled) View.GONE else View.VISIBLE
        val (iconResource, tint) = when (isEnabled) {
            true -> R.drawable.ic_check_white_24dp to R.color.BeltavioPrimary
            else -> R.drawable.ic_exclamationmark_white_24dp to R.color.BeltavioError
        }
        enhanceAccuracyIcon.setImageResource(iconResource)
        // mutate gives this ImageView its own drawable state, so the colour filter does not tint
        // other uses of the same resource. The null check skips tinting if no drawable was set.
        enhanceAccuracyIcon.drawable?.let {
            val drawable = it.mutate()
            val color = ContextCompat.getColor(this, tint)
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        val (descriptionTextResource, titleTextResource) = when (isEnabled) {
            true -> R.string.enhanceaccuracy_successdescription to R.string.enhanceaccuracy_successtitle
            else -> R.string.enhanceaccuracy_failuredescription to R.string.enhanceaccuracy_failuretitle
        }
        enhanceAccuracyDescriptionView.setText(descriptionTextResource)
        enhanceAccuracyTitleView.setText(titleTextResource)
        // The listener is replaced on every call and captures that call's isEnabled, so only the
        // latest state counts. Taps while enabled do nothing.
        enhanceAccuracyContainer.setOnClickListener {
            if (isEnabled.not()) {
                presenter.onEnhanceAccuracyDisabledClicked()
            }
        }
    }

    override fun openEnhanceAccuracyScreen() {
        startActivity(EnhanceAccuracyActivity::class.java)
    }

    /**
     * The snackbar is indefinite, so it stays until dismissed, and only its action reaches the
     * presenter. Any view in the layout serves as its anchor. The text may wrap to ten lines.
     */
    override fun showDemoGuestHeader(text: String, actionText: String) {
        val snackbar = Snackbar.make(distanceUnitContainerText, text, Snackbar.LENGTH_INDEFINITE)
            .setAction(actionText) {
                presenter.onSignUpClicked()
            }
        val snackbarText = snackbar.view.findViewById<TextView>(R.id.snackbar_text)
        snackbarText.maxLines = 10

        // Once the snackbar has been laid out, pad the content so the snackbar doesn't cover it
        viewDisposables += RxView.globalLayouts(snackbar.view)
            .map { Unit }
            .filter { snackbar.view.height != 0 }
            .firstElement()
            .subscribeBy(
                onSuccess = {
                    val contentContainer = findViewById<LinearLayout>(R.id.ll_settings_content)
                    contentContainer.setPadding(
                        contentContainer.paddingLeft,
                        contentContainer.paddingTop,
                        contentContainer.paddingRight,
                        contentContainer.paddingBottom + snackbar.view.height
                    )
                },
                onError = {
                    SLog.e("Error observing snackbar height")
                }
            )

        // Shown only after the watcher is subscribed, so the layout pass that show triggers is not
        // missed.
        snackbar.show()
    }

    override fun openPushTestScreen() {
        startActivity(PushTestActivity::class.java)
    }
}
