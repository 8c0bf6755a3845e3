/*
 * Shows the final onboarding screen, choosing its heading and description from a Mode carried in
 * the fragment arguments. When the start button is pressed, it calls a host callback and then asks
 * the backend to send the tracker a position request. newInstance writes the title, the Mode as
 * JSON and the tracker id into the arguments, and onViewCreated reads them back. The same
 * companion Gson instance does both the writing and the reading, so the Mode subclass survives the
 * round trip. onStartClicked is a plain field that is not kept in the arguments, so the host must
 * set it again on every instance it creates.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.onboardingexit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.beltavio.android.gps.R
import com.beltavio.android.network.BeltavioRetrofit
import com.beltavio.android.network.log.SLog
import com.beltavio.android.network.utils.RuntimeTypeAdapterFactory
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * The onboarding exit fragment shows success onboarding screens for two cases:
 * Tracker and pet creation succeeded or user skipped pet creation.
 */
class OnboardingExitFragment : Fragment() {

    /**
     * Each subclass must also be registered with the companion gson, or it cannot be serialized
     * into the arguments and read back.
     */
    sealed class Mode {
        class TrackerReady(val petName: String) : Mode()
        class PetCreationSkipped : Mode()
    }

    /**
     * Stays null unless the host sets it, in which case a click only sends the position request.
     */
    var onStartClicked: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_onboardingexit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val title = arguments?.getString(ARG_TITLE) ?:
            throw IllegalArgumentException("title argument is required")

        // Deserializing against TypeToken<Mode> lets the runtime type adapter pick TrackerReady or
        // PetCreationSkipped from the type label written by newInstance.
        val mode = arguments?.let { args ->
            args.getString(ARG_MODE, null)?.let { json -> gson.fromJson<Mode>(json, object : TypeToken<Mode>() {}.type) }
        } ?:
            throw IllegalArgumentException("mode argument is required")

        val remoteId = arguments?.getString(ARG_TRACKERREMOTEID, null) ?:
            throw IllegalArgumentException("tracker remote id argument is required")

        val rootView = view.findViewById<RelativeLayout>(R.id.rl_onboardingexit_main)
        BeltavioCompactCollapsingBar(rootView).run {
            setPortrait(R.drawable.ic_defaultpet_big_primarybg_24dp)
            setHeaderColor(R.color.BeltavioPrimary)
            setTitle(title)
        }

        val titleTextView = view.findViewById(R.id.tv_onboardingexit_title) as TextView
        val descriptionTextView = view.findViewById(R.id.tv_onboardingexit_description) as TextView

        // The when is exhaustive over the sealed class, so a new Mode subclass forces a case here.
        // For TrackerReady, petName is formatted into the description string.
        val (modeTitleRes, descriptionText) = when(mode) {
            is Mode.TrackerReady -> Pair(R.string.onboardingexit_titletrackerready,
                            getString(R.string.onboardingexit_descriptiontrackerready, mode.petName))
            is Mode.PetCreationSkipped -> Pair(R.string.onboardingexit_titlepetcreationskipped,
                                          getString(R.string.onboardingexit_descriptionpetcreationskipped))
        }

        titleTextView.setText(modeTitleRes)
        descriptionTextView.text = descriptionText

        // Runs the callback first, then the request, so the host reacts even if the network call
        // later fails.
        view.findViewById<Button>(R.id.btn_onboardingexit_start).setOnClickListener {
            onStartClicked?.invoke()
            requestPosition(remoteId)
        }
    }

    /**
     * Sends the "pos_request" command with value "on" on the IO scheduler. The outcome is only
     * logged on the main thread, and nothing is shown to the user.
     */
    private fun requestPosition(trackerRemoteId: String) {
        BeltavioRetrofit
            .getInstance()
            .trackerApi
            .sendCommand(trackerRemoteId, "pos_request", "on")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onSuccess = { SLog.i("Successfully sent pos_request command for $trackerRemoteId") },
                onError = { error -> SLog.e("Error requesting position in onboarding $error") })
    }

    companion object {
        const val ARG_TITLE = "title"
        const val ARG_MODE = "mode"
        const val ARG_TRACKERREMOTEID = "remoteId"

        /**
         * Created lazily once and shared by every instance, so newInstance and onViewCreated
         * serialize Mode the same way.
         */
        private val gson: Gson by lazy {
            RuntimeTypeAdapterFactory.of(Mode::class.java)
                .registerSubtype(Mode.TrackerReady::class.java)
                .registerSubtype(Mode.PetCreationSkipped::class.java)
                .let { GsonBuilder().registerTypeAdapterFactory(it).create() }
        }

        fun newInstance(title: String, mode: Mode, trackerRemoteId: String) = OnboardingExitFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                // Passing Mode::class.java as the type makes the factory add the subtype label
                // that onViewCreated needs to rebuild the right class.
                putString(ARG_MODE, gson.toJson(mode, Mode::class.java))
                putString(ARG_TRACKERREMOTEID, trackerRemoteId)
            }
        }
    }
}
