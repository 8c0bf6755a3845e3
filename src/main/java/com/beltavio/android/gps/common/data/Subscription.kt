/*
 * Converts raw subscription strings into enum values by a case-insensitive match on each
 * constant's representation, and returns null when nothing matches.
 * calculateDetailedSubscriptionState resolves its status string through Status.from, then uses the
 * timestamp arguments to pick one SubscriptionStatus variant. A zero timestamp counts as unset, so
 * a null or unknown status string always ends up as Unknown.
 */
package com.beltavio.android.gps.common.data

interface Subscription {
    enum class Status(val representation: String) {
        ACTIVE("active"),
        EXPIRED("expired"),
        PAUSED("paused");

        companion object {
            /**
             * Matching ignores case, so "Active" yields ACTIVE, while null or any unlisted string
             * such as "canceled" yields null.
             */
            fun from(stringValue: String?): Status? {
                val types = values()

                types.forEach { type ->
                    if (type.representation.equals(stringValue, true)) {
                        return type
                    }
                }
                return null
            }
        }
    }

    enum class Interval(val representation: String) {
        MONTHLY("monthly"),
        /**
         * The representation is "yearly", so from("annually") returns null.
         */
        ANNUALLY("yearly"),
        BIENNIALLY("biennially"),
        CUSTOM("custom"),
        /**
         * Only "5years", with no separator, maps here.
         */
        FIVE_YEARS("5years")
        ;

        companion object {
            fun from(stringValue: String?): Interval? {
                val types = values()
                types.forEach { type ->
                    if (type.representation.equals(stringValue, true)) {
                        return type
                    }
                }
                return null
            }
        }
    }

    enum class PlanType(val representation: String) {
        BASIC("basic"),
        PREMIUM("premium"),
        NONE("none")
        ;

        companion object {
            fun from(stringValue: String?): PlanType? {
                val types = values()
                types.forEach { type ->
                    if (type.representation.equals(stringValue, true)) {
                        return type
                    }
                }
                return null
            }
        }
    }

    enum class UpgradeTypes(val representation: String) {
        YEARLY_NO_PAYMENT("yearly_no_payment"),
        BIENNIALLY_NO_PAYMENT("biennially_no_payment"),
        CARE("care"),
        PREPAID("prepaid"),
        PREMIUM_DIFFERENCE_PAYMENT("premium_difference_payment"),
        UNKNOWN("unknown");

        companion object {
            /**
             * The first case-insensitive match wins. An unmatched value gives null rather than
             * UNKNOWN, so UNKNOWN comes back only for the literal "unknown".
             */
            fun from(value: String?): UpgradeTypes? {
                val types = values()
                return types.find { type ->
                    type.representation.equals(value, true)
                }
            }
        }
    }

    /**
     * The variants carry the timestamps that the companion's calculator passes through unchanged.
     * Unknown carries none and is the result for an unparsed status.
     */
    sealed class SubscriptionStatus {
        object Unknown : SubscriptionStatus()
        data class WillBePaused(val activeUntil: Long) : SubscriptionStatus()
        data class Paused(val activeUntil: Long, val pausedUntil: Long) : SubscriptionStatus()
        data class Dunning(val validTo: Long, val dunningSince: Long) : SubscriptionStatus()
        data class Active(val activeUntil: Long) : SubscriptionStatus()
        data class Expired(val expiredAt: Long) : SubscriptionStatus()
        data class ServicePaused(val activeUntil: Long, val pausedUntil: Long) : SubscriptionStatus()


        companion object {

            @JvmStatic
            fun calculateDetailedSubscriptionState(status: String?, pausedUntil: Long, dunningSince: Long, validTo: Long, servicePausedUntil: Long): SubscriptionStatus {
                return when (Status.from(status)) {
                    Status.ACTIVE -> {
                        // pausedUntil is checked before dunningSince, so an active subscription
                        // with both set reports WillBePaused and loses its dunning time.
                        if (pausedUntil!=0L) {
                            WillBePaused(validTo)
                        } else if (dunningSince != 0L) {
                            Dunning(validTo, dunningSince)
                        } else {
                            Active(validTo)
                        }
                    }
                    Status.EXPIRED -> Expired(validTo)
                    // A nonzero servicePausedUntil takes precedence. Otherwise Paused is built
                    // with pausedUntil as given, even when it is 0.
                    Status.PAUSED -> if (servicePausedUntil != 0L) {
                        ServicePaused(validTo, servicePausedUntil)
                    } else {
                        Paused(validTo, pausedUntil)
                    }
                    else -> Unknown
                }
            }
        }
    }
}
