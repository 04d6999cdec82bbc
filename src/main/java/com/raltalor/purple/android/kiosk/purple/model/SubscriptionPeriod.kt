/*
 * Maps the period strings used for subscriptions to enum constants, each carrying its length as a
 * fraction of a year, and parses strings back to constants.
 */
package com.raltalor.purple.android.kiosk.purple.model

enum class SubscriptionPeriod constructor(val period: String, private val fractionOfYear: Float) {
    /**
     * The fractions are float approximations: SEVEN_DAYS is 1/52, about 0.0192, and THREE_MONTHS
     * is 3/12, which is 0.25.
     */
    SEVEN_DAYS("seven_days", 1.0f / 52.0f), ONE_MONTH("one_month", 1.0f / 12.0f), TWO_MONTHS("two_months", 2.0f / 12.0f), THREE_MONTHS("three_months", 3.0f / 12.0f), SIX_MONTHS("six_months", 6.0f / 12.0f), ONE_YEAR("one_year", 1.0f);

    fun getFractionOfYear(): Float {
        return this.fractionOfYear
    }

    override fun toString(): String {
        return String.format("SubscriptionPeriod{mPeriod='%s', mFractionOfYear=%s}", this.period, this.fractionOfYear)
    }

    companion object {

        @JvmStatic
        fun fromValue(period: String): SubscriptionPeriod {
            return parse(period)
        }

        /**
         * Matches each constant's period in order, ignoring case, so "ONE_MONTH" also finds
         * ONE_MONTH. Unknown input throws IllegalArgumentException with the value as its message.
         */
        fun parse(value: String): SubscriptionPeriod {
            for (subscriptionPeriod in SubscriptionPeriod.values()) {
                if (subscriptionPeriod.period.equals(value, ignoreCase = true)) {
                    return subscriptionPeriod
                }
            }
            throw IllegalArgumentException(value)
        }
    }
}
