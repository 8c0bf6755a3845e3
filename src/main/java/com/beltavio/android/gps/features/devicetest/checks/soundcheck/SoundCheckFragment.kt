/*
 * Shows a sound check step that asks whether the tracker played a sound. It loops an animation
 * chosen by tracker type and offers Yes and No options in a grid. newInstance stores the tracker
 * remote id and the mode in the arguments, and onViewCreated requires both. The host's closeAction
 * is copied into the header, while nextAction is read only when an option is tapped. Numbered
 * instructions appear only in RECHECK mode.
 */
package com.beltavio.android.gps.features.devicetest.checks.soundcheck

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.beltavio.android.commons.data.models.tracker.TrackerType
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.adapter.EnumeratedListAdapter
import com.beltavio.android.gps.data.database.LocatorDatabaseService
import com.beltavio.android.gps.features.devicetest.view.DeviceTestHeader
import kotlinx.android.parcel.Parcelize

class SoundCheckFragment : Fragment() {

    companion object {
        const val EXTRA_TRACKER_REMOTE_ID = "extra_tracker_remote_id"
        const val EXTRA_MODE = "extra_mode"
        fun newInstance(trackerRemoteId: String, mode: Mode): SoundCheckFragment {
            val fragment = SoundCheckFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_MODE, mode)
            bundle.putString(EXTRA_TRACKER_REMOTE_ID, trackerRemoteId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * This value is copied into the header once, in onViewCreated. It must therefore be assigned
     * before the view is created, or the header keeps the old value.
     */
    var closeAction: (() -> Unit)? = null
    /**
     * This receives true from the Yes option and false from the No option. While it is null,
     * tapping an option does nothing.
     */
    var nextAction: ((Boolean) -> Unit)? = null

    @Parcelize
    enum class Mode : Parcelable {
        CHECK,
        RECHECK
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_soundcheck, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The remote id argument is passed as a hardware id. A missing argument makes
        // requireNotNull throw. The lookup may return null, which the when below handles.
        val trackerType = LocatorDatabaseService
            .getInstance()
            .tracker
            .getTrackerTypeFromHardwareId(requireNotNull(arguments?.getString(EXTRA_TRACKER_REMOTE_ID)))
        // For example, TrackerType.Cat gives "lottie/devicetest/sound/trcat1_sound.json".
        val animPath = "lottie/devicetest/sound/" +
            when (trackerType) {
                TrackerType.Dog.Standard,
                TrackerType.Dog.Ikati -> "trdog1_sound"
                TrackerType.Cat -> "trcat1_sound"
                TrackerType.Classic.XL -> "traxl1_sound"
                is TrackerType.Classic.Standard -> "tratr1_sound"
                TrackerType.Classic2.Standard -> "trgps2_sound"
                // Both 3G variants and an unknown (null) type reuse the tratr1_sound animation,
                // the same one as Classic.Standard.
                TrackerType.Classic.ThreeG,
                TrackerType.Classic2.ThreeG,
                null -> "tratr1_sound"
            } +
            ".json"

        view.findViewById<DeviceTestHeader>(R.id.v_soundcheck_header).run {
            closeAction = this@SoundCheckFragment.closeAction
            title = view.context.getString(R.string.devicetest_soundcheckheader)
            setAndLoopLottieAnimation(animPath)
        }

        view.findViewById<RecyclerView>(R.id.rv_soundcheck_option).run {
            adapter = SoundCheckAdapter(
                listOf(
                    SoundCheckAdapter.Item(
                        textRes = R.string.yes,
                        iconRes = R.drawable.ic_sound_24dp_white,
                        clickAction = { nextAction?.invoke(true) }
                    ),
                    SoundCheckAdapter.Item(
                        textRes = R.string.no,
                        iconRes = R.drawable.ic_nosound_24dp_white,
                        clickAction = { nextAction?.invoke(false) }
                    )
                )
            )
            // Two columns place the Yes and No options side by side.
            layoutManager = GridLayoutManager(context, 2)
        }

        view.findViewById<RecyclerView>(R.id.rv_soundcheck_instruction).run {
            // A missing mode argument makes requireNotNull throw.
            val mode = requireNotNull(arguments?.getParcelable<Mode>(EXTRA_MODE))
            when (mode) {
                // In CHECK mode the instruction list is hidden. In RECHECK mode it shows the two
                // instruction strings as a numbered list.
                Mode.CHECK -> visibility = View.GONE
                Mode.RECHECK -> {
                    adapter = EnumeratedListAdapter(
                        context = view.context,
                        bulletList = listOf(
                            R.string.devicetest_soundcheckinstruction1,
                            R.string.devicetest_soundcheckinstruction2
                        ),
                        mode = EnumeratedListAdapter.Mode.Numbered(EnumeratedListAdapter.Mode.Numbered.NumberColor.PRIMARY)
                    )
                }
            }
        }
    }
}
