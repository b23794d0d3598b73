package app.core

import android.content.Context

/**
 * Records the pages and searches a user visits with the device's app index; AppIndexingHolder
 * holds the one in use.
 */
interface AppIndexingApi {
    fun indexPage(context: Context?, title: String, id: Long, enabled: Boolean)

    fun indexSearch(context: Context?, searchExpression: String)

    fun getInstance(): AppIndexingApi
}
