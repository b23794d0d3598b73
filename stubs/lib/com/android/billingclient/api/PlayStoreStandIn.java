// The store behind the billing stand-in (see BillingClient); not part of Play Billing. It lists the
// app's three subscriptions with their prices and keeps the purchases that were paid. Every
// purchase is answered as pending (unpaid) and kept nowhere, unless a test's own call to
// setNextPurchasePaid makes the next one paid; nothing in the app calls it. reset clears it.
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class PlayStoreStandIn {
    private static final String CURRENCY = "USD";

    /** The subscriptions on sale: id, title, billing period and price in micros. */
    private static final Map<String, Object[]> CATALOGUE = new LinkedHashMap<>();

    static {
        CATALOGUE.put("monthly_subscription", new Object[]{"Premium, 1 month", "P1M", 9_990_000L});
        CATALOGUE.put("quarterly_subscription", new Object[]{"Premium, 3 months", "P3M", 24_990_000L});
        CATALOGUE.put("annual_subscription", new Object[]{"Premium, 12 months", "P1Y", 59_990_000L});
    }

    private static final List<Purchase> owned = new ArrayList<>();
    private static boolean nextPurchasePaid;

    private PlayStoreStandIn() {
    }

    /** For tests only: the next purchase is paid (and kept as owned) instead of pending. */
    public static synchronized void setNextPurchasePaid(boolean paid) {
        nextPurchasePaid = paid;
    }

    /** For tests only: forgets the purchases and the paid flag. */
    public static synchronized void reset() {
        owned.clear();
        nextPurchasePaid = false;
    }

    static ProductDetails details(String productId, String productType) {
        Object[] entry = CATALOGUE.get(productId);
        if (entry == null || !BillingClient.ProductType.SUBS.equals(productType)) return null;
        long micros = (Long) entry[2];
        ProductDetails.PricingPhase phase = new ProductDetails.PricingPhase(format(micros), micros, CURRENCY, (String) entry[1]);
        ProductDetails.SubscriptionOfferDetails offer = new ProductDetails.SubscriptionOfferDetails(
                productId + ":base", Collections.emptyList(), new ProductDetails.PricingPhases(Collections.singletonList(phase)));
        return new ProductDetails(productId, productType, (String) entry[0], (String) entry[0], Collections.singletonList(offer));
    }

    static synchronized List<Purchase> owned(String productType) {
        List<Purchase> list = new ArrayList<>();
        if (BillingClient.ProductType.SUBS.equals(productType)) list.addAll(owned);
        return list;
    }

    static synchronized Purchase buy(String packageName, ProductDetails product) {
        boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", paid ? "GPA." + UUID.randomUUID() : "")
                    .put("packageName", packageName)
                    .put("productIds", new JSONArray().put(product.getProductId()))
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", paid ? Purchase.PurchaseState.PURCHASED : Purchase.PurchaseState.PENDING)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("autoRenewing", paid)
                    .put("acknowledged", false);
            Purchase purchase = new Purchase(json.toString(), "");
            if (paid) owned.add(purchase);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String format(long micros) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(CURRENCY));
        return format.format(micros / 1_000_000.0);
    }
}
