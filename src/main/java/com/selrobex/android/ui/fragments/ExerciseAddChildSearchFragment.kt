/*
 * Runs the exercise search screen. Typing in the search box fetches name suggestions in the
 * background, and a submitted query fetches full results; each arrival swaps the list adapter. A
 * suggestion row either runs a search for its text or copies that text into the box for editing.
 * The suggestion list ends with a blank spacer row whose height follows the box's focus.
 * Suggestions show with no list divider, and results bring back the divider saved in setupViews.
 * Views are looked up through findViewCached, whose map is emptied in onDestroyView.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AbsListView
import android.widget.EditText
import android.widget.TextView
import com.selrobex.android.ClearableEditText
import com.selrobex.android.ViewFactory
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_entity.domain.ActivityType as ExerciseEntry
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.features.feature_exercise.task.ExerciseAddSearchTask as SearchTask
import com.selrobex.android.features.feature_exercise.task.ExerciseAddAutoCompleteTask as SuggestionTask2
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.ui.ItemAdapter
import com.selrobex.android.features.feature_exercise.ui.ExerciseNavigatorDestinations
import com.selrobex.android.features.feature_exercise.ui.fragments.AbstractExerciseAddChildListFragment
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * Searches the activity library and shows suggestions while the query is typed.
 */
class ExerciseAddChildSearchFragment: AbstractExerciseAddChildListFragment(ExerciseNavigatorDestinations.exerciseAddSearch) {
    /**
     * The latest suggestion task, kept so that a newer query or a submitted search can cancel it
     * while it still runs.
     */
    private var suggestionTask: SuggestionTask2? = null
    private var placeholderView: View? = null
    /**
     * Last focus state reported by the search box; read when the spacer row is first created.
     */
    private var searchFocused = false
    /**
     * Spacer row heights: zero when hidden, placeholderHeight when shown; both are rebuilt in
     * every setupViews.
     */
    private var hiddenLayoutParams: AbsListView.LayoutParams? = null
    private var visibleLayoutParams: AbsListView.LayoutParams? = null
    /**
     * The list's divider and divider height as found in setupViews, put back when search results
     * replace suggestions.
     */
    private var savedDivider: Drawable? = null
    private var savedDividerHeight = 0
    /**
     * Fragment fields outlive the view, so the height computed once stays in use when the view is
     * recreated.
     */
    private var placeholderHeight = Integer.MIN_VALUE

    /**
     * Clearing the box drops its focus, and the focus listener then hides the spacer and the soft
     * keyboard.
     */
    private inner class ClearTextListener : ClearableEditText.ClearListener {
        override fun onClear() {
            (findViewCached(ViewIds.search_edit_box) as ClearableEditText).clearFocus()
        }
    }

    private var suggestionCallback: WorkerTask.TaskCallbacks = AutoSuggestCallback()
    /**
     * Turns a finished suggestion task into the list: one row per returned name, then the spacer
     * row.
     */
    inner class AutoSuggestCallback : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
        }

        override fun onPostExecute() {
        }

        override suspend fun onTaskFinished(result: Any?) {
            // Stops when isAttachedAndAlive is false, before requireContext or the list is
            // touched.
            if (!isAttachedAndAlive()) return
            // A null or non-array result fails the cast below, and the caught exception leaves the
            // current list as it is.
            try {
                val items = ArrayList<ViewFactory>()
                for (suggestion in (result as Array<ExerciseEntry>)) {
                    val text = suggestion.name
                    items.add(AutoSuggestionItem(text))
                }
                // The spacer always ends the suggestion list, so an empty result still yields one
                // row.
                items.add(PlaceholderItem())

                // Suggestions show without dividers; searchCallback restores them for results.
                restoreDivider(null, 0)

                setListAdapter(ItemAdapter(requireContext(), this@ExerciseAddChildSearchFragment, items.toTypedArray()))
            } catch (e: Exception) {
            }
        }

        inner class AutoSuggestionItem(val suggestion: String?) : SearchListItem() {
            override fun createView(context: Context, position: Int): View {
                val vi = View.inflate(context, R.layout.auto_suggestion_row, null)
                if (suggestion != null) {
                    val rl = vi.findViewById<View>(R.id.auto_suggestion_row_image_row_label) as TextView
                    // Shown lowercased in the default locale, while the unchanged text is what
                    // goes into the box.
                    rl.text = suggestion.lowercase(Locale.getDefault())
                }
                vi.setOnClickListener(RowClickListener())
                vi.findViewById<View>(R.id.auto_suggestion_row_image).setOnClickListener(RowImageClickListener())
                return vi
            }

            override fun isEnabled(): Boolean {
                return true
            }

            /**
             * Puts the suggestion into the box, then searches. If the box is focused, the text
             * change starts a new suggestion task, which runSearch then cancels while it runs;
             * getSearchText then reads the suggestion.
             */
            private inner class RowClickListener : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (suggestion != null) {
                        setSearchText(suggestion)
                    }
                    runSearch()
                }
            }

            /**
             * Copies the suggestion into the box for further editing instead of searching.
             */
            private inner class RowImageClickListener : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Skipped when the fragment has no view, where findViewCached returns null.
                    // Focus comes before setText so the text watcher, which acts only on a focused
                    // box, shows the spacer and fetches suggestions for the new text.
                    if (view != null) {
                        (findViewCached(ViewIds.search_edit_box) as ClearableEditText).requestFocus()
                        (findViewCached(ViewIds.search_edit_box) as ClearableEditText).setText(suggestion)
                        // Puts the cursor at the end, e.g. index 7 after a seven-letter
                        // suggestion.
                        if (suggestion != null) {
                            (findViewCached(ViewIds.search_edit_box) as ClearableEditText).setSelection(suggestion.length)
                        }
                    }
                }
            }
        }

        // The blank, non-clickable spacer that ends the suggestion list.
        inner class PlaceholderItem : SearchListItem() {
            override fun createView(context: Context, position: Int): View {
                // One spacer view is created and reused by each later suggestion adapter, so
                // setPlaceholderVisible changes the row actually shown.
                var vh = placeholderView
                if (vh == null) {
                    vh = View(context)
                    placeholderView = vh
                    // A new spacer takes its height from the focus state recorded so far; later
                    // changes arrive through the focus listener.
                    if (searchFocused) {
                        setPlaceholderVisible()
                    } else {
                        hidePlaceholder()
                    }
                }
                return vh
            }

            override fun isEnabled(): Boolean {
                return false
            }
        }
    }


    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.exercise_add_search, container, false)

    override fun showLoading() {
        setLoading(true)
    }

    override fun hideLoading() {
        setLoading(false)
    }

    /**
     * Shows either the loading indicator or the list, never both; does nothing when the fragment
     * has no view.
     */
    private fun setLoading(loading: Boolean) {
        val view = view
        if (view != null) {
            view.findViewById<View>(R.id.loading).visibility = if (loading) View.VISIBLE else View.GONE
            view.findViewById<View>(android.R.id.list).visibility = if (loading) View.GONE else View.VISIBLE
        }
    }

    /**
     * Handles the full search: it hides the keyboard as the task starts. On finish it restores the
     * saved divider, shows the result rows and hides the loading indicator that runSearch showed.
     */
    private var searchCallback: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
            activity?.let { ViewUtils.hideSoftKeyboard(it) }
        }

        override fun onPostExecute() {

        }

        override suspend fun onTaskFinished(result: Any?) {
            if (!isAttachedAndAlive()) return
            restoreDivider(savedDivider, savedDividerHeight)
            @Suppress("UNCHECKED_CAST")
            setListAdapter(ItemAdapter(activity as Context, this@ExerciseAddChildSearchFragment, buildResultItems(result as Array<ExerciseEntry>?)))
            hideLoading()
        }
    }

    /**
     * Base for this screen's rows, with an empty prepare step.
     */
    abstract inner class SearchListItem : ViewFactory {
        override fun prepare() {

        }
    }

    /**
     * A null result gives an empty array, and an empty one gives a single disabled no-match row.
     * Otherwise each entry becomes a MultiAddItemAdapter row tagged SearchResult, e.g. three
     * entries give three rows.
     */
    private fun buildResultItems(items: Array<ExerciseEntry>?): Array<ViewFactory> {
        if (items == null) {
            return ArrayList<ViewFactory>().toTypedArray()
        }
        val rows = ArrayList<ViewFactory>()

        if (items.isNotEmpty()) {
            for (item in items) {
                rows.add(MultiAddItemAdapter(AbstractExerciseAddChildListFragment.ExerciseCheckedItemType.SearchResult, item))
            }
        } else {
            val row: SearchListItem = object : SearchListItem() {
                override fun createView(context: Context, position: Int): View {
                    val vi: View = View.inflate(context, R.layout.standard_search_results_no_match_row, null)
                    val tv = vi.findViewById<View>(R.id.search_results_nomatch) as TextView
                    tv.setText(R.string.search_no_match)
                    return vi
                }

                override fun isEnabled(): Boolean {
                    return false
                }
            }
            rows.add(row)
        }

        return rows.toTypedArray()
    }

    /**
     * Reads the current query; a missing search box raises IllegalStateException instead of
     * yielding empty text.
     */
    private fun getSearchText(): String {
        val searchView = findViewCached(ViewIds.search_edit_box) as ClearableEditText? ?: throw IllegalStateException(
            "Search View was not initiated properly")
        return searchView.text.toString()
    }

    private fun hidePlaceholder() {
        setPlaceholderVisible(false)
    }

    /**
     * Applies the divider when the list exists; null with height 0 removes it.
     */
    private fun restoreDivider(divider: Drawable?, dividerHeight: Int) {
        val list = getListView()
        if (list != null) {
            list.divider = divider
            list.dividerHeight = dividerHeight
        }
    }

    /**
     * Replaces the box text and puts the cursor after its last character.
     */
    private fun setSearchText(text: String?) {
        val searchView = findViewCached(ViewIds.search_edit_box) as ClearableEditText?
        if (searchView == null) {
            throw IllegalStateException("Search View was not initiated properly")
        }
        searchView.setText(text)
        searchView.setSelection((findViewCached(ViewIds.search_edit_box) as EditText).text.length)
    }

    /**
     * Swaps the spacer's layout params; does nothing until the first suggestion list has created
     * the spacer.
     */
    fun setPlaceholderVisible(visible: Boolean = true) {
        val placeholder = placeholderView ?: return
        placeholder.layoutParams = if (visible) visibleLayoutParams else hiddenLayoutParams
    }

    /**
     * Starts a full search for the current text. It shows loading and drops focus, so the spacer
     * and keyboard go away. It cancels a running suggestion task and passes the query to a search
     * task that reports to searchCallback.
     */
    private fun runSearch() {
        showLoading()
        (findViewCached(ViewIds.search_edit_box) as ClearableEditText).clearFocus()
        val query = getSearchText()
        suggestionTask?.takeIf { it.isRunning }?.cancel(true)
        SearchTask(searchCallback, null, requireContext().applicationContext, query).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Cancels a suggestion task that is still running, then starts a new one for the current text
     * and keeps it in suggestionTask.
     */
    private fun filterSuggestions() {
        if (DebugLog.isEnabled()) {
            DebugLog.log(logTag, "DA inside doFilterSuggestions")
        }
        suggestionTask?.let {
            if (it.isRunning) {
                it.cancel(true)
            }
        }
        val query = getSearchText()
        val task = SuggestionTask2(suggestionCallback, null, requireContext().applicationContext, query)
        suggestionTask = task
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    override fun setupViews() {
        super.setupViews()
        // Remembers the list's own divider before any suggestion list removes it.
        val list = getListView()
        if (list != null) {
            savedDivider = list.divider
            savedDividerHeight = list.dividerHeight
        }

        val ctx = requireContext()
        val displayHeight = ctx.resources.displayMetrics.heightPixels
        // MIN_VALUE marks "not yet computed", so the height is fixed on the first setupViews and
        // kept on later calls. For example, a 1920 px tall display gives 960, which is used as the
        // height in pixels.
        if (placeholderHeight == Integer.MIN_VALUE) {
            placeholderHeight = displayHeight / 2
        }

        // Both params span the list width; only the height differs.
        hiddenLayoutParams = AbsListView.LayoutParams(
            AbsListView.LayoutParams.FILL_PARENT,
            HIDDEN_HEIGHT
        )
        visibleLayoutParams = AbsListView.LayoutParams(
            AbsListView.LayoutParams.FILL_PARENT,
            placeholderHeight
        )

        // The query is read before the listeners are attached, so an empty box leads to one
        // initial suggestion fetch at the end.
        val query = (findViewCached(ViewIds.search_edit_box) as EditText).text.toString()

        (findViewCached(ViewIds.search_edit_box) as ClearableEditText).setListener(ClearTextListener())
        (findViewCached(ViewIds.search_edit_box) as ClearableEditText).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            // The keyboard's search key runs a full search and consumes the event; other actions
            // get default handling.
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    runSearch()
                    return true
                }
                return false
            }
        })
        (findViewCached(ViewIds.search_edit_box) as ClearableEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            // Only edits in a focused box fetch suggestions, so text set after runSearch has
            // cleared focus fetches none.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if ((findViewCached(ViewIds.search_edit_box) as EditText).isFocused) {
                    setPlaceholderVisible()
                    filterSuggestions()
                }
            }

            override fun afterTextChanged(s: Editable) {
            }
        })

        (findViewCached(ViewIds.search_edit_box) as ClearableEditText).onFocusChangeListener = object : View.OnFocusChangeListener {
            // Keeps searchFocused and the spacer in step with focus. Gaining focus opens the
            // keyboard and refreshes suggestions; losing it hides the keyboard.
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                searchFocused = hasFocus
                if (placeholderView != null) {
                    setPlaceholderVisible(hasFocus)
                }
                if (!hasFocus) {
                    activity?.let { ViewUtils.hideSoftKeyboard(it) }
                } else {
                    val searchView = findViewCached(ViewIds.search_edit_box) as ClearableEditText
                    ViewUtils.showSoftKeyboard(searchView)
                    filterSuggestions()
                }
            }
        }

        // An empty box starts with suggestions for the empty query.
        if (TextUtils.isEmpty(query)) {
            filterSuggestions()
        }
    }

    /**
     * Sets the search hint before the superclass handles activity creation; skipped when there is
     * no view yet.
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        if (view != null) {
            (findViewCached(ViewIds.search_edit_box) as ClearableEditText).hint =
                getString(R.string.search_for_exercise)
        }

        super.onActivityCreated(savedInstanceState)
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Cached views belong to the destroyed hierarchy; clearing the cache makes later lookups
     * search the new view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Only a SearchResult selection asks the current ItemAdapter, if there is one, to
     * invalidateListView.
     */
    override fun onCheckedItemSelected(checkedItemType: AbstractExerciseAddChildListFragment.ExerciseCheckedItemType) {
        super.onCheckedItemSelected(checkedItemType)
        when(checkedItemType){
            AbstractExerciseAddChildListFragment.ExerciseCheckedItemType.SearchResult -> {
                (getListAdapter() as ItemAdapter?)?.invalidateListView()
            }
            else -> {
            }
        }
    }

    /**
     * Looks the id up in the fragment's view on a cache miss and caches the result. With no
     * fragment view it returns null and caches nothing. An id that is not found is stored as null
     * and looked up again on the next call.
     */
    fun findViewCached(tag: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View?>()
        }
        var view = viewCache!![tag]
        if (view == null) {
            view = getView() ?: return null
            view = view.findViewById<View>(tag)
            viewCache!![tag] = view
        }

        return view
    }

    companion object {
        private const val logTag = "SyleNorAddChildSearchFragment"
        /**
         * Height in pixels of the hidden spacer row.
         */
        private const val HIDDEN_HEIGHT = 0
    }
}
