/*
 * Describes a pet's records reply as Moshi-mapped data classes: a total score, a per-day average,
 * and best day, week and month entries, each pairing a points value with a from/to date range.
 * Every property is non-null, so a JSON payload missing any key fails to parse.
 */
package com.beltavio.android.network.responses.gamification

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RecordsResponse(
    @Json(name = "pet_id")
    val petId: String,
    @Json(name = "overall")
    val overall: Int,
    @Json(name = "average")
    val average: Average,
    @Json(name = "best")
    val best: Best
) {

    @JsonClass(generateAdapter = true)
    data class Best(
        @Json(name = "day")
        val day: Data,
        @Json(name = "week")
        val week: Data,
        @Json(name = "month")
        val month: Data
    ) {

        @JsonClass(generateAdapter = true)
        data class DateRange(
            @Json(name = "to")
            val to: LocalDate,
            @Json(name = "from")
            val from: LocalDate
        )

        /**
         * Plain day, month and year numbers with no range checks, so a value such as month 13
         * passes through unchanged.
         */
        @JsonClass(generateAdapter = true)
        data class LocalDate(
            @Json(name = "day")
            val day: Int,
            @Json(name = "month")
            val month: Int,
            @Json(name = "year")
            val year: Int
        )

        @JsonClass(generateAdapter = true)
        data class Data(
            @Json(name = "date")
            val dateRange: DateRange,
            @Json(name = "points")
            val points: Int
        )
    }

    @JsonClass(generateAdapter = true)
    data class Average(
        @Json(name = "per_day")
        val day: Int
    )
}
