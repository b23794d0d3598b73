/*
 * Checks that ActivitySourceSetting writes a day's activity record to ContentValues and reads it
 * back from a cursor with the same source and the same disabled flag. Proxy sources are registered
 * under the None and GoogleFit keys. The setting's content values are then laid out as one
 * MatrixCursor row in the contract's columns, and a fresh setting reads that row.
 */
package com.selrobex.android

import android.app.Application
import android.database.MatrixCursor
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_provider.ActivityRecordContract
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ActivitySourceSettingTest {

    /**
     * Builds a source whose custom ordinal also serves as its hash; equality is identity, and
     * every other call returns a label string.
     */
    private fun source(customOrdinal: Int): IActivitySource =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IActivitySource::class.java)) { proxy, method, args ->
            when (method.name) {
                "toCustomOrdinal", "hashCode" -> customOrdinal
                "equals" -> proxy === args?.get(0)
                else -> "source $customOrdinal"
            }
        } as IActivitySource

    @Test
    fun aStoredDayRecordReadsBackWithItsSourceAndDisabledFlag() {
        val none = source(-1)
        val googleFit = source(3)
        ActivitySourceRegistry.getInstance().register(ActivitySourceEnumMappingKey.None, none)
        ActivitySourceRegistry.getInstance().register(ActivitySourceEnumMappingKey.GoogleFit, googleFit)
        assertTrue(ActivitySourceSetting().isDefault())

        val values = ActivitySourceSetting(googleFit, 20260105, 8000, 350, false).toContentValues()
        val columns = arrayOf(
            ActivityRecordContract.localIdColumn, ActivityRecordContract.dateIntColumn,
            ActivityRecordContract.stepsColumn, ActivityRecordContract.caloriesColumn,
            ActivityRecordContract.activitySourceColumn, ActivityRecordContract.isDirtyColumn
        )
        val cursor = MatrixCursor(columns)
        // The local id column is filled with 7, and every other column with its value from the
        // content values, read as an integer.
        cursor.addRow(listOf<Any?>(7) + columns.drop(1).map { values.getAsInteger(it) })
        cursor.moveToFirst()

        val read = ActivitySourceSetting()
        read.readFromCursor(cursor)

        // The read setting exposes the date as ownerId, the steps as sortOrder and the calories as
        // priority.
        assertEquals(20260105, read.ownerId)
        assertEquals(8000, read.sortOrder)
        assertEquals(350, read.priority)
        // The source comes back as the same registered instance, looked up again from what was
        // stored.
        assertSame(googleFit, read.activitySource)
        assertFalse(read.enabled)
        assertFalse(read.isDefault())
    }
}
