/*
 * Forwards an incoming search intent to the screen registered under SearchItems and shows nothing
 * itself. onCreate copies the intent's action, its data URI and chosen values from its "app_data"
 * bundle into top-level extras. It then finishes and launches the navigator with that same intent
 * object.
 */
package com.selrobex.android.ui.activity

import android.content.Intent
import android.os.Bundle

import com.selrobex.android.cores.core_entity.domain.BarcodeItem
import com.selrobex.android.cores.core_entity.domain.Meal
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry

class SearchableActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val i = intent
        // Action and data are copied as extras so the receiving screen can read everything through
        // extras alone.
        i.putExtra("action", i.action)
        i.putExtra("uri", i.data)
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)

        val appData = i.getBundleExtra("app_data")
        if (appData != null) {
            appData.getParcelable<BarcodeItem>("parcelable_barcode")?.let {
                i.putExtra("parcelable_barcode", it)
            }
            appData.getParcelable<Meal>("parcelable_meal")?.let {
                i.putExtra("parcelable_meal", it)
            }
            // getInt yields 0 when the key is absent, so this extra is written whenever app_data
            // exists.
            i.putExtra(
                "foods_meal_type_local_id",
                appData.getInt("foods_meal_type_local_id")
            )
            i.putExtra(
                "quick_picks_search_exp",
                appData.getString("quick_picks_search_exp", "")
            )
        }

        finish()
        launchNavigator(NavigatorRegistry.getInstance().getScreenInfo(GlobalNavigatorKey.SearchItems), i)
    }

    companion object {
        private val TAG = "SearchableActivity"
    }
}
