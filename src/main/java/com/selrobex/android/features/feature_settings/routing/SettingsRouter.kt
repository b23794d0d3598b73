/*
 * Turns each settings action emitted by a LiveData into work on the hosting fragment. For each
 * action it either builds an Intent with the extras the target expects and hands it to a fragment
 * method, shows a dialog wired to the callback the action carries, shows an error toast, or starts
 * the startup activity in a fresh task. Observation begins in the constructor with the fragment as
 * lifecycle owner, so creating the router is the only call needed. Choices made in dialogs go back
 * only through those callbacks, and the router keeps no state besides the fragment.
 */
package com.selrobex.android.features.feature_settings.routing

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.lifecycle.LiveData

import com.selrobex.android.cores.core_common_utils.utils.exhaustive
import com.selrobex.android.cores.core_entity.enums.DarkThemeSettings
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.dialogs.EnergyDialog
import com.selrobex.android.dialogs.WeightDialog
import com.selrobex.android.features.feature_settings.ui.LogOutWarningDialog
import com.selrobex.android.features.feature_settings.ui.WeightSharingDialog
import com.selrobex.android.navigators.navigator_impl.CameFromSourceEnumMapper
import com.selrobex.android.navigators.navigator_impl.CameFromSourceEnumMappingKey
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorProvider
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.NewPremiumInterceptFragment

import kotlinx.coroutines.launch

import com.selrobex.android.R

class SettingsRouter(
    val fragment: AbstractFragment,
    action: LiveData<SettingsRouting.Action>,
) {

    init {
        // With the fragment as owner, LiveData delivers actions only while the fragment is at
        // least started and removes the observer when it is destroyed.
        action.observe(fragment) { action ->
            handleAction(action)
        }
    }

    private fun handleAction(action: SettingsRouting.Action) {
        // Because the when is the receiver of exhaustive(), it is an expression and the compiler
        // requires a branch for every Action type.
        when (action) {
            is SettingsRouting.Action.NavigateBackToRoot -> navigateBackToRoot()
            is SettingsRouting.Action.StartActivityForResultDefault -> startActivityForResultDefault()
            is SettingsRouting.Action.OpenSettingsScreen -> openSettingsScreen(action.add)
            is SettingsRouting.Action.OpenRegionSettings -> openRegionSettings()
            is SettingsRouting.Action.RestartToStartup -> restartToStartup()
            is SettingsRouting.Action.ShowWeightSharingDialog -> showWeightSharingDialog(action.index, action.onOptionChosen)
            is SettingsRouting.Action.ShowDarkThemeDialog -> showDarkThemeDialog(action.selectedIndex, action.onOptionChosen)
            is SettingsRouting.Action.ShowWeightDialog -> showWeightDialog(action.selectionKey, action.onOptionChosen)
            is SettingsRouting.Action.ShowEnergyDialog -> showEnergyDialog(action.selectionKey, action.onOptionChosen)
            is SettingsRouting.Action.ShowLogOutWarningDialog -> showLogOutWarningDialog(action.onLogOut)
            is SettingsRouting.Action.ShowErrorToast -> showErrorToast()
            is SettingsRouting.Action.OpenOthersSettings -> openOthersSettings()
            is SettingsRouting.Action.OpenMemberContact -> openMemberContact(action.memberName,action.email)
            is SettingsRouting.Action.GoSubscriptionFromMealHeadings -> goSubscriptionFromMealHeadings()
            is SettingsRouting.Action.GoSubscriptionFromWaterTracker -> goSubscriptionFromWaterTracker()
            is SettingsRouting.Action.OpenEmptyIntentScreen -> openEmptyIntentScreen()
            is SettingsRouting.Action.ShowPremiumInterceptForMeal -> showPremiumInterceptForMeal()
        }.exhaustive()
    }

    private fun openEmptyIntentScreen() {
        val generatedIntent = Intent()
        fragment.openEmptyIntentScreen(generatedIntent)
    }

    private fun openOthersSettings() {
        val otherSettingsIntent = Intent().apply {
            putExtra("others_is_from_settings", true)
        }
        fragment.openOthersSettings(otherSettingsIntent)
    }

    private fun showPremiumInterceptForMeal() {
        val defaultIntent = Intent().apply {
            putExtra(
                "came_from",
                NewPremiumInterceptFragment.CameFromSource.SETTINGS_MEAL
            )
        }
        fragment.showPremiumIntercept(defaultIntent)
    }

    /**
     * When add is true the intent carries a came_from value mapped from the Settings key;
     * otherwise a bare Intent is sent.
     */
    private fun openSettingsScreen(add: Boolean) {
        if (add) {
            val generatedIntent = Intent().apply {
                putExtra(
                    "came_from",
                    CameFromSourceEnumMapper.getInstance().map(CameFromSourceEnumMappingKey.Settings)
                )
            }
            fragment.openSettingsScreen(generatedIntent)
            // Returning here keeps the bare-intent call below from also opening the screen.
            return
        }
        fragment.openSettingsScreen(Intent())
    }

    private fun startActivityForResultDefault() {
        fragment.startScreenForResult(Intent(), 65000)
    }

    private fun navigateBackToRoot() {
        fragment.navigateBackToRoot(null)
    }

    private fun goSubscriptionFromMealHeadings(){
        // The intent is built and handed over inside a coroutine started on the fragment, so this
        // call does not necessarily happen before handleAction returns.
        fragment.launch {
            val defaultIntent = Intent().apply {
                putExtra(
                    "came_from",
                    NewPremiumInterceptFragment.CameFromSource.SETTINGS_MEAL
                )
            }
            fragment.showSubscriptionFromMealHeadings(defaultIntent)
        }
    }

    private fun goSubscriptionFromWaterTracker(){
        // Same as the meal-headings path, except that the came_from source is SETTINGS_WATER.
        fragment.launch {
            val defaultIntent = Intent().apply {
                putExtra(
                    "came_from",
                    NewPremiumInterceptFragment.CameFromSource.SETTINGS_WATER
                )
            }
            fragment.showSubscriptionFromWaterTracker(defaultIntent)
        }
    }

    /**
     * The member name and email reach the target only as the "member_name" and "email" extras.
     */
    private fun openMemberContact(memberName: String, email: String) {
        val generatedIntent = Intent().apply {
            putExtra("member_name", memberName)
            putExtra("email", email)
        }
        fragment.openMemberContact(generatedIntent)
    }

    private fun openRegionSettings() {
        // Carries both the flag used by openOthersSettings and a came_from value mapped from the
        // region-settings key.
        val generatedIntent = Intent().apply {
            putExtra("others_is_from_settings", true)
            putExtra(
                "came_from",
                CameFromSourceEnumMapper.getInstance().map(CameFromSourceEnumMappingKey.RegionFragmentSettings)
            )
        }
        fragment.openRegionSettings(generatedIntent)
    }

    private fun restartToStartup() {
        // requireContext throws if the fragment is not attached to a context when this action
        // arrives.
        val generatedIntent = Intent()
            .setClass(
                fragment.requireContext(),
                GlobalNavigatorProvider.getInstance().getNavigator(GlobalNavigatorKey.Startup).getActivityClass()
            )
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        fragment.startActivity(generatedIntent)
    }

    private fun showWeightDialog(
        selectionKey: Int,
        onOptionChosen: (Int) -> Unit,
    ) {
        // The listener and selection key are set before show, so the dialog has them when it is
        // first displayed.
        val weightDialog = WeightDialog().apply {
            setOnChangedListener(onOptionChosen)
            setSelectionKey(selectionKey)
        }
        weightDialog.show(fragment.R2(), "WeightDialog")
    }

    private fun showEnergyDialog(
        selectionKey: Int,
        onOptionChosen: (Int) -> Unit,
    ) {
        // Mirrors showWeightDialog, but with the energy dialog's own listener setter.
        val energyDialog = EnergyDialog().apply {
            setOnEnergySelectedListener(onOptionChosen)
            setSelectionKey(selectionKey)
        }
        energyDialog.show(fragment.R2(), "EnergyDialog")
    }

    private fun showLogOutWarningDialog(onLogOut: () -> Unit) {
        // onLogOut is only registered on the dialog; it runs when that dialog calls its listener.
        val dialog = LogOutWarningDialog().apply {
            setOnLogOutListener(onLogOut)
        }
        // Shown only while the fragment is attached to an activity
        fragment.activity?.supportFragmentManager?.let {
            dialog.show(it, "LogOutWarningDialog")
        }
    }

    private fun showErrorToast() {
        // With no context the toast is skipped and the error is not reported at all.
        fragment.context?.let {
            Toast.makeText(
                it,
                it.getString(R.string.MemberServiceErrorMessage),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    private fun showWeightSharingDialog(index: Int, onOptionChosen: (Int) -> Unit) {
        // The current index is passed as a Fragment argument under "others_index_key" rather than
        // through a setter.
        val arguments = Bundle()
        arguments.putInt("others_index_key", index)
        val othersWeightSharingDialogFragment = WeightSharingDialog().apply {
            setOnChangedListener(onOptionChosen)
            setArguments(arguments)
        }
        othersWeightSharingDialogFragment.show(
            fragment.R2(),
            "WeightSharingDialog",
        )
    }

    private fun showDarkThemeDialog(selectedIndex: Int, onOptionChosen: (Int) -> Unit) {
        // The labels come from DarkThemeSettings and selectedIndex preselects one of them, so it
        // must be a valid position in that list.
        ConfirmationDialogHelper.createDialog(
            context = fragment.requireContext(),
            adapter = ArrayAdapter(
                fragment.requireContext(),
                R.layout.sdc_alert_dialog_title,
                R.id.sdc_alert_dialog_item,
                DarkThemeSettings.getLabels(fragment.requireContext())
            ),
            selectedItem = selectedIndex,
            onItemSelectedListener = { dialog, index ->
                dialog.dismiss()
                onOptionChosen(index)
            }
        ).show()
    }
}
