/*
 * Reads rows from a content provider and turns each row into a CustomSuggestionText whose type
 * depends on whether the row has an _id.
 */
package com.selrobex.android.gateway

import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.selrobex.android.cores.core_entity.domain.CustomSuggestionText

class CustomSuggestionQuery(
    private val context: Context,
) {

  suspend fun queryCustomSuggestions(cursorValue: String, contentUri: Uri, dataKey: String): Array<CustomSuggestionText> {
    val result = ArrayList<CustomSuggestionText>()
    var cursor: Cursor? = null
    try {
      // Only the selection argument is passed; projection, selection and sort order are null.
      cursor = context.contentResolver.query(
          contentUri,
          null,
          null,
          arrayOf(cursorValue),
          null
      )
      if (cursor != null && cursor.moveToFirst()) {
        do {
          val id = cursor.getString(cursor.getColumnIndex("_id"))
          val data = cursor.getString(cursor.getColumnIndex(dataKey))
          // A null _id marks the row SERVER, and any non-null _id marks it LOCAL.
          result.add(
              CustomSuggestionText(data, if (id == null) CustomSuggestionText.CustomSuggestionType.SERVER else CustomSuggestionText.CustomSuggestionType.LOCAL)
          )
        } while (cursor.moveToNext())
      }
    } catch (_: Exception) {
    } finally {
      if (cursor != null && !cursor.isClosed) cursor.close()
    }
    // Any exception, such as a missing column, stops the reading early, and the rows read before
    // it are still returned.
    return result.toTypedArray()
  }
}
