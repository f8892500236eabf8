/*
 * Wraps a Play Billing client bound to one activity, to sell the two subscriptions and record
 * granted ones in the Koin-provided PremiumData. Callers connect first with connectToGooglePlay.
 * Then querySkuDetails caches product details in skuDetails, which launchBillingFlow needs to
 * start a purchase. Completed purchases arrive through the client's listener. queryPurchase
 * replays existing subscriptions through the same onPurchaseUpdated path, which passes each
 * purchase to handlePurchases for acknowledgement and flag setting.
 */
package com.zendafen.education.lesson.planner.lessonb.billing

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.querySkuDetails
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class BillingService(private val activity: AppCompatActivity) : KoinComponent {

    /**
     * Set only on an OK query response, to the returned list, which may still be null or empty.
     */
    var skuDetails: List<SkuDetails>? = null

    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, purchases -> onPurchaseUpdated(billingResult, purchases) }

    /**
     * Every update from a purchase flow started by this client reaches purchasesUpdatedListener.
     */
    private var billingClient = BillingClient.newBuilder(activity)
        .setListener(purchasesUpdatedListener)
        .enablePendingPurchases()
        .build()

    private fun onPurchaseUpdated(billingResult: BillingResult, purchaseList: List<Purchase>?) {
        // Non-OK results and a null list are dropped silently, so callers get no signal for a
        // cancelled or failed flow.
        if (billingResult.responseCode == BillingResponseCode.OK && purchaseList != null) {
            for (purchase in purchaseList) {
                handlePurchases(purchase)
            }
        }
    }

    /**
     * Reports the setup result through onSuccess or onFailure. onFailure can fire again later,
     * even after onSuccess, whenever the service disconnects, and nothing here reconnects.
     */
    fun connectToGooglePlay(onSuccess: () -> Unit, onFailure: () -> Unit) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    onSuccess.invoke()
                } else {
                    onFailure.invoke()
                }
            }

            override fun onBillingServiceDisconnected() {
                onFailure.invoke()
            }

        })
    }


    fun querySkuDetails(onSuccess: () -> Unit, onFailure: () -> Unit) {
        val params = SkuDetailsParams.newBuilder()
            .setSkusList(
                listOf(
                    BillingConstant.PREMIUM_FEATURE_MONTHLY,
                    BillingConstant.PREMIUM_FEATURE_YEARLY
                )
            )
            .setType(BillingClient.SkuType.SUBS).build()
        // Without subscription support the query is skipped and onFailure runs at once, on the
        // calling thread.
        if (isSubscriptionSupport()) {
            // The suspend query runs in the activity's lifecycle scope, so it is cancelled with
            // the activity and then neither callback fires.
            activity.lifecycleScope.launch {
                val result = billingClient.querySkuDetails(params)
                val billingResult = result.billingResult
                val skuDetailsList = result.skuDetailsList
                if (billingResult.responseCode == BillingResponseCode.OK) {
                    skuDetails = skuDetailsList
                    // An OK response with no details counts as failure, since launchBillingFlow
                    // would then have nothing to match.
                    if (!skuDetails.isNullOrEmpty()) {
                        onSuccess.invoke()
                    } else {
                        onFailure.invoke()
                    }
                } else {
                    onFailure.invoke()
                }
            }
        } else {
            onFailure.invoke()
        }
    }


    /**
     * Requires a prior successful querySkuDetails: a null cache throws on !!, and a premiumSku
     * missing from the list makes first throw NoSuchElementException. The outcome arrives later
     * through onPurchaseUpdated, not as a return value.
     */
    fun launchBillingFlow(premiumSku: String) {
        val skuDetails = this.skuDetails!!.first { skuDetails ->
            skuDetails.sku == premiumSku
        }
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
        billingClient.launchBillingFlow(activity, params)
    }

    private fun handlePurchases(purchase: Purchase) {
        // Pending purchases are ignored here until a later update reports them as purchased.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val params =
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
                        .build()
                // Acknowledgement is asynchronous, and its callback grants again only on OK, while
                // the grant below runs immediately either way.
                billingClient.acknowledgePurchase(params) {
                    if (it.responseCode == BillingResponseCode.OK) {
                        grantPremiumFeature(purchase)
                    }
                }
            }
            grantPremiumFeature(purchase)
        }
    }

    private fun grantPremiumFeature(purchase: Purchase) {
        val premiumData: PremiumData = get()
        // Only the purchase's first SKU is checked, and unknown SKUs change nothing. Flags are
        // only ever set to true here, never cleared.
        when (purchase.skus[0]) {
            BillingConstant.PREMIUM_FEATURE_MONTHLY -> {
                premiumData.premiumMonthly = true
            }
            BillingConstant.PREMIUM_FEATURE_YEARLY -> {
                premiumData.premiumYearly = true
            }
        }
    }


    private fun isSubscriptionSupport(): Boolean {
        val featureSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        return featureSupported.responseCode == BillingResponseCode.OK
    }

    // Query subscription
    fun queryPurchase() {
        // Each returned purchase, from an OK or failed query, goes through onPurchaseUpdated, so
        // subscriptions already owned set the PremiumData flags again.
        if (isSubscriptionSupport()) {
            billingClient.queryPurchasesAsync(
                BillingClient.SkuType.SUBS
            ) { billingResult: BillingResult, purchaseList: List<Purchase> ->
                onPurchaseUpdated(
                    billingResult,
                    purchaseList
                )
            }
        }
    }
}
