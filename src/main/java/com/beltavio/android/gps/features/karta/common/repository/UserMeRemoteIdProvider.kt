/*
 * A no-argument function that reads the current user's remote id from UserDbService on every call;
 * the result may be null.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.beltavio.android.commons.data.dbaccess.UserDbService

internal class UserMeRemoteIdProvider(private val userDatabaseService: UserDbService) : Function0<String?> {

    override fun invoke(): String? {
        return userDatabaseService.getUserRemoteId()
    }
}
