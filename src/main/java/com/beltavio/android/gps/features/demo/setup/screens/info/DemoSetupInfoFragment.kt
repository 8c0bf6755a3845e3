/*
 * Shows the demo-mode info screen: a collapsing header with a back arrow, a list of three info
 * bullets, and a next button that asks for location permissions before reporting back to the host.
 * The host sets the two callback properties: navigationClickAction fires on the toolbar back
 * arrow, and onNextClicked receives the permission result. The click subscription lives from
 * onViewCreated to onDestroyView. rxPermissions is built in onCreate, before that subscription
 * uses it.
 */
package com.beltavio.android.gps.features.demo.setup.screens.info

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.RxView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.beltavio.android.gps.R
import com.beltavio.android.gps.common.ui.adapter.EnumeratedListAdapter
import com.beltavio.android.network.log.SLog
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.util.PermissionUtil

import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.rxkotlin.subscribeBy

import obfuscated.logError

class DemoSetupInfoFragment : Fragment() {
    private lateinit var rxPermissions: RxPermissions
    /**
     * Starts as an already-disposed handle so onDestroyView can call dispose even if onViewCreated
     * never subscribed.
     */
    private var disposable: Disposable = Disposables.disposed()

    /**
     * Receives true only when every requested location permission is granted, and false otherwise.
     * While it is null, results are dropped.
     */
    var onNextClicked: ((Boolean) -> Unit)? = null
    var navigationClickAction: (() -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here, ahead of onViewCreated, because the click pipeline built there depends on
        // it.
        rxPermissions = RxPermissions(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_demosetupinfo, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the click subscription together with the view, so the pipeline does not keep the
        // destroyed view's listener alive.
        disposable.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(view) {
            // The root RelativeLayout is wrapped, and the calls below pass drawable, color and
            // string resource IDs to it.
            view.findViewById<RelativeLayout>(R.id.rl_demosetupinfo_main)
                .let { BeltavioCompactCollapsingBar(it) }
                .run {
                    setPortrait(R.drawable.ic_defaultpet_big_primarybg_24dp)
                    setHeaderColor(R.color.BeltavioPrimary)
                    setTitle(R.string.demosetup_demomode)
                    toolbar.setNavigationOnClickListener {
                        navigationClickAction?.invoke()
                    }
                    toolbar.setNavigationIcon(R.drawable.ic_back_24dp)
                }

            // Three string resource IDs become the bullet rows. The adapter gets the view's
            // context so it can resolve them.
            findViewById<RecyclerView>(R.id.rv_demosetupinfo_bullets).run {
                adapter = listOf(
                    R.string.demosetup_infobullet1,
                    R.string.demosetup_infobullet2,
                    R.string.demosetup_infobullet3
                ).let { EnumeratedListAdapter(view.context, it) }
            }

            // Each click goes through ensure, which requests all location permissions together and
            // emits one Boolean per click. An error is logged and ends the stream, so later clicks
            // emit nothing until the view is created again.
            disposable = RxView.clicks(findViewById(R.id.btn_demosetupinfo_next))
                .compose(
                    rxPermissions.ensure(
                        *PermissionUtil.getLocationPermissions()
                    )
                )
                .subscribeBy(
                    onNext = { isGranted -> onNextClicked?.invoke(isGranted) },
                    onError = { logError("Error requesting permission: ", it, SLog) }
                )
        }
    }

    companion object {
        fun newInstance(): DemoSetupInfoFragment {
            return DemoSetupInfoFragment()
        }
    }
}
