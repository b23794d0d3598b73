/*
 * Screen for reporting a problem with a food or recipe: the user checks one of three radio
 * options, can add a comment, and saves from either the button or the toolbar menu. submitReport
 * turns the checked radio id into an index from 0 to 2, disables the button and shows the saving
 * label, then runs SaveReportTask on the thread-pool executor with the recipe id, the index and
 * the comment. saveCallback navigates back on success, or shows an error and restores the save
 * button on failure. Views come from getCachedView, which memoizes lookups until onDestroyView
 * clears them.
 */
package com.selrobex.android.ui.fragments

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.task.AsyncCallbacks
import com.selrobex.android.task.SaveReportTask
import com.selrobex.android.ui.ScreenInfo

class ReportProblemFragment() : AbstractFragment(ScreenInfo.savedMealScreen) {
    /**
     * Read from the "foods_recipe_id" argument; it stays 0 when the arguments do not contain it.
     */
    private var foodsRecipeId: Long = 0
    private var quickPicksSearchExp: String? = null
    private var viewCache: HashMap<Int, View?>? = null

    private val saveCallback = object : AsyncCallbacks.TaskCallback<AbstractFragment.FragmentResult> {
        override fun onStarted() {
        }

        override fun onCancelled() {
        }

        // The result can arrive after the user has left, so nothing happens unless the fragment is
        // still active; any exception thrown while handling the result is caught and dropped.
        override fun onResult(result: AbstractFragment.FragmentResult?) {
            try {
                if (!isFragmentActive()) return

                // A null result counts as a failure.
                if (result?.isSuccessful() == true) {
                    navigateBack()
                } else {
                    showMessage(R.string.error_saving_msg)
                    showSaveState()
                }
            } catch (e: Exception) {
            }
        }

    }

    private fun showSavingState() {
        setSaveEnabled(false)
        (getCachedView(ViewIds.report_problem_save_btn) as Button).text = getString(R.string.shared_saving)
    }

    private fun showSaveState() {
        setSaveEnabled(true)
        (getCachedView(ViewIds.report_problem_save_btn) as Button).text = getString(R.string.shared_save)
    }

    /**
     * For example, the second option maps to 1; any other id throws, and submitReport only calls
     * this after checking that an option is checked.
     */
    private fun getOptionIndex(reportId: Int): Int {
        return when (reportId) {
            R.id.report_problem_option1 -> 0
            R.id.report_problem_option2 -> 1
            R.id.report_problem_option3 -> 2
            else -> throw IllegalArgumentException("Button id is out of range.")
        }
    }

    private fun submitReport() {
        val optionsGroup = getCachedView(ViewIds.report_problem_options_group) as RadioGroup
        // With no option checked, -1 is returned and the call ends without feedback.
        if (optionsGroup.checkedRadioButtonId == -1) return
        // The button is disabled before the task starts, and the menu's save item checks that
        // state, so a second request is ignored while saving.
        showSavingState()
        val optionId = getOptionIndex(optionsGroup.checkedRadioButtonId)
        val extraComment = (getCachedView(ViewIds.report_problem_comment) as EditText).text.toString()
        SaveReportTask(saveCallback, null, context?.applicationContext as Context, foodsRecipeId, optionId,
            extraComment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    private fun onSaveClicked() {
        submitReport()
    }

    private fun setSaveEnabled(enabled: Boolean) {
        // Loops over a one-element array, so only the save button is toggled.
        for (control in arrayOf<View>(getCachedView(ViewIds.report_problem_save_btn) as Button)) {
            control.isEnabled = enabled
        }
    }

    private fun setupSaveClick() {
        val saveButton = getCachedView(ViewIds.report_problem_save_btn) as Button
        saveButton.setOnClickListener {
            onSaveClicked()
        }
    }

    override fun isHomeEnabled(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            foodsRecipeId = it.getLong("foods_recipe_id")
            quickPicksSearchExp = it.getString("quick_picks_search_exp")
        }
        // The screen is tracked only on first creation, not when the fragment is recreated from
        // saved state.
        if (savedInstanceState == null) {
            trackScreen("reportAbuse")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Item ids 1 and 2 are the values matched in onOptionsItemSelected.
        val saveItem = menu.add(0, 1, 0, getString(R.string.shared_save))
        saveItem.icon = ContextCompat.getDrawable(requireContext(), android.R.drawable.ic_menu_save)
        val homeItem = menu.add(0, 2, 0, getString(R.string.shared_counter_home))
        homeItem.icon = ContextCompat.getDrawable(requireContext(), R.drawable.ic_home)

    }

    @Override
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Same memoization as the dialogs: returns null before the view exists, and null lookups are
     * retried on the next call.
     */
    fun getCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache?.get(viewId)
        if (v == null) {
            v = view ?: return null
            val findViewById = v.findViewById<View>(viewId)
            viewCache?.put(viewId, findViewById)
            v = findViewById
        }
        return v
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            1 -> {
                // If the button is disabled or cannot be found, the tap is consumed without
                // submitting.
                if ((getCachedView(ViewIds.report_problem_save_btn) as Button?)?.isEnabled == true) {
                    submitReport()
                }
                return true
            }
            2 -> {
                navigateBack()
                return true
            }
            else -> {
                // no handle
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun getScreenTitle(): String {
        return getString(R.string.food_details_report_problem_title)
    }

    override fun getSearchExp(): String {
        // Empty when no "quick_picks_search_exp" argument was given.
        return quickPicksSearchExp ?: ""
    }

    protected override fun setupViews() {
        super.setupViews()
        val comment = getCachedView(ViewIds.report_problem_comment) as EditText
        comment.hint = getString(R.string.food_details_report_problem_comment)
        val saveButton = getCachedView(ViewIds.report_problem_save_btn) as Button
        saveButton.text = getString(R.string.shared_save)
        // The first option takes focus when the views are set up.
        val option1 = getCachedView(ViewIds.report_problem_option1) as RadioButton
        option1.isFocusable = true
        option1.isFocusableInTouchMode = true
        option1.requestFocus()
        setupSaveClick()
    }
}
