/*
 * Checks how the seven-grade rating view records a selection. The grade is read back through the
 * state the view saves for its hierarchy rather than through a getter.
 */
package com.selrobex.android.ui.customviews

import android.app.Application
import android.os.Parcelable
import android.util.SparseArray
import android.widget.RadioButton
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OneToSevenRatingViewTest {

    /**
     * Android saves a view's state under its id, so the view must have an id set before this is
     * called. The saved entry is cast to the view's own SavedState type.
     */
    private fun savedGrade(view: OneToSevenRatingView): Int {
        val states = SparseArray<Parcelable>()
        view.saveHierarchyState(states)
        return (states[view.id] as OneToSevenRatingView.SavedState).savedGrade
    }

    @Test
    fun checkedButtonSetsItsGradeAndUncheckedOneKeepsThePrevious() {
        val view = OneToSevenRatingView(ApplicationProvider.getApplicationContext(), null)
        view.id = 1
        assertFalse(view.isGradeSelected)

        val grade3 = view.findViewById<RadioButton>(R.id.grade3)
        grade3.isChecked = true
        view.selectGrade(grade3)
        assertTrue(view.isGradeSelected)
        assertEquals(3, savedGrade(view))

        // an unchecked button leaves the grade as it was
        view.selectGrade(view.findViewById(R.id.grade6))
        assertEquals(3, savedGrade(view))

        val grade7 = view.findViewById<RadioButton>(R.id.grade7)
        grade7.isChecked = true
        // A later checked button replaces the grade: 3 becomes 7.
        view.selectGrade(grade7)
        assertEquals(7, savedGrade(view))
    }
}
