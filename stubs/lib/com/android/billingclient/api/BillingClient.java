// Stand-in for Play Billing's BillingClient (com.android.billingclient:billing). Billing is a
// store service that is not rebuilt here: this client talks to PlayStoreStandIn, a plain store on
// the device that lists its subscription products and answers every purchase as unpaid (pending);
// only a test's own call (PlayStoreStandIn.setNextPurchasePaid) makes a purchase paid.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The builder hands back a StoreClient that answers from PlayStoreStandIn on the device, with no
 * Play service to bind, so a connection never fails or drops.
 */
public abstract class BillingClient {

    /** The response codes of a billing call. */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;

        private BillingResponseCode() {
        }
    }

    /** The kinds of product: subscriptions and one-time products. */
    public static final class ProductType {
        public static final String SUBS = "subs";
        public static final String INAPP = "inapp";

        private ProductType() {
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);

    public abstract void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The params are ignored and build never checks that this was called, whereas Play
         * Billing's build throws when pending purchases are not enabled.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new StoreClient(context, listener);
        }
    }

    /** The client of the store stand-in; every answer is posted to the main thread, as a store's would be. */
    private static final class StoreClient extends BillingClient {
        private final Context context;
        private final PurchasesUpdatedListener listener;
        private boolean ready;

        StoreClient(Context context, PurchasesUpdatedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            // Ready at once and always OK, and onBillingServiceDisconnected is never called, where
            // Play Billing connects asynchronously and can fail.
            ready = true;
            post(() -> stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, "")));
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener detailsListener) {
            List<ProductDetails> found = new ArrayList<>();
            List<String> unfetched = new ArrayList<>();
            for (QueryProductDetailsParams.Product product : params.getProductList()) {
                ProductDetails details = PlayStoreStandIn.details(product.getProductId(), product.getProductType());
                if (details != null) found.add(details); else unfetched.add(product.getProductId());
            }
            QueryProductDetailsResult result = new QueryProductDetailsResult(found, unfetched);
            post(() -> detailsListener.onProductDetailsResponse(answer(), result));
        }

        @Override
        public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener purchasesListener) {
            List<Purchase> owned = PlayStoreStandIn.owned(params.getProductType());
            post(() -> purchasesListener.onQueryPurchasesResponse(answer(), owned));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!ready) return BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
            List<BillingFlowParams.ProductDetailsParams> items = params.getProductDetailsParamsList();
            if (items.isEmpty()) return BillingResult.of(BillingResponseCode.DEVELOPER_ERROR, "No product to buy");
            Purchase purchase = PlayStoreStandIn.buy(context.getPackageName(), items.get(0).getProductDetails());
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            post(() -> listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK, ""), purchases));
            return BillingResult.of(BillingResponseCode.OK, "");
        }

        private static void post(Runnable answer) {
            new Handler(Looper.getMainLooper()).post(answer);
        }

        private BillingResult answer() {
            return ready ? BillingResult.of(BillingResponseCode.OK, "")
                    : BillingResult.of(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
        }
    }
}
