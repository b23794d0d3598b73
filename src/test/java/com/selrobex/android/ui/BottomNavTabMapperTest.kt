package com.selrobex.android.ui

import com.selrobex.android.R
import org.junit.Assert.assertEquals
import org.junit.Test

class BottomNavTabMapperTest {

    @Test
    fun tabIdsAndIndicesMapBothWaysWithTheThirdTabAsFallback() {
        val mapper = BottomNavTabMapper.INSTANCE
        val tabIds = listOf(R.id.firstTabId, R.id.secondTabId, R.id.thirdTabId, R.id.fourthTabId, R.id.fifthTabId)
        tabIds.forEachIndexed { index, tabId ->
            assertEquals(index, mapper.indexOfTab(tabId))
            assertEquals(tabId, mapper.tabIdOf(index))
        }
        // An id outside the bar and an index outside 0..4 both land on the third tab.
        assertEquals(2, mapper.indexOfTab(0))
        assertEquals(R.id.thirdTabId, mapper.tabIdOf(5))
        assertEquals(R.id.thirdTabId, mapper.tabIdOf(-1))
    }
}
