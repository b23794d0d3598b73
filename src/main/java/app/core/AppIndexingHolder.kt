/*
 * Holds one process-wide AppIndexingApi that callers read and replace through static accessors;
 * until setDelegate runs, both indexing calls do nothing and getInstance throws
 * IllegalStateException.
 */
package app.core

import android.content.Context

object AppIndexingHolder {
    /**
     * Default implementation does nothing; getInstance throws
     * */
    private var delegate: AppIndexingApi = object : AppIndexingApi {
        override fun indexPage(
            context: Context?,
            title: String,
            id: Long,
            enabled: Boolean
        ) {
        }

        override fun indexSearch(context: Context?, searchExpression: String) {
        }

        override fun getInstance(): AppIndexingApi {
            throw IllegalStateException("appIndexingSupportDIP getInstance")
        }
    }

    @JvmStatic
    fun getDelegate(): AppIndexingApi {
        return delegate
    }

    @JvmStatic
    fun setDelegate(delegate: AppIndexingApi) {
        // Replaces the delegate without locking, so set it before other threads read it.
        AppIndexingHolder.delegate = delegate
    }
}
