/*
 * Device-test screen that asks the user which colours the tracker's two LEDs show. newInstance
 * puts the tracker remote id and the mode into the arguments, and onViewCreated reads them back.
 * It looks up the tracker type to choose a looping Lottie animation and sets the title and texts
 * by mode. It then fills a two-column grid with four colour pairs plus a "no LED" choice. A tap is
 * reported through ledColorAction as the nested ColorCombination enum, and closeAction is handed
 * to the header.
 */
package com.beltavio.android.gps.features.devicetest.checks.statecheck

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.R
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.devicetest.checks.statecheck.LedColorAdapter.LedColor
import com.beltavio.android.gps.features.devicetest.view.DeviceTestHeader
import kotlinx.android.parcel.Parcelize

@Suppress("MagicNumber")
class TrackerStateFragment : Fragment() {

    /**
     * Copied into the header once in onViewCreated, so it must be set before the view is created.
     * Assigning it later does not reach the header.
     */
    var closeAction: (() -> Unit)? = null

    /**
     * Read only when a row is tapped, so it may be set or changed at any time. While it is null,
     * taps do nothing.
     */
    var ledColorAction: ((ColorCombination) -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_trackerstatecheck, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Both arguments are required. A fragment not built through newInstance fails here with
        // IllegalArgumentException.
        val trackerServerId = arguments?.getString(EXTRA_TRACKER_REMOTE_ID)
            ?: throw IllegalArgumentException("Required value was null.")
        val mode = arguments?.getParcelable<Mode>(EXTRA_MODE)
            ?: throw IllegalArgumentException("Required value was null.")

        // Name of the LED Lottie animation matching the tracker model
        val fileName = when (LocatorDatabaseService.getInstance().tracker.getTrackerTypeFromHardwareId(trackerServerId)) {
            TrackerType.Dog.Standard, TrackerType.Dog.Ikati -> "trdog1_led"
            TrackerType.Cat -> "trcat1_led"
            is TrackerType.Classic.Standard -> "tratr1_led"
            TrackerType.Classic.XL -> "traxl1_led"
            TrackerType.Classic2.Standard -> "trgps2_led"
            // The 3G variants and a null type reuse the same animation as Classic Standard.
            TrackerType.Classic.ThreeG, TrackerType.Classic2.ThreeG, null -> "tratr1_led"
        }

        val headerView: DeviceTestHeader = view.findViewById(R.id.v_trackerstatecheck_header)
        headerView.closeAction = closeAction
        headerView.title = headerView.context.getString(
            when (mode) {
                Mode.CHECK -> R.string.devicetest_trackerstatecheckheader
                Mode.RECHECK -> R.string.devicetest_trackerstaterecheckheader
            }
        )
        // For a Cat tracker this loads "lottie/devicetest/led/trcat1_led.json".
        headerView.setAndLoopLottieAnimation("lottie/devicetest/led/$fileName.json")
        val descriptionView: TextView = view.findViewById(R.id.tv_trackerstatecheck_description)
        val questionView: TextView = view.findViewById(R.id.tv_trackerstatecheck_question)
        when (mode) {
            Mode.CHECK -> {
                descriptionView.setText(R.string.devicetest_trackerstatecheckdescription)
                questionView.setText(R.string.devicetest_trackerstatecheckquestion)
            }
            // RECHECK hides the description but asks the same question. Only the title and this
            // visibility differ from CHECK.
            Mode.RECHECK -> {
                descriptionView.visibility = View.GONE
                questionView.setText(R.string.devicetest_trackerstatecheckquestion)
            }
        }

        // Builds one adapter row. Both colours are mapped to string resources and joined, so
        // GREEN, RED gives the green text, " - ", then the red text. The tap handler reports the
        // fragment's own enum value, not the adapter item. ledColorAction is looked up at tap
        // time, not when the row is built.
        val createColorCombinationButton = { leftColor: LedColor, rightColor: LedColor, combination: ColorCombination ->
            val colorString = listOf(leftColor, rightColor).map { color ->
                when (color) {
                    LedColor.GREEN -> R.string.devicetest_green
                    LedColor.RED -> R.string.devicetest_red
                }
            }.joinToString(" - ") { view.context.getString(it) }
            LedColorAdapter.ColorCombination(colorString, leftColor, rightColor) { ledColorAction?.invoke(combination) }
        }
        val ledColorsRecyclerView: RecyclerView = view.findViewById(R.id.rv_trackerstatecheck_leds)
        // With five items in two columns, the rows hold 2, 2 and 1 items, so the "no LED" choice
        // sits alone on the last row.
        ledColorsRecyclerView.layoutManager = GridLayoutManager(view.context, 2)
        ledColorsRecyclerView.adapter = LedColorAdapter(
            listOf(
                createColorCombinationButton(LedColor.GREEN, LedColor.GREEN, ColorCombination.GREEN_GREEN),
                createColorCombinationButton(LedColor.GREEN, LedColor.RED, ColorCombination.GREEN_RED),
                createColorCombinationButton(LedColor.RED, LedColor.GREEN, ColorCombination.RED_GREEN),
                createColorCombinationButton(LedColor.RED, LedColor.RED, ColorCombination.RED_RED),
                LedColorAdapter.ColorCombination(
                    view.context.getString(R.string.devicetest_trackerstatenoled),
                    null,
                    null
                ) { ledColorAction?.invoke(ColorCombination.NO_LED) }
            )
        )
    }

    /**
     * Parcelable so newInstance can store it in the arguments Bundle with putParcelable and
     * onViewCreated can read it back with getParcelable.
     */
    @Parcelize
    enum class Mode : Parcelable {
        CHECK,
        RECHECK
    }

    companion object {

        private const val EXTRA_TRACKER_REMOTE_ID = "extra_tracker_remote_id"
        private const val EXTRA_MODE = "extra_mode"

        /**
         * This is the only shown way to supply the two arguments that onViewCreated requires.
         */
        fun newInstance(
            trackerRemoteId: String,
            mode: Mode
        ): TrackerStateFragment {
            return TrackerStateFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_TRACKER_REMOTE_ID, trackerRemoteId)
                    putParcelable(EXTRA_MODE, mode)
                }
            }
        }
    }

    /**
     * The result passed to ledColorAction. It is separate from LedColorAdapter.ColorCombination,
     * which is the row data. Inside this class the unqualified name refers to this enum.
     */
    enum class ColorCombination {
        GREEN_GREEN,
        GREEN_RED,
        RED_GREEN,
        RED_RED,
        NO_LED
    }
}
