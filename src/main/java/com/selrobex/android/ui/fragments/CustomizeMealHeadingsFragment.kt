/*
 * Builds a settings screen where the user turns individual meal headings on or off with switches
 * and renames them through an input dialog. Each MealSection subclass ties one MealType to its
 * icon, label and switch. Sections look their views up through requireView on every call and keep
 * no state of their own, so a fresh instance is created for each event. All persisted state goes
 * through mealHeadingStore, which createFragmentState sets. A switch change flows through
 * onSwitchCheckedChanged, updateMealSection and enable or disable to saveMealHeading, which may
 * show a one-time reminder snackbar and starts a background save; a confirmed rename goes through
 * onLabelSaved.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import com.selrobex.android.AppSettings
import com.selrobex.android.FSImageView
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.domain.MealHeadingStore
import com.selrobex.android.domain.MealType
import com.selrobex.android.dialogs.InputDialog
import com.selrobex.android.task.AsyncCallbacks
import com.selrobex.android.task.MealHeadingPresenter
import com.selrobex.android.task.MealHeadingSaveTask
import com.selrobex.android.util.Broadcasts
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.selrobex.android.ui.activity.HostActivity
import com.selrobex.android.ui.activity.SpotSurveyActivity
import com.selrobex.android.ui.customviews.OneActionSnackBarCustomView
import com.google.android.material.snackbar.Snackbar

class CustomizeMealHeadingsFragment : AbstractFragment(ScreenInfo.customEntryEditAdvancedScreen) {
    companion object RequestCodes {
        /**
         * Request code for the survey activity started by openSurvey; handleActivityResult only
         * reacts to this value.
         */
        val SURVEY_REQUEST_CODE = 0
    }

    /**
     * Created lazily by ensurePresenter or by the reminder action, whichever runs first;
     * setupFragment only hands it callbacks when it already exists.
     */
    private var mealHeadingPresenter: MealHeadingPresenter? = null
    /**
     * Set once the reminder snackbar has been shown and never reset, so one fragment instance
     * shows the reminder at most once.
     */
    private var isReminderShown = false
    /**
     * True only while setupFragment pushes stored state into the switches, so listener-driven
     * saves can tell a restore from a user change.
     */
    private var isRestoring = false
    /**
     * Holds "apiName,label" for the meal that triggered the reminder; the reminder action tracks
     * it and then blanks it, so the event is sent once per pending meal.
     */
    private var pendingReminderMeal: String? = null
    /**
     * Assigned in createFragmentState; isDataLoaded reports whether it is set, and the `as
     * Boolean` casts in the sections need it to be non-null.
     */
    private var mealHeadingStore: MealHeadingStore? = null
    /**
     * Built in setupFragment, so a presenter created before that receives null here until
     * setupFragment calls setCallback on it.
     */
    private var simpleCallback: AsyncCallbacks.SimpleCallback<String>? = null
    private var refreshCallback: AsyncCallbacks.RefreshCallback? = null

    /**
     * Returns a new list on every call, holding one instance of each section subclass; the order
     * only decides the order in which refreshState runs.
     */
    private fun createMealSections(): List<MealSection> {
        return object : ArrayList<MealSection>() {
            init {
                add(SnacksSection())
                add(PreBreakfastSection())
                add(SecondBreakfastSection())
                add(ElevensesSection())
                add(AfternoonTeaSection())
                add(TeaSection())
                add(SupperSection())
            }
        }
    }

    /**
     * Inner class, so each section reads the fragment's store, context and view; subclasses only
     * supply the MealType and three view lookups.
     */
    private abstract inner class MealSection {
        /**
         * The dialog accepts only non-empty text of at most 50 characters, is prefilled with the
         * stored heading, and saves only when the result is confirmed; the cancel button gets the
         * no-op listener.
         */
        fun showEditDialog() {
            InputDialog.show(context as Context,
                InputDialog.InputType.NOT_EMPTY_STRING_MAX_50_CHARS,
                object : InputDialog.InputCallback<String> {
                    override fun onResult(
                        input: String,
                        confirmed: Boolean
                    ) {
                        if (confirmed) {
                            onLabelSaved(input)
                        }
                    }
                },
                (context as Context).getString(R.string.meal_headings_meal_name),
                getMealLabel(context),
                (context as Context).getString(R.string.shared_ok),
                (context as Context).getString(R.string.shared_cancel),
                NoOpDialogClickListener)
        }

        /**
         * Writes the new name to the store first and then to the visible label; the survey opens
         * only if custom headings are enabled and AppSettings still allows it.
         */
        open fun onLabelSaved(label: String) {
            mealHeadingStore?.setMealHeading(getMealType(), label)
            getLabel().text = label
            if (mealHeadingStore?.isCustomHeadingsEnabled as Boolean &&
                AppSettings.shouldShowCustomMealsSurvey(context ?: requireContext())
            ) {
                // Marks the survey as shown before opening it, so later renames do not open it
                // again.
                AppSettings.setCustomMealsSurveyShown(context?.applicationContext as Context, true)
                openSurvey()
            }
        }

        /**
         * Reads the enabled flag from the store, applies the matching icon, label colour and
         * switch state, then reloads the label text. Setting the switch can call its listener if
         * one is attached.
         */
        fun refreshState() {
            if (isMealEnabled()) {
                setEnabled(getIcon(), getLabel(), getToggle())
            } else {
                setDisabled(getIcon(), getLabel(), getToggle())
            }
            getLabel().setText(getMealLabel(context))
        }

        abstract fun getMealType(): MealType

        abstract fun getIcon(): FSImageView

        abstract fun getLabel(): TextView

        abstract fun getToggle(): Switch

        /**
         * The cast throws if the store is unset or returns null, so this must run only after
         * createFragmentState.
         */
        fun isMealEnabled(): Boolean {
            return mealHeadingStore?.isMealEnabled(getMealType()) as Boolean
        }

        private fun openSurvey() {
            val surveyIntent = Intent(activity, SpotSurveyActivity::class.java)
            startActivityForResult(surveyIntent, RequestCodes.SURVEY_REQUEST_CODE)
        }

        /**
         * The context argument is not read. A null store makes Kotlin's nullable toString yield
         * the text "null".
         */
        private fun getMealLabel(context: Context?): String {
            return mealHeadingStore?.getHeadingName(getMealType()).toString()
        }

        /**
         * Greys the row: the icon gets its disabled state, the label turns black with alpha 0x40
         * of 0xFF, and the switch is unchecked. The toggle must be non-null.
         */
        private fun setDisabled(icon: FSImageView, label: TextView, toggle: Switch?) {
            icon.setDisabledState(requireContext())
            label.setTextColor(Color.parseColor("#40000000"))
            toggle!!.isChecked = false
        }

        private fun setEnabled(icon: FSImageView, label: TextView, toggle: Switch?) {
            icon.clearTint()
            label.setTextColor(Color.parseColor("#000000"))
            toggle!!.isChecked = true
        }

        /**
         * Updates the view before the store. The store write happens even when the switch was
         * already off.
         */
        fun disable() {
            setDisabled(getIcon(), getLabel(), getToggle())
            mealHeadingStore?.setMealEnabled(getMealType(), false)
        }

        fun enable() {
            setEnabled(getIcon(), getLabel(), getToggle())
            mealHeadingStore?.setMealEnabled(getMealType(), true)
        }
    }

    /**
     * Maps MealType.PreBreakfast to its three views; every other subclass follows this pattern
     * with its own ids.
     */
    private inner class PreBreakfastSection : MealSection() {
        override fun getIcon(): FSImageView {
            return requireView().findViewById(ViewIds.pre_breakfast_icon)
        }

        override fun getLabel(): TextView {
            return requireView().findViewById(ViewIds.pre_breakfast_label)
        }

        override fun getMealType(): MealType {
            return MealType.PreBreakfast
        }

        override fun getToggle(): Switch {
            return requireView().findViewById(ViewIds.pre_breakfast_switch)
        }
    }

    private inner class ElevensesSection : MealSection() {
        override fun getLabel(): TextView {
            return requireView().findViewById(ViewIds.elevenses_label)
        }

        override fun getMealType(): MealType {
            return MealType.Elevenses
        }

        override fun getToggle(): Switch {
            return requireView().findViewById(ViewIds.elevenses_switch)
        }

        override fun getIcon(): FSImageView {
            return requireView().findViewById(ViewIds.elevenses_icon)
        }
    }

    private inner class AfternoonTeaSection : MealSection() {
        override fun getIcon(): FSImageView {
            return requireView().findViewById(ViewIds.afternoon_tea_icon)
        }

        override fun getLabel(): TextView {
            return requireView().findViewById(ViewIds.afternoon_tea_label)
        }

        override fun getMealType(): MealType {
            return MealType.AfternoonTea
        }

        override fun getToggle(): Switch {
            return requireView().findViewById(ViewIds.afternoon_tea_switch)
        }
    }

    private inner class TeaSection : MealSection() {
        override fun getIcon(): FSImageView {
            return requireView().findViewById(ViewIds.tea_icon)
        }

        override fun getLabel(): TextView {
            return requireView().findViewById(ViewIds.tea_label)
        }

        override fun getMealType(): MealType {
            return MealType.Tea
        }

        override fun getToggle(): Switch {
            return requireView().findViewById(ViewIds.tea_switch)
        }
    }

    private inner class SupperSection : MealSection() {
        override fun getIcon(): FSImageView {
            return requireView().findViewById(ViewIds.supper_icon)
        }

        override fun getLabel(): TextView {
            return requireView().findViewById(ViewIds.supper_label)
        }

        override fun getMealType(): MealType {
            return MealType.Supper
        }

        override fun getToggle(): Switch {
            return requireView().findViewById(ViewIds.supper_switch)
        }
    }

    /**
     * Binds the snacks row to MealType.Other.
     */
    private inner class SnacksSection : MealSection() {
        override fun getIcon(): FSImageView {
            return requireView().findViewById(ViewIds.snacks_icon)
        }

        override fun getLabel(): TextView {
            return requireView().findViewById(ViewIds.snacks_label)
        }

        override fun getMealType(): MealType {
            return MealType.Other
        }

        override fun getToggle(): Switch {
            return requireView().findViewById(ViewIds.snacks_switch)
        }

        /**
         * Overridden to do nothing, so a snacks rename neither stores the name nor opens the
         * survey. setupListeners also gives the snacks label no click listener.
         */
        override fun onLabelSaved(label: String) {}
    }

    private inner class SecondBreakfastSection : MealSection() {
        override fun getIcon(): FSImageView {
            return requireView().findViewById(ViewIds.second_breakfast_icon)
        }

        override fun getLabel(): TextView {
            return requireView().findViewById(ViewIds.second_breakfast_label)
        }

        override fun getMealType(): MealType {
            return MealType.SecondBreakfast
        }

        override fun getToggle(): Switch {
            return requireView().findViewById(ViewIds.second_breakfast_switch)
        }
    }

    /**
     * Order matters: stored state is restored first, then callbacks are built, then listeners are
     * attached.
     */
    protected override fun setupFragment() {
        // Restoring the switches must not save or offer reminders
        isRestoring = true
        // If listeners from an earlier call are still attached, these switch changes reach
        // updateMealSection. isRestoring makes saveMealHeading return before the reminder or the
        // background save, but enable and disable still write the same flag back to the store.
        for (section in createMealSections()) {
            section.refreshState()
        }
        isRestoring = false
        // Callbacks are rebuilt on every setup and handed to an existing presenter, so the
        // presenter's results reach this setup's instances.
        simpleCallback = createSimpleCallback()
        refreshCallback = createRefreshCallback()
        val presenter = mealHeadingPresenter
        if (presenter != null) {
            presenter.setCallback(simpleCallback)
            presenter.setRefreshCallback(refreshCallback)
            // Runs only when a presenter already exists; otherwise ensurePresenter creates it
            // later.
            refresh()
        }
        // Only the snacks label container gets explicit gravity.
        applySnacksLabelGravity()
        setupListeners()
    }

    /**
     * LTR layouts use plain LEFT; RTL layouts combine LEFT with START.
     */
    private fun applySnacksLabelGravity() {
        if (resources.configuration.layoutDirection != View.LAYOUT_DIRECTION_RTL) {
            (requireView().findViewById<View>(ViewIds.snacks_label_container) as RelativeLayout).setGravity(Gravity.LEFT)
        } else {
            (requireView().findViewById<View>(ViewIds.snacks_label_container) as RelativeLayout).setGravity(
                Gravity.LEFT or Gravity.START
            )
        }
    }

    /**
     * Each switch gets its own listener, but all of them delegate to onSwitchCheckedChanged, which
     * dispatches on the view id. The six non-snack labels delegate to onLabelClicked, and the
     * snacks label gets no listener.
     */
    private fun setupListeners() {
        val preBreakfastToggle = requireView().findViewById<Switch>(ViewIds.pre_breakfast_switch)
        preBreakfastToggle.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                compoundButton: CompoundButton,
                isChecked: Boolean
            ) {
                onSwitchCheckedChanged(compoundButton, isChecked)
            }
        })
        val secondBreakfastToggle = requireView().findViewById<Switch>(ViewIds.second_breakfast_switch)
        secondBreakfastToggle.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                compoundButton: CompoundButton,
                isChecked: Boolean
            ) {
                onSwitchCheckedChanged(compoundButton, isChecked)
            }
        })
        val elevensesToggle = requireView().findViewById<Switch>(ViewIds.elevenses_switch)
        elevensesToggle.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                compoundButton: CompoundButton,
                isChecked: Boolean
            ) {
                onSwitchCheckedChanged(compoundButton, isChecked)
            }
        })
        val afternoonTeaToggle = requireView().findViewById<Switch>(ViewIds.afternoon_tea_switch)
        afternoonTeaToggle.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                compoundButton: CompoundButton,
                isChecked: Boolean
            ) {
                onSwitchCheckedChanged(compoundButton, isChecked)
            }
        })
        val teaToggle = requireView().findViewById<Switch>(ViewIds.tea_switch)
        teaToggle.setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                compoundButton: CompoundButton,
                isChecked: Boolean
            ) {
                onSwitchCheckedChanged(compoundButton, isChecked)
            }
        })
        val supperToggle = requireView().findViewById<Switch>(ViewIds.supper_switch)
        supperToggle.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                compoundButton: CompoundButton,
                isChecked: Boolean
            ) {
                onSwitchCheckedChanged(compoundButton, isChecked)
            }
        })
        val snacksToggle = requireView().findViewById<Switch>(ViewIds.snacks_switch)
        snacksToggle.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(
                compoundButton: CompoundButton,
                isChecked: Boolean
            ) {
                onSwitchCheckedChanged(compoundButton, isChecked)
            }
        })
        val preBreakfastLabel = requireView().findViewById<TextView>(ViewIds.pre_breakfast_label)
        preBreakfastLabel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onLabelClicked(view)
            }
        })
        val secondBreakfastLabel = requireView().findViewById<TextView>(ViewIds.second_breakfast_label)
        secondBreakfastLabel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onLabelClicked(view)
            }
        })
        val elevensesLabel = requireView().findViewById<TextView>(ViewIds.elevenses_label)
        elevensesLabel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onLabelClicked(view)
            }
        })
        val afternoonTeaLabel = requireView().findViewById<TextView>(ViewIds.afternoon_tea_label)
        afternoonTeaLabel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onLabelClicked(view)
            }
        })
        val teaLabel = requireView().findViewById<TextView>(ViewIds.tea_label)
        teaLabel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onLabelClicked(view)
            }
        })
        val supperLabel = requireView().findViewById<TextView>(ViewIds.supper_label)
        supperLabel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onLabelClicked(view)
            }
        })
    }

    /**
     * Ids not listed are ignored. Creating a new section per event works because sections are
     * stateless view adapters.
     */
    private fun onSwitchCheckedChanged(compoundButton: CompoundButton, isChecked: Boolean) {
        when (compoundButton.id) {
            R.id.pre_breakfast_switch -> updateMealSection(isChecked, PreBreakfastSection())
            R.id.second_breakfast_switch -> updateMealSection(isChecked, SecondBreakfastSection())
            R.id.elevenses_switch -> updateMealSection(isChecked, ElevensesSection())
            R.id.afternoon_tea_switch -> updateMealSection(isChecked, AfternoonTeaSection())
            R.id.tea_switch -> updateMealSection(isChecked, TeaSection())
            R.id.supper_switch -> updateMealSection(isChecked, SupperSection())
            R.id.snacks_switch -> updateMealSection(isChecked, SnacksSection())
        }
    }

    /**
     * Applies the visual and stored state, then hands off to saveMealHeading. mealSection must be
     * non-null.
     */
    private fun updateMealSection(isChecked: Boolean, mealSection: MealSection?) {
        if (isChecked) {
            mealSection!!.enable()
        } else {
            mealSection!!.disable()
        }
        saveMealHeading(isChecked, mealSection)
    }

    /**
     * Snacks has no branch here, so its label cannot be renamed from this screen.
     */
    private fun onLabelClicked(view: View) {
        when (view.id) {
            R.id.pre_breakfast_label -> PreBreakfastSection().showEditDialog()
            R.id.second_breakfast_label -> SecondBreakfastSection().showEditDialog()
            R.id.elevenses_label -> ElevensesSection().showEditDialog()
            R.id.afternoon_tea_label -> AfternoonTeaSection().showEditDialog()
            R.id.tea_label -> TeaSection().showEditDialog()
            R.id.supper_label -> SupperSection().showEditDialog()
        }
    }

    /**
     * During a restore nothing is saved and no reminder appears. Otherwise the save runs on
     * AsyncTask's shared thread pool, so quick successive toggles can run their saves in parallel.
     */
    private fun saveMealHeading(isChecked: Boolean, mealSection: MealSection?) {
        if (isRestoring) {
            return
        }
        showReminderSnackbar(isChecked, mealSection)
        val task = MealHeadingSaveTask(null, null, requireContext(),
            mealSection!!.getMealType(), isChecked)
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Only switching a meal on can show the reminder, and only the first time. For example,
     * enabling Tea labelled "High tea" stores Tea's apiName followed by ",High tea".
     */
    private fun showReminderSnackbar(isChecked: Boolean, mealSection: MealSection?) {
        if (!isChecked || isReminderShown) {
            return
        }
        pendingReminderMeal =
            mealSection!!.getMealType().apiName + "," + mealSection.getLabel().text.toString()
        val reminderSnack: OneActionSnackBarCustomView =
            requireView().findViewById(ViewIds.custom_meal_reminder_snackbar)
        reminderSnack.setContentText(getString(R.string.custom_meal_reminder_invitation))
        reminderSnack.setActionText(getString(R.string.open_reminders))
        reminderSnack.prepare()
        reminderSnack.setActionClickedListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                onReminderActionClicked(view)
            }
        })
        reminderSnack.show()
        isReminderShown = true
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a repeat click does not track the event
     * again. The snackbar is hidden, and a presenter is created with taskCallback only if none
     * exists yet.
     */
    private fun onReminderActionClicked(view: View) {
        if (!TextUtils.isEmpty(pendingReminderMeal)) {
            trackEvent(requireContext(), "reminders", "create", pendingReminderMeal)
            pendingReminderMeal = ""
        }
        val reminderSnack: ViewGroup = requireView().findViewById(ViewIds.custom_meal_reminder_snackbar)
        reminderSnack.visibility = View.GONE
        if (mealHeadingPresenter == null) {
            mealHeadingPresenter = MealHeadingPresenter(
                taskCallback,
                refreshCallback,
                mealHeadingStore,
                context?.applicationContext as Context
            )
            mealHeadingPresenter?.start()
        }
    }

    /**
     * On completion the callback broadcasts an update and finishes the host activity. The cast
     * requires the fragment to still be attached.
     */
    private fun createSimpleCallback(): AsyncCallbacks.SimpleCallback<String> {
        return object : AsyncCallbacks.SimpleCallback<String> {
            override fun onComplete(result: String) {
                val applicationContext = context?.applicationContext as Context
                Broadcasts.sendUpdate(applicationContext)
                if (activity != null) {
                    activity?.finish()
                }
            }
        }
    }

    /**
     * Only onComplete acts. It skips the broadcast when detached, and finishes the activity and
     * starts another only when an activity is present.
     */
    private val taskCallback: AsyncCallbacks.TaskCallback<String> =
        object : AsyncCallbacks.TaskCallback<String> {
            override fun onStart() {
            }

            override fun onComplete(result: String) {
                val applicationContext = context?.applicationContext
                if (applicationContext != null) {
                    Broadcasts.sendUpdate(applicationContext)
                }
                if (activity != null) {
                    activity?.finish()
                    val settings = Intent()
                    startActivity(settings)
                }
            }

            override fun onError() {
            }
        }

    /**
     * Forwards every presenter refresh to refresh(); cancellation is ignored.
     */
    private fun createRefreshCallback(): AsyncCallbacks.RefreshCallback {
        return object : AsyncCallbacks.RefreshCallback {
            override fun onRefresh() {
                refresh()
            }

            override fun onRefreshCancelled() {}
        }
    }

    /**
     * Screen and settings events are tracked only on first creation, not when the fragment is
     * recreated from saved state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            trackScreenView("meal_headings")
            trackEvent(requireContext(), "settings", "meal_headings", "premium")
        }
    }

    /**
     * For the survey code, a RESULT_OK shows a thanks snackbar if the view exists, and any other
     * result tracks a close event. Every request code returns true.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (requestCode == RequestCodes.SURVEY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val success = view
                if (success != null) {
                    Snackbar.make(
                        success,
                        getString(R.string.AT_thanks_for_feedback),
                        Snackbar.LENGTH_SHORT
                    ).O()
                }
            } else {
                trackEvent(
                    requireContext(),
                    "premiumsurvey_custom_meals",
                    "survey_close"
                )
            }
        }
        return true
    }

    /**
     * True once createFragmentState has fetched the store.
     */
    override val isDataLoaded: Boolean
        get() = mealHeadingStore != null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Creates and starts the presenter once with simpleCallback. Later calls do nothing, and the
     * method returns true in every case.
     */
    override fun ensurePresenter(): Boolean {
        if (mealHeadingPresenter == null) {
            mealHeadingPresenter = MealHeadingPresenter(
                simpleCallback,
                refreshCallback,
                mealHeadingStore,
                context?.applicationContext as Context
            )
            mealHeadingPresenter?.start()
        }
        return true
    }

    override fun getScreenTitle(): String {
        return getString(R.string.meal_headings_custom_meals)
    }

    /**
     * Loads the store before delegating, so isDataLoaded turns true and the sections can read it.
     */
    override fun createFragmentState(ctx: Context): FragmentState {
        mealHeadingStore = MealHeadingStore.getInstance(ctx)
        return super.createFragmentState(ctx)
    }

    override val screenType: ScreenType
        get() = ScreenType.NewBlackText

    override val actionBarButton: HostActivity.ActionBarButton
        get() = HostActivity.ActionBarButton.BackGray
}
