/*
 * Checks LauncherStateResolver.resolve, which maps premium status, the remaining trial scans, the
 * trial variant and whether the wait timed out to the pair of entry states in LauncherUiState.
 * Each case compares the whole pair, so both entries are pinned at once.
 */
package com.selrobex.android.newfoodsearch

import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager.PremiumStatus
import com.selrobex.android.cores.core_common_utils.utils.SfsTrialVariant
import org.junit.Assert.assertEquals
import org.junit.Test

class LauncherStateResolverTest {

    private val basic = PremiumStatus(isStatusLoaded = true, isPremium = false)

    @Test
    fun variantBOffersTheTrialWhileScansRemainAndLocksWhenUsedUp() {
        // Under VARIANT_B a loaded basic user with 2 scans left gets TryItFree first; with 0 left
        // it turns Locked.
        assertEquals(
            LauncherUiState(LauncherEntryState.TryItFree, LauncherEntryState.Locked),
            LauncherStateResolver.resolve(basic, 2, SfsTrialVariant.VARIANT_B, waitedTooLong = false)
        )
        assertEquals(
            LauncherUiState(LauncherEntryState.Locked, LauncherEntryState.Locked),
            LauncherStateResolver.resolve(basic, 0, SfsTrialVariant.VARIANT_B, waitedTooLong = false)
        )
        // With a null count once waitedTooLong is true, the first entry is DefaultTakePhoto and
        // the second stays Locked.
        assertEquals(
            LauncherUiState(LauncherEntryState.DefaultTakePhoto, LauncherEntryState.Locked),
            LauncherStateResolver.resolve(basic, null, SfsTrialVariant.VARIANT_B, waitedTooLong = true)
        )
    }

    @Test
    fun anUnknownStatusShowsSkeletonsUntilTheTimeoutAndPremiumGetsBothFeatures() {
        val unknown = PremiumStatus(isStatusLoaded = false, isPremium = false)
        // Without a loaded status and before the timeout both entries are Skeleton; a loaded
        // premium status gives PremiumNormal for both.
        assertEquals(
            LauncherUiState(LauncherEntryState.Skeleton, LauncherEntryState.Skeleton),
            LauncherStateResolver.resolve(unknown, null, SfsTrialVariant.CONTROL, waitedTooLong = false)
        )
        assertEquals(
            LauncherUiState(LauncherEntryState.PremiumNormal, LauncherEntryState.PremiumNormal),
            LauncherStateResolver.resolve(PremiumStatus(true, true), null, SfsTrialVariant.CONTROL, false)
        )
    }
}
