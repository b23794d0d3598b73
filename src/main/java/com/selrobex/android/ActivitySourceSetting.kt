/*
 * Holds one activity-source setting row and moves it to and from a content provider through
 * ActivityRecordContract. saveToProvider writes the values that toContentValues builds. loadById
 * reads them back through readFromCursor, using the first row of an id query. Each provider call
 * takes a nullable Context and reports failure as false, or by leaving the fields unchanged,
 * rather than throwing. Only reading a cursor sets the row id, so isDefault can tell a newly built
 * instance from a loaded one.
 */
package com.selrobex.android

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_provider.ActivityRecordContract

class ActivitySourceSetting() {
    /**
     * Int.MIN_VALUE marks a setting that has not been read from a cursor; ownerId starts with the
     * same marker.
     */
    private var rowId: Int = Int.MIN_VALUE
        private set
    var ownerId: Int = Int.MIN_VALUE
        set(value) {
            field = value
        }
    var sortOrder: Int = 0
        set(value) {
            field = value
        }
    var priority: Int = 0
        set(value) {
            field = value
        }
    var activitySource: IActivitySource = ActivitySourceRegistry.getInstance().get(
        ActivitySourceEnumMappingKey.None,
    )
        set(value) {
            field = value
        }
    var enabled: Boolean = true
        set(value) {
            field = value
        }

    constructor(
        activitySource: IActivitySource,
        ownerId: Int,
        sortOrder: Int,
        priority: Int,
        enabled: Boolean,
    ) : this() {
        this.activitySource = activitySource
        this.ownerId = ownerId
        this.sortOrder = sortOrder
        this.priority = priority
        this.enabled = enabled
    }

    /**
     * Puts ownerId, sortOrder and priority in the date, steps and calories columns, the source as
     * its custom ordinal, and enabled as 1 or 0 in the dirty column. readFromCursor reads the same
     * columns back. The row id is not written.
     */
    fun toContentValues(): ContentValues =
        ContentValues().also { contentValues ->
            contentValues.put(ActivityRecordContract.dateIntColumn, ownerId)
            contentValues.put(ActivityRecordContract.stepsColumn, sortOrder)
            contentValues.put(ActivityRecordContract.caloriesColumn, priority)
            contentValues.put(
                ActivityRecordContract.activitySourceColumn,
                activitySource.toCustomOrdinal()
            )
            contentValues.put(ActivityRecordContract.isDirtyColumn, if (enabled) 1 else 0)
        }

    fun saveToProvider(context: Context?): Boolean {
        if (context == null) return false
        // Any exception from the insert yields false; the returned row URI is not used.
        return try {
            context.contentResolver.insert(
                ActivityRecordContract.contentUri,
                this.toContentValues()
            )
            true
        } catch (e: Exception) {
            false
        }
    }

    fun loadById(context: Context?, id: Int) {
        if (context == null) return
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(
                ActivityRecordContract.buildUriForId(id),
                null,
                null,
                null,
                null
            )
            // Only the first row is read, and an empty result leaves the fields as they were.
            if (cursor != null && cursor.moveToFirst()) {
                readFromCursor(cursor)
            }
        } catch (_: Exception) {
            // A failed query leaves the current values unchanged.
        } finally {
            if (cursor != null && !cursor.isClosed) {
                cursor.close()
            }
        }
    }

    fun deleteById(context: Context?, id: Int): Boolean {
        if (context == null) return false
        return try {
            context.contentResolver.delete(ActivityRecordContract.buildUriForId(id), null, null)
            true
        } catch (e: Exception) {
            false
        }
    }

    fun readFromCursor(cursor: Cursor) {
        rowId =
            cursor.getInt(cursor.getColumnIndex(ActivityRecordContract.localIdColumn))
        ownerId =
            cursor.getInt(cursor.getColumnIndex(ActivityRecordContract.dateIntColumn))
        sortOrder =
            cursor.getInt(cursor.getColumnIndex(ActivityRecordContract.stepsColumn))
        priority = cursor.getInt(cursor.getColumnIndex(ActivityRecordContract.caloriesColumn))

        // The stored ordinal is turned back into a source through the registry, matching the
        // toCustomOrdinal call in toContentValues.
        activitySource = ActivitySourceRegistry.getInstance().findByCustomOrdinal(
            cursor.getInt(cursor.getColumnIndex(ActivityRecordContract.activitySourceColumn)),
        )

        // Any stored value other than 1 reads as disabled.
        enabled = cursor.getInt(cursor.getColumnIndex(ActivityRecordContract.isDirtyColumn)) == 1
    }

    /**
     * The source is not compared, so a setting that differs only in its source still counts as
     * default.
     */
    fun isDefault(): Boolean {
        return this.rowId == Int.MIN_VALUE &&
                this.ownerId == Int.MIN_VALUE &&
                this.sortOrder == 0 &&
                this.priority == 0 &&
                enabled
    }
}
