package com.selrobex.android.newfoodsearch

import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.SfsTrialVariant

/**
 * Resolves launcher button visual states from premium status, trial quota,
 * remote config variant, and timeout flag.
 *
 * While the premium status is not loaded both buttons show Skeleton, or
 * DefaultTakePhoto / premium state once the timeout has passed.
 * Variant B, non-premium: quota null -> Skeleton (DefaultTakePhoto after timeout),
 * quota > 0 -> TryItFree, otherwise Locked.
 * Other variants, non-premium: DefaultTakePhoto.
 * Premium users get PremiumNormal on both buttons.
 */
internal object LauncherStateResolver {

    fun resolve(
        premium: PremiumStatusManager.PremiumStatus,
        quotaState: Int?,
        variant: SfsTrialVariant,
        waitedTooLong: Boolean
    ): LauncherUiState {
        // An unloaded status is checked before variant and quota. After the timeout, button 1 is
        // Locked because resolvePremiumState requires a loaded status.
        if (!premium.isStatusLoaded) {
            return if (waitedTooLong) {
                buildTakePhotoState(premium)
            } else {
                LauncherUiState(LauncherEntryState.Skeleton, LauncherEntryState.Skeleton)
            }
        }

        // Other variants: button 0 is PremiumNormal for premium users, else DefaultTakePhoto
        if (variant != SfsTrialVariant.VARIANT_B) {
            // Quota plays no part outside variant B.
            return LauncherUiState(
                if (premium.isPremium) LauncherEntryState.PremiumNormal
                else LauncherEntryState.DefaultTakePhoto,
                resolvePremiumState(premium)
            )
        }

        // Variant B: Button 0 based on quota/premium
        val button0State = when {
            premium.isPremium -> LauncherEntryState.PremiumNormal
            // Null means the quota is not known yet. Zero or a negative quota falls through to
            // Locked.
            quotaState == null -> {
                if (waitedTooLong) LauncherEntryState.DefaultTakePhoto
                else LauncherEntryState.Skeleton
            }
            quotaState > 0 -> LauncherEntryState.TryItFree
            else -> LauncherEntryState.Locked
        }

        return LauncherUiState(
            smartFoodScan = button0State,
            smartAssistant = resolvePremiumState(premium)
        )
    }

    /**
     * Builds a DefaultTakePhoto launcher state for the timeout fallback.
     * Button 1 follows the premium state.
     */
    private fun buildTakePhotoState(
        premiumStatus: PremiumStatusManager.PremiumStatus
    ): LauncherUiState = LauncherUiState(
        smartFoodScan = LauncherEntryState.DefaultTakePhoto,
        smartAssistant = resolvePremiumState(premiumStatus)
    )

    /**
     * Resolves the Premium button state from premium status.
     * Premium users with a loaded status get PremiumNormal, everyone else Locked.
     */
    private fun resolvePremiumState(
        premiumStatus: PremiumStatusManager.PremiumStatus
    ): LauncherEntryState =
        if (premiumStatus.isStatusLoaded && premiumStatus.isPremium) {
            // An unloaded status gives Locked even if isPremium is set.
            LauncherEntryState.PremiumNormal
        } else {
            LauncherEntryState.Locked
        }
}
