package com.zendafen.education.lesson.planner.lessonb.billing

class PremiumData {

    var premiumMonthly: Boolean = false
    var premiumYearly: Boolean = false

    fun isPremium(): Boolean {
        return premiumMonthly || premiumYearly
    }
}
