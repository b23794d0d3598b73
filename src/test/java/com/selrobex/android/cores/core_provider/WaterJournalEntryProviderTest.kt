/*
 * Registers WaterJournalEntryProvider under its provider name. It checks that a day URI built from
 * a date int returns only that day's rows, that a caller's selection narrows those rows further,
 * and that a row URI returned by insert deletes exactly one row.
 */
package com.selrobex.android.cores.core_provider

import android.app.Application
import android.content.ContentValues
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WaterJournalEntryProviderTest {

    @Test
    fun waterEntriesAreReadByDayAndRemovedByRow() {
        Robolectric.setupContentProvider(WaterJournalEntryProvider::class.java, WaterJournalProviderContract.providerName)
        val resolver = ApplicationProvider.getApplicationContext<Context>().contentResolver
        fun add(dateInt: Int, amount: Int) = resolver.insert(
            WaterJournalEntryContract.contentUri,
            ContentValues().apply {
                put(WaterJournalEntryContract.dateIntColumn, dateInt)
                put(WaterJournalEntryContract.consumedAmountColumn, amount)
            }
        )!!
        // Day 20000 holds the amounts 250 and 500, while day 20001 holds 100, which must not
        // appear in the day query.
        val first = add(20000, 250)
        add(20000, 500)
        add(20001, 100)
        // buildUriForId is given the date int here, so the URI names a whole day rather than a
        // single row.
        val day = WaterJournalEntryContract.buildUriForId(20000)
        resolver.query(day, null, null, null, null)!!.use { assertEquals(2, it.count) }
        // the caller's selection narrows the day further
        resolver.query(day, null, "${WaterJournalEntryContract.consumedAmountColumn}>?", arrayOf("300"), null)!!
            .use { assertEquals(1, it.count) }
        // Deleting the 250 entry leaves only the 500 entry on day 20000.
        assertEquals(1, resolver.delete(first, null, null))
        resolver.query(day, null, null, null, null)!!.use { assertEquals(1, it.count) }
    }
}
