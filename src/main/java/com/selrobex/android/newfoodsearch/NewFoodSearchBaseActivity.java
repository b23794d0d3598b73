/*
 * Empty abstract subclass of BaseActivity; all behavior is inherited.
 */
package com.selrobex.android.newfoodsearch;

import com.selrobex.android.ui.activity.BaseActivity;

public abstract class NewFoodSearchBaseActivity extends BaseActivity {
}
