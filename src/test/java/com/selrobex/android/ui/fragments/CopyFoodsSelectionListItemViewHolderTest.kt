/*
 * Checks one copy-foods selection row against a real RecipeJournalEntryWithCheckedState under
 * Robolectric. It inflates the row through CopyFoodsSelectionListItemViewHolder.create and binds
 * it to an unchecked entry with true as the second argument, which leaves the separator GONE. It
 * then taps the checkbox twice, expecting the entry's flag to flip each time and the listener's
 * onRefresh to run once per tap.
 */
package com.selrobex.android.ui.fragments

import android.app.Application
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CopyFoodsSelectionListItemViewHolderTest {

    /** Copy foods: a tap on a row's checkbox flips that food's choice and asks the screen to refresh. */
    @Test
    fun theCheckboxTogglesTheFoodAndRefreshesTheSelection() {
        // Counts onRefresh calls; each tap must add exactly one, so the count reads 1 and then 2.
        var refreshes = 0
        val listener = object : MealItemListener {
            // Left empty because the test only looks at the entry's flag and the refresh count.
            override fun onItemSelected(position: Int, entry: RecipeJournalEntryWithCheckedState) {}
            override fun onRefresh() { refreshes++ }
        }
        // the portion line is formatted in a coroutine; a cancelled scope leaves it out
        val scope = CoroutineScope(Job().apply { cancel() })
        val parent = FrameLayout(ApplicationProvider.getApplicationContext())
        val holder = CopyFoodsSelectionListItemViewHolder.create(parent, 0, listener, scope)
        // The entry starts unchecked, so after bind the box must show unchecked before any tap.
        val entry = RecipeJournalEntryWithCheckedState(RecipeJournalEntry().apply { setName("Apple") }, false)

        holder.bind(entry, true)
        val checkBox = holder.itemView.findViewById<CheckBox>(R.id.checkstate)
        assertFalse(checkBox.isChecked)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.two_line_separator).visibility)

        checkBox.performClick()
        // The tap changes the same entry object that was passed to bind, so the test reads the
        // result straight from entry.
        assertTrue(entry.isChecked)
        assertEquals(1, refreshes)

        // A second tap must clear the flag again, which shows the row flips the choice rather than
        // only setting it.
        checkBox.performClick()
        assertFalse(entry.isChecked)
        assertEquals(2, refreshes)
    }
}
