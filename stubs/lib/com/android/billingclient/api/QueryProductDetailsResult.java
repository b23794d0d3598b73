// Stand-in for Play Billing's QueryProductDetailsResult (see BillingClient): the products found and
// the ids the store doesn't list.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class QueryProductDetailsResult {
    private final List<ProductDetails> productDetailsList;
    private final List<String> unfetchedProductIds;

    QueryProductDetailsResult(List<ProductDetails> productDetailsList, List<String> unfetchedProductIds) {
        this.productDetailsList = Collections.unmodifiableList(productDetailsList);
        this.unfetchedProductIds = Collections.unmodifiableList(unfetchedProductIds);
    }

    public List<ProductDetails> getProductDetailsList() {
        return productDetailsList;
    }

    List<String> getUnfetchedProductIds() {
        return unfetchedProductIds;
    }
}
