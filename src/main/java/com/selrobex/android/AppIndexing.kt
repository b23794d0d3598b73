/*
 * Turns a page, recipe or search request into a Firebase App Indexing entry. Each public method
 * builds a list of path segments: "id", then a kind letter, then a numeric id or the search text.
 * runTask then starts a MarketGetLocalTask with an AppIndexTask callback. When the market arrives,
 * the callback builds an https URL from the market's mobile host, or a fixed fallback host, plus
 * those segments. It updates the app index with an Indexable named after the title and starts a
 * user action for the same URL. An empty title or search text, or a null context, produces no
 * indexing at all.
 */
package com.selrobex.android

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.core.AppIndexingApi
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_network.task.MarketGetLocalTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.util.Logger
import com.google.firebase.appindexing.Action
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import com.google.firebase.appindexing.Indexable
import com.google.firebase.appindexing.builders.Actions

class AppIndexing : AppIndexingApi {

    override fun indexPage(context: Context?, title: String, id: Long, isRecipe: Boolean) {
        if (!TextUtils.isEmpty(title)) {
            val pathList: MutableList<String> = mutableListOf()
            pathList.add("id")

            pathList.add(when (isRecipe) {
                true -> ("r")
                false -> ("f")
            })

            pathList.add(id.toString())
            context?.let {
                runTask(
                    it,
                    "AddAction",
                    title,
                    pathList
                )
            }
        }
    }

    /**
     * The search text becomes the third path segment. appendPath percent-encodes it later, so
     * "apple pie" ends up as apple%20pie. The catch only covers building the list; the indexing
     * itself runs later in the callback, which handles its own exceptions.
     */
    override fun indexSearch(context: Context?, searchExpression: String) {
        if (!TextUtils.isEmpty(searchExpression)) {
            try {
                val pathList: MutableList<String> = mutableListOf()
                pathList.add("id")

                pathList.add("s")

                pathList.add(searchExpression)
                context?.let {
                    runTask(
                        it,
                        "ActivateAction",
                        searchExpression,
                        pathList
                    )
                }
            }
            catch (ex: Exception) {
            }
        }
    }

    /**
     * Returns the companion singleton, so every caller shares one AppIndexing and its task field.
     */
    override fun getInstance(): AppIndexing {
        return instance
    }

    /**
     * Builds the same id/r or id/f path as indexPage, but the "ViewAction" type makes buildAction
     * use its separate builder.
     */
    fun addViewAction(context: Context?, title: String, id: Long, isRecipe: Boolean) {
        if (!TextUtils.isEmpty(title)) {
            val pathList: MutableList<String> = mutableListOf()
            pathList.add("id")

            pathList.add(when (isRecipe) {
                true -> ("r")
                false  -> ("f")
            })

            pathList.add(id.toString())
            context?.let {
                runTask(
                    it,
                    "ViewAction",
                    title,
                    pathList
                )
            }
        }
    }

    /**
     * Work is deferred: nothing is indexed until MarketGetLocalTask reports the market to the
     * callback.
     */
    private fun runTask(context: Context, type: String, title: String, pathList: List<String>) {
        val callback = AppIndexTask(type, title, pathList, context)
        // Only the most recent callback is kept here; an earlier request is not cancelled by
        // overwriting it.
        task = callback
        // Resolves the current market first so the indexed URL uses its host
        MarketGetLocalTask(callback, null, context).execute()
    }

    private var task: AppIndexTask? = null

    /**
     * Captures the action type, display name and path at request time, so later requests cannot
     * change what an earlier one indexes.
     */
    private inner class AppIndexTask(
        private val finalActionType: String,
        private val finalDisplayName: String,
        private val finalPathList: List<String>,
        private val context: Context,
    ) : WorkerTask.TaskCallbacks {

        override fun onPreExecute() {}

        override fun onPostExecute() {}

        override suspend fun onTaskFinished(t: Any?) {
            // The task result is treated as a nullable Market; a null result leads indexMarket to
            // the fixed fallback host.
            indexMarket(t as Market?)
        }

        suspend fun indexMarket(market: Market?) {
            try {
                val hostName = if (market == null) host else market.mobileHostName

                val urlPath = Uri.parse("$pScheme://$hostName").buildUpon()

                for (segment in finalPathList) {
                    urlPath.appendPath(segment)
                }

                val url = urlPath.build().toString()
                val description =
                    Indexable.Builder()
                        .setName(finalDisplayName)
                        .setUrl(url)
                        .build()
                // The index entry is updated before the user action starts, and both use the same
                // URL string.
                val appIndex = FirebaseAppIndex.getInstance(context)
                appIndex.update(description)
                FirebaseUserActions.getInstance(context).start(buildAction(finalActionType, finalDisplayName, url))
            } catch (e: Exception) {
                Logger.logException(tag, e)
            }
        }

        private fun buildAction(
            actionType: String,
            displayName: String,
            url: String
        ): Action {
            // Only the exact string "ViewAction" selects the view builder; every other type string
            // falls to the generic branch.
            val action = when (actionType) {
                "ViewAction" -> {
                    Actions
                        .newView(displayName, url)
                }
                else -> {
                    // The type string itself becomes the action type ("AddAction" or
                    // "ActivateAction" from this class). The metadata marks the action as not to
                    // be uploaded.
                    Action.Builder(actionType)
                        .setObject(displayName, url)
                        .setMetadata(Action.Metadata.Builder().setUpload(false))
                        .build()
                }
            }

            return action
        }
    }

    companion object {

        private val tag = "AppIndexingSupport"

        /**
         * Scheme used for every indexed URL; the host below is used only when no market is
         * available.
         */
        private val pScheme = "https"

        private val host = "site.foodtracker.example"

        /**
         * Filled when instance is initialised, so it and instance refer to the same object.
         */
        private var sharedInstance: AppIndexing? = null

        /**
         * Evaluated once when the companion initialises, so getInstance returns the same object on
         * every call.
         */
        val instance: AppIndexing = sharedInstance ?: AppIndexing().also { sharedInstance = it }

    }
}
