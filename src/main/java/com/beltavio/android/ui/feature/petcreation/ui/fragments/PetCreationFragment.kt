/*
 * Runs the pet creation form as a Fragment and serves as the view for PetCreationPresenter.
 * onViewCreated binds the form views and decodes the starting Details, taken from the saved state
 * when present and otherwise from the arguments. It then builds the presenter and adds a global
 * layout listener that switches between two done buttons. The presenter drives the screen back
 * through the PetCreationView callbacks: showDetails, button styling, validations, breed and image
 * handling. Each field's change callback sends edits to presenter.updateModel, and showNextScreen
 * hands the finished details to the host activity.
 */
package com.beltavio.android.ui.feature.petcreation.ui.fragments

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.tbruyelle.rxpermissions2.RxPermissions
import com.beltavio.android.commons.data.common.Birthday
import com.beltavio.android.commons.data.common.BreedInfo
import com.beltavio.android.commons.data.common.PetType
import com.beltavio.android.commons.data.common.UnitSystem
import com.beltavio.android.ui.R
import com.beltavio.android.ui.data.Gender
import com.beltavio.android.ui.data.PetData
import com.beltavio.android.ui.feature.breedselection.view.view.BreedSelectionDialog
import com.beltavio.android.ui.feature.material.views.MaterialLineDatePicker
import com.beltavio.android.ui.feature.material.views.MaterialLineLink
import com.beltavio.android.ui.feature.material.views.MaterialLineSpinner
import com.beltavio.android.ui.feature.material.views.MaterialLineUnit
import com.beltavio.android.ui.feature.material.views.MaterialSingleLineEditText
import com.beltavio.android.ui.feature.material.views.setBreedNames
import com.beltavio.android.ui.feature.petcreation.PetCreationView
import com.beltavio.android.ui.feature.petcreation.presenter.PetCreationPresenter
import com.beltavio.android.ui.feature.petcreation.validations.PetCreationValidation
import com.beltavio.android.ui.feature.petprofile.PetDetailsView
import com.beltavio.android.ui.feature.petprofile.PetHeightInfoDialog
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.util.UiSharedPreferences
import com.beltavio.android.ui.util.hideKeyboard
import com.beltavio.android.utils.converter.DistanceConverter
import com.beltavio.android.utils.converter.DistanceConverter.DistanceUnit.CENTIMETER
import com.beltavio.android.utils.converter.DistanceConverter.DistanceUnit.INCH
import com.beltavio.android.utils.converter.WeightConverter
import com.beltavio.android.utils.converter.WeightConverter.WeightUnit.KILOGRAM
import com.beltavio.android.utils.converter.WeightConverter.WeightUnit.POUND
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

/**
 * Implements PetCreationView, so the presenter built in onViewCreated calls back into this
 * fragment. The presenter and every view field are lateinit and are set in onViewCreated, so these
 * callbacks only work after that method has run.
 */
class PetCreationFragment : Fragment(), PetCreationView {

    /**
     * The host activity must implement this: onCreate throws if it does not, and showNextScreen
     * casts the activity to it with no further check.
     */
    interface PetCreationFragmentListener {
        fun submitDetails(details: PetCreationView.Details)
    }

    companion object {
        /**
         * Bundle key under which onSaveInstanceState stores the presenter's current details as
         * JSON; onViewCreated prefers this entry over the arguments.
         */
        const val KEY_DETAILS_CACHE = "key_detail_cache"

        const val IS_CLOSE_ICON_SHOWN_KEY = "is_close_icon_shown"
        const val BASIC_DETAILS_KEY = "basic_details_key"

        @JvmStatic
        fun newInstance(basicDetails: PetCreationView.Details, isCloseIconShown: Boolean = false) = PetCreationFragment().apply {
            arguments = Bundle().apply {
                putString(BASIC_DETAILS_KEY, Gson().toJson(basicDetails))
                putBoolean(IS_CLOSE_ICON_SHOWN_KEY, isCloseIconShown)
            }
        }

        /**
         * Resource ids for the two done-button states; enableNextButton and disableNextButton
         * apply them to both buttons through modifyDoneButtons.
         */
        private val colorButtonBackgroundActive by lazy { R.drawable.btn_accent }
        private val colorButtonTextActive by lazy { R.color.dark_text }
        private val colorButtonTextInactive by lazy { R.color.hint_text }
        private val colorButtonBackgroundInactive by lazy { R.drawable.btn_disabled }
        /**
         * Shared instance used to decode details in onViewCreated; newInstance and
         * onSaveInstanceState encode with their own Gson instances.
         */
        private val gson by lazy { Gson() }
    }

    private val preferences: UiSharedPreferences by lazy {
        (requireActivity().applicationContext as PetProfileInjector).uiSharedPreferences
    }

    /**
     * showDetails compares this against UnitSystem.METRIC and IMPERIAL to choose the unit the
     * weight is first shown in; distanceUnitSystem plays the same role for height.
     */
    private val weightUnitSystem by lazy(WeightUnitSystemProvider)

    private val distanceUnitSystem by lazy(DistanceUnitSystemProvider)

    /**
     * Created in onCreate and bound to this fragment, so permission requests in
     * requestStoragePermission go through the fragment.
     */
    private lateinit var rxPermission: RxPermissions
    /**
     * onActivityResult and onSaveInstanceState read this directly, so they throw
     * UninitializedPropertyAccessException if reached before onViewCreated.
     */
    private lateinit var presenter: PetCreationPresenter
    private lateinit var nameView: MaterialSingleLineEditText
    private lateinit var typeView: MaterialLineSpinner
    private lateinit var breedView: MaterialLineLink
    private lateinit var chipIdView: MaterialSingleLineEditText
    private lateinit var heightView: MaterialLineUnit<Double, DistanceConverter.DistanceUnit>
    private lateinit var weightView: MaterialLineUnit<Double, WeightConverter.WeightUnit>
    private lateinit var neuteredView: MaterialLineSpinner
    private lateinit var genderView: MaterialLineSpinner
    private lateinit var birthdayView: MaterialLineDatePicker
    /**
     * The layout listener keeps at most one of these visible in each branch, while
     * modifyDoneButtons gives both the same text, colors and click handler.
     */
    private lateinit var doneButton: Button
    private lateinit var doneButtonScroll: Button
    private lateinit var scrollView: NestedScrollView
    private lateinit var scrollViewContent: LinearLayout
    private lateinit var beltavioBar: BeltavioCompactCollapsingBar

    /**
     * Height of the compact toolbar, from its dimension. It is lazy so it is read only after
     * layout, inside the posted runnable.
     */
    private val headerHeight: Float by lazy {
        HeaderHeightProvider()
    }

    private val disposables = CompositeDisposable()
    /**
     * A getter, so the map is rebuilt on every read from the current view fields. Only NAME and
     * CHIP_ID have entries, so updateValidations skips results for any other field.
     */
    private val fieldViewMapping : Map<PetCreationView.Field, MaterialSingleLineEditText> get() = run {
        mapOf(
            Pair(PetCreationView.Field.NAME, nameView),
            Pair(PetCreationView.Field.CHIP_ID, chipIdView)
        )
    }

    /**
     * Starts true, so the listener uses the keyboard check until the runnable posted in
     * onViewCreated measures the content and sets this once.
     */
    private var isScrollable = true

    /**
     * Kept so onDestroyView can unregister the listener when the view goes away.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands every result to the presenter's imageCrop, which decides whether the request code
        // is its own.
        presenter.imageCrop.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Only restyles the buttons: the click listener set in showDetails stays attached, so
     * presenter.onDoneClicked still receives taps.
     */
    override fun disableNextButton() {
        modifyDoneButtons {
            it.background = it.context.getDrawable(colorButtonBackgroundInactive)
            it.setTextColor(ContextCompat.getColor(it.context, colorButtonTextInactive))
        }
    }

    override fun enableNextButton() {
        modifyDoneButtons {
            it.background = it.context.getDrawable(colorButtonBackgroundActive)
            it.setTextColor(ContextCompat.getColor(it.context, colorButtonTextActive))
        }
    }

    override fun hideBreedSelection() {
        breedView.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checks the host before anything else, so a wrong host fails at creation rather than at
        // submit time.
        when (activity) {
            is PetCreationFragmentListener -> {
                rxPermission = RxPermissions(this)
            }
            else -> throw IllegalArgumentException("parent activity must implement the PetCreationFragmentListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_petcreation, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Tells the presenter first, then clears pending subscriptions such as an open permission
        // request. clear() leaves the CompositeDisposable usable, so a recreated view can add to
        // it again.
        presenter.onDestroy()
        disposables.clear()
        // Removes the listener and drops the reference, so it no longer runs against a destroyed
        // view.
        globalLayoutListener?.let {
            activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(it)
        }
        globalLayoutListener = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the edited details before the state is saved; onViewCreated decodes this entry
        // after recreation, for example after a rotation.
        outState.putString(KEY_DETAILS_CACHE, Gson().toJson(presenter.details))
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        nameView = view.findViewById(R.id.view_petcreationbasic_name)
        typeView = view.findViewById(R.id.view_petcreationbasic_type)
        breedView = view.findViewById(R.id.view_petcreationbasic_breed)
        chipIdView = view.findViewById(R.id.view_petcreationother_chipid)
        heightView = view.findViewById(R.id.view_petcreationother_height)
        weightView = view.findViewById(R.id.view_petcreationother_weight)
        neuteredView = view.findViewById(R.id.view_petcreationother_neutered)
        genderView = view.findViewById(R.id.view_petcreationother_gender)
        birthdayView = view.findViewById(R.id.view_petcreationother_birthday)
        doneButton = view.findViewById(R.id.btn_petcreation_done)
        doneButtonScroll = view.findViewById(R.id.btn_petcreation_done_scroll)
        scrollView = view.findViewById(R.id.nsv_petcreationbasic)
        scrollViewContent = view.findViewById(R.id.ll_petcreation_elemroot)

        // Throws if the fragment is not attached, so everything below can use a non-null context.
        val context = requireNotNull(context)

        beltavioBar = BeltavioCompactCollapsingBar(view)
        val toolbar = beltavioBar.toolbar
        toolbar.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                hideKeyboard()
                activity?.onBackPressed()
            }
        })

        // Null arguments fall back to false, which shows the back arrow.
        val showCloseIcon = arguments?.getBoolean(IS_CLOSE_ICON_SHOWN_KEY, false) ?: false
        if (showCloseIcon) {
            toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp)
        } else {
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }

        beltavioBar.showPhotoIcon()

        // Gson returns null for a null string, so missing arguments or a missing entry end in the
        // IllegalArgumentException.
        val basicDetails = gson.fromJson(arguments?.getString(BASIC_DETAILS_KEY), PetCreationView.Details::class.java)
            ?: throw IllegalArgumentException("basic details missing")

        // After recreation the cached JSON wins. For example, a name typed before a rotation is in
        // the saved details, so the presenter is rebuilt with it rather than with the original
        // arguments.
        val detailsCache = savedInstanceState?.getString(KEY_DETAILS_CACHE, null)?.let {
            gson.fromJson(it, PetCreationView.Details::class.java)
        } ?: basicDetails

        // Built only after every view above is bound, so callbacks from the presenter find the
        // lateinit fields set.
        presenter = PetCreationPresenter(context, this, this, detailsCache)

        // Parks focus on the container and hides the keyboard; showDetails later moves focus to
        // the name field and asks for the keyboard explicitly.
        view.findViewById<LinearLayout>(R.id.ll_petcreation_elemroot).requestFocus()
        hideKeyboard()

        // A visible-frame shrink of more than 15% of the root height means the keyboard is shown
        val layoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Example with a root height of 2000: a frame bottom of 1200 gives a difference of
                // 800, which is above 300, so the scrolling button is shown. A bottom of 1950
                // gives 50, so the sticky button fades in. Non-scrollable content always gets the
                // scrolling button.
                if (isScrollable) {
                    val r = Rect()
                    view.getWindowVisibleDisplayFrame(r)
                    val heightDiff = view.rootView.height - r.bottom
                    if (heightDiff > view.rootView.height * 0.15) {
                        hideStickyDoneButton()
                        showScrollingDoneButton()
                    } else {
                        showStickyDoneButton()
                        hideScrollingDoneButton()
                    }
                } else {
                    hideStickyDoneButton()
                    showScrollingDoneButton()
                }
            }
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener)
        globalLayoutListener = layoutListener

        // Posted so it runs after the first layout, when the heights are measured. Example: root
        // 2000 minus header 200 leaves 1800. Content 1500 plus padding 100 and 100 is 1700, which
        // fits, so isScrollable becomes false. It is measured only once, so later changes in
        // content size do not update it.
        view.post(object : Runnable {
            override fun run() {
                isScrollable = view.rootView.height - headerHeight <
                        scrollViewContent.height + scrollView.paddingTop +
                        scrollView.paddingBottom
            }
        })
    }

    private fun hideScrollingDoneButton() {
        doneButtonScroll.visibility = View.GONE
    }

    private fun hideStickyDoneButton() {
        doneButton.visibility = View.GONE
    }

    /**
     * Applies the action to the sticky button first, then the scrolling one.
     */
    private fun modifyDoneButtons(action: (Button) -> Unit) {
        listOf(doneButton, doneButtonScroll).forEach {
            action(it)
        }
    }

    private fun showScrollingDoneButton() {
        doneButtonScroll.visibility = View.VISIBLE
    }

    private fun showStickyDoneButton() {
        // The layout listener fires on every layout pass; this early return keeps the fade from
        // restarting while the button is already shown.
        if (doneButton.visibility == View.VISIBLE) {
            return
        }

        // Fades alpha from 0 to 1 over 200 ms. Visibility is set at animation start, so the button
        // is visible during the fade and further layout passes hit the early return.
        val fadeIn = ObjectAnimator.ofFloat(doneButton, "alpha", 0.0f, 1.0f).apply {
            duration = 200
        }
        AnimatorSet().apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator?) {
                    doneButton.visibility = View.VISIBLE
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {
                    doneButton.visibility = View.VISIBLE
                }

            })
            play(fadeIn)
            start()
        }
    }

    /**
     * With breed info, the dialog opens on its name and breed type. Otherwise the PetData.Type
     * symbol is mapped to a PetType, falling back to PetType.UNKNOWN when no type is set. The
     * chosen names go to presenter.updateBreed.
     */
    override fun openBreedSelection(breedInfo: BreedInfo?, type: PetData.Type?) {
        val updateBreed: (List<String>) -> Unit = {
            presenter.updateBreed(it)
        }
        // Nothing is shown when the fragment has no activity.
        activity?.supportFragmentManager?.let { fragmentManager ->
            var dialog: DialogFragment? = null
            breedInfo?.let {
                // Destructures BreedInfo by position into name and breedType; newInstance takes
                // them in the opposite order.
                val (name, breedType) = it
                dialog = BreedSelectionDialog.newInstance(breedType, name, updateBreed)
            }
            dialog = dialog ?: BreedSelectionDialog.newInstance(
                type?.let { PetType.fromSymbol(it.symbol) } ?: PetType.UNKNOWN
            ) { updateBreed(it) }
            dialog!!.show(fragmentManager, "breed_selection")
        }
    }

    override fun requestStoragePermission() {
        // RxPermissions emits one Boolean that is true only when both permissions are granted, and
        // that value goes to the presenter. Errors are only logged. The subscription joins
        // disposables so onDestroyView cancels it.
        disposables += rxPermission
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            .subscribeBy(
                onNext = presenter::onStoragePermissionResult,
                onError = Timber::e
            )
    }

    override fun resetBreedSelection() {
        // Shows the placeholder text rather than clearing the field.
        breedView.setValue(getString(R.string.petdetails_nobreedselected))
    }

    override fun setDoneText(text: String) {
        modifyDoneButtons {
            it.text = text
        }
    }

    override fun setPetNameIcon(image: Int) {
        nameView.setLeftIcon(image, R.color.BeltavioPrimary)
    }

    override fun setTitle(title: String) {
        beltavioBar.setTitle(title)
    }

    override fun showBreedSelection(breedDrawableRes: Int) {
        breedView.visibility = View.VISIBLE
        breedView.setLeftIcon(breedDrawableRes, R.color.BeltavioPrimary)
    }

    override fun showDefaultImage(@DrawableRes defaultImage: Int) {
        beltavioBar.setHeaderColor(R.color.BeltavioPrimary)
        beltavioBar.setPortrait(defaultImage)
    }

    /**
     * Fills each field from basic and attaches change callbacks. Each callback passes
     * presenter.updateModel a copy of the details with one field replaced. Spinner text is matched
     * back to its enum by text, so a text matching no value sets that field to null.
     */
    override fun showDetails(basic: PetCreationView.Details) {
        beltavioBar.setActionIconAction { presenter.changeImage() }
        modifyDoneButtons {
            it.setOnClickListener {
                presenter.onDoneClicked()
            }
        }

        basic.name?.let {
            nameView.setValue(it)
        }

        nameView.textChangeAction = { text -> presenter.updateModel { it.copy(name = text) } }
        // A null type shows an empty string as the current selection; the options list every
        // PetData.Type text in declaration order.
        typeView.setValues(basic.type?.text.orEmpty(),
            PetData.Type.values().map { it.text })
        typeView.spinnerChangeAction = { text ->
            presenter.updateModel { it.copy(type = PetData.Type.values().find { type -> type.text == text }) }
        }
        typeView.onValueClickedListener = { hideKeyboard() }

        val breedInfo: BreedInfo? = basic.breedInfo
        val breedType: PetType = PetType.fromSymbol(basic.type?.symbol)
        breedView.setBreedNames(breedInfo, breedType)
        breedView.openLinkAction = { presenter.onBreedSelectionClicked() }

        genderView.setValues(basic.gender?.text.orEmpty(),
            Gender.values().map { it.text })
        genderView.spinnerChangeAction = { text ->
            presenter.updateModel { it.copy(gender = Gender.values().find { gender -> gender.text == text }) }
        }
        genderView.onValueClickedListener = { hideKeyboard() }

        // A missing birthday is passed as 0L to the picker; each picked date is wrapped in a new
        // Birthday.
        birthdayView.setDate(basic.birthday?.value ?: 0L)
        birthdayView.dateChangeAction = { date -> presenter.updateModel { it.copy(birthday = Birthday(date)) } }
        birthdayView.onValueClickedListener = { hideKeyboard() }

        neuteredView.setValues(basic.neutered?.text.orEmpty(),
            PetData.Neutered.values().map { it.text })
        neuteredView.spinnerChangeAction = { text ->
            presenter.updateModel {
                it.copy(neutered = PetData.Neutered.values().find { neutered -> neutered.text == text })
            }
        }
        neuteredView.onValueClickedListener = { hideKeyboard() }

        // Metric shows the stored weight as is in KILOGRAM. Imperial converts it with
        // WeightConverter.kgToPound and labels it POUND; a null weight stays null either way. The
        // unitMapping entries give the conversion applied when the user switches units in each
        // direction.
        with(weightView) {
            weightView.setUnits(MaterialLineUnit.UnitList(
                default = KILOGRAM,
                unitValue = when (weightUnitSystem) {
                    UnitSystem.METRIC -> MaterialLineUnit.UnitList.Value(basic.weight?.weight, KILOGRAM)
                    UnitSystem.IMPERIAL -> MaterialLineUnit.UnitList.Value(
                        basic.weight?.let { WeightConverter.kgToPound(it.weight) },
                        POUND
                    )
                },
                types = listOf(
                    MaterialLineUnit.UnitList.Type(
                        KILOGRAM.symbol,
                        KILOGRAM
                    ),
                    MaterialLineUnit.UnitList.Type(
                        POUND.symbol,
                        POUND
                    )
                ),
                unitMapping = mapOf(
                    MaterialLineUnit.UnitList.Mapping(
                        KILOGRAM,
                        POUND
                    ) to {
                        // Applied when the unit changes from kilograms to pounds.
                        KgToPound(it)
                    },
                    MaterialLineUnit.UnitList.Mapping(
                        POUND,
                        KILOGRAM
                    ) to {
                        PoundToKg(it)
                    }
                ),
                stringMapping = DecimalStringMapping()
            ), false)
            setLeftIcon(R.drawable.ic_scale_16dp)
            weightView.valueEditView.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            // Each edit is wrapped in DetailsWeightUpdater and applied through
            // presenter.updateModel.
            weightView.textChangeAction = { weight ->
                presenter.updateModel(DetailsWeightUpdater(weight))
            }
        }

        chipIdView.setValue(basic.chipId.orEmpty())
        chipIdView.textChangeAction = { text -> presenter.updateModel { it.copy(chipId = text) } }
        // The counter limit comes from PetDetailsView.MAX_CHIP_ID_LENGTH.
        chipIdView.setMaxCounter(PetDetailsView.MAX_CHIP_ID_LENGTH)

        // The stored height goes through DistanceConverter.mToCm for metric or mToInch for
        // imperial before display, and the unit is labelled to match; a null height stays null.
        with(heightView) {
            heightView.setUnits(MaterialLineUnit.UnitList(
                default = CENTIMETER,
                unitValue = when (distanceUnitSystem) {
                    UnitSystem.METRIC -> MaterialLineUnit.UnitList.Value(
                        basic.height?.let { DistanceConverter.mToCm(it) }, CENTIMETER
                    )
                    UnitSystem.IMPERIAL -> MaterialLineUnit.UnitList.Value(
                        basic.height?.let { DistanceConverter.mToInch(it) }, INCH
                    )
                },
                types = listOf(
                    MaterialLineUnit.UnitList.Type(
                        CENTIMETER.symbol,
                        CENTIMETER
                    ),
                    MaterialLineUnit.UnitList.Type(
                        INCH.symbol,
                        INCH
                    )
                ),
                unitMapping = mapOf(
                    MaterialLineUnit.UnitList.Mapping(
                        CENTIMETER,
                        INCH
                    ) to {
                        CmToInch(it)
                    },
                    MaterialLineUnit.UnitList.Mapping(
                        INCH,
                        CENTIMETER
                    ) to {
                        InchToCm(it)
                    }
                ),
                stringMapping = DecimalStringMapping()
            ), false)
            setLeftIcon(R.drawable.ic_height_gray_24dp)
            heightView.valueEditView.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            heightView.textChangeAction = { height -> presenter.updateModel(DetailsHeightUpdater(height)) }
            // The info icon opens the height dialog only while the fragment has an activity.
            heightView.rightIconAction = {
                activity?.supportFragmentManager?.let {
                    PetHeightInfoDialog.newInstance().show(it, "height_info")
                }
            }
        }

        // Undoes the hideKeyboard from onViewCreated: focuses the name field and requests the soft
        // keyboard with SHOW_IMPLICIT.
        nameView.valueEditView.let {
            it.requestFocus()
            val imm = it.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun showImageError() {
        // Anchored on nameView, so the snackbar attaches to the form's view hierarchy.
        Snackbar.make(nameView, R.string.avatar_chooser_error, Snackbar.LENGTH_SHORT).show()
    }

    override fun showNextScreen(basicDetails: PetCreationView.Details) {
        // Hides the keyboard before handing over the details; the cast depends on the check in
        // onCreate.
        hideKeyboard()
        (activity as PetCreationFragmentListener).submitDetails(basicDetails)
    }

    override fun showPermissionError() {
        Snackbar.make(nameView, R.string.all_missingexternalpermission, Snackbar.LENGTH_SHORT).show()
    }

    override fun showPetImage(filePath: String) {
        beltavioBar.setPortrait(filePath)
        beltavioBar.setHeaderBlurred(filePath)
    }

    /**
     * For each result that has a mapped view, a passing result hides the error and a failing one
     * shows its error text. Results for unmapped fields change nothing.
     */
    override fun updateValidations(validations: Map<PetCreationView.Field, PetCreationValidation.Result>) {
        validations.forEach {
            fieldViewMapping[it.key]?.run {
                if (it.value.passed) {
                    hideError()
                } else {
                    showError(it.value.error)
                }
            }
        }
    }
}
