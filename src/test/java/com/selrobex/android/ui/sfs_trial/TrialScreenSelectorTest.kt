/*
 * Checks TrialScreenSelector.selectTrialScreen with the trial on, usage loaded and a trial request
 * in flight. Only the variant, the scans left, whether the member has scanned once and the
 * subscription vary from case to case. The outcomes are the trial card with its count, the upgrade
 * card or no card.
 */
package com.selrobex.android.ui.sfs_trial

import com.selrobex.android.cores.core_common_utils.utils.SfsTrialVariant
import org.junit.Assert.assertEquals
import org.junit.Test

class TrialScreenSelectorTest {

    /**
     * Fixes every other argument so that each case changes just one or two inputs.
     */
    private fun select(
        variant: SfsTrialVariant,
        scansRemaining: Int?,
        hasScannedOnce: Boolean = false,
        isUserSubscribed: Boolean = false,
    ) = TrialScreenSelector.selectTrialScreen(
        isUserSubscribed = isUserSubscribed, isLoadingUsage = false, isTrialOn = true, variant = variant,
        scansRemaining = scansRemaining, hasScannedOnce = hasScannedOnce, hasLocalScanResult = false,
        userAttemptCanShowResult = true, hasInFlightTrialRequest = true,
    )

    @Test
    fun variantDecidesBetweenTrialUpgradeAndNoCard() {
        // Variant A with 3 scans left offers the trial card carrying that count.
        assertEquals(ScanState.TrySmartScan(3), select(SfsTrialVariant.VARIANT_A, 3))
        // no scans left, or not in variant A: the upgrade card
        assertEquals(ScanState.UpgradeFeature.INSTANCE, select(SfsTrialVariant.VARIANT_A, 0))
        assertEquals(ScanState.UpgradeFeature.INSTANCE, select(SfsTrialVariant.CONTROL, 3))
        // Variant B after a scan gets the upgrade card, while variant A after a scan gets no card
        // on the next line.
        assertEquals(ScanState.UpgradeFeature.INSTANCE, select(SfsTrialVariant.VARIANT_B, 3, hasScannedOnce = true))
        assertEquals(ScanState.Absent.INSTANCE, select(SfsTrialVariant.VARIANT_A, 3, hasScannedOnce = true))
        // A subscriber gets no card even with scans left in variant A.
        assertEquals(ScanState.Absent.INSTANCE, select(SfsTrialVariant.VARIANT_A, 3, isUserSubscribed = true))
    }
}
