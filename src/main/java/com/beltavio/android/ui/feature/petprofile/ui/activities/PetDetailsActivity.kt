/*
 * Shows a pet's profile as a form of field views and drives it through a presenter that this
 * activity builds from intent extras. In onCreate the toolbar is set up, the presenter is created,
 * and it is told to load the details, either from the saved JSON cache or fresh. The presenter
 * then calls back through the PetDetailsView methods to fill fields, toggle buttons and show
 * dialogs or snackbars. Each field edit goes back as presenter.updateModel with a copied Details.
 * Subclasses supply the presenter and the login activity class, and Rx subscriptions live in
 * viewDisposables until onDestroy.
 */
package com.beltavio.android.ui.feature.petprofile.ui.activities

import java.util.Locale
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.jakewharton.rxbinding2.view.globalLayouts
import com.tbruyelle.rxpermissions2.RxPermissions
import com.beltavio.android.commons.data.common.Birthday
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.ui.R
import com.beltavio.android.ui.data.Gender
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.authentication.login.AppStartActivity
import com.beltavio.android.ui.feature.material.views.MaterialLineDatePicker
import com.beltavio.android.ui.feature.material.views.MaterialLineLink
import com.beltavio.android.ui.feature.material.views.MaterialLineSpinner
import com.beltavio.android.ui.feature.material.views.MaterialLineUnit
import com.beltavio.android.ui.feature.material.views.MaterialLineUnit.UnitList
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.material.views.setBreedNames
import com.beltavio.android.ui.feature.petprofile.PetDetailsView
import com.beltavio.android.ui.feature.petprofile.PetDetailsView.Details
import com.beltavio.android.ui.feature.petprofile.PetHeightInfoDialog
import com.beltavio.android.ui.feature.petprofile.presenter.PetDetailsPresenter
import com.beltavio.android.ui.feature.petprofile.validations.PetDetailsValidation
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.util.HelperTranslation
import com.beltavio.android.ui.util.hideKeyboard
import com.beltavio.android.utils.context.BeltavioUtils
import com.beltavio.android.utils.converter.DistanceConverter
import com.beltavio.android.utils.converter.DistanceConverter.DistanceUnit
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy

/**
 * Left abstract so a subclass decides which presenter to build and which sign-up activity to open;
 * the rest of the view contract is handled here.
 */
abstract class PetDetailsActivity : AppCompatActivity(), PetDetailsView {
    companion object {
        const val KEY_PET_ID = "key_pet_id"
        const val KEY_READ_ONLY = "key_read_only"
        const val KEY_DETAILS_CACHE = "key_detail_cache"
        /**
         * onActivityResult compares incoming results against this code, and only a RESULT_OK for
         * it makes the presenter reread the weight.
         */
        const val EDIT_WEIGHT_REQUEST = 2
    }

    /**
     * Assigned in onCreate after the toolbar listeners are registered; those listeners read it
     * only when tapped, by which time it is set.
     */
    lateinit var presenter: PetDetailsPresenter
    private lateinit var rxPermission: RxPermissions
    /**
     * Lazy so the lookup runs only after setContentView has inflated the coordinator layout;
     * touching it earlier would find no view.
     */
    private val beltavioBar: BeltavioCompactCollapsingBar by lazy {
        BeltavioCompactCollapsingBar(mainView)
    }
    private val mainView by lazy {
        findViewById<CoordinatorLayout>(R.id.coord_petdetails_main)
    }
    /**
     * Holds "Pet" until showDetails copies the real name in; the delete dialog title is built from
     * it.
     */
    var petName = "Pet"

    private val nameView by lazy { findViewById<MaterialSingleLineEditText>(R.id.view_petdetails_name) }
    private val typeView by lazy { findViewById<MaterialLineSpinner>(R.id.view_petdetails_type) }
    private val breedView by lazy { findViewById<MaterialLineLink>(R.id.view_petdetails_breed) }
    private val birthdayView by lazy { findViewById<MaterialLineDatePicker>(R.id.view_petdetails_birthday) }
    private val genderView by lazy { findViewById<MaterialLineSpinner>(R.id.view_petdetails_gender) }
    private val neuteredView by lazy { findViewById<MaterialLineSpinner>(R.id.view_petdetails_neutered) }
    private val weightView by lazy { findViewById<MaterialLineLink>(R.id.view_petdetails_weight) }
    private val chipIdView by lazy { findViewById<MaterialSingleLineEditText>(R.id.view_petdetails_chipid) }
    private val heightView by lazy { findViewById<MaterialLineUnit<Double, DistanceUnit>>(R.id.view_petdetails_height) }
    /**
     * Resolved once on first access and reused; showDetails compares it with UnitSystem.METRIC to
     * choose metric or imperial weight text.
     */
    internal val weightUnitSystem by lazy(WeightUnitSystemProvider)
    private val distanceUnitSystem by lazy(DistanceUnitSystemProvider)

    private val bottomButton by lazy {
        findViewById<Button>(R.id.btn_petdetails_bottom)
    }

    /**
     * Holds the permission and snackbar-layout subscriptions so onDestroy can drop them together.
     */
    private val viewDisposables = CompositeDisposable()

    /**
     * Only the name and chip-id fields can show validation errors here; results for any other
     * field have no view and are skipped by updateValidations.
     */
    private val fieldViewMapping by lazy {
        mapOf(
            Details.Field.NAME to nameView,
            Details.Field.CHIP_ID to chipIdView
        )
    }

    abstract fun providesPresenter(petId: Long, isReadOnly: Boolean): PetDetailsPresenter

    abstract fun getLoginActivityClass(): Class<AppStartActivity>

    override fun closeView() {
        finish()
    }

    /**
     * Nothing is deleted unless the user confirms; cancel only dismisses the dialog.
     */
    fun deletePet() {
        AlertDialog.Builder(this)
            .setTitle(getString(R.string.str_delete_pet_title, petName))
            .setMessage(getString(R.string.str_delete_pet_text))
            .setPositiveButton(android.R.string.yes) { _, _ -> presenter.deleteModel() }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Clearing focus and hiding the keyboard after the snackbar leaves the form in a settled state
     * once a save succeeded.
     */
    override fun detailsChanged() {
        Snackbar
            .make(mainView, R.string.userdetails_detailchangessaved, Snackbar.LENGTH_SHORT)
            .show()
        // Clears the focus of the currently focused view
        currentFocus?.clearFocus()
        // Hides the soft keyboard
        hideKeyboard(this)
    }

    /**
     * INVISIBLE, not GONE, keeps the done item's space in the toolbar so the other icons do not
     * shift when it toggles.
     */
    override fun disableSaveButton() {
        beltavioBar.toolbar.findViewById<View>(R.id.mi_petdetails_done).visibility = View.INVISIBLE
    }

    override fun enableSaveButton() {
        beltavioBar.toolbar.findViewById<View>(R.id.mi_petdetails_done).visibility = View.VISIBLE
    }

    /**
     * The placeholder text replaces any earlier breed so a hidden field does not keep a stale
     * value.
     */
    override fun hideBreedSelection() {
        breedView.visibility = View.GONE
        breedView.setValue(getString(R.string.petdetails_nobreedselected))
    }

    override fun hideDeleteButton() {
        beltavioBar.toolbar.findViewById<View>(R.id.mi_petdetails_delete).visibility = View.GONE
    }

    /**
     * Every result is first handed to the presenter's image cropper, whatever the request code, so
     * picked or cropped images are handled before the weight check.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter.imageCrop.onActivityResult(requestCode, resultCode, data)
        if (requestCode == EDIT_WEIGHT_REQUEST && resultCode == Activity.RESULT_OK) {
            presenter.updateWeight()
        }
    }

    /**
     * Back goes through the presenter rather than finishing directly, so it can ask about unsaved
     * changes first.
     */
    override fun onBackPressed() {
        presenter.attemptToCloseView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_petdetails)
        // A missing extra reads as 0, so both an absent and a non-positive id end in the exception
        // below.
        val petId: Long = intent.getLongExtra(KEY_PET_ID, 0L)
        val readOnly = intent.getBooleanExtra(KEY_READ_ONLY, false)
        if (petId <= 0L) {
            throw IllegalArgumentException("Missing Pet ID")
        }

        // Instantiate the RxPermissions helper once and reuse it.
        rxPermission = RxPermissions(this)

        // The done item starts invisible and only appears when the presenter calls
        // enableSaveButton.
        beltavioBar.apply {
            showPhotoIcon()
            toolbar.apply {
                setNavigationOnClickListener { presenter.attemptToCloseView() }
                inflateMenu(R.menu.menu_activity_petdetails)
                setNavigationIcon(R.drawable.ic_close_white_24dp)
                findViewById<View>(R.id.mi_petdetails_done).visibility = View.INVISIBLE
                // Returning true marks the done and delete items as handled; any other item
                // returns false so the default menu handling still runs.
                setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.mi_petdetails_done -> presenter.saveModel()
                        R.id.mi_petdetails_delete -> deletePet()
                        else -> return@setOnMenuItemClickListener false
                    }
                    return@setOnMenuItemClickListener true
                }
            }
        }

        presenter = providesPresenter(petId, readOnly)

        val gson = Gson()
        // After a configuration change or process restore, the bundle holds the edited details as
        // JSON; the TypeToken gives Gson the Details type to rebuild them.
        val details: Details? = savedInstanceState?.let { bundle ->
            bundle.getString(KEY_DETAILS_CACHE, null)?.let { detailsText ->
                gson.fromJson<Details>(detailsText, object : TypeToken<Details>() {}.type)
            }
        }

        // Cached details let the presenter resume unsaved edits instead of reloading the stored
        // pet.
        if (details != null) {
            presenter.loadDetails(details)
        } else {
            presenter.loadDetails()
        }
    }

    /**
     * Subscriptions are dropped before the activity is torn down, and the presenter is released
     * last.
     */
    override fun onDestroy() {
        viewDisposables.clear()
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        val gson = Gson()
        // Stores the presenter's edited copy, not the saved one, so onCreate can hand unsaved
        // edits back through loadDetails.
        outState.putString(KEY_DETAILS_CACHE, gson.toJson(presenter.modifiedDetails))
        super.onSaveInstanceState(outState)
    }

    override fun requestStoragePermission() {
        // The presenter gets each granted/denied result; errors are only printed, so a failed
        // request leaves the presenter without an answer.
        viewDisposables += rxPermission
            .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .subscribeBy(
                onNext = presenter::onStoragePermissionResult,
                onError = { it.printStackTrace() }
            )
    }

    override fun setPetNameIcon(iconRes: Int) {
        nameView.setLeftIcon(iconRes, R.color.BeltavioPrimary)
    }

    /**
     * All nine field views are locked and the photo action icon is hidden, so neither the form nor
     * the image can be changed.
     */
    override fun setReadOnly() {
        listOf(nameView, typeView, breedView, birthdayView, genderView, neuteredView, weightView, chipIdView, heightView)
            .forEach { it.setIsReadOnly(true) }
        beltavioBar.hideActionIcon()
    }

    override fun setTitle(title: String) {
        beltavioBar.setTitle(title)
    }

    override fun showAlertDialog(message: Int, okAction: () -> Unit) {
        AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> okAction() }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun showBottomButton(text: Int) {
        bottomButton.visibility = View.VISIBLE
        bottomButton.text = getString(text)
    }

    override fun showBreedSelection(@DrawableRes breedDrawableRes: Int) {
        breedView.visibility = View.VISIBLE
        breedView.setLeftIcon(breedDrawableRes, R.color.BeltavioPrimary)
    }

    override fun showDefaultImage(@DrawableRes drawableRes: Int) {
        beltavioBar.let {
            it.setPortrait(drawableRes)
            it.setHeaderColor(R.color.BeltavioPrimary)
        }
    }

    /**
     * The snackbar stays until the user acts; its action button sends the user to sign-up through
     * the presenter.
     */
    override fun showDemoGuestHeader() {
        val snackbar = Snackbar.make(mainView, R.string.demo_guestmodeeditwarning, Snackbar.LENGTH_INDEFINITE)
            .setAction(R.string.signup_signup) { presenter.onSignUpClicked() }
        // Let the warning text span several lines
        val textView =
            snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        // Raising the line limit keeps the guest warning from being cut off.
        textView.maxLines = 10

        // Watches layout passes and, on the first one where the snackbar's top edge is at or above
        // screen y 0 (for example y = -40), moves it to the top of the coordinator once;
        // firstElement ends the watch after that single match.
        viewDisposables += snackbar
            .view
            .globalLayouts()
            .filter {
                val location = IntArray(2)
                snackbar.view.getLocationOnScreen(location)
                location[1] <= 0
            }
            .firstElement()
            .subscribeBy(
                onSuccess = {
                    (snackbar.view.layoutParams as? CoordinatorLayout.LayoutParams)?.let { params ->
                        params.gravity = Gravity.TOP
                        snackbar.view.layoutParams = params
                    }
                },
                onError = { it.printStackTrace() }
            )

        snackbar.show()
    }

    /**
     * Fills every field from details and wires each field's change callback to
     * presenter.updateModel, which receives a copy of the model with one property replaced.
     */
    override fun showDetails(petId: Long, details: Details) {
        beltavioBar.setActionIconAction { presenter.changeImage() }

        nameView.setValue(details.name)
        petName = details.name
        nameView.textChangeAction = { text ->
            presenter.updateModel { it.copy(name = text) }
        }

        // The spinner is given the same enum texts it reports back, so the lookup by text finds
        // the matching type; first would throw if no text matched.
        typeView.setValues(details.type.text, PetData.Type.values().map { it.text })
        typeView.spinnerChangeAction = { text ->
            presenter.updateModel { it.copy(type = PetData.Type.values().first { type -> type.text == text }) }
        }
        typeView.onValueClickedListener = { hideKeyboard(this@PetDetailsActivity) }

        breedView.setBreedNames(details.breedInfo, PetType.fromSymbol(details.type.symbol))
        breedView.openLinkAction = BreedSelectionAction(this, details)

        // A null gender shows as an empty string; firstOrNull turns any text that matches no
        // Gender back into null.
        genderView.setValues(details.gender?.text ?: "", Gender.values().map { it.text })
        genderView.spinnerChangeAction = { text ->
            presenter.updateModel { it.copy(gender = Gender.values().firstOrNull { gender -> gender.text == text }) }
        }

        // The earliest selectable date is 1900-01-01 UTC
        birthdayView.setDate(details.birthday.value, Birthday.maxDate, -2208988800000L)
        // The picked date is wrapped in Birthday before it reaches the model.
        birthdayView.dateChangeAction = { date ->
            presenter.updateModel { it.copy(birthday = Birthday(date)) }
        }
        birthdayView.onValueClickedListener = { hideKeyboard(this@PetDetailsActivity) }

        neuteredView.setValues(details.neutered?.text ?: "", PetData.Neutered.values().map { it.text })
        neuteredView.spinnerChangeAction = { text ->
            presenter.updateModel {
                it.copy(neutered = PetData.Neutered.values().firstOrNull { neutered -> neutered.text == text })
            }
        }
        neuteredView.onValueClickedListener = { hideKeyboard(this@PetDetailsActivity) }

        // A weight of zero or below shows a "no weight" placeholder; any positive weight is turned
        // into text in metric or imperial units.
        weightView.setValue(
            if (details.weight <= 0)
                BeltavioUtils.getAppContext().resources
                    .getString(R.string.all_noweightselected)
            else
                HelperTranslation.convertWeightToText(details.weight, weightUnitSystem == UnitSystem.METRIC)
        )
        weightView.openLinkAction = WeightLinkClickAction(weightView, this, details, petId)

        // The chip-id field shows a length counter capped at PetDetailsView.MAX_CHIP_ID_LENGTH.
        chipIdView.setValue(details.chipId)
        chipIdView.textChangeAction = { text ->
            presenter.updateModel { it.copy(chipId = text) }
        }
        chipIdView.setMaxCounter(PetDetailsView.MAX_CHIP_ID_LENGTH)

        heightView.let { heightView ->
            val defaultUnit = DistanceUnit.CENTIMETER
            // The model holds height in metres, so the view starts in centimetres for metric and
            // inches for imperial; a null height stays null in either unit.
            val heightValue = when (distanceUnitSystem) {
                UnitSystem.METRIC -> {
                    UnitList.Value(
                        details.height?.let { DistanceConverter.mToCm(it) },
                        DistanceUnit.CENTIMETER
                    )
                }
                UnitSystem.IMPERIAL -> {
                    UnitList.Value(
                        details.height?.let { DistanceConverter.mToInch(it) },
                        DistanceUnit.INCH
                    )
                }
            }
            // Text that is not a number, such as an empty field or a lone ".", fails to parse and
            // goes to the view's conversion error handler instead of textChangeAction.
            val unitCallback = object : UnitList.StringMapping<Double> {
                override fun fromString(text: String): Double = text.toDouble()
                override fun toString(value: Double): String = String.format(Locale.US, "%.1f", value)
            }
            val types = listOf(
                UnitList.Type(DistanceUnit.CENTIMETER.symbol, DistanceUnit.CENTIMETER),
                UnitList.Type(DistanceUnit.INCH.symbol, DistanceUnit.INCH)
            )
            // Switching units converts the shown value through CM_INCH_FACTOR, dividing
            // centimetres by it and multiplying inches by it.
            val mappings = mapOf(
                UnitList.Mapping(DistanceUnit.CENTIMETER, DistanceUnit.INCH) to { cm: Double -> cm / DistanceConverter.CM_INCH_FACTOR },
                UnitList.Mapping(DistanceUnit.INCH, DistanceUnit.CENTIMETER) to { inch: Double -> inch * DistanceConverter.CM_INCH_FACTOR }
            )
            // The unit list starts with centimetres as its default unit and holds the value
            // converted above.
            heightView.setUnits(
                UnitList(defaultUnit, heightValue, types, mappings, unitCallback),
                false
            )
            // Limits the keyboard to numbers with a decimal point, matching what fromString can
            // parse.
            heightView.valueEditView.inputType = InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER
            // The number handed back is passed through cmToM, so the model keeps metres whatever
            // unit the view shows.
            heightView.textChangeAction = { height ->
                presenter.updateModel { it.copy(height = DistanceConverter.cmToM(height)) }
            }
            // The right icon opens an info dialog about measuring height.
            heightView.rightIconAction = {
                PetHeightInfoDialog.newInstance().show(supportFragmentManager, "height_info")
            }
        }

        bottomButton.setOnClickListener {
            presenter.onBottomButtonClicked()
        }
    }

    /**
     * Confirming closes the screen without saving; cancel keeps the user on the form with the
     * edits intact.
     */
    override fun showExitConfirmationDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.all_unsavedchangestitle)
            .setMessage(R.string.all_unsavedchanges)
            .setPositiveButton(android.R.string.ok) { _, _ -> closeView() }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun showImageError() {
        Snackbar
            .make(mainView, R.string.avatar_chooser_error, Snackbar.LENGTH_SHORT)
            .show()
    }

    override fun showPermissionError() {
        Snackbar
            .make(mainView, R.string.all_missingexternalpermission, Snackbar.LENGTH_SHORT)
            .show()
    }

    override fun showPetImage(filePath: String) {
        beltavioBar.let {
            it.setPortrait(filePath)
            it.setHeaderBlurred(filePath)
        }
    }

    override fun showSignUpScreen() {
        // The start activity opens in sign-up mode, and finishAffinity removes this task's
        // activities before it starts.
        val intent = Intent(this, getLoginActivityClass()).putExtra("mode", AppStartActivity.Mode.SignUp)
        finishAffinity()
        startActivity(intent)
    }

    /**
     * Each result either clears or shows that field's error, so fields that now pass lose old
     * messages.
     */
    override fun updateValidations(validations: Map<Details.Field, PetDetailsValidation.Result>) {
        validations.forEach {
            fieldViewMapping[it.key]?.let { view ->
                if (it.value.passed) view.hideError()
                else view.showError(it.value.error)
            }
        }
    }
}
