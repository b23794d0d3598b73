/*
 * A single callback that receives products as a raw, untyped List.
 */
package com.selrobex.android;

import java.util.List;

public interface ProductsListener {
    void onProductsResult(List products);
}
