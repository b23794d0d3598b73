/*
 * Drives the premium purchase screen: setupViews binds the fragment to the BillingManager, either
 * showing products at once or waiting for a connection through PurchaseCallback, then fills texts
 * and click handlers. Tapping a product row changes selectedProduct and its row highlighting. The
 * purchase button sends a request for that product, and purchase updates start a single
 * PurchaseTask whose listener opens the entry point's feature or shows an error dialog.
 * EntryPoint, read from the "came_from" argument, steers analytics, back handling and the screen
 * shown afterwards, while ProductPeriod maps each plan to ids, labels, row states and per-period
 * price text.
 */
package com.selrobex.android.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.selrobex.android.AppContext;
import com.selrobex.android.AppSettings;
import com.selrobex.android.BillingItem;
import com.selrobex.android.BillingLoadingListener;
import com.selrobex.android.BillingManager;
import com.selrobex.android.BillingPurchaseListener;
import com.selrobex.android.ConnectionListener;
import com.selrobex.android.CounterApplication;
import com.selrobex.android.MealPlanHelper;
import com.selrobex.android.ProductDetails;
import com.selrobex.android.ProductRow;
import com.selrobex.android.R;
import com.selrobex.android.ViewUtils;
import com.selrobex.android.dialogs.DialogHelper;
import com.selrobex.android.task.AsyncCallbacks;
import com.selrobex.android.task.PurchaseTask;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.ui.customviews.SubscriptionProductRow;
import com.selrobex.android.util.Analytics;
import com.selrobex.android.util.Broadcasts;
import com.selrobex.android.util.DebugLog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

/**
 * The purchase screen.
 */
public final class SubscriptionProductsFragment extends AbstractFragment implements BillingPurchaseListener, BillingLoadingListener {

    private static final String TAG = "SubscriptionProductsFragment";

    /**
     * Non-null while a purchase task exists; startPurchaseTask refuses to start another, and only
     * a failed result sets it back to null, so after a success later purchase updates are ignored.
     */
    private PurchaseTask purchaseTask;
    /**
     * Plan currently highlighted and used for purchase requests and tracking; set in onCreate and
     * by the row click handlers.
     */
    private ProductPeriod selectedProduct;
    /**
     * Kept from setupViews so purchaseSelected can check readiness and request the selected
     * product; stays null if getInstance returned null.
     */
    private BillingManager billingManager;
    /**
     * Set once the first successful purchase result is tracked and never reset in this class, so
     * repeated successful results are tracked only once per fragment instance.
     */
    private boolean purchaseHandled;
    /**
     * Maps a view id to the view found under getView(); cleared in onDestroyView so lookups after
     * a new view is built do not return views of the old one.
     */
    private HashMap viewCache;
    /**
     * Null until loadViewData runs, which is exactly what isDataLoaded checks; setFooterText
     * treats null like false.
     */
    private Boolean isMealPlanEnabled;


    /**
     * Used by ProductPeriod.formatPrice when it logs a formatting exception.
     */
    public static final String getLogTag() {
        return TAG;
    }

    /**
     * Static entry used by PurchaseCallback, which lives outside this class and cannot call the
     * private showProducts.
     */
    public static final void invokeShowProducts(SubscriptionProductsFragment fragment, BillingManager billingManager) {
        fragment.showProducts(billingManager);
    }

    @NotNull
    @Override
    public String getActionBarTitle() {
        String string = getString(R.string.premium_fs_premium);
        return string;
    }

    /**
     * After the base class's own handling, sends one request built from a fresh BillingItem
     * through BillingManager.runRequests.
     */
    @Override
    public void X2() {
        super.X2();
        Context context = requireContext();
        ArrayList<BillingItem> list = new ArrayList<>();
        list.add(new BillingItem());
        BillingManager.Companion.runRequests(context, list);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * After the base class's own handling, ends the connection of the BillingManager instance
     * returned by getInstance.
     */
    @Override
    public void H2() {
        super.H2();
        Context context = requireContext();
        BillingManager billingManager = BillingManager.Companion.getInstance(context);
        billingManager.endConnection();
    }

    /**
     * Listeners are registered before any connection is started so loading and purchase events
     * from the manager reach this fragment. If the manager is already ready, products are shown
     * now; otherwise PurchaseCallback shows them once the connection reports ready. Footer text,
     * click listeners and visibility are set whether or not a manager was obtained.
     */
    @Override
    protected void setupViews() {
        super.setupViews();
        Context context = requireContext();
        BillingManager billingManager = BillingManager.Companion.getInstance(context);
        this.billingManager = billingManager;
        if (billingManager != null) {
            billingManager.setPurchasesListener(this);
            billingManager.setLoadingListener(this);
            if (billingManager.isReady()) {
                showProducts(billingManager);
            } else {
                ConnectionListener connectionListener = new ConnectionListener();
                connectionListener.setOnReadyCallback(new PurchaseCallback(billingManager, this, context));
                billingManager.startConnection(context, connectionListener);
            }
        }
        setFooterText();
        setClickListeners();
        updateVisibility();
    }

    @Override
    public boolean isDataLoaded() {
        return isMealPlanEnabled != null;
    }

    @Override
    public AbstractFragment.LoadResult loadViewData(@NotNull Context ctx) {
        // Caches meal plan availability for setFooterText, then returns the base class's load
        // result unchanged.
        isMealPlanEnabled = MealPlanHelper.Companion.isMealPlanAvailable(ctx);
        return super.loadViewData(ctx);
    }

    /**
     * Loading events from BillingManager toggle the loading view through setLoadingVisible.
     */
    @Override
    public void onLoadingStarted() {
        setLoadingVisible(true);
    }

    @Override
    public void onLoadingFinished() {
        setLoadingVisible(false);
    }

    public SubscriptionProductsFragment() {
        super(ScreenInfo.Companion.getSubscriptionProducts());
    }

    /**
     * On a fresh start the screen view is tracked once and Quarterly is preselected; on
     * re-creation the plan is restored by ordinal from the saved bundle, falling back to Monthly
     * (ordinal 2) when the key is absent.
     */
    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        if (bundle == null) {
            trackScreen("premium_intercept");
            selectedProduct = ProductPeriod.Quarterly;
        } else {
            selectedProduct = ProductPeriod.Companion.fromOrdinal(bundle.getInt("meal_plan_premium_product_selected_key", ProductPeriod.Monthly.ordinal()));
        }
    }

    /**
     * A null result or any response code other than 0, the Play Billing OK code, counts as a
     * cancel and is tracked as, for example, "cancel_monthly_1", or "cancel_monthly_null" when
     * result is null. Analytics are skipped when the fragment has no context. A success with a
     * purchase is tracked only the first time, guarded by purchaseHandled, and a success with a
     * null purchase is ignored.
     */
    @Override
    public void onPurchaseResult(@Nullable BillingResult result, @Nullable Purchase purchase) {
        Context context = getContext();
        // getTrackingName never returns null, so the empty fallback applies only when no plan is
        // selected.
        String period = selectedProduct != null ? selectedProduct.getTrackingName() : null;
        if (period == null) {
            period = "";
        }
        if (result == null || result.getResponseCode() != 0) {
            if (context != null) {
                trackEvent(context, "premium_intercept", "store_purchase", "cancel_" + period + "_" + (result != null ? Integer.valueOf(result.getResponseCode()) : null));
            }
        } else if (purchase != null && !purchaseHandled) {
            if (context != null) {
                trackEvent(context, "premium_intercept", "store_purchase", "success_" + period + "_" + purchase.a());
            }
            trackPurchaseSuccess();
            purchaseHandled = true;
        }
    }

    /**
     * From onboarding, back is consumed by returning true, with no tracking and no navigation.
     * From recipe search the activity result is set to RESULT_OK before continuing. Every path
     * past onboarding tracks a cancelled purchase with the plan name, may open the next screen,
     * and still lets the base class handle back.
     */
    @Override
    public boolean onBackPressed() {
        if (EntryPoint.ONBOARDING == getEntryPoint()) {
            return true;
        }
        if (EntryPoint.COOK_BOOK_SEARCH_RECIPE == getEntryPoint()) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setResult(Activity.RESULT_OK);
            }
        }
        Context context = requireContext();
        String period = selectedProduct != null ? selectedProduct.getTrackingName() : null;
        if (period == null) {
            period = "";
        }
        trackEvent(context, "premium_intercept", "cancelled_purchase", period);
        // Only non-premium users whose settings ask for a redirect after cancelling get the next
        // screen shown.
        if (isPremiumUnavailable()) {
            showNextScreen(new Intent());
        }
        return super.onBackPressed();
    }

    /**
     * Every purchase update goes to startPurchaseTask, which acts on at most the first purchase
     * and only when no task is held.
     */
    @Override
    public void onPurchasesUpdated(@NotNull List<? extends Purchase> purchases) {
        if (isDebugLoggingEnabled()) {
            String tag = TAG;
            DebugLog.log(tag, "DA is inspecting openSelectedFeature, onPurchasesUpdatedListener: " + purchases);
        }
        startPurchaseTask(getContext(), purchases);
    }

    /**
     * Handles the continue-without-premium button: logs the onboarding "no" choice, opens home and
     * finishes the host activity.
     */
    private final void buyOnboardingAndClose() {
        Context context = requireContext();
        logEvent(context, "all_choices", new String[][]{
                {"selected_choice", "onboarding_prem_no"}
        });
        showHomeScreen(new Intent());
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * A missing bundle, a missing "came_from" key or a value of another type all yield null;
     * callers compare constant == getEntryPoint(), so a null just compares false.
     */
    @Nullable
    private final EntryPoint getEntryPoint() {
        Serializable obj;
        Bundle bundle = getArguments();
        if (bundle != null) {
            obj = bundle.getSerializable("came_from");
        } else {
            obj = null;
        }
        return (EntryPoint) (obj instanceof EntryPoint ? obj : null);
    }

    /**
     * Each select method sets the plan and lets it apply highlight states to the three rows; rows
     * missing from the view arrive as null and are skipped by applyRowStates.
     */
    private final void selectAnnually() {
        selectedProduct = ProductPeriod.Annually;
        if (selectedProduct != null) {
            selectedProduct.applyRowStates(
                    (SubscriptionProductRow) findCachedViewById(R.id.subscription_product_annual_row),
                    (SubscriptionProductRow) findCachedViewById(R.id.subscription_product_quarterly_row),
                    (SubscriptionProductRow) findCachedViewById(R.id.subscription_product_monthly_row)
            );
        }
    }

    /**
     * Same steps as selectAnnually, for the Quarterly plan.
     */
    private final void selectQuarterly() {
        selectedProduct = ProductPeriod.Quarterly;
        if (selectedProduct != null) {
            selectedProduct.applyRowStates(
                    (SubscriptionProductRow) findCachedViewById(R.id.subscription_product_annual_row),
                    (SubscriptionProductRow) findCachedViewById(R.id.subscription_product_quarterly_row),
                    (SubscriptionProductRow) findCachedViewById(R.id.subscription_product_monthly_row)
            );
        }
    }

    /**
     * Same steps as selectAnnually, for the Monthly plan.
     */
    private final void selectMonthly() {
        selectedProduct = ProductPeriod.Monthly;
        if (selectedProduct != null) {
            selectedProduct.applyRowStates(
                    (SubscriptionProductRow) findCachedViewById(R.id.subscription_product_annual_row),
                    (SubscriptionProductRow) findCachedViewById(R.id.subscription_product_quarterly_row),
                    (SubscriptionProductRow) findCachedViewById(R.id.subscription_product_monthly_row)
            );
        }
    }

    /**
     * Runs after a successful purchase task. The first matching case wins, in this order: custom
     * meal settings, water settings, the MORE_MEAL/DIARY_BANNER/DIARY_FOOTER group, the predicted
     * goal date flag, onboarding, then recipe search; only the custom meal and water cases
     * broadcast that a premium feature was unlocked. Whichever case matched, or none, the host
     * activity is then finished, but nothing happens at all when the fragment has no arguments.
     */
    private final void openSelectedFeature() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // This boolean argument is checked after the custom meal, water and meal plan group
            // cases, so any of those entry points takes precedence over it.
            boolean fromPredictedGoalDate = bundle.getBoolean("others_is_from_predicted_goal_date", false);

            boolean fromOnboarding = EntryPoint.ONBOARDING == getEntryPoint();
            boolean fromRecipe = EntryPoint.COOK_BOOK_SEARCH_RECIPE == getEntryPoint();
            boolean fromCustomMeal = EntryPoint.SETTINGS_MEAL == getEntryPoint();
            boolean isFromMealPlan = EntryPoint.FS_MEAL_PLAN == getEntryPoint();
            boolean fromWater = EntryPoint.SETTINGS_WATER == getEntryPoint();
            boolean fromMealPlan = EntryPoint.MORE_MEAL == getEntryPoint()
                    || EntryPoint.DIARY_BANNER == getEntryPoint()
                    || EntryPoint.DIARY_FOOTER == getEntryPoint();
            boolean debugEnabled = isDebugLoggingEnabled();
            if (debugEnabled) {
                String tag = TAG;
                DebugLog.log(tag, "DA is inspecting openSelectedFeature, isFromCustomMeal: " + fromCustomMeal + ", isFromWater: " + fromWater +
                        ", isFromMealPlan: " + fromMealPlan);
            }
            if (fromCustomMeal) {
                Context context = requireContext();
                Broadcasts.notifyPremiumFeatureUnlocked(context);
                showCustomMealsScreen(new Intent());
            } else if (fromWater) {
                Context context = requireContext();
                Broadcasts.notifyPremiumFeatureUnlocked(context);
                showWaterScreen(new Intent());
            } else if (fromMealPlan) {
                showMealPlansScreen(new Intent());
            } else if (fromPredictedGoalDate) {
                // Both this case and the onboarding case open home with
                // "others_start_new_bottom_nav_activity" set to true.
                showHomeScreen(new Intent().putExtra("others_start_new_bottom_nav_activity", true));
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            } else if (fromOnboarding) {
                showHomeScreen(new Intent().putExtra("others_start_new_bottom_nav_activity", true));
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            } else if (fromRecipe) {
                Activity activity = getActivity();
                if (activity != null) {
                    // Reports result code 5 with an empty intent to the calling activity before it
                    // is finished below.
                    activity.setResult(5, new Intent());
                }
            }
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Both links open the terms screen; the "others_is_terms" extra is false for privacy and true
     * for terms.
     */
    private final void openPrivacy() {
        showTermsScreen(new Intent().putExtra("others_is_terms", false));
    }

    private final void openTerms() {
        showTermsScreen(new Intent().putExtra("others_is_terms", true));
    }

    /**
     * Does nothing until the billing manager exists and reports ready, so taps made while
     * connecting are dropped. Otherwise it logs the onboarding "buy" choice when relevant, tracks
     * the tap with the plan name, re-registers this fragment as purchase listener, and runs one
     * ProductRow request built from the selected plan's ProductDetails and the host activity. No
     * request is sent when no plan is selected or the fragment has no AppCompatActivity.
     */
    private final void purchaseSelected(View view) {
        BillingManager billingManager = this.billingManager;
        if (billingManager != null && billingManager.isReady()) {
            Context context = view.getContext();
            Context appContext = context.getApplicationContext();
            if (EntryPoint.ONBOARDING == getEntryPoint()) {
                Context context1 = requireContext();
                logEvent(context1, "all_choices", new String[][]{
                        {"selected_choice", "onboarding_prem_buy"}
                });
            }
            String period = selectedProduct != null ? selectedProduct.getTrackingName() : null;
            if (period == null) {
                period = "";
            }
            trackEvent(appContext, "premium_intercept", "purchase", period);
            BillingManager billingManager2 = this.billingManager;
            if (billingManager2 != null) {
                billingManager2.setPurchasesListener(this);
                List<ProductRow> productRows = new ArrayList<>();
                BillingManager.BillingManagerFactory factory = BillingManager.Companion;
                AppCompatActivity hostActivity = getAppCompatActivity();
                if (selectedProduct != null) {
                    ProductDetails details = billingManager2.getProductDetails(selectedProduct);
                    ProductRow purchaseItem = new ProductRow(hostActivity, details);
                    productRows.add(purchaseItem);
                    AppCompatActivity activity = getAppCompatActivity();
                    if (activity != null) {
                        factory.runRequests(activity, productRows);
                    }
                }
            }
        }
    }

    /**
     * Logs nothing when no entry point was passed. Otherwise two events are logged: the entry
     * point's analytics id through logEventWithDefaults, then purchaseSucceeded with the entry
     * point's label as source and the selected plan's product id, or "Android_unknown" without a
     * selection.
     */
    private final void trackPurchaseSuccess() {
        EntryPoint entryPoint = getEntryPoint();
        if (entryPoint != null) {
            Context context = requireContext();
            AbstractFragment.logEventWithDefaults(this, context, entryPoint.getAnalyticsId(), null, 4, null);
            Context context1 = requireContext();
            String eventName = Analytics.TrackingEvents.Companion.purchaseSucceeded();
            Analytics.TrackingEvents.TrackingKeys keys = Analytics.TrackingEvents.TrackingKeys.INSTANCE;
            String[][] params = {
                    {keys.sourceKey(), entryPoint.getAnalyticsLabel()},
                    {keys.productKey(), selectedProduct != null ? selectedProduct.getProductId() : SubscriptionProductsFragment.ProductPeriod.Companion.getUnknownProductId()}
            };
            logEvent(context1, eventName, params);
        }
    }

    /**
     * Starts a PurchaseTask on the AsyncTask thread pool for the first purchase only, and only
     * when the list is non-empty and no task is held. A null context falls back to requireContext,
     * which throws IllegalStateException if the fragment is no longer attached. The task reports
     * back through purchaseTaskListener.
     */
    private final void startPurchaseTask(Context context, List<? extends Purchase> purchases) {
        if (purchases != null && !purchases.isEmpty() && purchaseTask == null) {
            AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> listener = purchaseTaskListener;
            if (context == null) {
                context = requireContext();
            }
            Purchase purchase = purchases.get(0);
            purchaseTask = new PurchaseTask(listener, this, context, purchase);
            PurchaseTask purchaseTask = this.purchaseTask;
            if (purchaseTask != null) {
                purchaseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    /**
     * Returns without touching views when isActive is false; otherwise fills the rows and terms
     * text, then reapplies the selected plan's row states.
     */
    private final void showProducts(BillingManager billingManager) {
        if (!isActive()) {
            return;
        }
        populateProductRows(billingManager);
        setTermsText();
        if (selectedProduct != null) {
            selectedProduct.applyRowStates(
                    (SubscriptionProductRow) findCachedViewById(R.id.subscription_product_annual_row),
                    (SubscriptionProductRow) findCachedViewById(R.id.subscription_product_quarterly_row),
                    (SubscriptionProductRow) findCachedViewById(R.id.subscription_product_monthly_row)
            );
        }
    }

    /**
     * The start and cancel callbacks do nothing; only the finished result is acted on.
     */
    private AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> purchaseTaskListener = new AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult>() {
        @Override
        public void onTaskStarted() {
        }

        @Override
        public void onTaskCancelled() {
        }

        // Ignored if the fragment is no longer active. A successful result opens the target
        // feature, which finishes the activity whenever arguments exist, and then broadcasts that
        // the purchase completed. A null or failed result clears purchaseTask so a later purchase
        // update can start a new task, and shows the Unexpected dialog kind.
        @Override
        public void onTaskFinished(AbstractFragment.FragmentResult fragmentResult) {
            if (!isActive()) {
                return;
            }
            Context context = getContext();
            if (fragmentResult != null && fragmentResult.isSuccessful()) {
                openSelectedFeature();
                Context context1 = requireContext();
                Broadcasts.notifyPurchaseCompleted(context1);
            } else {
                purchaseTask = null;
                DialogHelper.Companion.show(context, SubscriptionProductsFragment.this.S1(), SubscriptionProductsFragment.this.c2(), DialogHelper.DialogKind.Unexpected);
            }
        }
    };

    /**
     * Returns null without caching when the fragment has no view yet. A null from findViewById is
     * stored too, but since get also returns null for it, the next call looks it up again. Ids are
     * boxed to Integer keys in the raw HashMap.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) viewCache.get(id);
        View view2 = view;
        if (view == null) {
            View mainView = getView();
            if (mainView == null) {
                return null;
            }
            view2 = mainView.findViewById(id);
            viewCache.put(id, view2);
        }
        return view2;
    }

    /**
     * The span covers the whole text from index 0 to its length, and INCLUSIVE_INCLUSIVE extends
     * it over text inserted at either end.
     */
    private final void underlineText(TextView textView, String text) {
        int length = text.length();
        SpannableStringBuilder string = new SpannableStringBuilder(text);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        string.setSpan(underlineSpan, 0, length, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        textView.setText(string);
    }

    /**
     * The continue-without-premium holder is shown only for the onboarding entry point; the
     * recipes row follows AppSettings.shouldShowRecipes.
     */
    private void updateVisibility() {
        CardView it = (CardView) findCachedViewById(R.id.subscription_continue_without_premium_button_holder);
        ViewUtils.setVisible(it, SubscriptionProductsFragment.EntryPoint.ONBOARDING == getEntryPoint());
        ConstraintLayout it2 = (ConstraintLayout) findCachedViewById(R.id.recipes_row_holder);
        AppSettings settings = AppSettings.INSTANCE;
        Context context = requireContext();
        ViewUtils.setVisible(it2, settings.shouldShowRecipes(context));
    }

    /**
     * Every view cast here must exist in the layout, because setOnClickListener is called on the
     * lookup result directly and a null would throw NullPointerException. The purchase button
     * passes the tapped view to purchaseSelected, which takes its context from it.
     */
    private final void setClickListeners() {
        ((LinearLayout) findCachedViewById(R.id.subscription_purchase_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                purchaseSelected(it);
            }
        });
        ((SubscriptionProductRow) findCachedViewById(R.id.subscription_product_monthly_row)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                selectMonthly();
            }
        });
        ((SubscriptionProductRow) findCachedViewById(R.id.subscription_product_quarterly_row)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                selectQuarterly();
            }
        });
        ((SubscriptionProductRow) findCachedViewById(R.id.subscription_product_annual_row)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                selectAnnually();
            }
        });
        ((TextView) findCachedViewById(R.id.subscription_privacy_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                openPrivacy();
            }
        });
        ((TextView) findCachedViewById(R.id.subscription_terms_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                openTerms();
            }
        });
        ((LinearLayout) findCachedViewById(R.id.subscription_continue_without_premium_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                buyOnboardingAndClose();
            }
        });
    }

    /**
     * Leaves the three rows untouched when the manager has no product details; otherwise each row
     * gets its own plan and the same shallow copy of the full list.
     */
    private void populateProductRows(BillingManager billingManager) {
        List<ProductDetails>
                products = billingManager.getProductDetailsList();
        if (products != null && !products.isEmpty()) {
            List<ProductDetails> list = new ArrayList<>(products);
            ((SubscriptionProductRow) findCachedViewById(R.id.subscription_product_annual_row)).t(ProductPeriod.Annually, list);
            ((SubscriptionProductRow) findCachedViewById(R.id.subscription_product_quarterly_row)).t(ProductPeriod.Quarterly, list);
            ((SubscriptionProductRow) findCachedViewById(R.id.subscription_product_monthly_row)).t(ProductPeriod.Monthly, list);
        }
    }

    /**
     * Runs from setupViews; isMealPlanEnabled picks between the meal plan texts and the plan-ahead
     * texts, and null (not yet loaded) picks the latter.
     */
    private void setFooterText() {
        Context context = requireContext();
        TextView footerTextView = (TextView) findCachedViewById(R.id.subscription_footer_text);
        footerTextView.setText("* " + getString(R.string.premium_subscription_terms_android));

        if (Boolean.TRUE.equals(isMealPlanEnabled)) {
            TextView subscription_products_premium_detail_meal_plan_title_text = (TextView) findCachedViewById(R.id.subscription_products_meal_plan_title_text);
            subscription_products_premium_detail_meal_plan_title_text.setText(context.getString(R.string.meal_planning_meal_plans));
            TextView subscription_products_premium_detail_meal_plan_sub_title_text = (TextView) findCachedViewById(R.id.subscription_products_meal_plan_sub_title_text);
            subscription_products_premium_detail_meal_plan_sub_title_text.setText(context.getString(R.string.premium_nutritional_plans));
        } else {
            TextView subscription_products_premium_detail_meal_plan_title_text = (TextView) findCachedViewById(R.id.subscription_products_meal_plan_title_text);
            subscription_products_premium_detail_meal_plan_title_text.setText(context.getString(R.string.premium_plan_ahead));
            TextView subscription_products_premium_detail_meal_plan_sub_title_text = (TextView) findCachedViewById(R.id.subscription_products_meal_plan_sub_title_text);
            subscription_products_premium_detail_meal_plan_sub_title_text.setText(context.getString(R.string.premium_help_you));
        }
    }

    /**
     * Terms and privacy labels are underlined and joined by the separator string padded with one
     * space on each side, so a separator "|" shows as " | ".
     */
    private final void setTermsText() {
        TextView subscription_terms_text = (TextView) findCachedViewById(R.id.subscription_terms_text);
        String terms = getString(R.string.terms_title);
        underlineText(subscription_terms_text, terms);
        TextView subscription_terms_separator_text = (TextView) findCachedViewById(R.id.subscription_terms_separator);
        subscription_terms_separator_text.setText(" " + getString(R.string.Separator) + " ");
        TextView subscription_privacy_text = (TextView) findCachedViewById(R.id.subscription_privacy_text);
        String privacy = getString(R.string.register_form_terms_level3);
        underlineText(subscription_privacy_text, privacy);
    }

    /**
     * Returns false for premium users regardless of settings; for others the answer comes from
     * AppSettings.shouldRedirectAfterPremiumCancel, and onBackPressed uses it to decide whether to
     * open the next screen.
     */
    private final boolean isPremiumUnavailable() {
        if (AppContext.Companion.getInstance().isPremium()) {
            return false;
        }
        AppSettings settings = AppSettings.INSTANCE;
        Context context = requireContext();
        return settings.shouldRedirectAfterPremiumCancel(context);
    }

    /**
     * Looks the loading view up directly rather than through the cache, and does nothing while the
     * fragment has no view; hidden means GONE, so it takes no layout space.
     */
    private final void setLoadingVisible(boolean visible) {
        View view = getView();
        if (view != null) {
            View loadingView = view.findViewById(R.id.loading);
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

    }

    /**
     * Only empties the map; the next lookups rebuild it from the current view.
     */
    @Override
    public void clearViewCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Constant order fixes the ordinals Annually 0, Quarterly 1, Monthly 2 that onCreate restores
     * through fromOrdinal, so reordering constants changes which plan a saved state reopens. Each
     * constant supplies its divisor, product id, sku name, display name and row highlighting; all
     * three override getSkuName, so its throwing base version is never reached through these
     * constants.
     */
    public static enum ProductPeriod {
        Annually {
            @Override
            public int getPeriodDivisor() {
                // An annual price of 52.00 divided by this shows as 1.00.
                return 52;
            }

            @NotNull
            @Override
            public String getProductId() {
                // Reported as the product key in the purchase success event.
                return "Android_yearly";
            }

            @NotNull
            @Override
            public String getSkuName() {
                // Matched against ProductDetails.hasSku in findMatchingProduct.
                return "annual_subscription";
            }

            @NotNull
            @Override
            public String getDisplayName(@NotNull Context context) {
                String string = context.getString(R.string.premium_12_months);
                return string;
            }

            // Calls u on this plan's own row and v on the other two, skipping any null row; the
            // other constants follow the same pattern with their own row.
            @Override
            public void applyRowStates(@Nullable SubscriptionProductRow yearlyRow, @Nullable SubscriptionProductRow quarterlyRow, @Nullable SubscriptionProductRow monthlyRow) {
                if (yearlyRow != null) {
                    yearlyRow.u();
                }
                if (quarterlyRow != null) {
                    quarterlyRow.v();
                }
                if (monthlyRow != null) {
                    monthlyRow.v();
                }
            }
        },
        Quarterly {
            @Override
            public int getPeriodDivisor() {
                // A quarterly price of 26.00 divided by this shows as 2.00.
                return 13;
            }

            @NotNull
            @Override
            public String getProductId() {
                return "Android_quaterly";
            }

            @NotNull
            @Override
            public String getSkuName() {
                return "quarterly_subscription";
            }

            @NotNull
            @Override
            public String getDisplayName(@NotNull Context context) {
                String string = context.getString(R.string.premium_3_months);
                return string;
            }

            @Override
            public void applyRowStates(@Nullable SubscriptionProductRow yearlyRow, @Nullable SubscriptionProductRow quarterlyRow, @Nullable SubscriptionProductRow monthlyRow) {
                if (quarterlyRow != null) {
                    quarterlyRow.u();
                }
                if (yearlyRow != null) {
                    yearlyRow.v();
                }
                if (monthlyRow != null) {
                    monthlyRow.v();
                }
            }
        },
        Monthly {
            @Override
            public int getPeriodDivisor() {
                // A monthly price of 9.99 divided by this is 2.4975, shown as 2.50 with two
                // fraction digits.
                return 4;
            }

            @NotNull
            @Override
            public String getProductId() {
                return "Android_monthly";
            }

            @NotNull
            @Override
            public String getSkuName() {
                return "monthly_subscription";
            }

            @NotNull
            @Override
            public String getDisplayName(@NotNull Context context) {
                String string = context.getString(R.string.premium_1_month);
                return string;
            }

            @Override
            public void applyRowStates(@Nullable SubscriptionProductRow yearlyRow, @Nullable SubscriptionProductRow quarterlyRow, @Nullable SubscriptionProductRow monthlyRow) {
                if (monthlyRow != null) {
                    monthlyRow.u();
                }
                if (yearlyRow != null) {
                    yearlyRow.v();
                }
                if (quarterlyRow != null) {
                    quarterlyRow.v();
                }
            }
        };

        /**
         * Formats the full price with the currency's default fraction digits and, if that exact
         * text occurs in originalPrice, swaps it for the divided price. Example with USD, a format
         * using '.' decimals, "$9.99", 9.99 and Monthly: "9.99" is found and replaced by "2.50",
         * giving "$2.50". If the format yields text absent from the store string, such as "9,99",
         * the original comes back unchanged, which formatPrice reads as a miss. The passed format
         * is modified in place.
         */
        @NotNull
        public final String formatPriceText(@NotNull NumberFormat format, @NotNull Currency currency, @NotNull String originalPrice, double priceInDouble) {
            format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
            format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
            String priceConvertedFromMicroString = format.format(priceInDouble);
            double dividedValue = priceInDouble / getPeriodDivisor();
            String callText = format.format(dividedValue);
            return StringsKt.replace(originalPrice, priceConvertedFromMicroString, callText, false);
        }

        /**
         * manualPrice is the digit-and-separator part already cut from originalPrice and is the
         * text that gets replaced. The divided price uses the given format if that format's full
         * price text occurs in originalPrice, otherwise an English number format. Example: "9,99
         * €" with manualPrice "9,99" and a format giving "9.99" falls back to English, and Monthly
         * gives "2.50 €".
         */
        @NotNull
        public final String buildPriceString(@NotNull NumberFormat format, @NotNull Currency currency, @NotNull String manualPrice, @NotNull String originalPrice, double priceInDouble) {
            format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
            format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
            String priceText = format.format(priceInDouble);
            NumberFormat numberFormat = format;
            // Fall back to English digits when the local format does not appear in the store price
            if (!StringsKt.contains(originalPrice, priceText, false)) {
                numberFormat = NumberFormat.getNumberInstance(Locale.ENGLISH);
                numberFormat.setMinimumFractionDigits(currency.getDefaultFractionDigits());
                numberFormat.setMaximumFractionDigits(currency.getDefaultFractionDigits());
            }
            double dividedValue = priceInDouble / getPeriodDivisor();
            String dividedPrice = numberFormat.format(dividedValue);
            return StringsKt.replace(originalPrice, manualPrice, dividedPrice, false);
        }

        public abstract int getPeriodDivisor();

        @NotNull
        public abstract String getProductId();

        @NotNull
        public String getSkuName() {
            throw new IllegalStateException("Unknown products");
        }

        /**
         * The default branch covers Quarterly, so every constant yields a non-null name for
         * tracking events such as "purchase" and "cancelled_purchase".
         */
        @NotNull
        public final String getTrackingName() {
            switch (this) {
                case Annually:
                    return "annually";
                case Monthly:
                    return "monthly";
                default:
                    return "quarterly";
            }
        }

        /**
         * Turns micros into a double (9990000 becomes 9.99), then tries the device default number
         * format and one for the app's language code, returning the first formatPriceText result
         * that differs from originalPrice ignoring case. If neither changes it, the stripped
         * digits are replaced through buildPriceString. When every attempt leaves the text equal,
         * or an ArithmeticException is raised, the store price is returned unchanged; an unknown
         * or null currency code throws from Currency.getInstance and is not caught here.
         */
        @NotNull
        public final String formatPrice(@NotNull Context context, @NotNull String originalPrice, String priceCurrencyCode, long priceMicros) {
            double priceInDouble = ((double) priceMicros) / (double) 1000000;
            List<NumberFormat> localNumberFormats = new ArrayList<>();
            NumberFormat format = NumberFormat.getNumberInstance();
            localNumberFormats.add(format);
            NumberFormat localeFormat = NumberFormat.getNumberInstance(new Locale(AppSettings.INSTANCE.getLanguageCode(context)));
            localNumberFormats.add(localeFormat);
            try {
                Currency currency = Currency.getInstance(priceCurrencyCode);
                for (NumberFormat numberFormat : localNumberFormats) {
                    String formattedPrice = formatPriceText(numberFormat, currency, originalPrice, priceInDouble);
                    if (!StringsKt.equals(originalPrice, formattedPrice, true)) {
                        return formattedPrice;
                    }
                }
                // Keep only the digits and separators of the store price
                String formattedCurrentPriceText = originalPrice.replaceAll("[^0-9.,]", "");
                // Only the device default format is passed here; buildPriceString itself switches
                // to English digits when that format's text is absent.
                String formattedPrice2 = buildPriceString(localNumberFormats.get(0), currency, formattedCurrentPriceText, originalPrice, priceInDouble);
                if (!StringsKt.equals(originalPrice, formattedPrice2, true)) {
                    return formattedPrice2;
                }
            } catch (ArithmeticException e) {
                if (CounterApplication.Companion.isDebugBuild()) {
                    DebugLog.log(SubscriptionProductsFragment.getLogTag(), "DA is inspecting exception: " + e.getMessage());
                }
            }
            return originalPrice;
        }

        @NotNull
        public abstract String getDisplayName(@NotNull Context context);

        public abstract void applyRowStates(@Nullable SubscriptionProductRow yearlyRow, @Nullable SubscriptionProductRow quarterlyRow, @Nullable SubscriptionProductRow monthlyRow);

        /**
         * Holder exposed as ProductPeriod.Companion; its private constructor leaves that field as
         * the only instance.
         */
        public static final class ProductPeriodHelper {
            private ProductPeriodHelper() {
            }

            @NotNull
            public final String getUnknownProductId() {
                return "Android_unknown";
            }

            @NotNull
            public final ProductPeriod fromOrdinal(int ordinal) {
                // values()[ordinal] throws ArrayIndexOutOfBoundsException for an ordinal outside 0
                // to 2.
                return ProductPeriod.values()[ordinal];
            }
        }

        /**
         * Returns null at once for a null or empty list; otherwise the list goes through the chain
         * with a predicate that accepts ProductDetails whose hasSku matches this plan's sku name,
         * and the chain's result is cast to ProductDetails.
         */
        @Nullable
        public final ProductDetails findMatchingProduct(@Nullable List<ProductDetails> products) {
            if (products == null || products.isEmpty()) {
                return null;
            }
            return (ProductDetails) k.b.q0.n1.a(products)
                    .d(new k.b.p0.p<ProductDetails>() {
                        @Override
                        public final boolean a(ProductDetails it) {
                            return it.hasSku(ProductPeriod.this.getSkuName());
                        }
                    })
                    .g()
                    .d(null);
        }

        public static final ProductPeriodHelper Companion = new ProductPeriodHelper();
    }

    /**
     * Passed in the arguments under "came_from"; each constant returns the same
     * Analytics.TrackingEvents value for both id and label, the id going to logEventWithDefaults
     * and the label to the purchase success source key.
     */
    public enum EntryPoint {
        COOK_BOOK_SEARCH_RECIPE {
            @NotNull
            @Override
            public String getAnalyticsId() {
                return Analytics.TrackingEvents.Companion.cookBookSearchRecipe();
            }

            @NotNull
            @Override
            public String getAnalyticsLabel() {
                return Analytics.TrackingEvents.Companion.cookBookSearchRecipe();
            }
        },
        /**
         * Changes the most behaviour: back is consumed, the continue-without-premium button is
         * shown, choices are logged and a successful purchase opens home.
         */
        ONBOARDING {
            @NotNull
            @Override
            public String getAnalyticsId() {
                return Analytics.TrackingEvents.Companion.onboarding();
            }

            @NotNull
            @Override
            public String getAnalyticsLabel() {
                return Analytics.TrackingEvents.Companion.onboarding();
            }
        },
        NEWS {
            @NotNull
            @Override
            public String getAnalyticsId() {
                return Analytics.TrackingEvents.Companion.news();
            }

            @NotNull
            @Override
            public String getAnalyticsLabel() {
                return Analytics.TrackingEvents.Companion.news();
            }
        },
        DIARY_BANNER {
            @NotNull
            @Override
            public String getAnalyticsId() {
                return Analytics.TrackingEvents.Companion.diaryBanner();
            }

            @NotNull
            @Override
            public String getAnalyticsLabel() {
                return Analytics.TrackingEvents.Companion.diaryBanner();
            }
        },
        DIARY_FOOTER {
            @NotNull
            @Override
            public String getAnalyticsId() {
                return Analytics.TrackingEvents.Companion.diaryFooter();
            }

            @NotNull
            @Override
            public String getAnalyticsLabel() {
                return Analytics.TrackingEvents.Companion.diaryFooter();
            }
        },
        MORE_MEAL {
            @NotNull
            @Override
            public String getAnalyticsId() {
                return Analytics.TrackingEvents.Companion.moreMeal();
            }

            @NotNull
            @Override
            public String getAnalyticsLabel() {
                return Analytics.TrackingEvents.Companion.moreMeal();
            }
        },
        SETTINGS_MEAL {
            @NotNull
            @Override
            public String getAnalyticsId() {
                return Analytics.TrackingEvents.Companion.settingsMeal();
            }

            @NotNull
            @Override
            public String getAnalyticsLabel() {
                return Analytics.TrackingEvents.Companion.settingsMeal();
            }
        },
        SETTINGS_WATER {
            @NotNull
            @Override
            public String getAnalyticsId() {
                return Analytics.TrackingEvents.Companion.settingsWater();
            }

            @NotNull
            @Override
            public String getAnalyticsLabel() {
                return Analytics.TrackingEvents.Companion.settingsWater();
            }
        },
        /**
         * Not compared in openSelectedFeature; the predicted goal route there depends on the
         * "others_is_from_predicted_goal_date" boolean argument instead.
         */
        SET_PREDICTED_GOAL {
            @NotNull
            @Override
            public String getAnalyticsId() {
                return Analytics.TrackingEvents.Companion.setPredictedGoal();
            }

            @NotNull
            @Override
            public String getAnalyticsLabel() {
                return Analytics.TrackingEvents.Companion.setPredictedGoal();
            }
        },
        FS_MEAL_PLAN {
            @NotNull
            @Override
            public String getAnalyticsId() {
                return Analytics.TrackingEvents.Companion.fsMealPlan();
            }

            @NotNull
            @Override
            public String getAnalyticsLabel() {
                return Analytics.TrackingEvents.Companion.fsMealPlan();
            }
        };

        @NotNull
        public abstract String getAnalyticsId();

        @NotNull
        public abstract String getAnalyticsLabel();
    }

}
