package com.beltavio.android.network.api

import com.beltavio.android.network.responses.gamification.BoardResponse
import com.beltavio.android.network.responses.gamification.RecordsResponse
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Kotlin, because callers name its arguments. Board and interval are sent as their
 * representation; a null pet id is left out of the query.
 */
interface RetroGamificationApi {

    @GET("gamification/board/{board}/{interval}")
    fun getBoard(
        @Path("board") board: String,
        @Path("interval") interval: String,
        @Query("page") page: Int,
        @Query("pet_id") peetId: String?,
        @Query("page_size") pageSize: Int
    ): Single<BoardResponse>

    @GET("gamification/records/{pet_id}")
    fun getRecords(@Path("pet_id") petId: String): Single<RecordsResponse>

    enum class Board(val representation: String) {
        FRIENDS("friends"),
        WORLDWIDE("worldwide")
    }

    enum class Interval(val representation: String) {
        DEFAULT("default")
    }
}
