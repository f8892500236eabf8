/*
 * Starts a background purchase query, initializes the MoPub ad SDK with Chartboost mediation,
 * clears AppStateManager's stored state and then opens MainActivity. The billing connection and
 * SDK initialization report back through callbacks, and the splash finishes without waiting for
 * either of them.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zendafen.education.lesson.planner.lessonb.billing.BillingService
import com.zendafen.education.lesson.planner.lessonb.util.AppStateManager
import com.mopub.common.MoPub
import com.mopub.common.SdkConfiguration
import com.mopub.common.SdkInitializationListener
import com.mopub.common.logging.MoPubLog
import com.mopub.mobileads.ChartboostAdapterConfiguration
import org.koin.android.ext.android.get

class SplashScreenActivity : AppCompatActivity() {
    private lateinit var billingService: BillingService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        queryPurchase()
        setupMopubSdk()

        // get appStateManager
        val appStateManager: AppStateManager = get()
        appStateManager.clearStateData()

        startMainActivity()
    }

    /**
     * The purchase query runs only in the connect success callback, and onCreate goes on to start
     * MainActivity without waiting for it.
     */
    private fun queryPurchase() {
        // initialize billing service
        billingService = BillingService(this)

        // connect to billing service and query purchases
        billingService.connectToGooglePlay(
            onSuccess = {
                billingService.queryPurchase()
            },
            onFailure = {

            }
        )
    }

    private fun setupMopubSdk() {
        // appId and appSignature are the mediation settings handed to the Chartboost adapter;
        // LinkedHashMap keeps them in insertion order.
        val mediatedNetworks: MutableMap<String, String> = LinkedHashMap()
        mediatedNetworks["appId"] = "YOUR_CHARTBOOST_APP_ID"
        mediatedNetworks["appSignature"] = "YOUR_CHARTBOOST_APP_SIGNATURE"

// Initialize the SDK with your MoPub adunit ID and the declared mediated network
// partners & configs.
        val sdkConfiguration = SdkConfiguration
            .Builder("YOUR_MOPUB_AD_UNIT_ID")
            .withLogLevel(MoPubLog.LogLevel.NONE)
            .withMediatedNetworkConfiguration(
                ChartboostAdapterConfiguration::class.java.name,
                mediatedNetworks
            )
            .build()

        val sdkInitializeListener = SdkInitializationListener {
        }

        // Completion is reported only through the listener above, which takes no action, so
        // nothing here depends on initialization finishing.
        MoPub.initializeSdk(this, sdkConfiguration, sdkInitializeListener)
    }

    private fun startMainActivity() {
        // finish removes the splash from the back stack, so pressing Back in MainActivity does not
        // return here.
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
