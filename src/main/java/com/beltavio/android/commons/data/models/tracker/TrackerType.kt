/*
 * Classifies a tracker by hardware family from its model and edition codes. Classic, Classic2 and
 * Dog group their variants, while Cat stands alone. fromProperties performs the mapping and never
 * fails, because unmatched input falls back to a default type.
 */
package com.beltavio.android.commons.data.models.tracker

sealed class TrackerType {

    sealed class Classic: TrackerType() {
        /**
         * Only Classic.Standard is a data class, because its variants differ by a Model value that
         * comes from the edition.
         */
        data class Standard(val model: Model) : Classic() {
            override fun toString() = "Standard(model=$model)"
            enum class Model {
                HUNTER, PINK, WHITE
            }
        }
        object XL : Classic() {
            override fun toString() = "Classic.XL"
        }
        object ThreeG : Classic() {
            override fun toString() = "Classic.ThreeG"
        }
    }
    sealed class Classic2: TrackerType() {
        object Standard : Classic2() {
            override fun toString() = "Classic2.Standard"
        }
        object ThreeG : Classic2() {
            override fun toString() = "Classic2.ThreeG"
        }
    }
    sealed class Dog: TrackerType() {
        object Standard : Dog() {
            override fun toString() = "Dog.Standard"
        }
        object Ikati : Dog() {
            override fun toString() = "Dog.Ikati"
        }
    }
    object Cat : TrackerType() {
        override fun toString() = "Cat"
    }

    companion object {
        /**
         * Model and edition codes are matched exactly and case-sensitively, so "tratr1" counts as
         * unknown; a null or unknown model yields Classic.Standard with the WHITE model.
         */
        @JvmStatic
        fun fromProperties(model: String?, edition: String?): TrackerType {
            return when (model) {
                null -> TrackerType.Classic.Standard(TrackerType.Classic.Standard.Model.WHITE)
                "TRATR1" -> {
                    // Only HUNTER and PINK editions are told apart; a null or any other edition,
                    // for example "BLACK", gives WHITE.
                    when (edition) {
                        "HUNTER" -> TrackerType.Classic.Standard(TrackerType.Classic.Standard.Model.HUNTER)
                        "PINK" -> TrackerType.Classic.Standard(TrackerType.Classic.Standard.Model.PINK)
                        else -> TrackerType.Classic.Standard(TrackerType.Classic.Standard.Model.WHITE)
                    }
                }
                "TRAXL1" -> TrackerType.Classic.XL
                "TRCAT1" -> TrackerType.Cat
                "TRDOG1" -> if (edition == "IKATI") {
                    // Reached only for an edition of exactly "IKATI"; "ikati", null or other
                    // editions take Dog.Standard below.
                    TrackerType.Dog.Ikati
                } else {
                    TrackerType.Dog.Standard
                }
                "TRGPS2" -> TrackerType.Classic2.Standard
                "TRATR3G" -> TrackerType.Classic.ThreeG
                "TRGPS3G" -> TrackerType.Classic2.ThreeG
                else -> TrackerType.Classic.Standard(TrackerType.Classic.Standard.Model.WHITE)
            }
        }
    }
}
