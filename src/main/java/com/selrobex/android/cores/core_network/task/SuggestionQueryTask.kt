/*
 * Queries the content provider at uri, passing searchExpression as the only selection argument,
 * and turns each row into a CustomSuggestionText. The text of each suggestion comes from the
 * column named keyWord. A row is tagged LOCAL when it has an _id and SERVER when its _id is null.
 * A cancelled task skips the query entirely. Otherwise, a failure partway through returns the
 * suggestions read up to that point.
 */
package com.selrobex.android.cores.core_network.task

import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.selrobex.android.cores.core_entity.domain.CustomSuggestionText

class SuggestionQueryTask(
    mainListener: WorkerTask.TaskCallbacks?,
    postExecuteListener: WorkerTask.ProgressPresenter?,
    private val appContext: Context,
    private val searchExpression: String,
    private val uri: Uri,
    private val keyWord: String
) : ContextTask(mainListener, postExecuteListener) {

    private fun querySuggestions(context: Context, expression: String): Array<CustomSuggestionText> {
        val items = ArrayList<CustomSuggestionText>()
        var cursor: Cursor? = null
        try {
            cursor = context.contentResolver.query(uri, null, null, arrayOf(expression), null)
            if (cursor!= null && cursor.moveToFirst()) {
                do {
                    val id = cursor.getString(cursor.getColumnIndex("_id"))
                    val suggestion = cursor.getString(cursor.getColumnIndex(keyWord))
                    var type: CustomSuggestionText.CustomSuggestionType =
                        CustomSuggestionText.CustomSuggestionType.LOCAL
                    // In this provider's rows, a null _id is what marks a suggestion as coming
                    // from the server.
                    if (id == null) {
                        type = CustomSuggestionText.CustomSuggestionType.SERVER
                    }
                    // A row with null suggestion text makes the !! throw. That ends the loop, and
                    // the rows already added are kept.
                    items.add(CustomSuggestionText(
                        suggestion!!,
                        type
                    ))
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
        } finally {
            // isClosed is checked first, so the cursor is closed only if it is still open.
            if (cursor!= null && !cursor.isClosed) {
                cursor.close()
            }
        }
        return items.toTypedArray()
    }

    suspend fun loadSuggestions(vararg params: Void?): Array<CustomSuggestionText> {
        return try {
            // Cancellation is checked once, before the query starts. A cancel that arrives during
            // the query does not stop it.
            if (isCancelled) {
                emptyArray()
            } else {
                querySuggestions(appContext, searchExpression)
            }
        } catch (e: Exception) {
            emptyArray()
        }
    }

    override suspend fun backgroundWork(vararg params: Void?): Array<CustomSuggestionText> = loadSuggestions(*params)
}
