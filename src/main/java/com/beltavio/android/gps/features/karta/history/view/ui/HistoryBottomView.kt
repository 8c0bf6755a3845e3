/*
 * Shows a bottom sheet where the user picks a from and to date and time, drags a seek bar and
 * toggles heatmap and trace options, and reports each change to the host through lambdas. The host
 * must call initBottomSheet before any method that touches the sheet state, and setCallbacks to
 * receive range, seek and illegal-duration events. Each pick goes through DateRangeValidations,
 * which may rewrite both ends before dateRangeAction fires. hide and show share a hide-in-progress
 * flag that is mirrored in a relay, so a show issued during a hide waits until the sheet has
 * settled collapsed.
 */
package com.beltavio.android.gps.features.karta.history.view.ui

import android.content.Context
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.appeaser.sublimepickerlibrary.datepicker.SelectedDate
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions
import com.crashlytics.android.Crashlytics
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.beltavio.android.gps.R
import com.beltavio.android.gps.utils.DateRangeValidations
import com.beltavio.android.gps.utils.app.MyApplication
import com.beltavio.android.gps.utils.extensions.tooltip
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.feature.material.views.options.MaterialOptionIcon
import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import it.sephiroth.android.library.xtooltip.Tooltip
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Inflates its own layout into itself and stays INVISIBLE until show is called.
 * BottomSheetBehavior.from in initBottomSheet requires this view to be a CoordinatorLayout child
 * that carries a bottom sheet behavior.
 */
@Suppress("TooManyFunctions")
class HistoryBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val view: View = LayoutInflater.from(context).inflate(R.layout.view_historybottom, this)

    private val timeSeekBar: IndicatorSeekBar = view.findViewById(R.id.seek_historybottom_timerange)
    private val fromContainer: RelativeLayout = view.findViewById(R.id.view_historybottom_fromcontainer)
    private val toContainer: RelativeLayout = view.findViewById(R.id.view_historybottom_tocontainer)
    private val historyContainer: LinearLayout = view.findViewById(R.id.ll_historybottom_historycontainer)
    private val seekbarContainer: RelativeLayout = view.findViewById(R.id.rl_historybottom_seekbarcontainer)
    private val heatmapOptionView: MaterialOptionIcon = view.findViewById(R.id.view_historybottom_heatmapoption)
    private val traceOptionView: MaterialOptionIcon = view.findViewById(R.id.view_historybottom_traceoption)
    private val locationView: RelativeLayout = view.findViewById(R.id.rl_historybottom_location)
    val dateContainer: RelativeLayout = view.findViewById(R.id.rl_historybottom_datecontainer)

    private val defaultPeekHeight = view.context.resources.getDimensionPixelSize(R.dimen.height_main_historypeek)
    private val defaultPeekHeightNoData = view.context.resources.getDimensionPixelSize(R.dimen.height_main_historypeeknodata)

    /**
     * Each setter drives one pair of date and time labels plus a title. The picker callback
     * compares a setter with fromDateSetter to decide which end was edited.
     */
    private val fromDateSetter = DateSetter(view, R.id.tv_historybottom_fromdate, R.id.tv_historybottom_fromtime, R.id.tv_historybottom_fromtitle)
    private val toDateSetter = DateSetter(view, R.id.tv_historybottom_todate, R.id.tv_historybottom_totime, R.id.tv_historybottom_totitle)
    private val validations = DateRangeValidations()

    /**
     * Set up once for picking a single date together with a time. getSublimeOptions applies the
     * allowed range each time a picker opens.
     */
    private var sublimeOptions = SublimeOptions().setDisplayOptions(
        SublimeOptions.ACTIVATE_DATE_PICKER
            or SublimeOptions.ACTIVATE_TIME_PICKER
    ).setCanPickDateRange(false)

    private var dateRangeAction: ((Long, Long) -> Unit)? = null
    private var seekBarAction: ((Int) -> Unit)? = null
    private var illegalDurationAction: (() -> Unit)? = null
    /**
     * Counts ILLEGAL_DURATION corrections since the last hide. With MAX_ILLEGAL_DURATION_COUNT at
     * 1, illegalDurationAction fires only from the second such correction onward.
     */
    private var illegalDurationCount = 0
    /**
     * Asked before a picker opens. Only an explicit false cancels the open; a null callback or
     * true lets it proceed.
     */
    var preChangeHistoryRangeAction: (() -> Boolean)? = null
    var isHeatmapEnabledAction: ((Boolean) -> Unit)? = null
    var isTraceEnabledAction: ((Boolean) -> Unit)? = null

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<HistoryBottomView>

    /**
     * Emits the view's y on every slide of the sheet and is read through observeYMovement.
     */
    private val yRelay: PublishRelay<Float> = PublishRelay.create()

    /**
     * Holds the wait started by show while a hide is running. It starts disposed, so onDestroy can
     * dispose it before any show.
     */
    private var disposable: Disposable = Disposables.disposed()
    /**
     * show reads this field synchronously. The relay below replays its latest value, so a late
     * subscriber still learns whether the hide already finished. setHideInProgress updates both
     * together.
     */
    private var isHideInProgress = false
    private val hideInProgressRelay: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    init {
        historyContainer.setOnClickListener {
            // Consume clicks so they don't reach the views behind the sheet
        }

        seekbarContainer.setOnClickListener {
            // Tapping the seek bar area of a collapsed sheet expands it; in every other state the
            // tap does nothing.
            if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_COLLAPSED) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }

        locationView.setOnClickListener {
            val msg = context.getString(R.string.historybottom_explanation)
            it.tooltip(msg).show(it, Tooltip.Gravity.LEFT, true)
        }

        timeSeekBar.setOnSeekChangeListener(object : OnSeekChangeListener {

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {
                // No actions needed here
            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {
                // No actions needed here
            }

            override fun onSeeking(seekParams: SeekParams) {
                // Only drags by the user reach seekBarAction. Progress set in code, as in show and
                // showSeekbar, is dropped by this check.
                if (seekParams.fromUser) {
                    seekBarAction?.invoke(seekParams.progress)
                }
            }
        })

        timeSeekBar.max = MAX_SEEKBAR

        // Wires one container so a tap opens the picker preset to that setter's current time, then
        // validates the new value against the other end.
        val initDateListener = { containerView: View, dateSetter: DateSetter ->
            containerView.setOnClickListener(object : OnClickListener {
                override fun onClick(view: View?) {
                    if (preChangeHistoryRangeAction?.invoke() == false) {
                        return
                    }
                    val picker = getSublimeOptions().apply {
                        val cal = Calendar.getInstance()
                        cal.timeInMillis = dateSetter.timeInMillis
                        setDateParams(SelectedDate(cal))
                        // The picker uses 24-hour mode when the device setting says so.
                        setTimeParams(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), is24hLocale())
                    }.run {
                        SublimePickerDialog.newInstance(this) { timeInMillis ->
                            dateSetter.timeInMillis = timeInMillis
                            val type = when (dateSetter) {
                                fromDateSetter -> DateRangeValidations.DateType.FROM
                                else -> DateRangeValidations.DateType.TO
                            }

                            // type tells the validator which end the user has just changed.
                            val validationResult = validations.validate(
                                fromDateSetter.timeInMillis,
                                toDateSetter.timeInMillis,
                                type
                            )

                            when (validationResult) {
                                is DateRangeValidations.ValidationResult.Success -> {
                                    // Everything is fine
                                }

                                is DateRangeValidations.ValidationResult.Error -> {
                                    SLog.i(
                                        "Invalid Date range: " +
                                            "Input was from=${fromDateSetter.timeInMillis} and to=${toDateSetter.timeInMillis} " +
                                            "with lastType=$type, " +
                                            "fixed it to from=${validationResult.from} and to=${validationResult.to} " +
                                            "with errors=${validationResult.errorTypes.joinToString(prefix = "[", postfix = "]") { it.name }}}"
                                    )
                                    // Both ends are overwritten with the corrected values, which
                                    // also refreshes their labels, even if only one end was out of
                                    // range.
                                    fromDateSetter.timeInMillis = validationResult.from
                                    toDateSetter.timeInMillis = validationResult.to

                                    if (validationResult.errorTypes.contains(DateRangeValidations.ErrorType.ILLEGAL_DURATION)) {
                                        // Example: the first ILLEGAL_DURATION error sees a count
                                        // of 0, which is below 1, so nothing fires and the count
                                        // becomes 1. The second error sees 1 >= 1, invokes
                                        // illegalDurationAction, and the count becomes 2. Only
                                        // hide resets the count.
                                        if (illegalDurationCount >= MAX_ILLEGAL_DURATION_COUNT) {
                                            illegalDurationAction?.invoke()
                                        }

                                        illegalDurationCount += 1
                                    }
                                }
                            }

                            // Fires after every pick, corrected or not, always with the values now
                            // shown in the labels.
                            dateRangeAction?.invoke(fromDateSetter.timeInMillis, toDateSetter.timeInMillis)
                        }
                    }
                    // The view's context must be an AppCompatActivity, otherwise this cast throws.
                    context.let { (context as AppCompatActivity).supportFragmentManager.let { picker.show(it, "date_picker") } }
                }
            })
        }

        initDateListener(toContainer, toDateSetter)
        initDateListener(fromContainer, fromDateSetter)

        // Starts invisible. show makes the view visible, and the hidden-state callback in
        // initBottomSheet makes it invisible again.
        visibility = INVISIBLE

        heatmapOptionView.checkChangedAction = {
            isHeatmapEnabledAction?.invoke(it)
        }

        traceOptionView.checkChangedAction = {
            isTraceEnabledAction?.invoke(it)
        }
    }

    /**
     * The lower bound is MIN_DATE read as seconds and converted to milliseconds. The upper bound
     * is the clock at the moment the picker opens, so later times cannot be chosen.
     */
    private fun getSublimeOptions(): SublimeOptions = sublimeOptions.setDateRange(
        TimeUnit.SECONDS.toMillis(MIN_DATE),
        System.currentTimeMillis()
    )

    private fun is24hLocale(): Boolean = DateFormat.is24HourFormat(context)

    private fun setHideInProgress(value: Boolean) {
        hideInProgressRelay.accept(value)
        isHideInProgress = value
    }

    fun collapse() {
        // Does nothing while the sheet is hidden or the view is not visible, so collapse cannot
        // reveal a sheet that show has not opened.
        if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN && visibility == View.VISIBLE) {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
    }

    /**
     * Clears the illegal-duration count and the header colours and marks a hide as running. It
     * then makes the sheet hideable before requesting STATE_HIDDEN. The callback in
     * initBottomSheet reacts by making the view invisible and moving the state to collapsed, and
     * that collapse clears the flag again.
     */
    fun hide() {
        illegalDurationCount = 0

        setHideInProgress(true)

        bottomSheetBehavior.isHideable = true

        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        listOf(fromDateSetter, toDateSetter).forEach { it.isValid = true }
    }

    fun hideSeekbar() {
        timeSeekBar.progress = 0f
        timeSeekBar.isEnabled = false
    }

    fun initBottomSheet() {
        // BottomSheetBehavior.from throws unless this view's layout params carry a
        // BottomSheetBehavior.
        val bottomSheetBehavior = BottomSheetBehavior.from(this)
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Once hidden, the view is made invisible and moved to collapsed while unseen. The
                // next show therefore starts from a collapsed sheet, and the collapse ends the
                // hide.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    visibility = INVISIBLE
                    this@HistoryBottomView.bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }

                // Any transition into collapsed clears the flag, which releases a show that is
                // waiting on the relay.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    setHideInProgress(false)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Reports the view's own y, not slideOffset.
                yRelay.accept(y)
            }
        })
        this.bottomSheetBehavior = bottomSheetBehavior
        this.bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Subscribers get 0f first, then every y reported while the sheet slides.
     */
    fun observeYMovement(): Observable<Float> = yRelay.startWith(0f)

    /**
     * Cancels a show that is still waiting for a hide to finish.
     */
    fun onDestroy() {
        disposable.dispose()
    }

    fun setCallbacks(
        dateRangeAction: (Long, Long) -> Unit,
        seekBarAction: (Int) -> Unit,
        illegalDurationAction: () -> Unit,
    ) {
        this.dateRangeAction = dateRangeAction
        this.seekBarAction = seekBarAction
        this.illegalDurationAction = illegalDurationAction
    }

    fun show(from: Long, to: Long) {
        // Sets both ends, which refreshes their labels, and moves the seek bar thumb to its end.
        // It makes the sheet non-hideable so it cannot be swiped away, then makes it visible
        // before expanding it.
        val showSheet = {
            fromDateSetter.timeInMillis = from
            toDateSetter.timeInMillis = to
            timeSeekBar.progress = MAX_SEEKBAR
            bottomSheetBehavior.isHideable = false
            visibility = VISIBLE
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        // When no hide is running the sheet opens at once. Otherwise show waits for the relay to
        // report false. After five seconds it gives up, logs a ShowFailureException and leaves the
        // sheet closed.
        if (!isHideInProgress) {
            showSheet()
        } else {
            // This subscription replaces any earlier one held in disposable. Because the relay
            // replays its latest value, a hide that finished before subscribing is seen at once.
            disposable =
                hideInProgressRelay
                    .filter { !it }
                    .firstOrError()
                    .timeout(5, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeBy(
                        onError = {
                            Crashlytics.logException(ShowFailureException())
                            SLog.e("Error observing isHideInProgress Relay: $it ")
                        },
                        onSuccess = {
                            showSheet()
                        },
                    )
        }
    }

    /**
     * Counterpart of hideSeekbar: moves the thumb back to the maximum and enables dragging again.
     */
    fun showSeekbar() {
        timeSeekBar.progress = MAX_SEEKBAR
        timeSeekBar.isEnabled = true
    }

    fun updateOptions(isHeatmapEnabled: Boolean, isTraceEnabled: Boolean) {
        heatmapOptionView.isChecked = isHeatmapEnabled
        traceOptionView.isChecked = isTraceEnabled
    }

    class ShowFailureException : Exception() {}

    @Suppress("MagicNumber")
    class DateSetter(view: View, @IdRes dateRes: Int, @IdRes timeRes: Int, @IdRes headerRes: Int) {
        private val dateView: TextView = view.findViewById(dateRes)
        private val timeView: TextView = view.findViewById(timeRes)
        private val headerView: TextView = view.findViewById(headerRes)
        var timeInMillis: Long = 0
            set(value) {
                val date = Date(value)
                dateView.text = dateFormatter.format(date)
                timeView.text = timeFormatter.format(date)
                field = value
            }

        companion object {
            private val dateFormatter: java.text.DateFormat by lazy {
                java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault())
            }

            private val timeFormatter: java.text.DateFormat by lazy {
                java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.getDefault())
            }

            /**
             * Both colours are resolved through MyApplication.context instead of the view's
             * context, once for all instances.
             */
            private val errorColor by lazy {
                ContextCompat.getColor(MyApplication.context, R.color.BeltavioError)
            }

            private val validColor by lazy {
                ContextCompat.getColor(MyApplication.context, R.color.BeltavioPrimary)
            }
        }

        var isValid: Boolean = true
            set(value) {
                field = value

                // true picks validColor and false picks errorColor. In this code only hide assigns
                // it, and always with true.
                val colour = if (field) validColor else errorColor

                headerView.setTextColor(colour)
            }
    }

    companion object {
        /**
         * Seek bar maximum. show and showSeekbar place the thumb here.
         */
        const val MAX_SEEKBAR = 5000F
        const val MAX_ILLEGAL_DURATION_COUNT = 1
        /**
         * Read as seconds since the epoch and converted to milliseconds in getSublimeOptions.
         */
        const val MIN_DATE = 1349049600L
    }
}
