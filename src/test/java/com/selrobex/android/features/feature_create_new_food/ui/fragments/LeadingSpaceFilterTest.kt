package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.app.Application
import android.text.SpannedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LeadingSpaceFilterTest {

    private fun type(before: String, input: String): CharSequence? =
        LeadingSpaceFilter().filter(input, 0, input.length, SpannedString(before), before.length, before.length)

    @Test
    fun spacesAreDroppedOnlyWhileNothingButSpacesPrecedesThem() {
        // A name may not start with spaces: pasted into an empty or all-space field they go.
        assertEquals("ab", type("", "  ab").toString())
        assertEquals("", type("  ", "   ").toString())
        // Text without leading spaces, and spaces after the first letter, are kept as typed.
        assertNull(type("", "ab"))
        assertNull(type("a", " b"))
    }
}
