/*
 * Picks the trial card for the results view from subscription, loading, variant and scan flags,
 * checked in a fixed order where the first match wins.
 */
package com.selrobex.android.ui.sfs_trial

import com.selrobex.android.cores.core_common_utils.utils.SfsTrialVariant

/**
 * Selects which trial card state to show in the results view.
 */
object TrialScreenSelector {

    fun selectTrialScreen(
        isUserSubscribed: Boolean,
        isLoadingUsage: Boolean,
        isTrialOn: Boolean,
        variant: SfsTrialVariant,
        scansRemaining: Int?,
        hasScannedOnce: Boolean,
        hasLocalScanResult: Boolean,
        userAttemptCanShowResult: Boolean,
        hasInFlightTrialRequest: Boolean,
    ): ScanState {
        // Non-positive counts become null, so a scansRemaining of 0 or -1 can never yield
        // TrySmartScan.
        val scans = scansRemaining?.takeIf { it > 0 }

        // Subscribed, loading usage or trial off → Absent
        if (isUserSubscribed || isLoadingUsage || !isTrialOn) {
            return ScanState.Absent.INSTANCE
        }

        if (hasLocalScanResult) {
            return ScanState.Absent.INSTANCE
        }

        if (variant == SfsTrialVariant.VARIANT_B && hasScannedOnce) {
            return ScanState.UpgradeFeature.INSTANCE
        }

        if (variant == SfsTrialVariant.VARIANT_A && hasScannedOnce) {
            return ScanState.Absent.INSTANCE
        }

        return when {
            // Only Variant A before its first scan, with every flag set and a positive count,
            // reaches TrySmartScan. Variant B before a scan, CONTROL, and any failed flag fall
            // through to UpgradeFeature.
            variant == SfsTrialVariant.VARIANT_A && userAttemptCanShowResult && !hasLocalScanResult && hasInFlightTrialRequest && scans != null ->
                ScanState.TrySmartScan(scans)

            else ->
                ScanState.UpgradeFeature.INSTANCE
        }
    }
}
