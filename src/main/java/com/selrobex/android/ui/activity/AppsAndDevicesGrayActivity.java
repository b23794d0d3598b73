/*
 * Declares no members; all behavior comes from GrayActionBarBackActivity.
 */
package com.selrobex.android.ui.activity;

public final class AppsAndDevicesGrayActivity extends GrayActionBarBackActivity {

}
