/*
 * Shows a bottom-sheet food launcher with entries for text search, barcode scan, smart food scan,
 * smart assistant and saved foods, and sends each choice to another screen. The outer fragment
 * reads four values from its arguments and passes them to a nested content fragment through
 * newInstance, which writes them into a new Bundle. The content fragment draws a Compose layout.
 * Its smart food scan and smart assistant entries follow the view model's uiState and the global
 * premium status. Each click handler builds an Intent carrying the meal type and origin extras,
 * and most handlers dismiss the enclosing sheet before they navigate. Non-premium paths open
 * upsell sheets instead.
 */
package com.selrobex.android.newfoodsearch

import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.AppDimens
import com.selrobex.android.LocalAppColors
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.AnalyticsUtilsHolder
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.labelMediumStyle
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.FragmentInfo
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.android.ui.fragments.SmartAssistantUpsellInfoBottomSheet
import com.selrobex.android.ui.sfs_upsell.SfsUpsellModal
import com.selrobex.android.ui.sfs_upsell.SmartFoodScanUpsellOrigin
import com.selrobex.android.ui.sfs_upsell.StyledText
import kotlinx.coroutines.launch
import semantics.withTestTag
import sh.avo.Avo

class NewFoodSearchComposableBottomSheetFragment : NewFoodSearchFragmentBase() {
    override fun createContentFragment(): AbstractComposeFragment2 {
        // Bundle.getInt returns 0 for a missing key, so the Breakfast fallback here, and the false
        // fallbacks below, apply only when arguments itself is null.
        val mealTypeLocalId = arguments?.getInt("foods_meal_type_local_id") ?: MealType.Breakfast.localOrdinal
        val isFromSearchIcon = arguments?.getBoolean("others_is_from_search_icon") ?: false
        val isFromFoodJournal = arguments?.getBoolean("others_is_from_food_journal") ?: false
        // A missing origin becomes "" here and is still written into the child's Bundle by
        // newInstance. The child's own "diary" fallback then never takes effect on this path.
        val originForAnalytics = arguments?.getString("origin_for_analytics") ?: ""
        return NewFoodSearchComposeContentFragment.newInstance(mealTypeLocalId, isFromSearchIcon, isFromFoodJournal, originForAnalytics)
    }

    /**
     * The sheet state value is passed unchanged to NewFoodSearchFragmentBase, which decides how
     * the sheet opens.
     */
    override val initialSheetState: Int
        get() = 4

    /**
     * Holds the launcher UI inside the sheet. It reads its four fields in onCreate, and the
     * composable and click handlers later read those fields.
     */
    class NewFoodSearchComposeContentFragment : AbstractComposeFragment2(FragmentInfo.newFoodSearchBottomSheetPage) {
        /**
         * Field defaults only apply until onCreate overwrites them from arguments.
         */
        private var mealTypeLocalId: Int = MealType.Breakfast.localOrdinal
        private var isFromSearchIcon: Boolean = false
        private var isFromFoodJournal: Boolean = false
        private var originForAnalytics: String = ""

        companion object {
            /**
             * Uses the same argument keys that onCreate reads back. A renamed key must change in
             * both places, and in the outer fragment too.
             */
            fun newInstance(mealTypeLocalId: Int, isFromSearchIcon: Boolean, isFromFoodJournal: Boolean, originForAnalytics: String): NewFoodSearchComposeContentFragment {
                val fragment = NewFoodSearchComposeContentFragment()
                fragment.arguments = Bundle().apply {
                    putInt("foods_meal_type_local_id", mealTypeLocalId)
                    putBoolean("others_is_from_search_icon", isFromSearchIcon)
                    putBoolean("others_is_from_food_journal", isFromFoodJournal)
                    putString("origin_for_analytics", originForAnalytics)
                }
                return fragment
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A non-null savedInstanceState means the fragment is being recreated. In that case
            // the enclosing sheet is dismissed rather than shown again. The rest of onCreate still
            // runs.
            if (savedInstanceState != null) dismissParentSheet()
            mealTypeLocalId = arguments?.getInt("foods_meal_type_local_id") ?: MealType.Breakfast.localOrdinal
            isFromSearchIcon = arguments?.getBoolean("others_is_from_search_icon") ?: false
            isFromFoodJournal = arguments?.getBoolean("others_is_from_food_journal") ?: false
            // The "diary" fallback applies only when the key is absent or holds null. newInstance
            // always writes the key, so a "" passed through it stays "".
            originForAnalytics = arguments?.getString("origin_for_analytics") ?: "diary"

            // The launcher view event is sent once per onCreate, so a recreated fragment sends it
            // again.
            launch {
                (avoHelper.saveData() as Avo).trackFoodSearchLauncherView(origin = originForAnalytics)
            }
        }

        /**
         * A no-op override, so errors reported through this hook show nothing on this screen.
         */
        override fun showGeneralError() {
        }

        /**
         * The isFromFoodJournal parameter shadows the field of the same name inside this method.
         */
        @Composable
        override fun renderContent(
            windowSizeClass: WindowSizeClass,
            isFromFoodJournal: Boolean,
        ) {
            val viewModel: NewFoodSearchLauncherViewModel = hiltViewModel()
            // Keyed on Unit, so the activation event fires once each time this content enters
            // composition, not on every recomposition.
            LaunchedEffect(Unit) {
                viewModel.trackLauncherActivationEvent(originForAnalytics)
            }
            val uiState by viewModel.uiState.collectAsStateWithLifecycle()
            val premiumStatus by PremiumStatusManager.getInstance().state.collectAsStateWithLifecycle()
            val isPremium = premiumStatus.isPremium
            val colors = LocalAppColors.current
            // rememberSaveable keeps the upsell modal's open state across recreation and process
            // restore.
            var showLockedUpsellSheet by rememberSaveable { mutableStateOf(false) }

            Column(
                modifier = Modifier
                    .withTestTag("food_launcher_screen_root")
                    .background(colors.screenBackground())
                    .padding(
                        start = AppDimens.padding(),
                        top = AppDimens.padding(),
                        end = AppDimens.padding(),
                        bottom = AppDimens.bottomPadding(),
                    ),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // The search entry always uses the stored meal type and does not depend on premium
                // status or uiState.
                searchButton(
                    onClick = { returnMealTypeSelected(mealTypeLocalId) }
                )

                // Each of the three children takes weight 1f, so they split the row's width
                // equally.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = AppDimens.padding()),
                    horizontalArrangement = Arrangement.spacedBy(AppDimens.itemSpacing()),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The barcode entry gets isAccessible from premium status, but its click
                    // handler navigates without checking premium itself.
                    foodItem(
                        modifier = Modifier.weight(1f),
                        onClick = { returnBarcodeResult(mealTypeLocalId) },
                        containerColor = colors.neutralButton(),
                        iconRes = DrawableIds.barcodeScan,
                        subText = stringResource(StringIds.barcodeScan),
                        isAccessible = isPremium,
                    )
                    // Covers every smart food scan state. Skeleton shows a placeholder, Locked
                    // opens the upsell modal, TryItFree starts a trial scan, and the last two
                    // choose by premium status.
                    when (uiState.smartFoodScan) {
                        LauncherEntryState.Skeleton -> PlaceholderBars(
                            modifier = Modifier.weight(1f),
                            maestroTag = "food_launcher_skeleton_smart_food_scan",
                        )

                        LauncherEntryState.Locked -> foodItem(
                            modifier = Modifier
                                .weight(1f)
                                .withTestTag("food_launcher_button_smart_food_scan"),
                            onClick = {
                                if (!showLockedUpsellSheet) {
                                    // The guard stops repeated taps from sending the upsell
                                    // analytics twice while the modal is open. onDismiss resets
                                    // the flag, so the next tap sends them again.
                                    showLockedUpsellSheet = true
                                    launch {
                                        (avoHelper.saveData() as Avo)
                                            .trackSmartFoodScanUpsellView(origin = SmartFoodScanUpsellOrigin.UPSELL_CTA.avoValue)
                                        AnalyticsUtilsHolder.analyticsUtils
                                            .trackEvent(requireContext(), "smart_food_scan_upsell_sheet_view")
                                    }
                                }
                            },
                            containerColor = colors.accent(),
                            iconRes = DrawableIds.smartFoodScan,
                            subText = stringResource(StringIds.smartFoodScan),
                            isAccessible = false,
                            showPremiumIcon = true,
                        )

                        // TryItFree passes isSmartScan true and isTrialScan true. Traced through
                        // returnSmartScanResult, this gives smart_scan=false and
                        // sfs_trial_scan=true.
                        LauncherEntryState.TryItFree -> foodItem(
                            modifier = Modifier
                                .weight(1f)
                                .withTestTag("food_launcher_button_smart_food_scan"),
                            onClick = { returnSmartScanResult(true, mealTypeLocalId, isTrialScan = true) },
                            containerColor = colors.accent(),
                            iconRes = DrawableIds.smartFoodScan,
                            subText = stringResource(StringIds.smartFoodScan),
                            isAccessible = false,
                            trailingContent = {
                                StyledText(
                                    text = stringResource(StringIds.tryItFree),
                                    fsStyle = labelMediumStyle,
                                    modifier = Modifier.withTestTag("food_launcher_chip_try_it_free"),
                                    null,
                                    textColor = colors.accent(),
                                    backgroundColor = colors.accentContainer(),
                                    verticalPadding = 0.dp,
                                )
                            },
                        )

                        // Both states share one entry. A premium user sees the smart food scan
                        // button. Others see a take-photo button, and returnSmartScanResult(false,
                        // …) gives smart_scan=true.
                        LauncherEntryState.PremiumNormal,
                        LauncherEntryState.DefaultTakePhoto,
                        -> foodItem(
                            modifier = Modifier
                                .weight(1f)
                                .withTestTag("food_launcher_button_smart_food_scan"),
                            onClick = { returnSmartScanResult(isPremium, mealTypeLocalId) },
                            containerColor = if (isPremium) colors.accent() else colors.neutralButton(),
                            iconRes = if (isPremium) DrawableIds.smartFoodScan else DrawableIds.takePhoto,
                            subText = if (isPremium) stringResource(StringIds.smartFoodScan) else stringResource(StringIds.takePhoto),
                            isAccessible = isPremium,
                        )
                    }
                    // Every state other than Skeleton renders the same assistant button, and the
                    // premium check happens only when it is clicked.
                    when (uiState.smartAssistant) {
                        LauncherEntryState.Skeleton -> PlaceholderBars(
                            modifier = Modifier.weight(1f),
                            maestroTag = "food_launcher_skeleton_smart_assistant",
                        )

                        else -> {
                            foodItem(
                                modifier = Modifier
                                    .weight(1f)
                                    .withTestTag("food_launcher_button_smart_assistant"),
                                onClick = { openMealTypeOrUpsell(isPremium, mealTypeLocalId) },
                                containerColor = colors.accent(),
                                iconRes = DrawableIds.smartAssistant,
                                subText = stringResource(StringIds.smartAssistant),
                                isAccessible = isPremium,
                                showPremiumIcon = true,
                            )
                        }
                    }
                }

                // The title joins the two saved-food strings with ", ". The click handler ignores
                // premium status even though isAccessible receives it.
                foodItem(
                    modifier = Modifier
                        .fillMaxWidth()
                        .withTestTag("food_launcher_button_my_saved_food"),
                    onClick = { returnFromMySavedFood() },
                    containerColor = colors.neutralButton(),
                    iconRes = DrawableIds.mySavedFood,
                    title = stringResource(StringIds.savedFoodDetailLeading) + ", " + stringResource(StringIds.savedFoodDetailTrailing),
                    subText = stringResource(StringIds.mySavedFood),
                    isAccessible = isPremium,
                )
            }

            // The modal is shown while showLockedUpsellSheet is true, and dismissing it clears the
            // flag. "Learn more" opens the premium or login flow with a came_from_string marker,
            // and the flag stays as it is.
            SfsUpsellModal(
                visible = showLockedUpsellSheet,
                onDismiss = { showLockedUpsellSheet = false },
                onLearnMore = {
                    launch {
                        goToPremiumOrLogin(
                            Intent().putExtra("came_from_string", "smart_food_scan_upsell"),
                        )
                    }
                },
            )
        }

        /**
         * Only the meal type is forwarded, so the search screen gets no origin extra from this
         * path.
         */
        private fun returnMealTypeSelected(mealTypeId: Int) {
            val intent = Intent()
                .putExtra("foods_meal_type_local_id", mealTypeId)
            // The sheet is dismissed before navigating, here and in the other handlers that leave
            // this screen.
            dismissParentSheet()
            goToSearchScreen(intent)
        }
        /**
         * page_view_origin carries the launcher's origin, while sfs_trial_origin is always
         * "diary".
         */
        private fun returnBarcodeResult(mealTypeID: Int) {
            val intent = Intent()
                .putExtra("foods_meal_type_local_id", mealTypeID)
                .putExtra("others_is_barcode_first", true)
                .putExtra("page_view_origin", originForAnalytics)
                .putExtra("sfs_trial_origin", "diary")
            dismissParentSheet()
            goToScanScreen(intent)
        }

        /**
         * The smart_scan extra holds the inverse of isSmartScan. For example, a premium user
         * passing true sends false, and a non-premium user sends true. sfs_trial_scan is true only
         * on the TryItFree path.
         */
        private fun returnSmartScanResult(isSmartScan: Boolean, mealTypeID: Int, isTrialScan: Boolean = false) {
            val intent = Intent()
                .putExtra("smart_scan", !isSmartScan)
                .putExtra("sfs_trial_scan", isTrialScan)
                .putExtra("sfs_trial_origin", "diary")
                .putExtra("foods_meal_type_local_id", mealTypeID)
                .putExtra("page_view_origin", originForAnalytics)
            dismissParentSheet()
            goToScanScreen(intent)
        }

        /**
         * Uses the mealTypeLocalId field directly. It sends origin_for_analytics as "diary"
         * regardless of originForAnalytics, and it marks the request as coming from the food
         * journal and from the saved-food entry.
         */
        private fun returnFromMySavedFood() {
            dismissParentSheet()
            launchScreen(
                GlobalNavigatorKey.FoodJournalAdd,
                Intent()
                    .putExtra("foods_meal_type_local_id", mealTypeLocalId)
                    .putExtra("others_is_from_food_journal", true)
                    .putExtra("origin_for_analytics", "diary")
                    .putExtra("others_is_from_new_food_search_my_food", true)
            )
        }

        /**
         * The intent is built before the branch but is used only on the premium path.
         */
        private fun openMealTypeOrUpsell(isPremium: Boolean, mealTypeID: Int) {
            val mealType = MealType.fromOrdinal(mealTypeID)
            val intent = Intent()
                .putExtra("meal_type", mealType)
                .putExtra("origin_for_analytics", originForAnalytics)
            // Premium users leave through the AI assistant screen after the sheet closes. Other
            // users get an upsell sheet on childFragmentManager, and the launcher stays open under
            // it.
            if (isPremium) {
                dismissParentSheet()
                launchScreen(GlobalNavigatorKey.AiAssistant, intent)
            } else {
                SmartAssistantUpsellInfoBottomSheet().show(childFragmentManager, "SmartAssistantUpsellInfoBottomSheet")
            }
        }

        /**
         * Back events reaching this hook are ignored here, so any back handling comes from
         * elsewhere.
         */
        override fun onFragmentBack() {
        }
        /**
         * The safe cast makes this a no-op when the parent is missing or is not a
         * BaseBottomSheetDialogFragment. Navigation in the callers still proceeds in that case.
         */
        private fun dismissParentSheet() {
            (parentFragment as? BaseBottomSheetDialogFragment)?.dismiss()
        }
    }
}
