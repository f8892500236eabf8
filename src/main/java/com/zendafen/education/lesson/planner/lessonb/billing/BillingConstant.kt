/*
 * Product IDs of the two premium subscriptions sold through Play Billing.
 */
package com.zendafen.education.lesson.planner.lessonb.billing

object BillingConstant {
    const val PREMIUM_FEATURE_MONTHLY = "buy_premium_monthly"
    const val PREMIUM_FEATURE_YEARLY = "buy_premium_yearly"
}
