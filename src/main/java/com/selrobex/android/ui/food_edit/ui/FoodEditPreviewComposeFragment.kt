/*
 * Compose screen that previews a food edit and connects the view model to the hosting activity.
 * User events from FoodEditScreen become view-model intents. One-off effects come on a separate
 * flow and become an activity result, navigation, a toast or error handling. The screen renders
 * the view model's uiState. Effects are collected in a coroutine launched when renderContent
 * enters composition. A finish-with-result effect sends the edited nutrition facts and flags back
 * to the calling activity, then finishes it.
 */
package com.selrobex.android.ui.food_edit.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.food_edit.viewmodel.FoodEditPreviewViewModel
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import kotlinx.coroutines.flow.collectLatest
import com.selrobex.android.R.string as StringIds
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import java.util.ArrayList

class FoodEditPreviewComposeFragment() : AbstractComposeFragment2(NavigationTarget.newsMealPlanner()) {

    val viewModel by viewModels<FoodEditPreviewViewModel>()

    /**
     * Passes every UI event to handleUiEvent. FoodEditScreen reaches it through the lambda built
     * in renderContent.
     */
    private val eventHandler: (FoodEditUiEvent) -> Unit = { event -> handleUiEvent(event) }

    /**
     * Reopens the FoodInfo screen with the given arguments as extras. FLAG_ACTIVITY_CLEAR_TOP asks
     * Android to drop the activities above an existing FoodInfo instance, rather than stacking a
     * new copy on top.
     */
    private fun relaunchWithArguments(newArguments: Bundle) {
        launchScreen(GlobalNavigatorKey.FoodInfo, Intent().apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtras(newArguments)
        })
    }

    /**
     * Each event maps one-to-one to the matching view-model intent. The save and back logic runs
     * in the view model, not here.
     */
    private fun handleUiEvent(event: FoodEditUiEvent) {
        when (event) {
            FoodEditUiEvent.OnSaveClicked -> {
                viewModel.handleIntent(FoodEditPreviewViewModel.ViewIntent.OnSaveClicked)
            }

            FoodEditUiEvent.OnBackClicked -> {
                viewModel.handleIntent(FoodEditPreviewViewModel.ViewIntent.OnBackClicked)
            }
        }
    }

    /**
     * Copies every entry of the nutrition bundle into the result intent. It then adds the photo
     * flag, the origin string from this fragment's own arguments and the scanned statuses. The
     * origin string is null if that argument is missing.
     */
    private fun setResultAndFinish(
        nutritionFactsBundle: NutritionFactsBundle,
        isImportedPhoto: Boolean,
        scannedNutrientStatusList: ArrayList<out Parcelable>,
    ) {
        activity?.let { act ->
            act.setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putExtras(nutritionFactsBundle.bundle)
                    putExtra("is_imported_photo", isImportedPhoto)
                    putExtra("food_edit_origin_for_avo", arguments?.getString("food_edit_origin_for_avo"))
                    putParcelableArrayListExtra("scanned_nutrient_status_list", scannedNutrientStatusList)
                },
            )
        }
        // With no attached activity, both setting the result and finishing do nothing.
        activity?.finish()
    }

    private suspend fun setUpEffectCollector(lifecycle: Lifecycle) {
        // repeatOnLifecycle cancels collection when the fragment drops below STARTED and restarts
        // it each time it returns. Effects are therefore not handled while the screen is stopped.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // None of the branches below suspend, so collectLatest never cuts short an effect's
            // handling when a newer one arrives.
            viewModel.effectsFlow.collectLatest { effect ->
                when (effect) {
                    is FoodEditPreviewViewModel.ViewEffect.FinishWithResult -> {
                        setResultAndFinish(
                            effect.bundle,
                            effect.isImportedPhoto,
                            effect.scannedStatuses,
                        )
                    }

                    FoodEditPreviewViewModel.ViewEffect.NavigateBack -> {
                        goBack()
                    }

                    is FoodEditPreviewViewModel.ViewEffect.Toast -> {
                        showToast(effect.msg)
                    }

                    is FoodEditPreviewViewModel.ViewEffect.GoBackToFoodInfoWithArguments -> {
                        relaunchWithArguments(effect.arguments)
                    }

                    is FoodEditPreviewViewModel.ViewEffect.HandleRemoteOpsError -> {
                        // An error of any other type reaches onRemoteOpFailed as null instead of
                        // throwing a cast exception.
                        onRemoteOpFailed(effect.error as? RemoteOpResult)
                    }
                }
            }
        }
    }

    override fun getScreenTitle(): String = getString(StringIds.foodEditPreviewTitle)

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.FoodEditPreview

    @Composable
    override fun renderContent(windowSizeClass: WindowSizeClass, isLandscape: Boolean) {
        // Collected with the lifecycle, so state updates pause while the fragment is below
        // STARTED.
        val uiState by viewModel.uiState.collectAsStateWithLifecycle()

        // Keyed on Unit, so the collector starts once when this composable enters composition and
        // is cancelled when it leaves. It is tied to the fragment's lifecycle, not the view's.
        LaunchedEffect(Unit) {
            setUpEffectCollector(lifecycle)
        }

        FoodEditScreen(
            state = uiState,
            onUiEvent = { uiEvent -> eventHandler(uiEvent) },
        )
    }

    enum class CameFromSource {
        NEW_CREATE_FOOD,
        NEW_EDIT_FOOD,
    }

    companion object {
        val EDITED_FOOD_KEY = "edited_food"
        val EDITED_ENTRY_KEY = "edited_entry"
        val CHANGED_VALUES_KEY = "changed_values"
        val CHOSEN_ENERGY_UNITS_KEY = "chosen_energy_units"
        val CHOSEN_VIT_D_UNITS_KEY = "chosen_vit_d_units"
        val CHOSEN_CALCIUM_UNITS_KEY = "chosen_calcium_units"
        val CHOSEN_IRON_UNITS_KEY = "chosen_iron_units"
        val CHOSEN_POTASSIUM_UNITS_KEY = "chosen_potassium_units"
        val SCANNED_NUTRITION_STATUS_LIST_KEY = "scanned_nutrition_status_list"
        /**
         * These are plain vals rather than const, so Kotlin reads them through companion getters
         * instead of inlining them.
         */
        val REQUEST_CODE = 10000
    }
}
