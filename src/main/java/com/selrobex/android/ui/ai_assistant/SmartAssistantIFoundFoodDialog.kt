/*
 * Shows the smart assistant's proposed food entries in a bottom sheet, all pre-checked, and lets
 * the user log the checked ones to a meal or back out. onCreateDialog reads the entries, meal type
 * and identifier from saved state or arguments before any view exists, and onViewCreated then
 * wires the list, the button label and the click handlers. Submitting saves the checked entries on
 * a background coroutine, records analytics and broadcasts a meal update. fireSurveyIfNeeded then
 * builds a result Intent with survey and reminder flags, dismisses, and hands the Intent to the
 * parent fragment. Every dismissal clears the parent's food list.
 */
package com.selrobex.android.ui.ai_assistant

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrobex.android.RemoteConfigKeys
import com.selrobex.android.cores.core_common_utils.utils.OriginHolder
import com.selrobex.android.cores.core_common_utils.utils.UuidProvider
import com.selrobex.android.cores.core_common_utils.utils.expandOnDrag
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.domain.RecipeJournalAvoSerializer
import com.selrobex.android.dialogs.BaseBottomSheetDialog
import com.selrobex.android.ui.ai_assistant.ui.SmartAssistantFragment
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import databinding.SmartAssistantIFoundFoodBinding
import app.factories.WidgetComponentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selrobex.android.R.string as StringResources
import sh.avo.Avo

class SmartAssistantIFoundFoodDialog: BaseBottomSheetDialog() {

    private var remoteConfigValue: String? = null

    /**
     * Ordinal passed to MealType.fromOrdinal; restored from saved state first, then from
     * arguments, and 0 when neither holds it.
     */
    private var mealType = 0

    /**
     * Each entry is paired with a checked flag, and all start checked; submission reads the flags
     * from these same objects, and the list is emptied once the entries are saved.
     */
    private var foodItems: List<CheckedRecipeJournalEntry> = emptyList()

    /**
     * Passed back unchanged in the result Intent; empty when the argument is missing.
     */
    private var smartAssistantIdentifier: String = ""

    /**
     * Non-null only between onCreateView and onDestroyView, so every access goes through ?. to
     * tolerate callbacks that arrive after the view is gone.
     */
    private var binding: SmartAssistantIFoundFoodBinding? = null

    /**
     * Set on the first submit so that repeated taps don't save the checked entries twice.
     */
    private var isSubmitting = false

    companion object {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SmartAssistantIFoundFoodBinding.inflate(LayoutInflater.from(context))
        return  binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view references so the fragment does not keep the destroyed view hierarchy
        // alive.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        remoteConfigValue = FirebaseRemoteConfig.getInstance().getString(RemoteConfigKeys.INSTANCE.aiAssistantAvailableKey)
        expandOnDrag()

        (view.parent as? View)?.setBackgroundColor(
            ContextCompat.getColor(requireContext(), android.R.color.transparent)
        )

        val layoutManager = LinearLayoutManager(context)
        binding?.foodsRecyclerView?.layoutManager = layoutManager
        // The label is built in a coroutine that stops early if the fragment has lost its context
        // by then.
        lifecycleScope.launch {
            val context = context ?: return@launch
            binding?.submitButton?.apply {
                val mealType = MealType.fromOrdinal(mealType)
                val shortenedMealName = mealType.toString(context)
                text = context.getString(StringResources.log_to_meal, shortenedMealName)
            }
        }
        // Starts enabled when any entry is checked; an empty list leaves the button disabled.
        binding?.submitButton?.isEnabled = foodItems.any { it.isChecked }

        // The adapter shares foodItems and reports the checked count, which drives the submit
        // button's enabled state.
        val adapter = SmartFoundFoodItemAdapter(foodItems, lifecycleScope) { count ->
            updateSubmitEnabled(count)
        }
        binding?.foodsRecyclerView?.adapter = adapter

        binding?.logFoodsButton?.setOnClickListener { onLogFoodsClick(it) }
        binding?.dismissButton?.setOnClickListener { onDismissClick(it) }
        binding?.submitButton?.setOnClickListener { submitWithInputText(it) }
    }

    /**
     * Runs on every close path, including submit; the parent's food list is cleared only when the
     * parent is a SmartAssistantFragment.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        val abstractFragment = (parentFragment as? SmartAssistantFragment)
        abstractFragment?.viewModel?.clearFoodList()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Lets onCreateDialog prefer the saved meal type over the argument after recreation.
        outState.putInt("meal_type", mealType)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet container only exists once the dialog is shown, so it is expanded from the
        // show listener.
        dialog.setOnShowListener {
            expandBottomSheet(it)
        }
        // Lookup order is saved state, then arguments, then an empty list; every entry is wrapped
        // as checked.
        val entries = savedInstanceState?.let { bundle ->
            bundle.getParcelableArrayList<RecipeJournalEntry>("parcelable_food_entry_list")
        } ?: arguments?.let { bundle ->
            bundle.getParcelableArrayList<RecipeJournalEntry>("parcelable_food_entry_list")
        } ?: emptyList()
        foodItems = entries.map { CheckedRecipeJournalEntry(it, true) }

        mealType = if (savedInstanceState != null) {
            savedInstanceState.getInt("meal_type")
        } else {
            arguments?.getInt("meal_type") ?: 0
        }

        smartAssistantIdentifier =
            arguments?.getString("others_smart_assistant_smart_assistant_identifier") ?: ""
        return dialog
    }

    // Bottom Sheet Behavior
    private fun expandBottomSheet(di: DialogInterface) {
        // Looks up Material's bottom sheet container by id; if it is not found, nothing is
        // changed.
        val bottomSheet = (di as BottomSheetDialog)
            .findViewById<FrameLayout>(com.google.android.material.R.id.design_bottom_sheet)
        bottomSheet?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    private fun updateSubmitEnabled(selectedCount: Int) {
        // For example, a count of 0 disables the button, and a count of 1 or more enables it.
        binding?.submitButton?.isEnabled = selectedCount > 0
    }

    // Returns the names of all returned foods first and of the selected foods second.
    private fun getReturnedAndLoggedFoods(): Pair<ArrayList<String>, ArrayList<String>> {
        // Both lists are serialized the same way, so the logged names are a subset of the returned
        // names in the same order.
        val loggedEntries = ArrayList(foodItems.filter { it.isChecked }.map { it.recipeJournalEntry })
        val returnedEntries = ArrayList(foodItems.map { it.recipeJournalEntry })
        val returnedFoods = RecipeJournalAvoSerializer.serializeRecipeJournalEntries(returnedEntries)
        val loggedFoods = RecipeJournalAvoSerializer.serializeRecipeJournalEntries(loggedEntries)
        return Pair(returnedFoods, loggedFoods)
    }

    // region tracking
    private fun onLogFoodsClick(view: View) {
        // Uses the application context so the coroutine does not hold on to the activity.
        val context = context?.applicationContext ?: return
        lifecycleScope.launch {
            val avoHelper = WidgetComponentProvider().getPreferencesStore(context)
            val destinationPage = avoHelper.saveData()
            val mealType = MealType.fromOrdinal(mealType)
            val recipeJournalEntries = ArrayList(foodItems.map { it.recipeJournalEntry })
            // Sends the "try again" event with every returned food, checked or not, for this meal
            // and session.
            destinationPage.trackSmartAssistantResultsTryAgain(
                mealType.toAnalyticsString(),
                RecipeJournalAvoSerializer.serializeRecipeJournalEntries(recipeJournalEntries),
                UuidProvider.getSessionId(),
            )
            // The coroutine can resume after the fragment is removed, so the dialog is dismissed
            // only while it is still added.
            val isAdded = isAdded
            if (!isAdded) return@launch
            dismiss()
        }
    }

    /**
     * Does the same tracking and dismissal as onLogFoodsClick.
     */
    private fun onDismissClick(view: View) {
        val context = context?.applicationContext ?: return
        lifecycleScope.launch {
            val avoHelper = WidgetComponentProvider().getPreferencesStore(context)
            val destinationPage = avoHelper.saveData()
            val mealType = MealType.fromOrdinal(mealType)
            val recipeJournalEntries = ArrayList(foodItems.map { it.recipeJournalEntry })
            destinationPage.trackSmartAssistantResultsTryAgain(
                mealType.toAnalyticsString(),
                RecipeJournalAvoSerializer.serializeRecipeJournalEntries(recipeJournalEntries),
                UuidProvider.getSessionId(),
            )

            val isAdded = isAdded
            if (!isAdded) return@launch
            dismiss()
        }
    }

    private fun submitWithInputText(view: View) {
        // Exits when the fragment is detached, has no context, or a submit is already running,
        // before any work is launched.
        if (!isAdded) return
        val context = context?.applicationContext ?: return
        // The raw input text only feeds the analytics input type and the result Intent.
        val inputText = arguments?.getString("input_text") ?: ""
        if (isSubmitting) return
        isSubmitting = true

        // Runs on Dispatchers.Default, so the database saves and the following steps stay off the
        // main thread.
        lifecycleScope.launch(Dispatchers.Default) {
            val avoHelper = WidgetComponentProvider().getPreferencesStore(context)
            val destinationPage = avoHelper.saveData()
            val mealType = MealType.fromOrdinal(mealType)
            val mealTypeString = mealType.toAvoString(context)

            destinationPage.trackFoodLog(Avo.LogMethod.SMART_ASSISTANT, mealTypeString)
            val analytics = WidgetComponentProvider().getSessionHelper(context)
            analytics.trackFoodLog("smart_assistant", mealType)

            for (item in foodItems) {
                if (!item.isChecked) continue
                // Only checked entries are flagged as assistant-originated and saved; unchecked
                // ones are skipped.
                item.recipeJournalEntry.isFromAiAssistant = 1
                RecipeJournalEntry.saveToDb(context, item.recipeJournalEntry)
            }

            val dataStore = WidgetComponentProvider().getUtilityHelper(context)
            // One more food log counts toward the reminders opt-in, after every selected entry is saved.
            dataStore.setFoodLogCountForReminderOptIn(context)

            val avoHelper2 = WidgetComponentProvider().getPreferencesStore(context)
            // Must run before foodItems is cleared below; if the order were reversed, both lists
            // would come out empty.
            val foodLists = getReturnedAndLoggedFoods()
            val allFoods = foodLists.first
            val loggedFoods = foodLists.second
            val destinationPage2 = avoHelper2.saveData()
            val analyticsMealType = mealType.toAnalyticsString()
            val inputType = SmartAssistantHelper.convertUserInputWithAppLanguageForAvo(context, inputText)
            destinationPage2.trackSmartAssistantAddToDiary(
                analyticsMealType,
                allFoods,
                loggedFoods,
                inputType,
                UuidProvider.getSessionId(),
            )
            // Tags what follows as coming from the smart assistant for later screens.
            OriginHolder.setOrigin("smart_assistant")

            foodItems = emptyList()
            // Marks this meal as expanded and broadcasts an update for the currently selected
            // date.
            WidgetComponentProvider().getUtilityHelper(context).setExpandedMealType(context, mealType)
            BroadcastSupport.sendMealUpdate(
                context,
                Utils.getSelectedDateInt(),
                mealType,
                true
            )

            // Hands the food lists computed before the clear to the survey step.
            fireSurveyIfNeeded(allFoods, loggedFoods)
        }
    }

    private fun fireSurveyIfNeeded(
        foodsReturnedLastSession: ArrayList<String>,
        foodsLogged: ArrayList<String>
    ) {

        // Example: a stored count of 0 becomes 1 and a stored 3 becomes 4, and both trigger the
        // survey. A stored 4 becomes 5 and is still saved, while a stored 5 gives 6, which is not
        // saved, so the count stays at 5 and no further survey fires.
        lifecycleScope.launch {
            val context = context ?: return@launch
            val dataStore = WidgetComponentProvider().getUtilityHelper(context)
            val surveyCount = dataStore.getAiAssistantUsedCount()
            val shouldSurveyCount = surveyCount + 1
            val shouldSurvey = shouldSurveyCount == 1 || shouldSurveyCount == 4
            if (shouldSurveyCount < 6) {
                dataStore.setAiAssistantUsedCount(shouldSurveyCount)
            }

            // Compute reminder prompt data.
            val inputContent = arguments?.getString("input_text") ?: ""
            val optInState = dataStore.getFoodLogCountReminderOptIn(context)
            // Reminders are read off the main thread; any enabled reminder suppresses the opt-in
            // prompt.
            val hasExistingReminders = withContext(Dispatchers.Default) {
                ReminderItem.getAllReminders(context).any { it.isEnabled() }
            }
            val reminderPromptAlreadyShown = dataStore.getHasShownRemindersOptIn()

            val intent = Intent().apply {
                putExtra(
                    "others_smart_assistant_should_show_smart_assistant_feedback",
                    shouldSurvey
                )
                putStringArrayListExtra(
                    "others_smart_assistant_smart_assistant_foods_logged",
                    foodsLogged
                )
                putStringArrayListExtra(
                    "others_smart_assistant_smart_assistant_foods_returned",
                    foodsReturnedLastSession
                )
                putExtra("others_smart_assistant_smart_assistant_input_content", inputContent)
                putExtra(
                    "others_smart_assistant_smart_assistant_identifier",
                    smartAssistantIdentifier
                )
                putExtra("page_view_origin", "smart_assistant")
                // The reminders opt-in is requested only when the stored opt-in state equals 2, no
                // reminder is enabled, and the prompt has never been shown.
                if (optInState == 2
                    && !hasExistingReminders && !reminderPromptAlreadyShown
                ) {
                    putExtra("should_launch_reminders_opt_in", true)
                }
            }
            // The result reaches the parent only when it is an AbstractFragment; otherwise the
            // Intent is dropped after dismissal.
            dismiss()
            (parentFragment as? AbstractFragment)?.deliverResult(intent)
        }
    }
    // endregion
}
