/*
 * Saves recent food search entries without blocking the caller. Each lazySaveRecentQuery call
 * wraps its arguments in a ContentUpdateOp and starts a new thread. That thread sends the values
 * as ContentValues to FoodProvider.lazySaveUri through the content resolver. The caller gets no
 * result and sees no error, because failures are only logged. updateWithPriority makes the same
 * call with the priority fixed.
 */
package com.selrobex.android.cores.core_provider

import android.content.ContentValues
import android.content.Context
import android.util.Log
import com.selrobex.android.cores.core_common_utils.utils.RecentQueryStore

object FoodProviderManager : RecentQueryStore {
    private const val TAG = "FoodProviderManager"

    /**
     * Each op gets its own unpooled thread, so two calls have no guaranteed order between their
     * writes.
     */
    private fun runInBackground(ctx: Context, op: BackgroundOp) {
        Thread(
            Runnable {
                runOperation(op, ctx)
            }
        ).start()
    }

    /**
     * Catches any Exception, so a failed write ends in a log line instead of killing the thread;
     * Errors still propagate.
     */
    private fun runOperation(op: BackgroundOp, ctx: Context) {
        try {
            op.execute(ctx)
        } catch (e: Exception) {
            Log.e(TAG, "Failed executing background op.", e)
        }
    }

    override fun lazySaveRecentQuery(ctx: Context, suggestText1: String?, suggestText2: String?, type: Int, priority: Int, other: String?) {
        val op = ContentUpdateOp(suggestText1, suggestText2, type, priority, other)
        runInBackground(ctx, op)
    }

    /**
     * Uses FoodSearchIndex.priorityLevel, 5, which is the only level
     * FoodSearchIndex.insertIfAbsent accepts.
     */
    fun updateWithPriority(ctx: Context, suggestText1: String?, suggestText2: String?, type: Int, other: String) {
        val priority: Int = FoodSearchIndex.priorityLevel
        lazySaveRecentQuery(
            ctx,
            suggestText1,
            suggestText2,
            type,
            priority,
            other
        )
    }

    private interface BackgroundOp {
        @Throws(Exception::class)
        fun execute(ctx: Context)
    }

    private class ContentUpdateOp(private val suggestText1: String?,
                                  private val suggestText2: String?,
                                  private val type: Int, private val priority: Int,
                                  private val other: String?) : BackgroundOp {
        @Throws(java.lang.Exception::class)
        override fun execute(ctx: Context) {
            val values: ContentValues = ContentValues()
            values.put(FoodSearchIndex.suggestText1Column, suggestText1)
            values.put(FoodSearchIndex.suggestText2Column, suggestText2)
            values.put(FoodSearchIndex.typeColumn, type)
            values.put(FoodSearchIndex.priorityColumn, priority)
            values.put(FoodSearchIndex.otherColumn, other)
            // Null texts and a null other are stored as SQL NULL; the row count that update
            // returns is ignored.
            ctx.contentResolver.update(FoodProvider.lazySaveUri, values, null, null)
        }
    }
}
