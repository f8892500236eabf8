/*
 * Launch screen that installs the splash screen, then makes several start-up calls in order from
 * onCreate. It opens a billing connection whose success callback queries purchases, sets AppLovin
 * to MAX mediation with fixed privacy flags, and clears the AppStateManager state. It then starts
 * MainActivity and finishes itself. The main activity starts right after these calls are made, not
 * from their callbacks.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.applovin.sdk.AppLovinMediationProvider
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import com.zendafen.education.lesson.planner.lessonb.billing.BillingService
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import com.safedk.android.utils.Logger
import org.koin.android.ext.android.get

class AppLaunchActivity : AppCompatActivity() {

    /**
     * Kept as a field so the connection success callback can query purchases on the same instance
     * that connected.
     */
    private lateinit var billingService: BillingService


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        installSplashScreen()
        queryPurchase()
        setupAppLovinSdk()
        // Runs each time this activity is created, so export and other saved state starts empty
        // before the main screen opens.
        get<AppStateManager>().clearStateData()
        startMainActivity()
    }

    private fun queryPurchase() {
        billingService = BillingService(this)
        billingService.connectToGooglePlay(onSuccess = {
            billingService.queryPurchase()
        }, onFailure = {
        })
    }

    private fun setupAppLovinSdk() {
        AppLovinSdk.getInstance(this).mediationProvider = AppLovinMediationProvider.MAX
        AppLovinSdk.initializeSdk(this) { configuration ->
            AppLovinPrivacySettings.setHasUserConsent(false, this)
            AppLovinPrivacySettings.setDoNotSell(true, this)
            AppLovinPrivacySettings.setIsAgeRestrictedUser(false, this)
        }
    }

    private fun startMainActivity() {
        safedkStartActivity(this, Intent(this, MainActivity::class.java))
        // Finishing removes the launch screen from the back stack, so pressing back from
        // MainActivity does not return here.
        finish()

    }

    companion object {
        @JvmStatic
        fun safedkStartActivity(activity: AppLaunchActivity, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/zendafen/education/lesson/planner/lessonb/ui/activity/AppLaunchActivity;->startActivity(Landroid/content/Intent;)V")
            // The log line is still written for a null intent, but no activity is started.
            if (intent == null) return
            activity.startActivity(intent)
        }
    }
}
