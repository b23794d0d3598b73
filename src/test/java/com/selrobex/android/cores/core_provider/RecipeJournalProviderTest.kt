/*
 * Drives RecipeJournalProvider through a ContentResolver after Robolectric registers it under the
 * contract's authority. The first test inserts three entries over two days, reads them back per
 * day and as a list of distinct dates, and then deletes one entry through the URI its insert
 * returned. The second test checks the MIME type reported for the dates path.
 */
package com.selrobex.android.cores.core_provider

import android.app.Application
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecipeJournalProviderTest {

    @Test
    fun diaryEntriesAreListedByDayAndTheDaysWithEntriesAreListedOnce() {
        val contract = RecipeJournalProviderContract.INSTANCE
        Robolectric.setupContentProvider(RecipeJournalProvider::class.java, contract.authority)
        val resolver = ApplicationProvider.getApplicationContext<Context>().contentResolver
        // Each insert returns the URI of the new row, and the !! fails the test if the provider
        // returns null.
        fun add(dateInt: Int, recipeId: Long) = resolver.insert(
            RecipeJournalEntryContract.contentUri,
            ContentValues().apply {
                put(RecipeJournalEntryContract.dateInt, dateInt)
                put(RecipeJournalEntryContract.recipeId, recipeId)
                put(RecipeJournalEntryContract.meal, 1)
            }
        )!!
        // Two entries share day 20000 and one is on day 20001. The day query therefore sees 2
        // rows, and the dates query sees 2 distinct days.
        add(20000, 1)
        add(20000, 2)
        val third = add(20001, 3)
        val base = RecipeJournalProviderContract.contentUri
        val dayEntries = Uri.withAppendedPath(base, "${contract.daysPath}/20000/${contract.entriesPath}")
        resolver.query(dayEntries, null, null, null, null)!!.use { assertEquals(2, it.count) }
        val datesWithEntries = Uri.withAppendedPath(base, contract.entriesDatesPath)
        resolver.query(datesWithEntries, null, null, null, null)!!.use { assertEquals(2, it.count) }
        // an entry is addressed by the row id that its insert handed back
        assertEquals(1, resolver.delete(third, null, null))
        // Removing the only entry on day 20001 leaves 20000 as the single date with entries.
        resolver.query(datesWithEntries, null, null, null, null)!!.use { assertEquals(1, it.count) }
    }

    @Test
    fun theDatesWithEntriesHaveTheEntriesListType() {
        val contract = RecipeJournalProviderContract.INSTANCE
        Robolectric.setupContentProvider(RecipeJournalProvider::class.java, contract.authority)
        val resolver = ApplicationProvider.getApplicationContext<Context>().contentResolver
        val datesWithEntries = Uri.withAppendedPath(RecipeJournalProviderContract.contentUri, contract.entriesDatesPath)
        assertEquals(RecipeJournalEntryContract.contentTypeDir, resolver.getType(datesWithEntries))
    }
}
