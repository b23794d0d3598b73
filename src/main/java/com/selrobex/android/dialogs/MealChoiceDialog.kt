/*
 * Offers camera actions for adding a meal and routes the user's pick. onCreateDialog builds the
 * rows from camera availability and premium status and maps the clicked index back to a
 * DashboardMealDialog row type. If no meal types were passed and a current meal type is known, the
 * pick opens food image capture directly through the host fragment. Otherwise it opens a
 * DashboardMealDialog with the type and the meal types. Either way, this dialog dismisses itself
 * after any click.
 */
package com.selrobex.android.dialogs

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.selrobex.android.R
import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_common_components.CommonStringIds
import com.selrobex.android.R.drawable as IntResourceIds
import com.selrobex.android.R.string as StringResourceIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.util.Utils

// Lets the user pick a camera action (smart food scan, barcode or photo) for a meal.
class MealChoiceDialog : BaseDialogFragment {

    /**
     * An empty list together with a non-null currentMealType selects the direct-launch path in the
     * click handler.
     */
    private var mealTypes = listOf<IMealType>()

    private var pushSettings: PushSettings? = null

    private var fragment: AbstractFragment? = null

    private var currentMealType: IMealType? = null

    private var pageViewOrigin: String? = null

    private var isFromDiary: Boolean = false

    /**
     * Used when the framework recreates the dialog. In that case pushSettings and fragment are
     * null, the intents carry null extras, and goToFoodImageCapture is skipped through the safe
     * call.
     */
    constructor() : super()

    constructor(
        pushSettings: PushSettings,
        abstractFragment: AbstractFragment,
        availableMealTypes: List<IMealType>,
        currentMealType: IMealType? = null,
        pageViewOrigin: String? = null,
        isFromDiary: Boolean = false,
    ) : super() {
        this.pushSettings = pushSettings
        this.fragment = abstractFragment
        this.mealTypes = availableMealTypes
        this.currentMealType = currentMealType
        this.pageViewOrigin = pageViewOrigin
        this.isFromDiary = isFromDiary
    }

    /**
     * Copies two counts from pushSettings into the image size and image quality extras. Both
     * extras are null when pushSettings is null.
     */
    private fun buildBaseIntent(): Intent {
        return Intent()
            .putExtra(
                "food_image_capture_pushsettings_original_image_size",
                pushSettings?.getSecondCount()
            )
            .putExtra(
                "food_image_capture_pushsettings_original_image_quality",
                pushSettings?.getThirdCount()
            )
    }

    private fun launchBarcodeScan(mealType: IMealType) {
        // When the dialog was not opened from the diary, the selected date is cleared before
        // launching.
        if (!isFromDiary) {
            showCameraUnavailable()
        }
        val newMealIntent = buildBaseIntent().apply {
            putExtra("foods_meal_type_local_id", mealType.localOrdinal)
            // Asks the capture screen to start in barcode mode.
            putExtra("others_is_barcode_first", true)
            putExtra("page_view_origin", pageViewOrigin)
        }
        fragment?.goToFoodImageCapture(newMealIntent)
    }

    /**
     * isTakePhotoScan is written as the "smart_scan" extra. pageViewOrigin comes in as a parameter
     * and shadows the field.
     */
    private fun launchPhotoScan(mealType: IMealType, isTakePhotoScan: Boolean, pageViewOrigin: String) {
        if (!isFromDiary) {
            showCameraUnavailable()
        }
        val newMealIntent = buildBaseIntent().apply {
            putExtra("foods_meal_type_local_id", mealType.localOrdinal)
            putExtra("smart_scan", isTakePhotoScan)
            putExtra("page_view_origin", pageViewOrigin)
        }
        fragment?.goToFoodImageCapture(newMealIntent)
    }

    /**
     * Starts the chosen camera action directly for the current meal type.
     */
    private fun handleCameraChoice(cameraType: DashboardMealDialog.DashboardRowItemType, pageViewOrigin: String) {
        // Returns without doing anything when no current meal type was given.
        val mealType = currentMealType ?: return
        when (cameraType) {
            DashboardMealDialog.DashboardRowItemType.Barcode -> launchBarcodeScan(mealType)
            DashboardMealDialog.DashboardRowItemType.Photo -> launchPhotoScan(mealType, true, pageViewOrigin)
            DashboardMealDialog.DashboardRowItemType.SmartFoodScan -> launchPhotoScan(mealType, false, pageViewOrigin)
            else -> {}
        }
    }

    private fun showCameraUnavailable() {
        Utils.clearSelectedDate()
    }

    override fun onPause() {
        super.onPause()
        // Not dismiss if state already saved
        if (!isStateSaved) {
            // The dialog never outlives a pause. The dismiss is skipped once state is saved,
            // because removing the fragment then would fail.
            try {
                dismiss()
            } catch (e: Exception) {
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = activity

        val choices = arrayListOf<ViewFactory>()
        // Read once, so the same value drives both the order of the rows and the index mapping in
        // the click handler, keeping them aligned.
        val isPremium = PremiumStatusManager.getInstance().isPremium()

        // Without a camera, or without an attached activity, no rows are added and the list is
        // empty.
        if (activity?.let { UIUtils.hasCamera(it) } == true) {
            // Premium order is smart scan, barcode, photo. Free order is photo, barcode.
            if (isPremium) {
                choices.add(
                    ChoiceRow(
                        getString(R.string.smart_food_scan),
                        R.drawable.ic_smart_food_scan
                    )
                )
                choices.add(
                    ChoiceRow(
                        getString(StringResourceIds.barcode),
                        IntResourceIds.ic_barcode
                    )
                )
                choices.add(
                    ChoiceRow(
                        getString(StringResourceIds.photo),
                        IntResourceIds.ic_photo
                    )
                )
            } else {
                choices.add(
                    ChoiceRow(
                        getString(StringResourceIds.photo),
                        IntResourceIds.ic_photo
                    )
                )
                choices.add(
                    ChoiceRow(
                        getString(StringResourceIds.barcode),
                        IntResourceIds.ic_barcode
                    )
                )
            }
        }

        val builder = AlertDialog.Builder(activity as Context, R.style.alert_dialog_theme)
        // which is the row index in the list. For example, which = 0 gives SmartFoodScan for a
        // premium user and Photo otherwise, and which = 1 gives Barcode in both cases.
        val dialog = builder.setAdapter(ChoiceAdapter(activity, choices.toTypedArray())) { _, which ->
            val item = when (which) {
                0 -> if (isPremium) DashboardMealDialog.DashboardRowItemType.SmartFoodScan else DashboardMealDialog.DashboardRowItemType.Photo
                1 -> if (isPremium) DashboardMealDialog.DashboardRowItemType.Barcode else DashboardMealDialog.DashboardRowItemType.Barcode
                2 -> DashboardMealDialog.DashboardRowItemType.Photo
                else -> null
            }
            // Launches directly only when there is no meal type list to choose from.
            if (mealTypes.isEmpty() && currentMealType != null && item != null) {
                handleCameraChoice(item, pageViewOrigin ?: "")
            } else if (item != null) {
                // Otherwise the chosen type and the meal types go to a DashboardMealDialog, shown
                // on the activity's fragment manager under a fixed tag. It is skipped when the
                // activity is gone.
                DashboardMealDialog(pushSettings, fragment, item, mealTypes, pageViewOrigin).apply {
                    this@MealChoiceDialog.activity?.supportFragmentManager?.let { fm -> show(fm, "dialog_news_feed_meal_choice") }
                }
            }
            // Runs for every click, including an index that maps to no item.
            dismiss()
        }.create()

        // Zero divider height puts the rows directly against each other.
        dialog.listView.dividerHeight = 0
        return dialog
    }

    /**
     * Adapts the ViewFactory array to the AlertDialog list. getItem returns the position itself.
     * getView ignores convertView, so every call builds a fresh row from the factory.
     */
    class ChoiceAdapter(
        private val context: Context,
        private val choices: Array<ViewFactory>
    ) : BaseAdapter() {
        override fun getCount(): Int = choices.size
        override fun getItem(position: Int): Any = position
        override fun isEnabled(position: Int): Boolean = choices[position].isEnabled
        override fun getItemId(position: Int): Long = position.toLong()
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return choices[position].createView(context, position)
        }
    }

    /**
     * A row with an icon and a label that is always enabled and needs no preparation. Each
     * createView inflates a new meal_choice_row.
     */
    private inner class ChoiceRow(
        private val label: String,
        private val iconRes: Int
    ) : ViewFactory {
        override fun isEnabled(): Boolean = true
        override fun prepare() {}
        override fun createView(context: Context, position: Int): View {
            val view = View.inflate(context, R.layout.meal_choice_row, null)
            val icon: ImageView = view.findViewById(R.id.meal_choice_row_icon)
            icon.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
            val text: TextView = view.findViewById(R.id.meal_choice_row_text)
            text.text = label
            return view
        }
    }
}
