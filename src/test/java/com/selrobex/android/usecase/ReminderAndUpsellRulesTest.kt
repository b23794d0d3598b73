package com.selrobex.android.usecase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * The two rules the food search and the food photo screen rest on: when to offer the reminders
 * opt-in after a search session, and when to show the smart food scan upsell.
 */
class ReminderAndUpsellRulesTest {

    private fun remindersDecision(
        lifetimeEntries: Int,
        sessionLogged: Int,
        recentEntry: Boolean = false,
        modalShown: Boolean = false,
    ): Boolean = runBlocking {
        val steps = object : RemindersOptInUseCase.RemindersOptInSteps {
            override suspend fun getLifetimeEntryCount(): Int = lifetimeEntries
            override suspend fun hasRecentLogEntry(): Boolean = recentEntry
            override suspend fun readShowRemindersModal(): Boolean = modalShown
        }
        CloseSearchSessionUseCaseImpl(steps, Dispatchers.Unconfined)
            .evaluate(sessionLogged).shouldLaunchRemindersOptIn
    }

    @Test
    fun remindersOptInOnlyForAFirstSessionWithoutEarlierNudges() {
        // Two entries in all, both logged in this session.
        assertTrue(remindersDecision(lifetimeEntries = 2, sessionLogged = 2))
        assertTrue(remindersDecision(lifetimeEntries = 5, sessionLogged = 4))
        // Entries from earlier sessions, too few entries, or a nudge already seen.
        assertFalse(remindersDecision(lifetimeEntries = 5, sessionLogged = 3))
        assertFalse(remindersDecision(lifetimeEntries = 1, sessionLogged = 1))
        assertFalse(remindersDecision(lifetimeEntries = 2, sessionLogged = 2, recentEntry = true))
        assertFalse(remindersDecision(lifetimeEntries = 2, sessionLogged = 2, modalShown = true))
    }

    private class UpsellSteps(
        val pending: Long,
        val watermark: Long,
        val local: Long,
    ) : AccountSyncUseCase.AccountSyncSteps {
        var downloadedSince: Long? = null
        override suspend fun downloadSince(since: Long) {
            downloadedSince = since
        }
        override fun getLastSyncTime(): Long = watermark
        override suspend fun prepare(): Long = local
        override suspend fun upload(): Long = pending
    }

    private fun upsell(steps: UpsellSteps): Boolean = runBlocking {
        var shown: Boolean? = null
        ShouldShowSmartFoodScanUpsellUseCaseImpl(steps).syncAccount { shown = it }
        shown!!
    }

    @Test
    fun upsellShowsOnceTheLastShowingIsOlderThanThePendingDays() {
        // Shown 5 days ago with a 7-day gap: not yet.
        val recent = UpsellSteps(pending = 7, watermark = 100, local = 95)
        assertFalse(upsell(recent))
        assertEquals(null, recent.downloadedSince)
        // Shown 10 days ago, or never: show it and record today.
        val old = UpsellSteps(pending = 7, watermark = 100, local = 90)
        assertTrue(upsell(old))
        assertEquals(100L, old.downloadedSince)
        assertTrue(upsell(UpsellSteps(pending = 7, watermark = 100, local = -1)))
        // No gap configured: never shown.
        assertFalse(upsell(UpsellSteps(pending = 0, watermark = 100, local = -1)))
    }
}
