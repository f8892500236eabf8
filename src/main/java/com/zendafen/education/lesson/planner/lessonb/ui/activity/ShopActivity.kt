/*
 * Shows the premium shop screen. It first checks premium status in a coroutine, and only then sets
 * up the toolbar, feature text, billing and buttons. Ads appear only for users without premium.
 * Billing connects to Google Play and queries SKU details; if both succeed, prices are shown and
 * the purchase button is enabled. The buy sheet launches a billing flow chosen by list position,
 * and the status button reads PremiumData's yearly and monthly flags at click time.
 */
package com.zendafen.education.lesson.planner.lessonb.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.list.listItems
import com.zendafen.education.lesson.planner.lessonb.R
import com.zendafen.education.lesson.planner.lessonb.billing.BillingConstant
import com.zendafen.education.lesson.planner.lessonb.billing.BillingService
import com.zendafen.education.lesson.planner.lessonb.billing.PremiumData
import com.zendafen.education.lesson.planner.lessonb.databinding.ActivityShopBinding
import com.zendafen.education.lesson.planner.lessonb.extension.getMarkwon
import com.zendafen.education.lesson.planner.lessonb.util.isTestLabDevices
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

class ShopActivity : AppCompatActivity() {

    /**
     * Resolved from Koin when the activity instance is created, before onCreate runs.
     */
    private val premiumData: PremiumData = get()
    lateinit var activityLayout: ActivityShopBinding // android viewbinding
    lateinit var billingService: BillingService // shows sku details and proceeds purchasing via Google Billing API.

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityLayout = ActivityShopBinding.inflate(layoutInflater)
        setContentView(activityLayout.root)

        // billing client used for sku details and purchases
        billingService = BillingService(this)

        // Every setup step below runs inside this coroutine after the premium check, so the
        // toolbar, texts and listeners are attached only once isPremium has returned.
        lifecycleScope.launch {
            // check is user has premium
            val userHasPremium = premiumData.isPremium()

            // if not premium show google ads
            if (!userHasPremium) {
                activityLayout.adView.visibility = View.VISIBLE
                activityLayout.adView.startAutoRefresh()

                // On test lab devices the ad view is still shown and set to auto-refresh, but no
                // ad request is sent.
                if (!isTestLabDevices(this@ShopActivity)) {
                    activityLayout.adView.loadAd()
                }
            }

            // set appbar
            setSupportActionBar(activityLayout.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            // setup feature text view
            setupFeatureTextView()

            // prepare query sku details in billing client
            prepareBillingClient()

            // click listener for buy button
            setupBuyButton()

            // setup the purchase status button
            setupPurchaseStatusButton()
        }
    }

    /**
     * The SKU query runs only inside the connection's success callback. The price text and
     * purchase button are switched on only when both steps succeed. setupPricingTextView is called
     * only at that point, once the SKU details have been fetched.
     */
    private fun prepareBillingClient() {
        // connect to google play, then request sku details
        billingService
            .connectToGooglePlay(
                onSuccess = {
                    billingService.querySkuDetails(
                        onSuccess = {
                            activityLayout.priceTextView.visibility = View.VISIBLE
                            activityLayout.purchaseButton.isEnabled = true

                            // setup pricing text view
                            setupPricingTextView()
                        },
                        onFailure = {

                        }
                    )
                },
                onFailure = {

                }
            )
    }

    private fun setupBuyButton() {
        activityLayout.purchaseButton.setOnClickListener {
            // This order must match the indices in the when below: 0 is monthly, 1 is yearly and 2
            // opens the Play Store subscription list.
            val selections = listOf(
                getString(R.string.shop_activity_buy_monthly_label),
                getString(R.string.shop_activity_buy_yearly_label),
                getString(R.string.shop_activity_cancel_premium)
            )

            MaterialDialog(this, BottomSheet()).show {
                title(res = R.string.shop_activity_purchase_bottomsheet_title)
                listItems(items = selections) { _, index, _ ->
                    when (index) {
                        0 -> billingService.launchBillingFlow(BillingConstant.PREMIUM_FEATURE_MONTHLY)
                        1 -> billingService.launchBillingFlow(BillingConstant.PREMIUM_FEATURE_YEARLY)
                        // Nothing is cancelled in-app here; an ACTION_VIEW intent sends the user
                        // to the Play Store subscription page.
                        2 -> {
                            val playStoreSubListIntent = Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/account/subscriptions")
                            )
                            startActivity(playStoreSubListIntent)
                        }
                    }
                }
            }
        }
    }

    private fun setupPurchaseStatusButton() {
        // All three status cases use this helper, so they share the same titled dialog with an OK
        // button and differ only in the message resource.
        fun showPurchaseStatusDialog(activity: ShopActivity, @StringRes message: Int) {
            MaterialDialog(activity).show {
                title(res = R.string.shop_activity_premium_status_dialog_title)
                message(res = message)
                positiveButton(R.string.all_ok_button)
            }
        }

        // Yearly is checked before monthly, so if both flags are true the yearly message is shown.
        // With neither flag set, the not-purchased message is shown.
        activityLayout.purchaseStatusButton.setOnClickListener {
            // premium yearly
            if (premiumData.premiumYearly) {
                showPurchaseStatusDialog(
                    this,
                    R.string.shop_activity_purchase_yearly_status
                )
                return@setOnClickListener
            }

            // premium monthly
            if (premiumData.premiumMonthly) {
                showPurchaseStatusDialog(
                    this,
                    R.string.shop_activity_purchase_monthly_status
                )
                return@setOnClickListener
            }

            // not premium
            showPurchaseStatusDialog(
                this,
                R.string.shop_activity_not_purchase_status
            )
        }
    }

    private fun setupFeatureTextView() {
        val markdown = getMarkwon()
        markdown.setMarkdown(
            activityLayout.featureTextView,
            getString(R.string.shop_activity_premium_message)
        )
    }

    /**
     * Requires BillingService.skuDetails to be non-null and to contain both the monthly and yearly
     * SKUs; otherwise the !! or first throws. It is reached from prepareBillingClient after
     * querySkuDetails succeeds.
     */
    fun setupPricingTextView() {
        val markdownInstance = getMarkwon()

        val textView = activityLayout.priceTextView
        // The pricing string contains the literal tokens (1) and (2), and every occurrence of each
        // is replaced. For example, with a monthly price of "1,99 €", the text "Monthly: (1)"
        // becomes "Monthly: 1,99 €".
        val filledText1 = getString(R.string.shop_activity_pricing_message)
            .replace(
                "(1)",
                billingService.skuDetails?.first { it.sku == BillingConstant.PREMIUM_FEATURE_MONTHLY }!!.price
            )

        val filledText2 = filledText1.replace(
            "(2)",
            billingService.skuDetails?.first { it.sku == BillingConstant.PREMIUM_FEATURE_YEARLY }!!.price
        )

        // Rendered as markdown, like the feature text, so the filled message keeps its formatting.
        markdownInstance.setMarkdown(textView, filledText2)
    }
}
