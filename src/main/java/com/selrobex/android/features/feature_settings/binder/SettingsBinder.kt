/*
 * Writes a SettingsFragmentViewModel.ViewState onto the settings screen held by SettingsBinding.
 * The constructor sets fixed text once, and bindViewState then rewrites switch values, display
 * texts, visibility, icons and description limits from the state's accessors. Three views outside
 * the binding are looked up by id through viewOf using a binding view's context, and each may be
 * null. The state's header color is applied to both toolbar views.
 */
package com.selrobex.android.features.feature_settings.binder

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selrobex.android.cores.core_common_utils.utils.setVisible
import com.selrobex.android.features.feature_settings.viewmodel.SettingsFragmentViewModel

import com.selrobex.android.R.color as Colors
import com.selrobex.android.R.drawable as Drawables
import com.selrobex.android.R.string as Strings

import hb.SettingsBinding

import oc.ViewBinder
import oc.viewOf

import com.selrobex.android.R.id as StringIds

class SettingsBinder(
    private val binding: SettingsBinding
) : ViewBinder {
    /**
     * Looked up once on first access and cached for the binder's lifetime. It is null when the
     * lookup finds nothing, and then the header color is simply not applied to it.
     */
    private val toolbarHolder: View? by lazy {
        viewOf(binding.settingsCommunityAllowComments.context, StringIds.toolbarHolder)
    }
    private val activityToolbar: View? by lazy {
        viewOf(binding.settingsCommunityAllowComments.context, StringIds.activityToolbar)
    }

    /**
     * Unlike the two lazy toolbar views, this getter repeats the lookup on every access, so init
     * and each bindViewState call resolve it afresh.
     */
    private val hintView: TextView?
        get() = viewOf(binding.settingsCommunityAllowComments.context, StringIds.hint) as TextView?

    init {
        // Starts the hint empty; bindViewState only toggles its visibility and never sets its
        // text.
        hintView?.text = ""
        binding.settingsTitle.text = binding.settingsTitle.context.getString(Strings.title)
    }

    fun bindViewState(viewState: SettingsFragmentViewModel.ViewState) {
        val ctx = binding.settingsPremiumFeature.context
        binding.settingsCommunityAllowComments.suffixSwitchValue = viewState.isCommentsAllowed()
        binding.settingsUnits.setDisplayValueText(viewState.unitsText())
        binding.settingsAppearance.setDisplayValueText(viewState.appearanceText())
        binding.settingsPremiumFeature.suffixSwitchValue = viewState.isPremiumFeatureEnabled()
        binding.settingsSounds.suffixSwitchValue = viewState.isSoundsEnabled()
        binding.settingsPremiumFeature.setSuffixSwitchEnabled(viewState.isPremiumFeatureSwitchEnabled())
        binding.settingsDiaryOption.suffixSwitchValue = viewState.isDiaryOptionEnabled()
        // When the badge is shown, the row gets the active icon and tint. Otherwise a null
        // drawable and an Int.MIN_VALUE tint are passed, which replaces any icon set by an earlier
        // state.
        if(viewState.isPremiumBadgeVisible()) {
            binding.settingsPremiumFeature.setIcon(
                ContextCompat.getDrawable(ctx, Drawables.activeIcon),
                ContextCompat.getColor(ctx, Colors.activeTint)
            )
        }else{
            binding.settingsPremiumFeature.setIcon(
                null,
                Int.MIN_VALUE
            )
        }
        binding.settingsDiaryHealthApp.suffixSwitchValue = viewState.isHealthAppEnabled()
        binding.settingsDiaryGoogleHealthConnect.suffixSwitchValue = viewState.isGoogleHealthConnectEnabled()
        binding.settingsCommunitySection.setVisible(viewState.isCommunityVisible())
        binding.settingsCommunityShareMy.setVisible(viewState.isCommunityVisible())
        binding.settingsCommunityAllowComments.setVisible(viewState.isCommunityVisible())
        binding.settingsNotifications.setDisplayValueText(viewState.notificationsText())
        binding.settingsCommunityShareMy.setTitleText(viewState.shareMyTitle())
        binding.settingsCommunityShareMy.setDisplayValueText(viewState.shareMyValueText())
        binding.settingsGoals.setDisplayValueText(viewState.goalsText())
        binding.settingsRegion.setDisplayValueText(viewState.regionText())
        binding.settingsLanguage.setDisplayValueText(viewState.languageText())
        // The same languageIcon value is passed for both icon arguments.
        binding.settingsLanguage.setDisplayValueIcons(ctx, viewState.languageIcon(), viewState.languageIcon())
        binding.settingsActivitySource.suffixSwitchValue = viewState.isActivitySourceEnabled()
        binding.settingsDiaryHealthApp.descriptionText = viewState.healthAppDescription()
        // Allows three description lines when Google Health Connect is available and two when it
        // is not.
        binding.settingsDiaryHealthApp.setDescriptionMaxLines(if(viewState.isGoogleHealthConnectAvailable()) 3 else 2)
        binding.settingsDiaryGoogleHealthConnect.descriptionText = viewState.googleHealthConnectDescription()
        binding.settingsDiaryGoogleHealthConnect.setVisible(viewState.isGoogleHealthConnectAvailable())
        // Unlike the premium row, reminders always show an icon and only switch between the active
        // and inactive drawable and tint pairs.
        if(viewState.isRemindersActive()) {
            binding.settingsReminders.setIcon(
                ContextCompat.getDrawable(ctx, Drawables.activeIcon),
                ContextCompat.getColor(ctx, Colors.activeTint)
            )
        } else {
            binding.settingsReminders.setIcon(
                ContextCompat.getDrawable(ctx, Drawables.inactiveIcon),
                ContextCompat.getColor(ctx, Colors.inactiveTint)
            )
        }
        binding.settingsAccountManagement.setVisible(viewState.isAccountManagementVisible())
        binding.settingsGotAnAccount.setVisible(viewState.isGotAnAccountVisible())
        binding.settingsAccountDetails.setDisplayValueText(viewState.accountDetailsText())
        binding.settingsSignOutButton.setVisible(viewState.isSignOutVisible())
        hintView?.setVisible(viewState.isHintVisible())

        // headerColorRes is a color resource id, resolved here to a color int against the root
        // view's context before it is applied to both toolbar views.
        val headerBg = ContextCompat.getColor(
            binding.settingsRoot.context,
            viewState.headerColorRes()
        )
        toolbarHolder?.setBackgroundColor(headerBg)
        activityToolbar?.setBackgroundColor(headerBg)
    }

}
