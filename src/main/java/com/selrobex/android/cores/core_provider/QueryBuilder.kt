package com.selrobex.android.cores.core_provider

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase

/**
 * Builds the table and the selection of one provider call step by step: each where() adds a
 * clause, joined to the earlier ones with AND, and its arguments; query, update and delete then
 * run on that table with the combined selection. Without a database they do nothing.
 */
class QueryBuilder {
    private var table: String? = null
    private val selection = StringBuilder()
    private val selectionArgs = ArrayList<String>()

    fun table(table: String): QueryBuilder {
        this.table = table
        return this
    }

    fun where(selection: String?, vararg selectionArgs: String): QueryBuilder {
        if (selection.isNullOrEmpty()) {
            return this
        }
        if (this.selection.isNotEmpty()) {
            this.selection.append(" AND ")
        }
        this.selection.append("(").append(selection).append(")")
        this.selectionArgs.addAll(selectionArgs)
        return this
    }

    fun query(db: SQLiteDatabase?, columns: Array<out String>?, orderBy: String?): Cursor? =
        db?.query(tableName(), columns, selection.toString(), selectionArgs.toTypedArray(), null, null, orderBy)

    fun update(db: SQLiteDatabase?, values: ContentValues?): Int =
        db?.update(tableName(), values, selection.toString(), selectionArgs.toTypedArray()) ?: 0

    fun delete(db: SQLiteDatabase?): Int =
        db?.delete(tableName(), selection.toString(), selectionArgs.toTypedArray()) ?: 0

    private fun tableName(): String = table ?: throw IllegalStateException("Table not specified")
}
