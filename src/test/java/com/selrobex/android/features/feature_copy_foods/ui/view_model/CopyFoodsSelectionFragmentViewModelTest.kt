/*
 * Checks how CopyFoodsSelectionFragmentViewModel turns its rows' checked flags into the next
 * button and the select-all toggle. select replaces every row with a blank entry carrying the
 * given flag and tells the view model the checks changed. It then drains the main looper so that
 * the state has been updated before the assertions read it. The test walks through three row sets
 * in turn.
 */
package com.selrobex.android.features.feature_copy_foods.ui.view_model

import android.app.Application
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.ui.fragments.RecipeJournalEntryWithCheckedState
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CopyFoodsSelectionFragmentViewModelTest {

    private val viewModel = CopyFoodsSelectionFragmentViewModel(ApplicationProvider.getApplicationContext())

    private fun select(vararg checked: Boolean) {
        // Clearing first means each call describes the whole list, not an addition to the previous
        // call's rows.
        viewModel.rows.clear()
        checked.forEach { viewModel.rows.add(RecipeJournalEntryWithCheckedState(RecipeJournalEntry(), it)) }
        viewModel.onRowCheckedChanged()
        // Work that the view model posted to the main looper is run here; otherwise state.value
        // could still hold the previous set's flags.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theCheckedRowsDecideNextButtonAndSelectAllToggle() {
        // every row checked: next enabled, the toggle shown and on
        select(true, true, true)
        assertTrue(viewModel.state.value.isNextButtonEnabled)
        assertTrue(viewModel.state.value.showToggle)
        assertTrue(viewModel.state.value.toggleChecked)

        // one row unchecked: the toggle stays but is off
        select(true, false, true)
        assertTrue(viewModel.state.value.isNextButtonEnabled)
        assertTrue(viewModel.state.value.showToggle)
        assertFalse(viewModel.state.value.toggleChecked)

        // a single unchecked row: nothing to go on with, no toggle
        select(false)
        assertFalse(viewModel.state.value.isNextButtonEnabled)
        assertFalse(viewModel.state.value.showToggle)
    }
}
