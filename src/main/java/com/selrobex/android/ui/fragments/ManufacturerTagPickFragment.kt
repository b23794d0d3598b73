/*
 * Shows the manufacturer tags that refine the current search expression, read from a catalog
 * cached as an XML file in app-private storage. The file is downloaded again when it is missing or
 * more than seven days old. loadFragmentState tries the cache first; on a miss it fetches and
 * writes the catalog, then reads it again. setupViews lists the tags plus one or two extra rows. A
 * click refines the search with a tag, reloads without categories, or searches with the bare
 * expression. startSearch then returns a result when more than four tags are loaded, and otherwise
 * opens another screen; tags, searchExpression and showCategories carry the state between these
 * steps.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.os.ResultReceiver
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.AppSettings
import com.selrobex.android.R
import com.selrobex.android.data.CatalogReader
import com.selrobex.android.domain.Gender
import com.selrobex.android.domain.ManufacturerCatalog
import com.selrobex.android.domain.MealType
import com.selrobex.android.domain.Region
import com.selrobex.android.domain.UserAccount
import com.selrobex.android.provider.SearchMode
import com.selrobex.android.provider.SearchProvider
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.util.DebugLog
import java.io.FileInputStream
import java.io.FileNotFoundException

class ManufacturerTagPickFragment : AbstractListFragment(ScreenInfo.mealPlannerIndexScreen) {
    /**
     * Null means not loaded yet; isTrackingEnabled, clearData and the row count in setupViews all
     * depend on that.
     */
    private var tags: List<String>? = null
    private var searchExpression: String? = null
    /**
     * While true, loadTags returns the prepared category tags and the list gets an extra
     * categories row; it is cleared once that row is clicked.
     */
    private var showCategories = true

    override val title: String
        get() = getString(R.string.shared_quick_pick)

    override val subtitle: String
        get() = searchExpression ?: ""

    /**
     * Each character that is not a letter or digit becomes an underscore, so "Ben & Co" gives
     * "Ben___Co". Gender and region are appended only when the account exists and differs from the
     * default, which keeps catalogs for different settings in separate files; ".xml" is added
     * last.
     */
    private fun getFileName(context: Context, tag: String): String {
        val length = tag.length
        val sb = StringBuilder(length)
        for (i in 0 until length) {
            val c = tag[i]
            if (Character.isLetterOrDigit(c)) {
                sb.append(tag[i])
            } else {
                sb.append('_')
            }
        }

        val acc: UserAccount? = AppSettings.getUserAccount(context)
        if (acc != null && acc.gender != Gender.defaultValue()) {
            sb.append('_')
            sb.append(acc.gender)
        }
        if (acc != null && acc.region != Region.defaultValue()) {
            sb.append('_')
            sb.append(acc.region)
        }

        if (isLoggingEnabled) {
            DebugLog.log(LOG_TAG, "getFileName value: $sb.xml")
        }
        return "$sb.xml"
    }

    /**
     * Copies the meal-plan arguments into the intent, with the meal type defaulting to the
     * Breakfast ordinal; the receiver is null when the stored parcelable is not a ResultReceiver,
     * and nothing is added without arguments.
     */
    private fun putMealPlanExtras(intent: Intent) {
        val args = arguments
        if (args != null) {
            intent.putExtra(
                "foods_meal_type",
                args.getInt("foods_meal_type", MealType.Breakfast.ordinal)
            )
            intent.putExtra(
                "meal_plan_is_from_meal_plan",
                args.getBoolean("meal_plan_is_from_meal_plan")
            )
            intent.putExtra(
                "meal_plan_day_of_week",
                args.getInt("meal_plan_day_of_week")
            )
            intent.putExtra(
                "result_receiver_meal_plan_result_receiver",
                args.getParcelable<Parcelable>("result_receiver_meal_plan_result_receiver") as? ResultReceiver
            )
        }
    }

    /**
     * A null expression maps to "", the same as in saveTagsToFile, so both methods resolve the
     * same file name.
     */
    private fun loadCachedTags(ctx: Context): Boolean {
        // load the tag catalog cached on disk, if there is one
        val tag = searchExpression ?: ""
        tags = loadTags(ctx, getFileName(ctx, tag), showCategories)
        return tags != null
    }

    /**
     * Any exception from the load or from writing propagates to loadFragmentState; the XML is
     * written as UTF-8 bytes, which is the Kotlin default for toByteArray.
     */
    private fun saveTagsToFile(ctx: Context) {
        val tag = searchExpression ?: ""
        // pull the catalog from the server
        val clg = ManufacturerCatalog.load(ctx, tag)
        // serialize it
        ctx.openFileOutput(getFileName(ctx, tag), Context.MODE_PRIVATE).use { outputStream ->
            outputStream.write(clg.toXml().toByteArray())
        }
    }

    /**
     * The callback intent starts as a copy of all arguments, and the search type is then set
     * explicitly, defaulting to -1.
     */
    private fun startSearch(tag: String?) {
        val callbackIntent = Intent()
        callbackIntent.putExtras(arguments ?: Bundle())
        callbackIntent.putExtra(
            "quick_picks_search_type",
            arguments?.getInt("quick_picks_search_type", -1) ?: -1)
        if (tag != null) {
            // The tag is appended after a space, so "Acme" with tag "Cereal" becomes "Acme
            // Cereal", and a search is started with that expression.
            val expression = searchExpression + " " + tag
            callbackIntent.putExtra("quick_picks_search_exp", expression)
            SearchProvider.search(
                requireContext(), expression, null, SearchMode.defaultSort()
            )
        } else {
            // set the intent to pass back the search expression so it
            // will execute a search for all items matching this criteria
            callbackIntent.putExtra("quick_picks_search_exp", searchExpression)
            callbackIntent.putExtra("man", true)
        }
        // Nothing is delivered once the view is gone. With more than four tags, the intent gets
        // the meal-plan extras and finishes as a result; otherwise the same intent opens the
        // subscription products screen.
        if (view != null) {
            if ((tags?.size ?: 0) > 4) {
                putMealPlanExtras(callbackIntent)
                finishWithResult(callbackIntent)
            } else {
                launchScreen(ScreenInfo.subscriptionProductsNoNavScreen, callbackIntent)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Saved state wins over arguments; onSaveInstanceState copies the arguments into it, so
        // the expression survives recreation.
        val extras = savedInstanceState ?: arguments
        if (extras != null) {
            searchExpression = extras.getString("quick_picks_search_exp")
        }

        // Written only on first creation, so a restore does not store it again.
        if (savedInstanceState == null) {
            putStringValue(SEARCH_TAGS_KEY, searchExpression ?: "")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // The ID is handled in onOptionsItemSelected, which starts the unrefined search.
        val item = menu.add(0, VIEW_ALL_ID, 0, getString(R.string.quick_pick_view_all))
        item.icon = ContextCompat.getDrawable(requireContext(), android.R.drawable.ic_menu_zoom)
    }

    /**
     * Without results there is nothing to list, so control goes straight to the search for the
     * bare expression.
     */
    override fun onFragmentStateLoaded(stateFragment: FragmentState?) {
        if (stateFragment != null && stateFragment.hasResults()) {
            super.onFragmentStateLoaded(stateFragment)
        } else {
            startSearch(null)
        }
    }

    /**
     * Reports true only after tags are loaded; while they are null, it also sets the activity's
     * loading text to the searching string.
     */
    override val isTrackingEnabled: Boolean
        get() {
            // we need to use our own loading indicator in this task
            if (tags == null) {
                val currentActivity = activity
                if (currentActivity != null) {
                    val loading =
                        currentActivity
                            .findViewById<View>(R.id.loading_activity)
                    val loadingText =
                        loading.findViewById<View>(R.id.text) as TextView
                    loadingText.text = getString(R.string.shared_searching)
                }
            }
            return tags != null
        }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            VIEW_ALL_ID -> {
                startSearch(null)
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val args = arguments
        if (args != null) {
            outState.putAll(args)
        }
    }

    /**
     * Rows run as tags at 0 to count-1, then the categories row at count if shown, then view-all
     * last; with 3 tags and categories, 3 is categories and 4 is view-all.
     */
    override fun onListItemClick(lv: ListView, v: View, position: Int, id: Long) {
        super.onListItemClick(lv, v, position, id)
        val count = tags?.size ?: 0
        if (position < count) {
            // if filter is picked, then set the intent to pass back the selected tag and search expression
            startSearch(tags?.get(position))
        } else if (showCategories && position == count) {
            // loadData reloads with the flag off, so loadTags returns all tags and the categories
            // row disappears.
            showCategories = false
            loadData()
        } else {
            startSearch(null)
        }
    }

    override fun clearData() {
        tags = null
    }

    override fun setupViews() {
        super.setupViews()
        if (view == null) {
            if (isLoggingEnabled) DebugLog.log(LOG_TAG, "view is null")
            return
        }

        val loading =
            appCompatActivity?.findViewById<View>(R.id.loading_activity)
        val loadingText =
            loading?.findViewById<View>(R.id.text) as? TextView
        loadingText?.text = getString(R.string.shared_loading)

        val tagsSize = tags?.size ?: 0
        // One extra row for view-all, plus one for categories; 5 tags with categories give 7 rows,
        // with categories at 5 and view-all at 6.
        val realSize = tagsSize + if (showCategories) 2 else 1
        val items = arrayOfNulls<String>(realSize)
        for (i in 0 until tagsSize) {
            items[i] = tags?.get(i) ?: ""
        }
        if (showCategories) {
            items[realSize - 2] = getString(R.string.manufacturer_tag_pick_categories)
        }
        items[realSize - 1] = String.format(
            getString(R.string.manufacturer_tag_pick_view_all),
            searchExpression
        )
        listAdapter = ArrayAdapter(
            requireContext(),
            R.layout.simple_list_item_1,
            items
        )
    }

    /**
     * Only more than four tags count as results; fewer, or a failed load, yields EmptyResults,
     * which leads onFragmentStateLoaded into startSearch(null).
     */
    override fun loadFragmentState(ctx: Context): FragmentState {
        var loaded = loadCachedTags(ctx)
        if (!loaded) {
            saveTagsToFile(ctx)
            loaded = loadCachedTags(ctx)
        }

        val fs: FragmentState = if (loaded && (tags?.size ?: 0) > 4) {
            if (isLoggingEnabled) DebugLog.log(LOG_TAG, "DA inside success and items is not null and items size is > 4")
            super.loadFragmentState(ctx)
        } else {
            FragmentState.EmptyResults.create()
        }
        return fs
    }

    companion object {
        private val LOG_TAG = "ManufacturerTagPickFragment"
        private val SEARCH_TAGS_KEY = "manufacturer_search_tags"
        private val VIEW_ALL_ID = 1

        /**
         * Returns null when the file is absent, older than seven days, cannot be opened, or fails
         * to parse, which makes the caller download again. Otherwise it returns either the
         * prepared category tags or all tags.
         */
        fun loadTags(
            ctx: Context,
            fileName: String,
            categories: Boolean
        ): List<String>? {
            // see if is currently cached
            val file = ctx.getFileStreamPath(fileName)
            if (!file.exists()) {
                return null
            }
            // see if more than 7 days old
            if (((System.currentTimeMillis() - file.lastModified()).toDouble() / (86400000.0)) > 7) {
                // yes, delete and return null to trigger re-download
                try {
                    ctx.deleteFile(fileName)
                    return null
                } catch (ignore: Exception) {
                }
            }

            // attempt to deserialize
            val inputStream: FileInputStream
            inputStream = try {
                ctx.openFileInput(fileName)
            } catch (ignore: FileNotFoundException) {
                return null
            }
            val result = ArrayList<String>()
            return try {
                val list = ManufacturerCatalog()
                val fileParser =
                    CatalogReader()
                fileParser.read(inputStream, list)
                if (categories) {
                    // prepare must run before categoryTags is read.
                    list.prepare()
                    return list.categoryTags
                }
                list.allTags
            } catch (ex: Exception) {
                null
            } finally {
                // Runs on every path, including the early return from the categories branch.
                try {
                    inputStream.close()
                } catch (ignore: Exception) {
                }
            }
        }
    }
}
