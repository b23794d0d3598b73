package com.selrobex.android

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StreakHelperTest {

    private val helper: StreakHelper

    init {
        // Today is day 20; the streak rules ask the date helper for nothing else.
        GeneralUtilsHolder.generalUtils = Proxy.newProxyInstance(
            DateTimeHelper::class.java.classLoader, arrayOf(DateTimeHelper::class.java)
        ) { _, method, _ ->
            check(method.name == "getTodayDateInt")
            20
        } as DateTimeHelper
        val context: Application = ApplicationProvider.getApplicationContext()
        val avo = Proxy.newProxyInstance(
            AsyncDataLoader::class.java.classLoader, arrayOf(AsyncDataLoader::class.java)
        ) { _, _, _ -> error("not used") } as AsyncDataLoader
        helper = StreakHelper(DataStoreManager(context), avo, context)
    }

    @Test
    fun streakGrowsOverConsecutiveDaysAndRestartsAfterAGap() {
        // earlier days extend the run backwards until the first gap
        assertEquals(Triple(5, 20, 16), helper.computeStreakProgress(listOf(20, 19, 18, 17, 16, 14), 3, 20, 18))
        // a last day after today is dropped: the run restarts at the newest day not after today
        assertEquals(Triple(3, 20, 18), helper.computeStreakProgress(listOf(22, 20, 19, 18, 16), 4, 22, 19))

        // later days up to today extend the run forwards; a gap restarts it at 1
        assertEquals(Triple(4, 12, 9), helper.computeStreakSummary(listOf(12, 11), 2, 10, 9))
        assertEquals(Triple(1, 13, 9), helper.computeStreakSummary(listOf(13), 2, 10, 9))
        // nothing after the last day (or only days after today): nothing new
        assertNull(helper.computeStreakSummary(listOf(21, 10, 9), 2, 10, 9))
    }
}
