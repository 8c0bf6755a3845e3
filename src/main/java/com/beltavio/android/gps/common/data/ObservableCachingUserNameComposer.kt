/*
 * Maps each user remote id in a stream to that user's first name, checking the name cache before
 * calling the user API. Fetched names are stored on success. API errors become None, so one failed
 * lookup does not terminate the stream.
 */
package com.beltavio.android.gps.common.data

import com.gojuno.koptional.None
import com.gojuno.koptional.Optional
import com.gojuno.koptional.toOptional
import com.beltavio.android.network.api.RetroUserApi
import com.beltavio.android.utils.rx.toSingle
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

class ObservableCachingUserNameComposer(val userNameCache: UserNameCache,
                                        val userApi: RetroUserApi) : ObservableTransformer<String, Optional<String>> {

    override fun apply(upstream: Observable<String>): ObservableSource<Optional<String>> =
            upstream.flatMapSingle { userRemoteId ->
                val cached = userNameCache[userRemoteId]

                // Only a null cache entry triggers a network call, and any cached name is wrapped
                // directly.
                when (cached) {
                    null -> {
                        // Because of flatMapSingle, names may be emitted in a different order than
                        // their ids.
                        userApi.getUser(userRemoteId)
                                .map { user -> user.details.firstName }
                                .doOnSuccess { userNameCache[userRemoteId] = it }
                                .map { it.toOptional() }
                                .onErrorReturnItem(None)
                    }
                    else -> cached.toOptional().toSingle()
                }
            }
}
