/*
 * Shows a meal-type picker from a dashboard row and, once a meal type is chosen, navigates through
 * the host fragment to the screen that row stands for. The row type, meal types, push settings,
 * host fragment and page origin come in through the secondary constructor and are held in fields.
 * onCreateDialog builds a MealTypeChooseDialog whose listener switches on the row type and calls
 * one launch helper. Each helper clears the selected date, builds an Intent from createBaseIntent
 * plus the meal type's localOrdinal and row-specific extras, and hands it to the fragment.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.util.Utils

class DashboardMealDialog() : BaseDialogFragment() {
    private var mealTypes: List<IMealType>? = listOf()
    private var pushSettings: PushSettings? = null
    private var fragment: AbstractFragment? = null
    private var rowItemType: DashboardRowItemType? = null
    private var pageViewOrigin: String? = null

    /**
     * Maps each dashboard row to the screen launched after a meal type is picked and to an
     * analytics label; Food falls to the else branch and yields add_meal.
     */
    enum class DashboardRowItemType {
        SmartFoodScan,
        Photo,
        Barcode,
        Food;

        fun toAnalyticsString(): String {
            return when(this) {
                SmartFoodScan -> "smart_food_scan"
                Photo -> "photo"
                Barcode -> "barcode"
                else -> "add_meal"
            }
        }
    }


    /**
     * Fields are set only here, so a dialog created through the no-argument constructor keeps its
     * defaults: the meal list is empty, and the null row type sends any selection to food search.
     */
    constructor(pushSettings: PushSettings?, fragment: AbstractFragment?, dashboardRowItemType: DashboardRowItemType, availableMealTypes: List<IMealType>, pageViewOrigin: String?) : this() {
        this.pushSettings = pushSettings
        this.fragment = fragment
        this.rowItemType = dashboardRowItemType
        this.mealTypes = availableMealTypes
        this.pageViewOrigin = pageViewOrigin
    }

    /**
     * Every launch starts from this Intent; when pushSettings is null, both extras are stored as
     * null.
     */
    private fun createBaseIntent(): Intent {
        return Intent()
            .putExtra("food_image_capture_pushsettings_original_image_size", pushSettings?.getSecondCount())
            .putExtra("food_image_capture_pushsettings_original_image_quality", pushSettings?.getThirdCount())
    }
    
    private fun launchFoodSearch(mealType: IMealType, origin: String) {
        Utils.clearSelectedDate()

        // With analytics enabled, the food journal opens with the new search sheet and the
        // caller's origin; otherwise the default screen opens with the origin fixed to community
        // and no sheet flag.
        if (ApplicationUtils.getInstance().isAnalyticsEnabled()) {
            fragment?.goToFoodJournal(
                createBaseIntent()
                    .putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                    .putExtra("show_new_food_search_bottom_sheet", true)
                    .putExtra("origin_for_analytics", origin)
            )
        } else {
            fragment?.goToDefaultScreen(
                createBaseIntent()
                    .putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                    .putExtra(
                        "origin_for_analytics",
                        "community"
                    )
            )
        }
    }

    private fun launchBarcodeScan(mealType: IMealType) {
        Utils.clearSelectedDate()

        val intent = createBaseIntent()
        intent.putExtra("foods_meal_type_local_id", mealType.localOrdinal)
        intent.putExtra("others_is_barcode_first", true)
        intent.putExtra("page_view_origin", pageViewOrigin)
        fragment?.goToFoodImageCapture(intent)
    }

    /**
     * The smart_scan extra gets isTakePhotoScan as passed: false from the SmartFoodScan row and
     * true from the Photo row.
     */
    private fun launchPhotoScan(mealType: IMealType, isTakePhotoScan: Boolean) {
        Utils.clearSelectedDate()

        val intent = createBaseIntent()
            .putExtra("foods_meal_type_local_id", mealType.localOrdinal)
            .putExtra("smart_scan", isTakePhotoScan)
        intent.putExtra("page_view_origin", pageViewOrigin)
        fragment?.goToFoodImageCapture(intent)
    }


    override fun onPause() {
        super.onPause()
        // Close the dialog when leaving it, unless the state is already saved
        if (!isStateSaved()) {
            // Any exception from dismiss is swallowed so that onPause still completes.
            try {
                dismiss()
            } catch (e: Exception) {
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val choiceDialog = MealTypeChooseDialog()
        choiceDialog.setAvailableMealTypes(mealTypes ?: emptyList())
        choiceDialog.setMealTypeChangedListener(object : MealTypeChooseDialog.MealTypeChangedListener {
            override fun onMealTypeChanged(mealType: IMealType?) {
                // A null choice does nothing: there is no date change and no navigation.
                if (mealType == null) return
                Utils.setSelectedDate(Utils.getTodayCalendar())

                when (rowItemType) {
                    DashboardRowItemType.SmartFoodScan -> {
                        launchPhotoScan(mealType, false)
                    }
                    DashboardRowItemType.Photo -> {
                        launchPhotoScan(mealType, true)
                    }
                    DashboardRowItemType.Barcode -> {
                        launchBarcodeScan(mealType)
                    }
                    else -> {
                        // Food and a null row type both land here; a missing page origin is passed
                        // on as an empty string.
                        launchFoodSearch(mealType, pageViewOrigin ?: "")
                    }
                }
            }
        })
        // The picker runs in this fragment's lifecycleScope, so its coroutines are cancelled when
        // this fragment is destroyed.
        return choiceDialog.createDialog(this@DashboardMealDialog.lifecycleScope, context)
    }
}
