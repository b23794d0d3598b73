/*
 * Empty abstract layer over NewFoodSearchBaseActivity, adding no members of its own.
 */
package com.selrobex.android.newfoodsearch;

public abstract class NewFoodSearchActivityBase extends com.selrobex.android.newfoodsearch.NewFoodSearchBaseActivity {
}
