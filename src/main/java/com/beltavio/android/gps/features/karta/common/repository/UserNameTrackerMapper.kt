/*
 * Turns an optional name into a (trackerId, userRemoteId, name) triple using the ids fixed at
 * construction; an empty Optional yields null instead.
 */
package com.beltavio.android.gps.features.karta.common.repository

import com.gojuno.koptional.Optional

internal class UserNameTrackerMapper(private val trackerId: Long, private val userRemoteId: String) :
    Function1<Optional<String>, Triple<Long, String, String>?> {

    override fun invoke(name: Optional<String>): Triple<Long, String, String>? {
        return name.toNullable()?.let {
            Triple(trackerId, userRemoteId, it)
        }
    }
}
