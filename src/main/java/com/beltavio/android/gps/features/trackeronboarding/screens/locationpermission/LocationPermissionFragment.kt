/*
 * Presents an onboarding page that explains what location access enables and requests the location
 * permissions when the user taps OK. A tap runs a chain from the button clicks through
 * RxPermissions to the host's onOkClicked callback. The subscription is kept in viewDisposable so
 * it can be torn down when a new view is built or when the fragment is destroyed. As on the
 * coverage page, the title arrives only through the arguments set in newInstance.
 */
package com.beltavio.android.gps.features.trackeronboarding.screens.locationpermission

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.internal.VoidToUnit
import com.jakewharton.rxbinding2.view.RxView
import com.rd.PageIndicatorView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.beltavio.android.gps.R
import com.beltavio.android.ui.ui.views.BeltavioCompactCollapsingBar
import com.beltavio.android.ui.util.PermissionUtil
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables

class LocationPermissionFragment : Fragment() {

    companion object {
        const val ARG_TITLE = "title"

        fun newInstance(title: String): LocationPermissionFragment {
            val bundle = Bundle().apply {
                putString(ARG_TITLE, title)
            }

            val fragment = LocationPermissionFragment()

            fragment.arguments = bundle

            return fragment
        }
    }

    /**
     * Set by the host and invoked after each permission request finishes; while it is null,
     * nothing happens after the request.
     */
    var onOkClicked: (() -> Unit)? = null

    /**
     * Starts as an already-disposed handle, so the dispose call before the first subscription is
     * harmless and the field never needs a null check.
     */
    private var viewDisposable: Disposable = Disposables.disposed()

    private fun getEntries() = listOf(
        NotificationAdapter.Entry(R.drawable.ic_arview2_white_24dp,
            R.string.locationpermission_arviewfeature,
            R.string.locationpermission_arviewfeaturedescription),
        NotificationAdapter.Entry(R.drawable.ic_compass_grey_24dp,
            R.string.locationpermission_compassfeature,
            R.string.locationpermission_compassfeaturedescription),
        NotificationAdapter.Entry(R.drawable.ic_my_location_grey_24dp,
            R.string.locationpermission_userlocation,
            R.string.locationpermission_userlocationdescription),
        NotificationAdapter.Entry(R.drawable.ic_device_accuracy_24dp,
            R.string.locationpermission_enhanceaccuracy,
            R.string.locationpermission_enhanceaccuracydescription)
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_locationpermission, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewDisposable.dispose()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val title = arguments?.getString(ARG_TITLE)
            ?: throw IllegalArgumentException("$ARG_TITLE argument is required")

        view.findViewById<RecyclerView>(R.id.rv_locationpermission_important).apply {
            isNestedScrollingEnabled = false
            adapter = NotificationAdapter(getEntries())
        }

        val rxPermissions = RxPermissions(this)
        // If the view is created again, this drops the subscription bound to the old button before
        // a new one replaces it.
        viewDisposable.dispose()
        // Each click is mapped to Unit and passed through ensure, which requests the permissions
        // from PermissionUtil and emits whether all of them were granted. The subscriber ignores
        // that Boolean, so onOkClicked runs whether the permissions are granted or denied.
        viewDisposable = RxView.clicks(view.findViewById<View>(R.id.btn_locationpermission_ok))
            .map(VoidToUnit)
            .compose(rxPermissions.ensure(*PermissionUtil.getLocationPermissions()))
            .subscribe({ onOkClicked?.invoke() })

        view.findViewById<PageIndicatorView>(R.id.pi_locationpermission).apply {
            count = 3
            selection = 2
        }

        BeltavioCompactCollapsingBar(view.findViewById(R.id.rl_locationpermission_main)).apply {
            setTitle(title)
            setHeaderColor(R.color.BeltavioPrimary)
            setPortrait(R.drawable.ic_defaultpet_big_primarybg_24dp)
        }
    }
}
