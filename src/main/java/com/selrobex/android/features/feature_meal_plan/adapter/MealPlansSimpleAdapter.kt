/*
 * Shows a list of meal plan overviews in a RecyclerView. Each row has the name with its serving
 * label, a colour swatch and an action button that shows the active date range or offers
 * scheduling. The caller's mutable list is sorted in place at construction, and again after an
 * overview changes or is duplicated. Ids, the pooled taken durations and detail intents all read
 * from that list. Row taps go to the injected presenters. Rename, duplicate and delete go from a
 * popup menu through the inner modifications handler, which runs the background work and then
 * notifies the adapter.
 */
package com.selrobex.android.features.feature_meal_plan.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.selrobex.android.adapter.MealPlanMonthAdapter
import com.selrobex.android.cores.core_common_components.FSImageView
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_common_utils.utils.PlanKeys
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.cores.core_entity.domain.MealPlanCollections
import com.selrobex.android.cores.core_entity.domain.MealPlanDuration
import com.selrobex.android.cores.core_entity.domain.MealPlanOverview
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_entity.model.MealPlan
import com.selrobex.android.cores.core_entity.model.MealPlanDisplayProperties
import com.selrobex.android.cores.core_network.task.MealPlanSaveTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.task.RenameMealPlanTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.cores.core_utils.EntityLabelFormatter
import com.selrobex.android.dialogs.InputDialogWithIcon
import com.selrobex.android.features.feature_meal_plan.dialogs.MealPlanChooseDatesDialog
import com.selrobex.android.features.feature_meal_plan.dialogs.MealPlanDialogListener
import com.selrobex.android.features.feature_meal_plan.ui.fragments.MealPlannerFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.github.zawadz88.materialpopupmenu.MaterialPopupMenuBuilder
import com.github.zawadz88.materialpopupmenu.popupMenu
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.id as IdResources
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.style as MealPlannerStyles
import com.selrobex.android.R.string as StringIds

/**
 * The overview list belongs to the caller and is changed in place (sorted, shrunk, appended to),
 * so the caller's reference always sees the adapter's current order. The two interfaces let the
 * week dialog and the choose-dates dialog call back into this adapter.
 */
class MealPlansSimpleAdapter constructor(
    private val mealPlanOverviews: MutableList<MealPlanOverview>,
    private val context: Context,
    private val parentFragmentManager: FragmentManager,
    private val onDateDialogDismissListener: MealPlannerFragment.OverviewListener,
    private val mealPlanDurationManager: MealPlanMonthAdapter.MealPlanDurationManager,
    private val mealPlanPresenter: MealPlanPresenter,
    private val mealPlanModificationsListener: MealPlanDialogListener,
    private val progressPresenter: WorkerTask.ProgressPresenter,
    private val shoppingListPresenter: ShoppingListPresenter,
    private val mealPlanSchedulePresenter: MealPlanIntentLauncher,
    private val coroutineScope: CoroutineScope,
    private val avoHelper: AsyncDataLoader
) : RecyclerView.Adapter<MealPlansSimpleAdapter.ViewHolder>(),
    MealPlannerScheduledWeeksAdapter.CalendarPickerPresenter,
    MealPlanChooseDatesDialog.OverviewChangeListener {

    /**
     * A single handler serves every row, so its pending rename fields are shared across the whole
     * list.
     */
    private val modificationsHandler = MealPlanModificationsHandler()

    /**
     * Sorting runs before the first bind so the first layout already has the sorted order. Stable
     * ids depend on getMealPlanId being unique for each plan in the list.
     */
    init {
        sortMealPlans()
        setHasStableIds(true)
    }

    interface MealPlanPresenter {
        fun onMealPlanSelected(
            overview: MealPlanOverview,
            taken: List<MealPlanDuration>,
            current: MealPlanDuration?
        )
    }

    interface ShoppingListPresenter {
        fun addToShoppingList(overview: MealPlanOverview)
    }

    interface MealPlanIntentLauncher {
        fun launchForResult(intent: Intent, requestCode: Int)
    }

    /**
     * The sorted copy is written back into the same list object instead of replacing the field,
     * because the caller holds that list and expects to see the new order.
     */
    private fun sortMealPlans() {
        val sortedList = mealPlanOverviews.sortedWith { o1, o2 ->
            compareOverviews(o1, o2)
        }

        mealPlanOverviews.clear()
        mealPlanOverviews.addAll(sortedList)
    }

    // Ongoing plans come first, ordered by end date; the others follow, most recently updated first.
    private fun compareOverviews(overview1: MealPlanOverview, overview2: MealPlanOverview): Int {
        // If only one of the two plans is ongoing, that plan wins outright. The update time is
        // compared only when neither plan is ongoing.
        val bothAreOngoing = overview1.hasOngoingDuration() && overview2.hasOngoingDuration()

        if (!bothAreOngoing) {
            if (overview1.hasOngoingDuration()) {
                return -1
            }

            if (overview2.hasOngoingDuration()) {
                return 1
            }

            val updatedAt1 = overview1.getUpdatedTime()
            val updatedAt2 = overview2.getUpdatedTime()

            // The compareTo result is negated to get a descending order. For example, update times
            // 200 and 100 give compareTo = 1, which is negated to -1, so the plan updated at 200
            // sorts first.
            return -updatedAt1.compareTo(updatedAt2)
        }

        // Two ongoing plans are ordered by the end date of their active duration. A missing
        // duration or a missing end date makes overview1 sort first.
        val current = overview1.activeDuration
        val next = overview2.activeDuration

        if (next == null || current == null) {
            return -1
        }

        val endDatCurr = current.getEndDate() ?: return -1
        val endDayNext = next.getEndDate()

        return endDatCurr.compareTo(endDayNext)
    }

    private fun showOptionsMenu(overview: MealPlanOverview, view: View) {
        showPopupMenu(view, overview)
    }

    private fun addToShoppingList(overview: MealPlanOverview) {
        shoppingListPresenter.addToShoppingList(overview)
    }

    /**
     * Each icon getter returns null when the drawable cannot be loaded. The popup item takes that
     * null as its icon.
     */
    private fun getDeleteIcon(): Drawable? {
        return ContextCompat.getDrawable(context, DrawableIds.DELETE_ICON)
    }

    private fun getDuplicateIcon(): Drawable? {
        return ContextCompat.getDrawable(context, DrawableIds.DUPLICATE_ICON)
    }

    private fun getRenameIcon(): Drawable? {
        return ContextCompat.getDrawable(context, DrawableIds.RENAME_ICON)
    }

    /**
     * The intent gets extras only and no target component. The presenter's launchForResult decides
     * what to start. The whole current list and the taken durations are copied into ArrayLists
     * because putParcelableArrayListExtra only accepts that type. The false flag tells the
     * receiver that it was opened from this list and not from plan creation.
     */
    private fun launchMealPlanDetail(
        takenDurations: List<MealPlanDuration>,
        currentDuration: MealPlanDuration?,
        mealPlanName: String,
        overview: MealPlanOverview
    ) {
        with(mealPlanSchedulePresenter) {
            launchForResult(
                Intent()
                    .putExtra("meal_plan_meal_plan_overview", overview)
                    .putParcelableArrayListExtra(
                        "meal_plan_meal_plan_overview_list",
                        ArrayList(mealPlanOverviews)
                    )
                    .putParcelableArrayListExtra(
                        "meal_plan_meal_plan_taken_duration",
                        ArrayList(takenDurations)
                    )
                    .putExtra("meal_plan_meal_plan_selected_duration", currentDuration)
                    .putExtra("meal_plan_meal_plan_name", mealPlanName)
                    .putExtra("meal_plan_is_from_meal_plan_create", false),
                1008
            )
        }
    }

    /**
     * The week dialog gets this plan's durations plus the durations taken by all plans. The
     * adapter is set as its calendar picker presenter, so picking a week comes back through
     * onWeekSelected.
     */
    private fun showScheduleDialog(
        overview: MealPlanOverview
    ) {
        MealPlannerWeekDialogFragment().apply {
            mealPlanName = overview.getName()
            mealPlanDurations = overview.getDurations()
            allPlanedDurations = getTakenDurations()
            mealPlanOverview = overview
            calendarPickerPresenter = this@MealPlansSimpleAdapter
        }.run {
            // The dialog's shared tag is used to register it with the parent fragment manager.
            val tag = MealPlannerWeekDialogFragment.tag
            this.show(
                parentFragmentManager,
                tag
            )
        }
    }

    override fun getItemCount() = mealPlanOverviews.size

    /**
     * The plan id is the stable id. RecyclerView uses it to match rows across notifyDataSetChanged
     * calls, so it must not change while the plan is in the list.
     */
    override fun getItemId(position: Int): Long {
        return mealPlanOverviews[position].getMealPlanId()
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself. The parent is passed
     * only so the layout params resolve.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val mealPlanView = LayoutInflater
            .from(parent.context)
            .inflate(
                LayoutIds.MEAL_PLAN_ITEM,
                parent,
                false
            )
        return ViewHolder(mealPlanView)
    }

    /**
     * Both colours are resolved once per menu and passed down to every item. The popup is anchored
     * to the tapped view.
     */
    fun showPopupMenu(view: View, mealPlan: MealPlanOverview) {
        val activeColor = ContextCompat.getColor(context, ColorIds.ACTIVE_COLOR)
        val inactiveColor = ContextCompat.getColor(context, ColorIds.INACTIVE_COLOR)

        popupMenu {
            buildPopupMenu(activeColor, inactiveColor, mealPlan, this)
        }.show(context, view)
    }

    private fun buildPopupMenu(
        activeColor: Int,
        inactiveColor: Int,
        mealPlan: MealPlanOverview,
        popup: MaterialPopupMenuBuilder
    ) = with(popup) {
        style = MealPlannerStyles.POPUP_STYLE
        // The dropdown opens toward the end and bottom of the anchor view.
        dropdownGravity = Gravity.END or Gravity.BOTTOM
        section {
            buildPopupSection(activeColor, inactiveColor, mealPlan, this)
        }
    }

    private fun buildPopupSection(
        activeColor: Int,
        inactiveColor: Int,
        mealPlan: MealPlanOverview,
        sectionBuilder: MaterialPopupMenuBuilder.SectionHolder
    ) = with(sectionBuilder) {
        // There is one section with rename, duplicate and delete, in that order. Each item's
        // callback hands the captured overview to the modifications handler.
        item {
            buildRenameItem(activeColor, inactiveColor, mealPlan, this)
        }
        item {
            buildDuplicateItem(activeColor, inactiveColor, mealPlan, this)
        }
        item {
            buildDeleteItem(activeColor, inactiveColor, mealPlan, this)
        }
    }

    private fun buildRenameItem(
        activeColor: Int,
        inactiveColor: Int,
        mealPlan: MealPlanOverview,
        builder: MaterialPopupMenuBuilder.ItemHolder
    ) = with(builder) {
        label = context.getString(StringIds.RENAME)

        labelColor = activeColor
        iconDrawable = getRenameIcon()
        iconColor = inactiveColor
        callback = {
            showRenameDialog(mealPlan)
        }
    }

    /**
     * The dialog type limits input to a non-empty string of at most 50 characters. The rename
     * starts only when the dialog reports a confirmed input. The field starts with the current
     * name, or empty when the name is null. The trailing button lambda does nothing.
     */
    private fun showRenameDialog(mealPlan: MealPlanOverview) {
        InputDialogWithIcon.showClearableInputDialog(
            context,
            InputDialogWithIcon.DialogInputType.NOT_EMPTY_STRING_MAX_50_CHARS,
            object : InputDialogWithIcon.ResultCallback<String> {
                override fun deliver(input: String, isConfirmed: Boolean) {
                    if (isConfirmed) {
                        modificationsHandler.renameMealPlan(input, mealPlan)
                    }
                }
            },
            context.getString(StringIds.RENAME_TITLE),
            mealPlan.getName() ?: "",
            context.getString(StringIds.POSITIVE),
            context.getString(StringIds.NEGATIVE)
        ) { _: MaterialDialog, _: DialogAction -> }
    }

    private fun buildDuplicateItem(
        activeColor: Int,
        inactiveColor: Int,
        mealPlan: MealPlanOverview,
        builder: MaterialPopupMenuBuilder.ItemHolder
    ) = with(builder) {
        label =
            context.getString(StringIds.DUPLICATE)
        labelColor = activeColor
        iconDrawable = getDuplicateIcon()
        iconColor = inactiveColor
        callback = {
            modificationsHandler.duplicateMealPlan(mealPlan)
        }
    }

    private fun buildDeleteItem(
        activeColor: Int,
        inactiveColor: Int,
        mealPlan: MealPlanOverview,
        builder: MaterialPopupMenuBuilder.ItemHolder
    ) = with(builder) {
        label =
            context.getString(StringIds.DELETE)
        labelColor = activeColor
        iconDrawable = getDeleteIcon()
        iconColor = inactiveColor
        callback = {
            modificationsHandler.deleteMealPlanWithConfirmation(mealPlan)
        }
    }

    /**
     * indexOfLast finds the last entry with the id. If no entry has that id, the index is -1 and
     * nothing changes. Only one entry is removed per call.
     */
    fun removeMealPlanById(mealPlanId: Long) {
        val mealPlanIndex =
            mealPlanOverviews.indexOfLast { it.getMealPlanId() == mealPlanId }
        if (mealPlanIndex >= 0) {
            mealPlanOverviews.removeAt(mealPlanIndex)
            notifyItemRemoved(mealPlanIndex)
        }
    }

    /**
     * Called from the week dialog once a week is chosen. It opens plan detail with that week as
     * the selected duration.
     */
    override fun onWeekSelected(
        mealPlanDurations: List<MealPlanDuration>,
        selectedDuration: MealPlanDuration,
        mealPlanName: String,
        mealPlanOverview: MealPlanOverview
    ) {
        launchMealPlanDetail(
            mealPlanDurations,
            selectedDuration,
            mealPlanName,
            mealPlanOverview
        )
    }

    /**
     * Any change can move a plan anywhere in the order, so the list is resorted and fully
     * refreshed, not updated by position. Both steps run on the adapter's coroutine scope.
     */
    override fun onOverviewChanged(mealPlanOverview: MealPlanOverview, isNew: Boolean) {
        Bundle().putString(
            PlanKeys.instance.planKey,
            if (mealPlanOverview.hasPlanCalories) mealPlanOverview.getName() else "custom"
        )

        coroutineScope.launch {
            sortMealPlans()
            notifyDataSetChanged()
        }
    }

    /**
     * Builds a new list from the durations of every plan, including the plan being opened. Plans
     * whose durations are null add nothing.
     */
    fun getTakenDurations(): MutableList<MealPlanDuration> = mutableListOf<MealPlanDuration>().apply {
        mealPlanOverviews.forEach {
            addAll(it.getDurations().orEmpty())
        }
    }

    /**
     * These accessors expose injected collaborators to code outside the adapter.
     */
    fun getAvoHelper() = avoHelper

    fun getCoroutineScope() = coroutineScope

    fun getModificationsListener() = mealPlanModificationsListener

    fun getProgressPresenter() = progressPresenter

    /**
     * Rows are recycled, so every branch below sets each view it touches again. Otherwise a row
     * could keep the text, colour or listener of a plan it showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val overview = mealPlanOverviews[position]

        val currentDuration = overview.activeDuration

        coroutineScope.launch {
            with(holder) {
                nameView.run {
                    // An empty name clears the text outright, so a recycled row does not keep a
                    // previous plan's name.
                    if (TextUtils.isEmpty(overview.getName())) {
                        text = ""
                        return@run
                    }

                    // For a plan named "Keto", the text is "Keto", a space, then whatever
                    // getServingLabel returns.
                    val fullName: CharSequence = "${overview.getName()} ${overview.getServingLabel(context)}"
                    text = fullName
                }
            }
        }

        // Plans with plan calories show the icon and duration and hide the summary. Other plans do
        // the reverse.
        holder.iconView.visibility = if (overview.hasPlanCalories) View.VISIBLE else View.GONE
        holder.durationView.visibility = if (overview.hasPlanCalories) View.VISIBLE else View.GONE
        holder.summaryView.visibility = if (overview.hasPlanCalories) View.GONE else View.VISIBLE

        coroutineScope.launch {
            val credentials = Credentials.load(context)

            val accEmail = credentials?.getEmail()

            holder.summaryView.text = SpannableStringBuilder(context.getString(StringIds.LOGGED_IN_AS, accEmail)).apply {
                setSpan(
                    StyleSpan(Typeface.ITALIC),
                    0,
                    indexOf(accEmail.toString(), ignoreCase = true),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }

            // Plans without plan calories get the default colour code. return@launch ends only
            // this coroutine, not the bind.
            holder.colorView.let { colorView ->
                if (!overview.hasPlanCalories) {
                    colorView.setBackgroundColor(
                        Color.parseColor(MealPlanDisplayProperties().colorCode)
                    )

                    return@launch
                }

                // The plan's own colour code is used, or the default code when the plan info, its
                // display property or the code is missing.
                var displayPropertyDescription =
                    overview.getPlanInfo()?.displayProperty?.colorCode

                if (displayPropertyDescription == null) {
                    displayPropertyDescription =
                        MealPlanDisplayProperties().colorCode
                }

                // When isDarkTheme returns true, the dark code is used (the plan's, else the
                // default's). An empty dark code leaves the light code in place.
                val isUserPro = UIUtilsHolder.uiUtils.isDarkTheme(context)
                if (isUserPro) {
                    val displayProperShortName =
                        overview.getPlanInfo()?.displayProperty?.colorCodeDark

                    val shortName = displayProperShortName
                        ?: MealPlanDisplayProperties().colorCodeDark

                    if (shortName.isNotEmpty()) {
                        displayPropertyDescription = shortName
                    }
                }

                colorView.setBackgroundColor(
                    Color.parseColor(displayPropertyDescription)
                )
            }
        }

        // The listeners capture the overview and duration from this bind. Rebinding the row
        // replaces them, so a recycled row never acts on a stale plan.
        holder.colorView.setOnClickListener {
            mealPlanPresenter.onMealPlanSelected(overview, getTakenDurations(), currentDuration)
        }

        holder.moreOptionsIcon.setOnClickListener {
            showOptionsMenu(overview, holder.moreOptionsIcon)
        }

        holder.editIcon.setOnClickListener {
            addToShoppingList(overview)
        }

        // With an active duration, the button shows its formatted date range and opens detail with
        // that duration selected. The info icon appears only when the plan has more than one
        // active duration. The return skips the scheduling setup below.
        if (overview.activeDuration != null) {
            holder.actionView.background =
                ContextCompat.getDrawable(context, DrawableIds.ACTION_BG)

            holder.actionView.setTextColor(
                ContextCompat.getColor(context, ColorIds.ACTION_TEXT))

            coroutineScope.launch {
                holder.actionView.text = currentDuration?.formatRange(context)
            }

            holder.infoIcon.visibility =
                if (overview.hasMultipleActiveDurations()) View.VISIBLE else View.GONE

            holder.infoIcon.setOnClickListener {
                showScheduleDialog(overview)
            }

            holder.actionView.setOnClickListener {
                launchMealPlanDetail(
                    getTakenDurations(),
                    currentDuration,
                    overview.getName().orEmpty(),
                    overview
                )
            }

            return
        }

        // Without an active duration, the button shows the schedule label and opens detail with no
        // selected duration. The info icon is hidden, so a recycled row cannot keep it visible.
        holder.actionView.background =
            ContextCompat.getDrawable(context, DrawableIds.ACTION_BG_ALT)

        holder.actionView.setTextColor(
            ContextCompat.getColor(context, ColorIds.ACTIVE_COLOR))

        holder.actionView.text =
            context.getString(StringIds.SCHEDULE)

        holder.actionView.setOnClickListener {
            launchMealPlanDetail(
                getTakenDurations(),
                null,
                overview.getName().orEmpty(),
                overview
            )
        }

        holder.infoIcon.visibility = View.GONE
    }

    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder).
     */
    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once, when the holder is created, and is reused on every bind of
         * that holder.
         */
        val nameView: TextView = itemView.findViewById(IdResources.NAME)
        val colorView: View = itemView.findViewById(IdResources.COLOR)
        val summaryView: TextView = itemView.findViewById(IdResources.SUMMARY)
        open val actionView: TextView = itemView.findViewById(IdResources.ACTION)
        val iconView: FSImageView = itemView.findViewById(IdResources.ICON)
        val durationView: TextView = itemView.findViewById(IdResources.DURATION)
        val clearIcon: FSImageView = itemView.findViewById(IdResources.CLEAR)
        val moreOptionsIcon: FSImageView = itemView.findViewById(IdResources.MORE_OPTIONS)
        val editIcon: FSImageView = itemView.findViewById(IdResources.EDIT)
        val infoIcon: FSImageView = itemView.findViewById(IdResources.INFO)
    }

    /**
     * Handler for the intercepting modification of the meal plans, such as
     * deleting, duplicating and renaming.
     */
    inner class MealPlanModificationsHandler :
        WorkerTask.TaskCallbacks,
        WorkerTask.ProgressPresenter {

        /**
         * The rename target and new name are stored here between renameMealPlan and the task
         * callbacks. A second rename started before the first one finishes overwrites both.
         */
        private var pendingOverview: MealPlanOverview? = null

        private var pendingName: String? = null

        /**
         * The overview must not be null. The tracking coroutine is launched first, and the cast
         * after it throws on null before any dialog appears.
         */
        fun deleteMealPlanWithConfirmation(overview: MealPlanOverview?) {
            coroutineScope.launch {
                avoHelper.saveData().trackMealPlanDeleted(
                    EntityLabelFormatter.instance.formatPrimaryLabel(overview?.getPlanInfo()),
                    EntityLabelFormatter.instance.formatSecondaryLabel(overview?.getPlanInfo()),
                    EntityLabelFormatter.instance.formatTertiaryLabel(overview?.getPlanInfo())
                )
            }

            overview as MealPlanOverview

            // Ongoing plans get a different confirmation text from other plans. In both dialogs
            // the plan is deleted only on the positive button.
            if (overview.hasOngoingDuration()) {
                MaterialDialog.Builder(context)
                    .content(
                        context.getString(
                            StringIds.DELETE_ACTIVE_CONFIRMATION,
                            overview.getName()
                        )
                    )
                    .positiveText(context.getString(StringIds.YES))
                    .negativeText(context.getString(StringIds.NEGATIVE))
                    .positiveColor(ContextCompat.getColor(context, ColorIds.POSITIVE_COLOR))
                    .onPositive { _, _ ->
                        deleteMealPlan(overview)
                    }
                    .show()
            } else {
                MaterialDialog.Builder(context)
                    .content(
                        context.getString(
                            StringIds.REMOVE_CONFIRMATION,
                            overview.getName()
                        )
                    )
                    .positiveColor(ContextCompat.getColor(context, ColorIds.POSITIVE_COLOR))
                    .positiveText(context.getString(StringIds.YES))
                    .negativeText(context.getString(StringIds.NEGATIVE))
                    .onPositive { _, _ ->
                        deleteMealPlan(overview)
                    }
                    .show()
            }
        }

        /**
         * The index is captured before the removal because notifyItemRemoved needs the old
         * position. The row is removed from the list and the adapter right away, while the storage
         * and server deletion runs on the IO dispatcher. Any exception thrown there goes to the
         * listener's onError.
         */
        private fun deleteMealPlan(overview: MealPlanOverview?) {
            val mealPlanIdx = mealPlanOverviews.indexOf(overview)
            mealPlanOverviews.remove(overview)

            coroutineScope.launch {
                try {
                    withContext(Dispatchers.IO) {
                        val mealPlan = overview?.mealPlan

                        MealPlanCollections.getInstance().deletePlan(
                            context,
                            mealPlan
                        )
                        // The server deletion runs only when the overview still has its plan
                        // object.
                        if (mealPlan != null) {
                            CommunicationHelper.deleteMealPlan(
                                context,
                                mealPlan
                            )
                        }
                        // This runs after deletePlan, so the check for remaining scheduled plans
                        // already leaves out the deleted plan.
                        cancelMealPlanReminders(context)

                        BroadcastSupport.broadcastMealPlanUpdate(
                            context,
                            mealPlan,
                            true
                        )
                    }
                } catch (be: Exception) {
                    mealPlanModificationsListener.onError(be)
                }
            }
            notifyItemRemoved(mealPlanIdx)
            mealPlanModificationsListener.onOverviewCreated(overview)
        }

        /**
         * A plan is copied only when at least one of its days has entries. Otherwise only the
         * tracking event is sent. The copy is saved by MealPlanSaveTask, with this handler as its
         * progress presenter. It is added to the list only after the save succeeds.
         */
        fun duplicateMealPlan(overview: MealPlanOverview?) {
            coroutineScope.launch {
                avoHelper.saveData().trackMealPlanDuplicated(
                    EntityLabelFormatter.instance.formatPrimaryLabel(overview?.getPlanInfo()),
                    EntityLabelFormatter.instance.formatSecondaryLabel(overview?.getPlanInfo()),
                    EntityLabelFormatter.instance.formatTertiaryLabel(overview?.getPlanInfo())
                )
            }

            overview as MealPlanOverview

            if (overview.mealPlan?.anyDayHasEntries() == true) {
                val mealPlanCopy = overview.mealPlan?.createCopy(context) ?: MealPlan()

                MealPlanSaveTask(object : WorkerTask.TaskCallbacks {
                    override fun onPreExecute() {
                    }

                    override suspend fun onTaskFinished(result: Any?) {
                        // A failed save is reported only when the result is a RemoteOpResult that
                        // carries exception info. Any other result ends here with no message.
                        if (result !is RemoteOpResult || !result.isSuccessful) {
                            (result as? RemoteOpResult)?.exceptionInfo?.let {
                                mealPlanModificationsListener.onError(it)
                            }
                            return
                        }

                        // The new overview is built for the date of the widget data when it
                        // exists, and for today otherwise.
                        val widgetData = CommonVariables.getOrCreateInstance(Utils.getSelectedDateInt()).widgetData
                        val dateInt = if (widgetData == null) {
                            Utils.getTodayDateInt()
                        } else {
                            widgetData.getDateInt()
                        }

                        val duplicatedOverview = mealPlanCopy.getPlanOverview(context, dateInt)
                        // The copy is appended and then the list is resorted, so it lands in its
                        // sorted place before the full refresh.
                        mealPlanOverviews.add(duplicatedOverview)
                        sortMealPlans()
                        notifyDataSetChanged()
                        mealPlanModificationsListener.onOverviewUpdated(duplicatedOverview)
                    }

                    override fun onPostExecute() {
                    }
                }, this, context, mealPlanCopy, false).execute()
            }
        }

        /**
         * Progress calls from the tasks are passed through to the adapter's progress presenter.
         */
        override fun showProgress() {
            progressPresenter.showProgress()
        }

        override fun onPreExecute() {
        }

        /**
         * On success, the plan object takes the new name and its row is refreshed. The overview's
         * own name is set in onPostExecute, as the task starts, and the task sends it.
         */
        override suspend fun onTaskFinished(result: Any?) {
            when (result) {
                is RemoteOpResult -> {
                    if (result.isSuccessful) {
                        val mp = pendingOverview?.mealPlan
                        mp?.setName(pendingName)
                        val idx = mealPlanOverviews.indexOf(pendingOverview)
                        BroadcastSupport.broadcastMealPlanUpdate(
                            context,
                            mp
                        )
                        notifyItemChanged(idx)
                    } else {
                        // The plan keeps its name, and so does its row
                        pendingOverview?.mealPlan?.let { pendingOverview?.setName(it.getDisplayName(context)) }
                        result.exceptionInfo?.let {
                            mealPlanModificationsListener.onError(it)
                        }
                    }
                }
            }
        }

        fun onError(be: Exception) {
        }

        override fun onPostExecute() {
            pendingOverview?.setName(pendingName)
        }

        override fun hideProgress() {
            progressPresenter.hideProgress()
        }

        /**
         * Plans with at least one day of entries are renamed at once. Other plans, and a null
         * overview, are first saved through MealPlanSaveTask, and only a successful save starts
         * the rename. In both paths this handler gets the task callbacks and progress calls.
         */
        fun renameMealPlan(newName: String, overview: MealPlanOverview?) {
            pendingName = newName
            pendingOverview = overview

            if (overview != null && overview.mealPlan?.anyDayHasEntries() == true) {
                RenameMealPlanTask(this, this, overview, context).execute()

                return
            }

            // Plans that are not saved yet are stored first and renamed afterwards
            MealPlanSaveTask(object : WorkerTask.TaskCallbacks {
                override fun onPreExecute() {
                }

                override suspend fun onTaskFinished(result: Any?) {
                    when (result) {
                        is RemoteOpResult -> {
                            if (result.isSuccessful) {
                                RenameMealPlanTask(
                                    this@MealPlanModificationsHandler,
                                    this@MealPlanModificationsHandler,
                                    overview,
                                    context,
                                ).execute()
                            } else {
                                result.exceptionInfo?.let {
                                    mealPlanModificationsListener.onError(it)
                                }
                            }
                        }
                    }
                }

                override fun onPostExecute() {}
            }, this, context, overview?.mealPlan ?: MealPlan(), false).execute()
        }

        /**
         * Reminders stay active while any scheduled plan remains. Otherwise each reminder that
         * isMealPlan reports is switched off and stored again.
         */
        fun cancelMealPlanReminders(context: Context) {
            if (MealPlanCollections.getInstance().hasScheduledMealPlans()) {
                return
            }
            val reminderItems = ReminderItem.getAllReminders(context)
            reminderItems.filter { isMealPlanReminder(it) }.forEach { reminder ->
                cancelMealPlanReminder(context, reminder)
            }
        }

        private fun isMealPlanReminder(reminder: ReminderItem): Boolean {
            return reminder.isMealPlan()
        }

        /**
         * The reminder is marked inactive before it is written back, so the stored copy holds the
         * inactive state.
         */
        private fun cancelMealPlanReminder(context: Context, reminder: ReminderItem) {
            reminder.setActive(false)
            ReminderItem.updateReminder(context, reminder)
        }
    }
}
