/*
 * Drives CheckInBannerPresenter.tap against an in-memory store to check when a banner tap returns
 * and writes a check-in state. Store fakes SuspendDataStore with a reflective proxy and counts
 * writes, so each case asserts both the returned state and whether anything was saved. The cases
 * cover no stored path, a path without a trigger date, and one already dated.
 */
package com.selrobex.android.ui.goal_checkin

import app.checkin.CheckInState
import com.selrobex.android.cores.core_common_utils.checkin.CheckInPath
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import java.lang.reflect.Proxy

class CheckInBannerPresenterTest {

    private class Store(var state: CheckInState) {
        var writes = 0
        /**
         * The suspend methods are answered by returning the value right away, so they finish
         * without suspending; any other store method gets null.
         */
        val dataStore = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SuspendDataStore::class.java)) { _, method, args ->
            when (method.name) {
                "getCheckInState" -> state
                "setCheckInState" -> {
                    // The new state is the first argument; the continuation of the suspend call
                    // comes last.
                    state = args[0] as CheckInState
                    writes++
                    Unit
                }
                else -> null
            }
        } as SuspendDataStore
    }

    @Test
    fun bannerTapOpensOnlyAStoredPathAndDatesItsTriggerOnce() = runBlocking {
        // A date int, expected back as the trigger date the presenter writes for an undated path.
        val today = 200
        // no stored path: nothing opens, nothing is written
        val none = Store(CheckInState())
        assertNull(CheckInBannerPresenter.tap(none.dataStore, emptyList(), 70.0, today))
        assertEquals(0, none.writes)

        // a stored path without a trigger date is kept and dated today
        val undated = Store(CheckInState(path = CheckInPath.ABOVE_GOAL_WEIGHT_AND_PLATEAU))
        val updated = CheckInBannerPresenter.tap(undated.dataStore, emptyList(), 70.0, today)
        assertEquals(CheckInPath.ABOVE_GOAL_WEIGHT_AND_PLATEAU, updated?.path)
        assertEquals(today, updated?.triggerWeighInDate)
        assertEquals(updated, undated.state)
        assertEquals(1, undated.writes)

        // already dated and no weigh-in to re-classify: the stored state comes back unwritten
        val stored = CheckInState(path = CheckInPath.ABOVE_GOAL_WEIGHT_AND_GAINING_WEIGHT, triggerWeighInDate = 150)
        val dated = Store(stored)
        // assertSame shows the very object read from the store comes back, not a copy.
        assertSame(stored, CheckInBannerPresenter.tap(dated.dataStore, emptyList(), 70.0, today))
        assertEquals(0, dated.writes)
    }
}
