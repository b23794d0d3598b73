/*
 * Turns user input on the settings screen into SettingsFragmentViewModel calls: row and switch
 * clicks, sign-out, and scroll changes. All wiring happens in init, and the reactor keeps no
 * mutable state of its own. Two one-shot global layout listeners wait for the first layout pass;
 * one then starts scroll reporting and the other reports where the header anchor sits.
 */
package com.selrobex.android.features.feature_settings.reactor

import android.view.View
import android.view.ViewTreeObserver

import androidx.core.widget.NestedScrollView

import com.selrobex.android.cores.core_common_utils.abstract_entity.ActivitySourceConnector
import com.selrobex.android.features.feature_settings.viewmodel.SettingsFragmentViewModel
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.HealthConnectHost

import hb.SettingsBinding

class SettingsReactor(
        fragment: AbstractFragment,
        private val binding: SettingsBinding,
        private val viewModel: SettingsFragmentViewModel,
        private val activitySourceConnector: ActivitySourceConnector
) {
    /**
     * Both layout listeners are registered first, but neither runs until the next global layout,
     * so scroll and anchor values reach the view model only after the views are laid out.
     */
    init {
        attachScrollListener()
        restoreScrollPosition()
        binding.settingsSignOutButton.setOnClickListener(::onViewClick)
        binding.settingsNotifications.setClickListenerWithoutSwipe {
            viewModel.onNotificationsClicked()
        }
        binding.settingsCommunityShareMy.setClickListenerWithoutSwipe {
            viewModel.onShareMyClicked()
        }
        // A tap on the row sends the opposite of the switch's current checked state. The switch's
        // own listener below sends the checked state as read inside its click callback.
        binding.settingsCommunityAllowComments.setClickListenerWithoutSwipe {
            viewModel.setCommentsAllowed(!binding.settingsCommunityAllowComments.isSuffixSwitchChecked())
        }
        binding.settingsCommunityAllowComments.setSuffixSwitchClickListener {
            viewModel.setCommentsAllowed(binding.settingsCommunityAllowComments.isSuffixSwitchChecked())
        }
        binding.settingsUnits.setClickListenerWithoutSwipe {
            viewModel.onUnitsClicked()
        }
        binding.settingsAppearance.setClickListenerWithoutSwipe {
            viewModel.onAppearanceClicked()
        }
        binding.settingsGoals.setClickListenerWithoutSwipe {
            viewModel.onGoalsClicked()
        }
        binding.settingsRegion.setClickListenerWithoutSwipe {
            viewModel.onRegionClicked()
        }
        binding.settingsLanguage.setClickListenerWithoutSwipe {
            viewModel.onLanguageClicked()
        }
        // Row and switch clicks make the same call without a target value, leaving the new state
        // to the view model; the health app rows follow the same pattern.
        binding.settingsActivitySource.setClickListenerWithoutSwipe {
            viewModel.onActivitySourceClicked(activitySourceConnector)
        }
        binding.settingsActivitySource.setSuffixSwitchClickListener {
            viewModel.onActivitySourceClicked(activitySourceConnector)
        }
        binding.settingsGotAnAccount.setClickListenerWithoutSwipe {
            viewModel.onGotAnAccountClicked()
        }
        binding.settingsAccountDetails.setClickListenerWithoutSwipe {
            viewModel.onAccountDetailsClicked()
        }
        binding.settingsAccountManagement.setClickListenerWithoutSwipe {
            viewModel.onAccountManagementClicked()
        }
        binding.settingsPremiumFeature.setClickListenerWithoutSwipe {
            viewModel.onPremiumFeatureClicked()
        }
        binding.settingsSounds.setSuffixSwitchClickListener {
            viewModel.onSoundsToggled()
        }
        binding.settingsReminders.setClickListenerWithoutSwipe {
            viewModel.onRemindersClicked()
        }
        binding.settingsPremiumFeature.setSuffixSwitchClickListener {
            viewModel.onPremiumFeatureToggled()
        }
        // The activity is taken from the fragment at click time, not at construction.
        binding.settingsDiaryHealthApp.setClickListenerWithoutSwipe {
            viewModel.onHealthAppClicked(fragment.requireActivity())
        }
        binding.settingsDiaryHealthApp.setSuffixSwitchClickListener {
            viewModel.onHealthAppClicked(fragment.requireActivity())
        }
        binding.settingsDiaryOption.setSuffixSwitchClickListener {
            viewModel.onDiaryOptionToggled()
        }
        // This flow starts only when the fragment implements HealthConnectHost; for any other
        // fragment, both the row and switch clicks do nothing.
        binding.settingsDiaryGoogleHealthConnect.setClickListenerWithoutSwipe {
            (fragment as? HealthConnectHost)?.let { viewModel.onGoogleHealthConnectClicked(it) }
        }
        binding.settingsDiaryGoogleHealthConnect.setSuffixSwitchClickListener {
            (fragment as? HealthConnectHost)?.let { viewModel.onGoogleHealthConnectClicked(it) }
        }
    }

    /**
     * The listener removes itself in its first callback, so the scroll listener is installed once,
     * after the scroll view has been laid out.
     */
    private fun attachScrollListener() {
        binding.settingsScrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.settingsScrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Report every vertical scroll change to the view model
                binding.settingsScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, sy, _, _ ->
                    onScrollPositionChanged(sy)
                })
                // Report an initial position once the layout is ready
                onScrollPositionChanged(binding.settingsScrollView.scrollY)
            }
        })
    }

    /**
     * Live scroll changes and the initial scrollY both pass through here to onScrollChanged; for
     * example, scrolling to 120 px reports 120.
     */
    private fun onScrollPositionChanged(position: Int) = updateScrollOffset(position)

    private fun updateScrollOffset(position: Int) {
        viewModel.onScrollChanged(position)
    }

    /**
     * Reports settingsHeaderAnchor's y, relative to its parent, once after the first layout, when
     * the view has been positioned.
     */
    private fun restoreScrollPosition() {
        binding.settingsScrollView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.settingsScrollView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                viewModel.onHeaderAnchorMeasured(binding.settingsHeaderAnchor.y)
            }
        })
    }

    /**
     * Takes a View only to match View.OnClickListener for the method reference. The clicked view
     * is ignored, and sign-out is always requested.
     */
    private fun onViewClick(view: View) {
        viewModel.onSignOutClicked()
    }
}
