/*
 * Checks that formatQuantity writes a parsed quantity into a Compose state as a whole number and a
 * fraction, and writes an empty text for input it cannot read.
 */
package com.selrobex.android.ui.fragments

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.util.Utils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FoodItemQuantityFormatterTest {

    @Test
    fun recognisedQuantityShowsInQuartersAndAnUnreadableOneAsZero() = runBlocking {
        // The plain Application configured above runs none of the app's own start-up, so the
        // shared holder is set by hand first.
        GeneralUtilsHolder.generalUtils = Utils
        val context: Context = ApplicationProvider.getApplicationContext()
        // One state is reused, so the second check sees the first result overwritten.
        val shown = mutableStateOf("")

        formatQuantity("1.5", context, shown)
        // 1.5 splits into the whole 1 and the remainder 0.5, shown as 1/2.
        assertEquals("1 1/2", shown.value)

        // a quantity that is no number counts as zero, which prints nothing
        formatQuantity("abc", context, shown)
        assertEquals("", shown.value)
    }
}
