/*
 * Defines the closed set of actions a GPS two-button notification can trigger. Each action is
 * parcelable, so it can travel in a Parcel alongside the notification data.
 */
package com.beltavio.android.gps.features.pullnotification.twobutton.action

import com.beltavio.android.gps.features.navigation.view.NavigationDeepLinkHandler
import com.beltavio.android.network.Constants
import com.beltavio.android.ui.feature.pullnotification.common.data.PullNotificationData
import kotlinx.android.parcel.Parcelize

/**
 * Because the class is sealed, the when in executeAction can cover every subtype without an else
 * branch.
 */
sealed class GpsPullAction : PullNotificationData.Action {

    @Parcelize
    data class PostUrl(val path: String) : GpsPullAction()

    @Parcelize
    data class OpenUrl(val url: String) : GpsPullAction()

    @Parcelize
    data class OpenStore(val app: Constants.ClientType) : GpsPullAction()

    @Parcelize
    class Close : GpsPullAction()

    @Parcelize
    data class OpenView(val deepLink: NavigationDeepLinkHandler.DeepLink) : GpsPullAction()

}
