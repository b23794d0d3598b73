package com.selrobex.android.ui.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.graphics.drawable.Icon
import app.factories.WidgetComponentProvider
import com.selrobex.android.R
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.BottomNavTab
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry
import com.selrobex.android.ui.me_page.ui.MeFragment
import services.HelperFactory

/**
 * The launcher shortcuts and widget buttons that start the app at one task. Each launch carries
 * its typeId in the "app_shortcuts_shortcut_type" extra, which StartupActivity reads back with
 * fromValue.
 */
enum class ShortcutType(
    val typeId: Int,
    private val shortcutId: String,
    private val labelResId: Int,
    private val iconResId: Int,
    private val bottomNavTab: BottomNavTab
) {
    TakePhoto(0, "take_photo", R.string.shortcut_take_photo, R.drawable.ic_photo_camera, BottomNavTab.Food),
    ScanBarcode(1, "scan_barcode", R.string.shortcut_scan_barcode, R.drawable.ic_barcode, BottomNavTab.Food),
    AddFood(2, "add_food", R.string.shortcut_add_food, R.drawable.icon_btn_lrg_round_plus, BottomNavTab.Food),
    SolriLor(3, "weigh_in", R.string.shortcut_weigh_in, R.drawable.ic_weight, BottomNavTab.Me),
    FoodDiary(4, "food_diary", R.string.shortcut_food_diary, R.drawable.icon_bw_diary, BottomNavTab.Food);

    /** A dynamic launcher shortcut that opens StartupActivity with this type. */
    fun createShortcut(context: Context): ShortcutInfo {
        val intent = Intent(context, StartupActivity::class.java)
            .setAction(Intent.ACTION_VIEW)
            .putExtra("app_shortcuts_shortcut_type", typeId)
        return ShortcutBuilderFactory.createShortcutBuilder(context, shortcutId)
            .setShortLabel(context.getString(labelResId))
            .setIcon(Icon.createWithResource(context, iconResId))
            .setIntent(intent)
            .build()
    }

    /** Makes the tab this task belongs to the one the bottom navigation opens on. */
    suspend fun changeBottomNavTab(context: Context) {
        HelperFactory().settingsHelper(context).setLastChosenBottomNavTab(context, bottomNavTab)
    }

    /**
     * Opens the screen of this task over the bottom navigation: the camera, the barcode scanner
     * or the food search for the given meal, or the weigh-in for the user's current weight. The
     * food diary is the bottom navigation's own Food tab, so it opens nothing more.
     */
    suspend fun openDestinationPage(
        activity: BaseActivity,
        settings: PushSettings,
        user: Account,
        mealType: MealType,
        avoHelper: AsyncDataLoader,
        isFromWidget: Boolean
    ) {
        val origin = if (isFromWidget) "widget" else "app_shortcut"
        val registry = NavigatorRegistry.getInstance()
        when (this) {
            TakePhoto -> activity.launchNavigator(
                registry.getScreenInfo(GlobalNavigatorKey.FoodImageCaptureCompose),
                Intent().putExtra("foods_meal_type", mealType.ordinal).putExtra("page_view_origin", origin)
            )
            ScanBarcode -> activity.launchNavigator(
                registry.getScreenInfo(GlobalNavigatorKey.FoodImageCaptureCompose),
                Intent().putExtra("foods_meal_type", mealType.ordinal)
                    .putExtra("others_is_barcode_first", true)
                    .putExtra("page_view_origin", origin)
            )
            AddFood -> activity.launchNavigator(
                registry.getScreenInfo(GlobalNavigatorKey.FoodJournalAdd),
                Intent().putExtra("foods_meal_type_local_id", mealType.localOrdinal).putExtra("page_view_origin", origin)
            )
            SolriLor -> {
                avoHelper.openDestinationPage()
                // The weigh-in reads the account from the store and hands its weight back to the Me tab (1007), which keeps it.
                WidgetComponentProvider().getUtilityHelper(activity).setWeighInAccount(activity, user.serialize())
                activity.launchNavigatorForResult(
                    registry.getScreenInfo(GlobalNavigatorKey.SolriLor),
                    Intent().putExtra("others_weight_value", user.currentWeightKg)
                        .putExtra("others_weight_type", WeightType.NEW.ordinal)
                        .putExtra("page_view_origin", origin)
                        .putExtra("others_requester_fragment_name", MeFragment::class.java.name),
                    1007
                )
            }
            FoodDiary -> {}
        }
    }

    companion object {
        /** An id that names no shortcut opens the food diary. */
        fun fromValue(typeId: Int): ShortcutType = values().firstOrNull { it.typeId == typeId } ?: FoodDiary
    }
}
