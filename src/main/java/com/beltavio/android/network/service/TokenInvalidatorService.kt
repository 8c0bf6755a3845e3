/*
 * Asks the invalidation API to invalidate a token with a "Bearer " prefix added, so abc is sent as
 * "Bearer abc".
 */
package com.beltavio.android.network.service

import com.beltavio.android.network.api.RetroTokenInvalidatorApi
import io.reactivex.Completable

class TokenInvalidatorService(private val tokenInvalidatorApi: RetroTokenInvalidatorApi) {
  fun invalidateToken(token: String): Completable {
    return tokenInvalidatorApi.invalidateToken("Bearer $token")
  }
}
