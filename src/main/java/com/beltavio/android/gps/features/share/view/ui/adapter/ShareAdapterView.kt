/*
 * Declares a closed set of immutable row variants, so a `when` over the sealed type can cover
 * every case, and each variant carries only its own fields.
 */
package com.beltavio.android.gps.features.share.view.ui.adapter

import com.beltavio.android.commons.data.models.tracker.ShareDataModel

sealed class ShareAdapterView {
    data class PendingShare(val email: String, val shareModel: ShareDataModel)
        : ShareAdapterView()

    data class ActiveShare(val email: String, val shareModel: ShareDataModel)
        : ShareAdapterView()

    data class ExpiredShare(val email: String)
        : ShareAdapterView()

    /**
     * Data-class equality includes the lambda, compared by reference, so two Titles with different
     * lambda instances are never equal.
     */
    data class Title(val title: String, val infoClickAction: (() -> Unit)?)
        : ShareAdapterView()

    data class CurrentInput(val inputText: String)
        : ShareAdapterView()

    data class Suggestion(val name: String, val email: String, val photoUri: String?)
        : ShareAdapterView()

    /**
     * Holds split names and a nullable picture id, unlike Suggestion's single name and photoUri.
     */
    data class FbSuggestion(val firstName: String,
                            val lastName: String,
                            val profilePictureId: String?,
                            val userId: String)
        : ShareAdapterView()
}
