package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView

import databinding.FragmentNewPremiumInterceptBinding

import com.selrobex.android.R.dimen as DimenIds

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.selrobex.android.ListCallback
import com.selrobex.android.PurchaseListener
import com.selrobex.android.SubscriptionHelper
import com.selrobex.android.SubscriptionStateListener
import com.selrobex.android.cores.core_entity.HttpForbiddenException
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.dialogs.ErrorDialogHelper
import com.selrobex.android.dialogs.InvalidSubscriptionDialog
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.util.Logger
import com.selrobex.android.viewmodel.NewPremiumInterceptFragmentViewModel

import kotlinx.coroutines.launch

open class NewPremiumInterceptFragment @JvmOverloads constructor(
    screenInfo: FeatureNavigator = FeatureNavigator.defaultNavigator()
) : BaseFragment2(screenInfo), ListCallback, PurchaseListener {

    private var binding: FragmentNewPremiumInterceptBinding? = null
    val viewModel: NewPremiumInterceptFragmentViewModel by viewModels()

    /**
     * lazy caches its first value, including null. If this is read before binding is set, it stays
     * null for the life of the fragment.
     */
    private val featureRecycler: RecyclerView?
            by lazy { binding?.benefitsRecycler }

    private val carouselRecycler: RecyclerView?
            by lazy { binding?.carouselRecycler }

    private val productsLayout: LinearLayoutCompat?
            by lazy { binding?.footerContent?.productsGroup }

    private val bottomLayout: LinearLayoutCompat?
            by lazy { binding?.footerContent?.bottomLayout }

    private val footerLayout: LinearLayoutCompat?
            by lazy { binding?.footerContent?.footerLayout }

    private val headerLayout: LinearLayoutCompat?
            by lazy { binding?.footerContent?.headerLayout }

    private val scrollContentView: View?
            by lazy { binding?.footerContent?.scrollContentView }

    private val footerContainer: LinearLayoutCompat?
            by lazy { binding?.footerContent?.root }

    private val premiumContentLayout: LinearLayoutCompat?
            by lazy { binding?.claimedPremiumView?.premiumLayout }

    private val carouselHeader: TextView?
            by lazy { binding?.footerContent?.carouselHeader }

    private val bottomContainer: LinearLayoutCompat?
            by lazy { binding?.footerContent?.bottomLayout }

    private val priceLayout: LinearLayoutCompat?
            by lazy { binding?.footerContent?.priceLayout }

    /**
     * Acts only on an OK result with a non-null purchase, and only while searchEnabled is false.
     * Any other billing result is ignored here.
     */
    override fun onPurchaseStatusListener(result: BillingResult?, purchase: Purchase?) {
        val selectedPremiumProductString =
            viewModel.selectedProduct.toMarketingAnalytics(viewModel.subscriptionPromoDisplay)
        if (result != null && result.responseCode == BillingClient.BillingResponseCode.OK
            && purchase != null && !viewModel.searchEnabled
        ) {
            // Tracking and the logging below run once per purchase, because searchEnabled is set
            // to true once this branch is taken.
            trackPremBuyEvents()
            launch {
                handlePurchaseSuccess()
                val isTrialOffer =
                    viewModel.selectedProduct.isPurchasingPromoProduct(viewModel.subscriptionPromoDisplay)
                analytics.logPurchase(0.0, selectedPremiumProductString, isTrialOffer)
                analytics.logEvent("registered_premium")
            }
            // This is set right after the coroutine is launched, without waiting for it. A
            // repeated callback is ignored even while handlePurchaseSuccess is still running.
            viewModel.searchEnabled = true
        }
    }

    override fun showContent() {
        setContentVisible(true)
    }

    override fun onResume() {
        super.onResume()
        val context = requireContext()
        val listeners = ArrayList<SubscriptionStateListener>()
        listeners.add(SubscriptionStateListener())
        SubscriptionHelper.registerListeners(context, listeners)
        fireEvents()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        adjustHeaderHeight()
        inflateFeatureSections()

        // Screens opened from the bottom navigation keep the default footer margin and banner
        // padding.
        if (cameFromSource != CameFromSource.BOTTOM_NAV) {
            binding?.footerView?.let {
                // This cast throws unless the footer's parent gives it margin layout params.
                val params = it.layoutParams as ViewGroup.MarginLayoutParams
                val bottomMargin = resources.getDimensionPixelSize(DimenIds.footerBottomMargin)
                params.bottomMargin = bottomMargin
                it.layoutParams = params
            }

            binding?.premiumBanner?.container?.let { container ->
                ViewCompat.setOnApplyWindowInsetsListener(container) { v, insets ->
                    val safeInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                    v.updatePadding(
                        left = safeInsets.left,
                        right = safeInsets.right
                    )
                    // The insets are returned unconsumed, so child views still receive them.
                    insets
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        binding?.root?.let { applyInsets(it) }
    }

    override fun onBackPressed(): Boolean {
        // Back is consumed, and the activity is neither finished nor given a result.
        if (CameFromSource.SET_PREDICTED_GOAL == cameFromSource) {
            return true
        }
        if (CameFromSource.PREDICTION_PREMIUM_INVITATION == cameFromSource) {
            // clearData runs in a coroutine, while the activity is finished below without waiting
            // for it.
            launch {
                coreDataStore.clearData(requireContext())
            }
        }

        activity?.apply {
            val resultIntent = Intent()
            // This forwards the caller's flag, and it is false when there are no arguments or no
            // such key.
            resultIntent.putExtra(
                    "others_force_reload_page_after_sign_up",
                            arguments?.getBoolean(
                            "others_force_reload_page_after_sign_up",
                                    false
                        ) ?: false
            )
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }

        // This always reports back as handled, even when there is no activity to finish.
        return true
    }

    override fun getIconType(): BaseActivity.IconType? = null

    override fun onListLoaded(
        purchases: List<*>,
    ) {
        if (isDebugEnabled) {
            Logger.debug(TAG, "DA is inspecting openSelectedFeature, onPurchasesUpdatedListener: $purchases")
        }
        // context may be null here if the fragment is detached.
        startSubscriptionSave(context, purchases)
    }

    companion object {
        private val TAG = NewPremiumInterceptFragment::class.java.simpleName
    }

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            // Any broadcast delivered to this receiver reloads the view model, whatever the intent
            // holds.
            viewModel.refresh()
        }
    }

    private var subscriptionSaveCallback: WorkerTask.TaskCallbacks<RemoteOpResult> =
        object : WorkerTask.TaskCallbacks<RemoteOpResult> {
        override fun onPreExecute() {
            // No impl
        }

        override fun onPostExecute() {
            // No impl
        }

        override suspend fun afterJobFinished(result: RemoteOpResult?) {
            // The save can finish after the fragment is removed. Dialogs and the fragment manager
            // are only touched while it is added.
            if (!isAdded) {
                return
            }
            val ctx = context
            if (result?.isSuccessful == true) {
                onSubscriptionSaved(this@NewPremiumInterceptFragment)
            } else {
                // Only a failure drops the reference to the save task.
                subscriptionSaveServerTask = null
                // A null result or a null exceptionInfo shows no dialog.
                result?.exceptionInfo?.let { exceptionInfo ->
                    if (exceptionInfo is HttpForbiddenException) {
                        InvalidSubscriptionDialog.show(
                            parentFragmentManager,
                            this@NewPremiumInterceptFragment.subscriptionRepository::onInvalidSubscription
                        )
                    } else if (!this@NewPremiumInterceptFragment.isStateSaved) {
                        ErrorDialogHelper.showErrorDialog(
                            ctx,
                            parentFragmentManager,
                            tag,
                            ErrorDialogHelper.ErrorDialogType.Unexpected
                        )
                    }
                }
            }
        }
    }

    data class BottomNavFeatureContent(
        val featureTitle: String,
        val featureDescription: String,
        val premiumImage: Int,
        val goToPremiumInterceptCameFromSource: CameFromSource
    )
}
