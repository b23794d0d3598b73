/*
 * Shows the user's weight history as a RecyclerView list: a header with current, start and goal
 * weight, a chart row, then weigh-ins grouped into titled sections, plus an optional reminder
 * promotion row and a rating prompt panel. loadViewData fills five data fields, and setupViews
 * builds the flat record list with buildTranslatedRecords and hands that same list object to
 * WeightHistoryAdapter. The adapter uses each record's row-type code to pick a holder and a
 * binding branch. Row taps and the menu item open weigh-in screens after saving the global current
 * date in savedDayIndex, which onResume restores. A scroll listener fades parts of the header and
 * drives the action bar subtitles, and a tap on the chart row animates a full-screen landscape
 * chart that the back key closes.
 */
package com.selrobex.android.ui.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selrobex.android.AppSettings
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.domain.CaptureSettings
import com.selrobex.android.domain.MealPlan
import com.selrobex.android.domain.RemindersManager
import com.selrobex.android.domain.Weight
import com.selrobex.android.domain.WeightEntry
import com.selrobex.android.domain.Account
import com.selrobex.android.task.AsyncCallbacks
import com.selrobex.android.task.WeighInLoadTask
import com.selrobex.android.util.Broadcasts
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.Utils
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.selrobex.android.ui.activity.ActionBarTitleType
import com.selrobex.android.ui.activity.EndActivity
import com.selrobex.android.TranslatedWeightRecord
import com.selrobex.android.DiaryRepository
import com.google.android.material.bottomnavigation.BottomNavigationView

import org.achartengine.GraphicalView

import java.util.ArrayList
import java.util.Date
import java.util.HashMap

/**
 * Passes the dashboard weigh-in ScreenInfo to AbstractFragment; loadViewData, hasViewDataLoaded,
 * clearViewData and setupViews are the base-class hooks that load the data and build the screen.
 */
class WeightHistoryFragment : com.selrobex.android.ui.fragments.AbstractFragment(ScreenInfo.getWeighInFromDashboardScreen()) {
    /**
     * Chooses which part of the rating panel showPromptSection reveals: None hides the whole
     * container, and each other value shows only its own holder while hiding the other two.
     */
    enum class PromptSection {
        None,
        General,
        Feedback,
        Rating
    }

    /**
     * Stage of the rating flow, persisted through AppSettings. The general question records
     * Ignored the first time it shows on a day. A yes leads to Enjoying and then Enjoying_Rating
     * or Enjoying_NoRating; a no leads to NotReallyEnjoying and then NotReallyEnjoying_Feedback or
     * NotReallyEnjoying_NoFeedback. shouldShowRatingPrompt lets the prompt reappear only from
     * None, Ignored or Enjoying.
     */
    enum class RatingPromptState {
        None,
        Ignored,
        NotReallyEnjoying,
        NotReallyEnjoying_NoFeedback,
        NotReallyEnjoying_Feedback,
        Enjoying,
        Enjoying_NoRating,
        Enjoying_Rating;

        companion object {
            /**
             * Maps a stored ordinal back to a value by array index, so an ordinal outside 0 to 7
             * throws ArrayIndexOutOfBoundsException.
             */
            fun fromOrdinal(ordinal: Int): RatingPromptState {
                return values()[ordinal]
            }
        }
    }

    /**
     * Exposes the private ROW_TYPE constants through instance methods; the adapter makes a fresh
     * instance for each comparison, and the same values serve as RecyclerView view types in
     * getItemViewType and onCreateViewHolder.
     */
    class RowTypes {
        fun getLineRowType(): Int {
            return ROW_TYPE_LINE
        }
        fun getChartRowType(): Int {
            return ROW_TYPE_CHART
        }
        fun getSectionTitleRowType(): Int {
            return ROW_TYPE_SECTION_TITLE
        }
        fun getDummyRowType(): Int {
            return ROW_TYPE_DUMMY
        }
        fun getHeaderRowType(): Int {
            return ROW_TYPE_HEADER
        }
        fun getItemRowType(): Int {
            return ROW_TYPE_ITEM
        }
        fun getLastItemRowType(): Int {
            return ROW_TYPE_LAST_ITEM
        }
        fun getReminderPromoRowType(): Int {
            return ROW_TYPE_REMINDER_PROMO
        }
        fun getSpacerRowType(): Int {
            return ROW_TYPE_SPACER
        }
    }

    /**
     * Binds one row per TranslatedWeightRecord, choosing the holder and the binding by each
     * record's row type. Header and chart values are fixed when the adapter is built, so new
     * weights need a new adapter from createAdapter. The records list is the fragment's
     * translatedRecords object itself, so insertRecord and removeRecord also change the fragment's
     * list.
     */
    inner class WeightHistoryAdapter(localCtx: Context, translatedWeightRecords: MutableList<TranslatedWeightRecord>, private val weightMeasure: Weight.WeightUnit, private val weightChart: GraphicalView, private val differenceSoFarText: String, private val stillToGoText: String, private val currentWeight: Double, private val currentWeightText: String, private val startWeight: Double, private val goalWeight: Double, private val daysAgo: Int, topOffset: Float) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private val localContext : Context = localCtx
        private val records : MutableList<TranslatedWeightRecord> = translatedWeightRecords


        /**
         * Inserts at the given index and notifies only that position, so RecyclerView animates a
         * single insert instead of rebinding every row; position must lie in 0..size.
         */
        fun insertRecord(position: Int, translatedWeightRecord: TranslatedWeightRecord) {
            records.add(position, translatedWeightRecord)
            notifyItemInserted(position)
        }

        /**
         * Linear search for the first row whose row type matches the probe. The probe's weight
         * entry is compared only when it is non-null, so a probe without an entry finds the first
         * row of that type. Returns Int.MIN_VALUE when nothing matches. Example: a promotion probe
         * against header, chart, line rows returns Int.MIN_VALUE; after the promotion row is
         * inserted at 0 it returns 0.
         */
        fun indexOfRecord(translatedWeightRecord: TranslatedWeightRecord): Int {
            val rowType = translatedWeightRecord.getRowType()
            val weightEntry = translatedWeightRecord.getWeightEntry()
            var index = 0
            val count = itemCount
            while (true) {
                if (index >= count) return Int.MIN_VALUE
                val record: TranslatedWeightRecord = records[index]
                val recordRowType = record.getRowType()
                val recordEntry = record.getWeightEntry()
                if (rowType == recordRowType && (weightEntry == null || weightEntry == recordEntry)) {
                    break
                }
                index += 1
            }
            return index
        }

        fun getCurrentWeight(): Double {
            return currentWeight
        }

        fun getGoalWeight(): Double {
            return goalWeight
        }

        fun getRecords(): MutableList<TranslatedWeightRecord> {
            return records
        }

        fun getStartWeight(): Double {
            return startWeight
        }

        fun containsRecord(translatedWeightRecord: TranslatedWeightRecord): Boolean {
            // The not-found result Int.MIN_VALUE is negative, so any real index counts as
            // contained.
            return indexOfRecord(translatedWeightRecord) >= 0
        }

        /**
         * Removes only the first match; an absent record leaves both the list and the RecyclerView
         * untouched.
         */
        fun removeRecord(translatedWeightRecord: TranslatedWeightRecord) {
            val index = indexOfRecord(translatedWeightRecord)
            if (index < 0) return
            records.removeAt(index)
            notifyItemRemoved(index)
        }

        /**
         * Dispatches on the record's row type. The promotion branch returns early after wiring its
         * clicks, line and spacer rows carry no data, and item and last-item rows fall to the
         * final branch, which fills date, weight, trend arrow and note.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val record = records[position]
            val rowType = record.getRowType()
            // Listeners are reattached on every bind, so they always close over the holder being
            // bound now.
            if (RowTypes().getReminderPromoRowType() == rowType) {
                val promotionHolder = holder as ReminderPromotionHolder
                promotionHolder.getHolderView().setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val manager = remindersManager
                        // A missing or unregistered RemindersManager routes to registration,
                        // tagged as coming from the weight screen; otherwise the accept is logged,
                        // the invite is marked handled, and the reminders screen opens.
                        if (manager == null || !manager.isRegistered()) {
                            showRegisterScreen(
                                Intent()
                                    .putExtra("came_from", RemindersFragment.CameFrom.Weight)
                            )
                        } else {
                            val context = v.context
                            if (context != null) {
                                sendAnalyticsEvent(
                                    context,
                                    "alerts",
                                    "reminder_invite",
                                    "weight,accept"
                                )
                                AppSettings.setReminderInviteHandled(context)
                            }
                            showRemindersScreen(null)
                        }
                    }
                })
                val cancelIcon: View = promotionHolder.getCancelIcon()
                cancelIcon.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val context = v.context
                        if (context != null) {
                            sendAnalyticsEvent(
                                context,
                                "alerts",
                                "reminder_invite",
                                "weight,decline"
                            )
                            AppSettings.setReminderInviteHandled(context)
                        }
                        // adapterPosition is -1 while the holder has no position in the adapter,
                        // such as after its row was removed, so a second tap then removes nothing.
                        if (promotionHolder.adapterPosition != -1) {
                            removeRecord(getRecords().get(promotionHolder.adapterPosition))
                        }
                    }
                })
                return
            }
            if (RowTypes().getHeaderRowType() == rowType) {
                // Each of the three weights is converted into the account's unit and formatted to
                // one decimal place.
                val currentWeightValueText = Utils.formatNumber(
                    localContext,
                    Weight.convert(currentWeight, weightMeasure),
                    1
                )
                val startWeightValueText = Utils.formatNumber(
                    localContext, Weight.convert(
                        startWeight,
                        weightMeasure
                    ), 1
                )
                val goalWeightValueText = Utils.formatNumber(
                    localContext, Weight.convert(
                        goalWeight, weightMeasure
                    ), 1
                )
                val headerHolder = holder as HeaderRowHolder
                headerHolder.getCurrentWeightValueText().setText(currentWeightValueText)
                headerHolder.getCurrentWeightMeasurementText().setText(currentWeightText)
                val lastWeighInText = headerHolder.getLastWeighInText()
                // Int.MIN_VALUE is the no-history marker from createAdapter; the text is then
                // hidden with INVISIBLE, so it keeps its space.
                lastWeighInText.visibility = if (daysAgo == Int.MIN_VALUE) View.INVISIBLE else View.VISIBLE
                val daysAgoFormat = localContext.getString(R.string.days_ago)
                var daysAgoText = String.format(daysAgoFormat, daysAgo.toString())
                val days = daysAgo
                // The generic days-ago text is replaced for 0 and 1: a difference of 0 reads as
                // today, 1 as yesterday, and 5 fills the days_ago format with 5. The result is
                // then wrapped in weigh_in_last.
                if (days == 0) {
                    daysAgoText = getString(R.string.food_details_date_today)
                } else if (days == 1) {
                    daysAgoText = getString(R.string.food_details_date_yesterday)
                }
                val lastWeighInFormat = getString(R.string.weigh_in_last)
                val lastWeighInValue = String.format(lastWeighInFormat, daysAgoText)
                lastWeighInText.text = lastWeighInValue
                headerHolder.getStartLabel().setText(getString(R.string.start) + ":")
                headerHolder.getGoalLabel().setText(getString(R.string.goal) + ":")
                headerHolder.getStartValueText().setText(startWeightValueText)
                val unitLabel = weightMeasure.getLabel(localContext)
                val startMeasurementText = headerHolder.getStartMeasurementText()
                // getLabel must return non-null here, because the !! operator throws on null; the
                // same lowercase label is used for start and goal.
                startMeasurementText.text = unitLabel!!.toLowerCase()
                headerHolder.getGoalValueText().setText(goalWeightValueText)
                val goalMeasurementText = headerHolder.getGoalMeasurementText()
                goalMeasurementText.text = unitLabel!!.toLowerCase()
                headerHolder.getCurrentWeightHolder().setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val recordCount = getRecords().size
                        if (recordCount <= 3) return
                        // The date in force is saved in savedDayIndex before the global current
                        // date moves to today, so onResume can put it back after the weigh-in
                        // screen returns.
                        savedDayIndex = Utils.getCurrentDateInt()
                        Utils.setCurrentDateInt(Utils.getTodayDateInt())
                        openWeighIn(
                            WeighInFragment.WeighInType.NEW,
                            getCurrentWeight(),
                            null
                        )
                    }
                })
                headerHolder.getStartValueHolder().setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        val manager = remindersManager
                        // Editing the start weight needs a registered reminders manager; without
                        // one the registration screen opens.
                        if (manager == null || !manager.isRegistered()) {
                            showRegisterScreen(null)
                        } else {
                            val recordCount = getRecords().size
                            if (recordCount <= 2) return
                            savedDayIndex = Utils.getCurrentDateInt()
                            val size = getRecords().size
                            val lastIndex = size - 1
                            // The start weigh-in uses the oldest entry: the last record, or the
                            // one before it when the last is the dummy row. Example: rows ending
                            // in item e2 then dummy pick e2, and the current date moves to e2's
                            // date.
                            var lastRecord = getRecords()[lastIndex]
                            val dummyRowType = RowTypes().getDummyRowType()
                            if (dummyRowType == lastRecord.getRowType()) lastRecord = getRecords()[lastIndex - 1]
                            val firstEntry = lastRecord.getWeightEntry()
                            if (firstEntry != null) Utils.setCurrentDateInt(
                                firstEntry.getDateInt()
                            )
                            openWeighIn(
                                WeighInFragment.WeighInType.START,
                                getStartWeight(),
                                null
                            )
                        }
                    }
                })
                // Goal edits are gated inside openWeighIn, which sends users without a registered
                // manager to registration instead.
                headerHolder.getGoalValueHolder().setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        openWeighIn(
                            WeighInFragment.WeighInType.GOAL,
                            getGoalWeight(),
                            null
                        )
                    }
                })
            } else if (RowTypes().getChartRowType() == rowType) {
                val chartHolder = holder as ChartRowHolder
                chartHolder.getLostSoFarText().setText(differenceSoFarText)
                chartHolder.getStillToGoText().setText(stillToGoText)
                // The chart view is built once in createAdapter; the holder's children are cleared
                // before it is added, so this frame holds at most one chart.
                val layout = chartHolder.getChartHolder()
                layout.removeAllViews()
                layout.addView(weightChart)
            } else if (RowTypes().getLineRowType() == rowType) {
                return
            } else if (RowTypes().getSpacerRowType() == rowType) {
                return
            } else if (RowTypes().getSectionTitleRowType() == rowType) {
                (holder as DateTitleHolder).getTitleText().setText(record.getSectionValue().toString())
            } else if (RowTypes().getDummyRowType() == rowType) {
                val layout = (holder as DummyRowHolder).getDummyRowHolder()
                val layoutParams = layout.layoutParams as RelativeLayout.LayoutParams
                // With more than seven records the dummy row collapses to height 0; with seven or
                // fewer it is 500 pixels tall. Example: with no weigh-ins the list holds five
                // rows, so the dummy row is 500 tall.
                layoutParams.height = if (records.size > 7) 0 else 500
                layout.layoutParams = layoutParams
            } else {
                // Exactly one of these two holders is set for a row, and each later view lookup
                // falls back from the item holder to the last-item holder. The record is stored on
                // the holder so its click listener opens the entry shown now.
                var itemHolder: ItemRowHolder? = null
                var lastItemHolder: LastItemRowHolder? = null
                if (RowTypes().getItemRowType() == rowType) {
                    itemHolder = holder as ItemRowHolder
                    itemHolder.setRecord(records[position])
                } else if (RowTypes().getLastItemRowType() == rowType) {
                    lastItemHolder = holder as LastItemRowHolder
                    lastItemHolder.setRecord(records[position])
                }
                val builder = SpannableStringBuilder()
                val entry = record.getWeightEntry()
                // A missing entry shows today's date. Single-digit days are zero-padded: day 7
                // gives 07 followed by a space and the month text, while day 12 stays 12.
                val date = entry?.getDate() ?: Date()
                val dayText = getDayOfMonthText(date)
                if (Integer.parseInt(dayText) - 10 < 0) builder.append("0")
                builder.append(dayText)
                builder.append(" ")
                builder.append(getMonthText(date))
                val dateText: TextView? = itemHolder?.getDateText() ?: lastItemHolder?.getDateText()
                dateText?.text = builder
                val weight = entry?.getWeight() ?: 0.0
                val weightText: TextView? = itemHolder?.getWeightText() ?: lastItemHolder?.getWeightText()
                // A weight of zero or less, including a missing entry, leaves the weight text
                // empty.
                if (weight > 0.0) {
                    val weightBuilder = SpannableStringBuilder()
                    weightBuilder.append(
                        Utils.formatNumber(
                            localContext,
                            Weight.convert(weight, weightMeasure),
                            1
                        )
                    )
                    weightBuilder.append(" ")
                    val unitName =
                        weightMeasure.getLabel(this@WeightHistoryFragment.requireContext())
                    weightBuilder.append(unitName!!.toLowerCase())
                    weightText?.text = weightBuilder
                } else {
                    weightText?.text = ""
                }
                val trendImage: ImageView? = itemHolder?.getTrendImage() ?: lastItemHolder?.getTrendImage()
                val currentRowType = records[position].getRowType()
                // The arrow compares this row with the next older weigh-in and is hidden for the
                // final two rows. Example with ten records (header, chart, line, spacer, title A,
                // e0, last e1, title B, e2, dummy): e0 at 5 compares with e1; e1 at 6 skips title
                // B and compares with e2 at 8; e2 at 8 fails 8 < 8, so its arrow is hidden.
                if (position < records.size - 2 && (RowTypes().getItemRowType() == currentRowType || RowTypes().getLastItemRowType() == currentRowType)) {
                    trendImage?.visibility = View.VISIBLE
                    val nextRecord = records[position + 1]
                    val nextRowType = nextRecord.getRowType()
                    // the row after a group's last item is a section title, so the previous weigh-in is one row further
                    val previousEntry = if (RowTypes().getItemRowType() == nextRowType || RowTypes().getLastItemRowType() == nextRowType) nextRecord.getWeightEntry() else {
                        records[position + 2].getWeightEntry()
                    }
                    val previousWeight = previousEntry?.getWeight() ?: 0.0
                    // A previous weight above this one shows the down icon, a lower one the up
                    // icon, and an equal one the same icon; a missing previous entry counts as
                    // 0.0.
                    val trendIcon = if (previousWeight > weight) R.drawable.ic_cals_down_24px else if (previousWeight < weight) R.drawable.ic_cals_up_24px else R.drawable.ic_cals_same_24px
                    trendImage?.setImageResource(trendIcon)
                } else {
                    trendImage?.visibility = View.INVISIBLE
                }
                val entryNote = entry?.getNote() ?: ""
                val note = if (TextUtils.isEmpty(entryNote)) "" else entryNote
                val noteText: TextView? = itemHolder?.getNoteText() ?: lastItemHolder?.getNoteText()
                // A null or empty note hides the note view with GONE, so the row shrinks to date
                // and weight.
                noteText?.visibility = if (TextUtils.isEmpty(note)) View.GONE else View.VISIBLE
                noteText?.text = note
            }
        }

        /**
         * Inflates one layout per view type. Any type not matched above, including ROW_TYPE_ITEM,
         * gets the item row layout and an ItemRowHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == RowTypes().getReminderPromoRowType()) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.reminder_promotion_layout, parent, false)
                return ReminderPromotionHolder(view)
            }
            if (viewType == RowTypes().getHeaderRowType()) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.weight_history_header_row, parent, false)
                return HeaderRowHolder(view)
            }
            if (viewType == RowTypes().getChartRowType()) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.weight_history_chart, parent, false)
                return ChartRowHolder(view)
            }
            if (viewType == RowTypes().getLineRowType()) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.line_row, parent, false)
                return LineRowHolder(view)
            }
            if (viewType == RowTypes().getSpacerRowType()) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.fs_library_spacer_row_1, parent, false)
                return SpacerRowHolder(view)
            }
            if (viewType == RowTypes().getSectionTitleRowType()) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.weight_history_section_title, parent, false)
                return DateTitleHolder(view)
            }
            if (viewType == RowTypes().getLastItemRowType()) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.weight_history_last_item_row_v2, parent, false)
                return LastItemRowHolder(view)
            }
            if (viewType == RowTypes().getDummyRowType()) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.weight_history_dummy_row, parent, false)
                return DummyRowHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.weight_history_item_row_v2, parent, false)
                return ItemRowHolder(view)
            }
        }

        override fun getItemCount(): Int {
            return records.size
        }

        override fun getItemViewType(position: Int): Int {
            return records[position].getRowType()
        }

        /**
         * Ids come from each record's hashCode, and setupViews pairs this with
         * setHasStableIds(true), so RecyclerView matches rows across notify calls by this value.
         */
        override fun getItemId(position: Int): Long {
            val record = records[position]
            return record.hashCode().toLong()
        }
    }

    /**
     * Holds the promotion row and its cancel icon; the click listeners are attached in
     * onBindViewHolder, not here.
     */
    private inner class ReminderPromotionHolder(holderView: View) : RecyclerView.ViewHolder(holderView) {
        private val promotionView: View = holderView
        private val cancelIcon: View

        init {
            holderView.visibility = View.VISIBLE
            cancelIcon = holderView.findViewById(R.id.reminder_promotion_cancel_icon)
        }

        fun getCancelIcon(): View {
            return cancelIcon
        }

        fun getHolderView(): View {
            return promotionView
        }
    }

    /**
     * Looks up every header view once when the holder is created. The three holder views are the
     * click targets for current, start and goal weight.
     */
    private inner class HeaderRowHolder(headerRowViewHolder: View) : RecyclerView.ViewHolder(headerRowViewHolder) {
        private val currentWeightValueText = headerRowViewHolder.findViewById<View>(R.id.weight_history_current_weight_value) as TextView
        private val currentWeightMeasurementText = headerRowViewHolder.findViewById<View>(R.id.weigh_history_current_weight_measurement_text) as TextView
        private val lastWeighInText = headerRowViewHolder.findViewById<View>(R.id.weight_history_last_weigh_in_text) as TextView
        private val startLabel = headerRowViewHolder.findViewById<View>(R.id.weight_history_start_text) as TextView
        private val goalLabel = headerRowViewHolder.findViewById<View>(R.id.weight_history_goal_text) as TextView
        private val startValueText = headerRowViewHolder.findViewById<View>(R.id.weight_history_start_value) as TextView
        private val startMeasurementText = headerRowViewHolder.findViewById<View>(R.id.weight_history_start_measurement) as TextView
        private val goalValueText = headerRowViewHolder.findViewById<View>(R.id.weight_history_goal_value) as TextView
        private val goalMeasurementText = headerRowViewHolder.findViewById<View>(R.id.weight_history_goal_measurement) as TextView
        private val currentWeightHolder: View = headerRowViewHolder.findViewById(R.id.weight_history_current_weight_holder)
        private val startValueHolder: View = headerRowViewHolder.findViewById(R.id.weight_history_start_value_holder)
        private val goalValueHolder: View = headerRowViewHolder.findViewById(R.id.weight_history_goal_value_holder)

        fun getCurrentWeightHolder(): View {
            return currentWeightHolder
        }

        fun getCurrentWeightMeasurementText(): TextView {
            return currentWeightMeasurementText
        }

        fun getCurrentWeightValueText(): TextView {
            return currentWeightValueText
        }

        fun getLastWeighInText(): TextView {
            return lastWeighInText
        }

        fun getGoalLabel(): TextView {
            return goalLabel
        }

        fun getGoalValueHolder(): View {
            return goalValueHolder
        }

        fun getGoalMeasurementText(): TextView {
            return goalMeasurementText
        }

        fun getGoalValueText(): TextView {
            return goalValueText
        }

        fun getStartLabel(): TextView {
            return startLabel
        }

        fun getStartValueHolder(): View {
            return startValueHolder
        }

        fun getStartMeasurementText(): TextView {
            return startMeasurementText
        }

        fun getStartValueText(): TextView {
            return startValueText
        }
    }

    /**
     * Line and spacer rows bind no data, so they need only a plain holder.
     */
    private inner class LineRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private inner class SpacerRowHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The click target is the chart's parent view. A tap sets isChartTapped before opening the
     * landscape chart, so handleBackPressed knows to close it.
     */
    private inner class ChartRowHolder(chartRowViewHolder: View) : RecyclerView.ViewHolder(chartRowViewHolder) {
        private val chartHolder = chartRowViewHolder.findViewById<View>(R.id.weight_history_chart_holder) as FrameLayout
        private val chartParentHolder: View = chartRowViewHolder.findViewById(R.id.weight_chart_parent_holder)
        private val lostSoFarText = chartRowViewHolder.findViewById<View>(R.id.weight_chart_lost_so_far) as TextView
        private val stillToGoText = chartRowViewHolder.findViewById<View>(R.id.weight_chart_still_to_go) as TextView

        init {
            setupClickListener()
        }

        private fun setupClickListener() {
            chartParentHolder.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    isChartTapped = true
                    showLandscapeChart()
                }
            })
        }

        fun getChartHolder(): FrameLayout {
            return chartHolder
        }

        fun getLostSoFarText(): TextView {
            return lostSoFarText
        }

        fun getStillToGoText(): TextView {
            return stillToGoText
        }
    }

    /**
     * Shows a section's group value, which onBindViewHolder turns to text with toString.
     */
    private inner class DateTitleHolder(dateTitleRowViewHolder: View) : RecyclerView.ViewHolder(dateTitleRowViewHolder) {
        private val titleText = dateTitleRowViewHolder.findViewById<View>(R.id.row_text) as TextView

        fun getTitleText(): TextView {
            return titleText
        }
    }

    /**
     * Keeps the record from the latest bind, so its one listener, attached at creation, opens
     * whichever weigh-in the row shows now. A tap saves the current date, moves it to the entry's
     * date and opens a CURRENT weigh-in with the entry's weight and note; a row without an entry
     * ignores taps.
     */
    private inner class ItemRowHolder(itemRowViewHolder: View) : RecyclerView.ViewHolder(itemRowViewHolder) {
        private var record: TranslatedWeightRecord? = null
        private val dateText = itemRowViewHolder.findViewById<View>(R.id.weight_history_item_row_date) as TextView
        private val weightText = itemRowViewHolder.findViewById<View>(R.id.weight_history_item_row_wt) as TextView
        private val trendImage = itemRowViewHolder.findViewById<View>(R.id.weight_history_item_row_img) as ImageView
        private val noteText = itemRowViewHolder.findViewById<View>(R.id.weight_history_item_row_note) as TextView
        private val rowHolder: View = itemRowViewHolder.findViewById(R.id.weight_history_item_row_holder)

        init {
            setupClickListener()
        }

        private fun setupClickListener() {
            rowHolder.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val entry = record?.getWeightEntry()
                    if (entry != null) {
                        val dateInt = entry.getDateInt()
                        savedDayIndex = Utils.getCurrentDateInt()
                        Utils.setCurrentDateInt(dateInt)
                        openWeighIn(WeighInFragment.WeighInType.CURRENT, entry.getWeight(), entry.getNote())
                    }
                }
            })
        }

        fun getDateText(): TextView {
            return dateText
        }

        fun getTrendImage(): ImageView {
            return trendImage
        }

        fun getNoteText(): TextView {
            return noteText
        }

        fun getWeightText(): TextView {
            return weightText
        }

        fun setRecord(translatedWeightRecord: TranslatedWeightRecord) {
            record = translatedWeightRecord
        }
    }

    /**
     * Same fields and tap behaviour as ItemRowHolder, built from the last-item layout that closes
     * each section; that layout uses the same view ids.
     */
    private inner class LastItemRowHolder(lastItemRowViewHolder: View) : RecyclerView.ViewHolder(lastItemRowViewHolder) {
        private var record: TranslatedWeightRecord? = null
        private val dateText = lastItemRowViewHolder.findViewById<View>(R.id.weight_history_item_row_date) as TextView
        private val weightText = lastItemRowViewHolder.findViewById<View>(R.id.weight_history_item_row_wt) as TextView
        private val trendImage = lastItemRowViewHolder.findViewById<View>(R.id.weight_history_item_row_img) as ImageView
        private val noteText = lastItemRowViewHolder.findViewById<View>(R.id.weight_history_item_row_note) as TextView
        private val rowHolder: View = lastItemRowViewHolder.findViewById(R.id.weight_history_item_row_holder)

        init {
            setupClickListener()
        }

        private fun setupClickListener() {
            rowHolder.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val entry = record?.getWeightEntry()
                    if (entry != null) {
                        val dateInt = entry.getDateInt()
                        savedDayIndex = Utils.getCurrentDateInt()
                        Utils.setCurrentDateInt(dateInt)
                        openWeighIn(WeighInFragment.WeighInType.CURRENT, entry.getWeight(), entry.getNote())
                    }
                }
            })
        }

        fun getDateText(): TextView {
            return dateText
        }

        fun getTrendImage(): ImageView {
            return trendImage
        }

        fun getNoteText(): TextView {
            return noteText
        }

        fun getWeightText(): TextView {
            return weightText
        }

        fun setRecord(translatedWeightRecord: TranslatedWeightRecord) {
            record = translatedWeightRecord
        }
    }

    /**
     * Exposes the layout whose height onBindViewHolder sets from the record count.
     */
    private inner class DummyRowHolder(dummyRowViewHolder: View) : RecyclerView.ViewHolder(dummyRowViewHolder) {
        private val dummyRowHolder = dummyRowViewHolder.findViewById<View>(R.id.weight_history_dummy_row_holder) as RelativeLayout

        fun getDummyRowHolder(): RelativeLayout {
            return dummyRowHolder
        }
    }

    /**
     * Null until setupViews builds the list; onResume returns early while it is null.
     */
    private var adapter: WeightHistoryAdapter? = null
    /**
     * Kept so setupScrollListener can remove the previous listener before adding a new one when
     * setupViews runs again.
     */
    private var scrollListener: RecyclerView.OnScrollListener? = null
    /**
     * Flat row list built by buildTranslatedRecords and shared with the adapter as the same
     * object.
     */
    private var translatedRecords: MutableList<TranslatedWeightRecord> = ArrayList()

    /**
     * Collapse progress from the scroll listener: 0 while the current weight sits below the fade
     * start, rising as it scrolls away, and 1 once the header row is no longer laid out.
     */
    private var scrollFraction = 0f
    /**
     * Double.MIN_VALUE, the smallest positive double, marks that no current weight has been
     * computed; createAdapter replaces it and onPrepareOptionsMenu checks for it.
     */
    private var currentWeightValue = Double.MIN_VALUE
    /**
     * Raised when the collapse state flips and consumed on a later scroll callback, which then
     * repaints the local toolbar shadow.
     */
    private var isShadowBackgroundSet = false
    /**
     * True while the header row is laid out and false once it has scrolled away; only its flips
     * raise isShadowBackgroundSet.
     */
    private var isCollapsed = false
    /**
     * True while the landscape chart is open after a chart tap; handleBackPressed reads it.
     */
    private var isChartTapped = false
    /**
     * Lazy id-to-view cache for findCachedViewById, emptied when the view is destroyed.
     */
    private var viewCache: MutableMap<Int, View?>? = null
    /**
     * These five fields are filled by loadViewData, and all must be non-null for
     * hasViewDataLoaded.
     */
    private var remindersManager: RemindersManager? = null
    private var weightSummary: Account? = null
    private var weightSettings: CaptureSettings? = null
    private var currentPeriodWeighIns: MealPlan? = null
    private var previousPeriodWeighIns: MealPlan? = null
    /**
     * Global current date saved before a weigh-in screen changes it; Int.MIN_VALUE means there is
     * nothing to restore.
     */
    private var savedDayIndex = Int.MIN_VALUE

    /**
     * On a weight-updated broadcast, fetches the account again for the current date and, when all
     * five data fields are set, rebuilds the list and the toolbar; any exception is caught and
     * ignored.
     */
    private val dataReloadReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            try {
                weightSummary =
                    DiaryRepository.getInstance(Utils.getCurrentDateInt()).getAccount()
                if (hasViewDataLoaded()) {
                    setupViews()
                    invalidateToolbar()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Passes the refresh broadcast to refreshView.
     */
    private val refreshReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshView()
        }
    }

    // adds or removes the reminder promotion row depending on the task result
    private var ratingCallback: AsyncCallbacks.Callback<Boolean> = object : AsyncCallbacks.Callback<Boolean> {
        override fun onTaskStarted() {}

        override fun onTaskCancelled() {}

        // Does nothing once the fragment is no longer active. The probe has no entry, so it
        // matches any promotion row. A true result inserts one at the top if none is shown; a
        // false or null result removes a shown one. Either change scrolls the list to position 0.
        override fun onTaskFinished(result: Boolean?) {
            if (!isFragmentActive()) return
            val promotionRecord = TranslatedWeightRecord(null, Int.MIN_VALUE, RowTypes().getReminderPromoRowType())
            val isShown = adapter?.containsRecord(promotionRecord) == true
            if (!isShown && result == true) {
                adapter?.insertRecord(0, promotionRecord)
                (findCachedViewById(ViewIds.weightHistoryBodyPanel) as RecyclerView).scrollToPosition(0)
            } else if (isShown && result != true) {
                adapter?.removeRecord(promotionRecord)
                (findCachedViewById(ViewIds.weightHistoryBodyPanel) as RecyclerView).scrollToPosition(0)
            }
        }
    }

    protected fun onNewInstance() {}

    /**
     * Loads the diary repository for the current date before reading the account from it.
     * Reminders, capture settings and two MealPlans are loaded alongside, one for today's date int
     * and one for that value minus one; hasEnoughWeightProgress adds up their entry counts.
     */
    override fun loadViewData(ctx: Context): AbstractFragment.FragmentState? {
        val diaryRepository = DiaryRepository.getInstance(Utils.getCurrentDateInt())
        diaryRepository.load(
            ctx,
            DiaryRepository.getLoadParams(ctx, true),
            true
        )
        weightSummary = diaryRepository.getAccount()
        remindersManager = RemindersManager.load(ctx)
        weightSettings = CaptureSettings.load(ctx)
        currentPeriodWeighIns = MealPlan.load(ctx, Utils.getTodayDateInt())
        previousPeriodWeighIns = MealPlan.load(ctx, Utils.getTodayDateInt() - 1)
        return super.loadViewData(ctx)
    }

    /**
     * A restored instance turns off the progress display of any pending repository task. Both
     * receivers registered here are unregistered in onDestroy, so the two calls must stay paired.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            onNewInstance()
        } else {
            if (DiaryRepository.getInstance(Utils.getCurrentDateInt()).getPendingTask() != null) {
                val pendingTask = DiaryRepository.getInstance(Utils.getCurrentDateInt()).getPendingTask()
                pendingTask?.setShowProgress(false)
            }
        }
        val context = requireContext()
        Broadcasts.registerReceiver(
            context,
            dataReloadReceiver,
            Broadcasts.getWeightUpdatedAction()
        )
        val refreshContext = requireContext()
        Broadcasts.registerReceiver(
            refreshContext,
            refreshReceiver,
            Broadcasts.getRefreshAction()
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.weight_history, menu)
    }

    /**
     * The action_solrilor item saves the current date and starts a NEW weigh-in dated today with
     * the current weight; other items go to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId != R.id.action_solrilor) super.onOptionsItemSelected(item) else {
            savedDayIndex = Utils.getCurrentDateInt()
            Utils.setCurrentDateInt(Utils.getTodayDateInt())
            openWeighIn(
                WeighInFragment.WeighInType.NEW,
                currentWeightValue,
                null
            )
            true
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val item = menu.findItem(R.id.action_solrilor)
        // Enabled only after an account is loaded and createAdapter has replaced the
        // Double.MIN_VALUE marker.
        item.setEnabled(weightSummary != null && currentWeightValue != Double.MIN_VALUE)
    }

    override fun onResume() {
        super.onResume()
        setupActionBar()
        // Restores the date saved before a weigh-in screen opened and resets the marker, so the
        // restore happens once per save.
        val dayIndex = savedDayIndex
        if (dayIndex != Int.MIN_VALUE) {
            Utils.setCurrentDateInt(dayIndex)
            savedDayIndex = Int.MIN_VALUE
        }
        // Once the list exists, the promotion check runs again and the collapsed title is redrawn
        // with the lowercase unit label at the last scrollFraction.
        if (adapter == null) return
        val applicationContext = context?.applicationContext as Context
        checkReminderPromotion(applicationContext)
        if (weightSummary?.getWeightUnit() != null) {
            weightSummary?.getWeightUnit()?.getLabel(applicationContext)?.toLowerCase()?.let {
                updateCollapsedTitle(it)
            }
        }
    }

    override fun hasViewDataLoaded(): Boolean {
        if (isDebugEnabled()) {
            DebugLog.debug(LOG_TAG, "hasViewDataLoaded")
        }
        // Ready only when all five fields from loadViewData are set; clearViewData nulls the same
        // five.
        return weightSummary != null && remindersManager != null && weightSettings != null &&
                currentPeriodWeighIns != null && previousPeriodWeighIns != null
    }

    override fun clearViewData() {
        weightSummary = null
        remindersManager = null
        weightSettings = null
        currentPeriodWeighIns = null
        previousPeriodWeighIns = null
    }

    override fun getActionBarTitle(): String {
        return ""
    }

    override fun getTitleStyle(): ActionBarTitleType {
        return ActionBarTitleType.CENTER_TEXT
    }

    override fun getScreenType(): ScreenType {
        return ScreenType.New
    }

    /**
     * Starts EndActivity with a fixed flag value, only while the fragment is attached to an
     * activity.
     */
    override fun exitApplication() {
        val fragmentActivity = activity
        if (fragmentActivity != null) startActivity(
            Intent()
                .setClass(fragmentActivity, EndActivity::class.java)
                .addFlags(268468224)
        )
    }

    /**
     * Without an account that has weight tracking set up, shows the setup screen instead.
     * Otherwise buildTranslatedRecords must run before createAdapter, which takes the rebuilt
     * translatedRecords list. The rating prompt check runs in between, and its errors are logged
     * without stopping the setup. The adapter, a new LinearLayoutManager and the scroll listener
     * are then attached, and the promotion check starts.
     */
    override fun setupViews() {
        super.setupViews()
        isChartTapped = false
        val summary = weightSummary
        if (summary != null && summary.isWeightTrackingSetUp()) {
            val context = requireContext()
            val entries = buildTranslatedRecords()
            setupLandscapeChart()
            try {
                if (shouldShowRatingPrompt(context)) showGeneralRatingPrompt(context)
            } catch (e: Exception) {
                DebugLog.error(LOG_TAG, e)
            }
            createAdapter(context, entries)
            // setHasStableIds must be called before the adapter is attached to the RecyclerView,
            // because RecyclerView throws if it changes while observers are registered.
            adapter?.setHasStableIds(true)
            val bodyPanelId = ViewIds.weightHistoryBodyPanel
            (findCachedViewById(bodyPanelId) as RecyclerView).setHasFixedSize(true)
            val bodyPanel = findCachedViewById(bodyPanelId) as RecyclerView
            bodyPanel.adapter = adapter
            val manager = LinearLayoutManager(context)
            val bodyPanelForManager = findCachedViewById(bodyPanelId) as RecyclerView
            bodyPanelForManager.layoutManager = manager
            setupScrollListener()
            checkReminderPromotion(context)
            setupRatingButtons()
        } else {
            showWeightSetup()
        }
    }

    override fun setupActionBar() {
        setupDefaultActionBar()
    }

    override fun showProgressView() {
        setProgressHolderVisible(true)
    }

    override fun hideProgressView() {
        setProgressHolderVisible(false)
    }

    override fun onDestroyView() {
        // Restores the subtitle alpha to 1 without changing its text, then empties the view cache
        // so a new view never receives stale references.
        setActionBarSubtitle(null, 1f)
        super.onDestroyView()
        clearFindViewByIdCache()
    }

    override fun onDestroy() {
        // Unregisters the two receivers registered in onCreate.
        val context = requireContext()
        Broadcasts.unregisterReceiver(
            context,
            dataReloadReceiver
        )
        val refreshContext = requireContext()
        Broadcasts.unregisterReceiver(refreshContext, refreshReceiver)
        super.onDestroy()
    }

    override fun clearFindViewByIdCache() {
        viewCache?.clear()
    }

    /**
     * Returns null when there is no root view. A miss is looked up and stored; a stored null is
     * looked up again next time, because get also returns null for it. Views stay cached per id
     * until clearFindViewByIdCache.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache?.get(id)
        if (cachedView == null) {
            val rootView = view ?: return null
            cachedView = rootView.findViewById<View>(id)
            viewCache?.put(id, cachedView)
        }
        return cachedView
    }

    /**
     * Builds the landscape chart from all account weight entries, the start and goal weights and
     * today's date, passing the ten label TextViews in order. The holder is emptied first, so
     * repeated setupViews calls leave a single chart.
     */
    private fun setupLandscapeChart() {
        val context = requireContext()
        val labels = ArrayList<TextView>()
        labels.add((findCachedViewById(ViewIds.landscapeChartLabel1) as TextView))
        labels.add((findCachedViewById(ViewIds.landscapeChartLabel2) as TextView))
        labels.add((findCachedViewById(ViewIds.landscapeChartLabel3) as TextView))
        labels.add((findCachedViewById(ViewIds.landscapeChartLabel4) as TextView))
        labels.add((findCachedViewById(ViewIds.landscapeChartLabel5) as TextView))
        labels.add((findCachedViewById(ViewIds.landscapeChartLabel6) as TextView))
        labels.add((findCachedViewById(ViewIds.landscapeChartLabel7) as TextView))
        labels.add((findCachedViewById(ViewIds.landscapeChartLabel8) as TextView))
        labels.add((findCachedViewById(ViewIds.landscapeChartLabel9) as TextView))
        labels.add((findCachedViewById(ViewIds.landscapeChartLabel10) as TextView))
        val summary = weightSummary
        if (summary != null) {
            val entryList = summary.getWeightEntries()
            val size = entryList?.size ?: 0
            val entries = Array(size) { index ->
                summary.getWeightEntries()?.get(index) ?: WeightEntry()
            }

            val labelArray = labels.toTypedArray<TextView>()
            val chart = ViewUtils.createLandscapeWeightChart(
                context,
                MINI_CHART_WIDTH,
                MINI_CHART_HEIGHT,
                entries,
                summary.getStartWeight(),
                summary.getGoalWeight(),
                summary.getWeightUnit(),
                Utils.getTodayDateInt(),
                true,
                *labelArray)

            val chartHolderId = ViewIds.landscapeChartHolder
            (findCachedViewById(chartHolderId) as FrameLayout).removeAllViews()
            (findCachedViewById(chartHolderId) as FrameLayout).addView(chart)
        }
    }

    private fun setProgressHolderVisible(show: Boolean) {
        // A missing progress holder is tolerated, since findCachedViewById returns null when there
        // is no view.
        val layout = findCachedViewById(ViewIds.progressHolder) as LinearLayout?
        layout?.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Computes the header and chart texts. In loss mode the difference is start minus current and
     * still-to-go is current minus goal: start 90, goal 75, current 82 gives 8 lost and 7 to go. A
     * goal above the start swaps both: start 60, goal 70, current 63 gives 3 gained and 7 to go.
     * Either amount below zero prints 0.
     */
    private fun createAdapter(context: Context, entries: Array<WeightEntry>) {
        val weightUnit = weightSummary?.getWeightUnit() ?: Weight.WeightUnit.Kg
        val startWeight = weightSummary?.getStartWeight() ?: 0.0
        val goalWeight = weightSummary?.getGoalWeight() ?: 0.0
        val size = weightSummary?.getWeightEntries()?.size ?: 0
        // The chart draws every entry from getWeightEntries, while the current weight and days
        // count come from the getWeightHistory array returned by buildTranslatedRecords.
        val chartEntries = Array(size) { index ->
            weightSummary?.getWeightEntries()?.get(index) ?: WeightEntry()
        }
        val chart = ViewUtils.createWeightChart(
            context,
            CHART_WIDTH, CHART_HEIGHT,
            chartEntries, startWeight, goalWeight, weightUnit, Utils.getTodayDateInt()
        )
        // The current weight is the newest history entry, or the start weight when there is no
        // history.
        currentWeightValue = if (entries.isEmpty()) startWeight else entries[0].getWeight()
        val unitLabel = weightUnit.getLabel(context)!!.toLowerCase()
        // Days since the last weigh-in are the difference of date ints; with no history,
        // Int.MIN_VALUE tells the header to hide that text.
        val daysSinceLastWeighIn = if (entries.isNotEmpty()) Utils.getTodayDateInt() - entries[0].getDateInt() else Int.MIN_VALUE
        val currentWeight = currentWeightValue
        var differenceSoFar = startWeight - currentWeight
        var stillToGo = currentWeight - goalWeight
        // a goal above the start weight means the user is gaining
        val isGaining = goalWeight > startWeight
        if (isGaining) {
            differenceSoFar = currentWeight - startWeight
            stillToGo = goalWeight - currentWeight
        }
        val builder = StringBuilder()
            .append(getString(if (isGaining) R.string.gained_so_far else R.string.lost_so_far))
            .append(": ")
        val zero = 0.0
        val differenceSoFarText = builder.append(
            if (differenceSoFar < zero) "0" else Utils.formatNumber(
                context,
                Weight.convert(differenceSoFar, weightUnit), 1
            )
        )
            .append(" ")
            .append(unitLabel)
            .toString()
        val stillToGoText = StringBuilder()
            .append(getString(R.string.still_to_go))
            .append(": ")
            .append(
                if (stillToGo < zero) "0" else Utils.formatNumber(
                    context,
                    Weight.convert(stillToGo, weightUnit),
                    1
                )
            )
            .append(" ")
            .append(unitLabel)
            .toString()
        // The top offset is the action bar height plus the status bar height on API 21 and above.
        val actionBarHeight = resources.getDimension(R.dimen.actionbar_height)
        val statusBarHeight: Int = if (Build.VERSION.SDK_INT >= 21) {
            ViewUtils.getStatusBarHeight(resources)
        } else {
            0
        }
        val topOffset = actionBarHeight + statusBarHeight
        val adapterContext = requireContext()
        adapter = WeightHistoryAdapter(
            adapterContext, translatedRecords, weightUnit,
            chart, differenceSoFarText, stillToGoText, currentWeightValue, unitLabel,
            startWeight, goalWeight, daysSinceLastWeighIn, topOffset
        )
    }

    /**
     * True only when there are at least two entries, the newest is dated today and lighter than
     * the one before it, the newest and oldest span at least the configured minimum of date ints,
     * and both MealPlans together hold at least the minimum entry count. Missing settings make
     * both minimums 0.
     */
    private fun hasEnoughWeightProgress(): Boolean {
        val summary = weightSummary
        val entries = summary?.getWeightEntries() ?: ArrayList<WeightEntry>()
        val size = entries.size
        if (size < 2) return false
        // Entries are read newest first. Example: newest 80 today, next 81, oldest 20 date ints
        // back with a minimum span of 14 passes the date, weight and span checks.
        val latestEntry = entries[0]
        if (latestEntry.getDateInt() != Utils.getTodayDateInt()) return false
        if (latestEntry.getWeight() >= entries[1].getWeight()) return false
        val daysSpan = latestEntry.getDateInt() - entries[size - 1].getDateInt()
        val settings = weightSettings
        if (daysSpan < (settings?.getMinWeighInDaysSpan() ?: 0)) return false
        val currentCount = currentPeriodWeighIns?.getEntries()?.size ?: 0
        val previousCount = previousPeriodWeighIns?.getEntries()?.size ?: 0
        val totalCount = currentCount + previousCount
        val minCountSettings = weightSettings
        return totalCount >= (minCountSettings?.getMinEntryCount() ?: 0)
    }

    /**
     * Without capture settings only weight progress decides. Otherwise the prompt is refused when
     * disabled, when the shown count exceeds the maximum (a maximum of 3 still allows a count of
     * 3), when too few days have passed since first launch, when the last prompt was on another
     * day but too recently, or when there were too few launches. A prompt already shown today
     * passes the spacing check. Finally the state must be None, Ignored or Enjoying and progress
     * must qualify.
     */
    private fun shouldShowRatingPrompt(context: Context?): Boolean {
        val settings = weightSettings
        if (settings == null) return hasEnoughWeightProgress()
        val isEnabled = settings.isRatingPromptEnabled()
        if (!isEnabled) return false
        val countContext = context ?: requireContext()
        if ((AppSettings.getRatingPromptCount(countContext)) > settings.getMaxRatingPromptCount()) return false
        val today = Utils.getTodayDateInt()
        val firstLaunchContext = context ?: requireContext()
        if (today - (AppSettings.getFirstLaunchDate(firstLaunchContext)) < settings.getMinDaysSinceFirstLaunch()) return false
        val lastPromptContext = context ?: requireContext()
        val lastPromptDate = AppSettings.getLastRatingPromptDate(lastPromptContext)
        if (today != lastPromptDate && today - lastPromptDate < settings.getMinDaysBetweenRatingPrompts()) return false
        val launchContext = context ?: requireContext()
        if (AppSettings.getLaunchCount(launchContext) < settings.getMinLaunchCount()) return false
        val stateContext = context ?: requireContext()
        val state = AppSettings.getRatingPromptState(stateContext)
        return if (state == RatingPromptState.None || state == RatingPromptState.Ignored || state == RatingPromptState.Enjoying) hasEnoughWeightProgress() else false
    }

    /**
     * Shows the general question every time, but only its first showing on a given day records
     * Ignored, increments the prompt count and stamps today's date, so repeated setupViews calls
     * on one day count once. Ignored stays stored if the user never answers.
     */
    private fun showGeneralRatingPrompt(context: Context?) {
        showPromptSection(PromptSection.General)
        val lastPromptContext = context ?: requireContext()
        val lastPromptDate = AppSettings.getLastRatingPromptDate(lastPromptContext)
        if (lastPromptDate != Utils.getTodayDateInt()) {
            saveRatingPromptState(context, RatingPromptState.Ignored)
            val countContext = context ?: requireContext()
            val currentCountContext = context ?: requireContext()
            AppSettings.setRatingPromptCount(
                countContext,
                AppSettings.getRatingPromptCount(currentCountContext) + 1
            )
            val dateContext = context ?: requireContext()
            AppSettings.setLastRatingPromptDate(dateContext, Utils.getTodayDateInt())
        }
    }

    /**
     * Runs WeighInLoadTask on the thread-pool executor with ratingCallback, whose result adds or
     * removes the promotion row; a null context starts nothing.
     */
    private fun checkReminderPromotion(context: Context?) {
        val task: AsyncTask<Void, Void, Boolean>? =
            context?.let {
                WeighInLoadTask(
                    ratingCallback,
                    null, context
                )
            }
        task?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *arrayOf<Void>())
    }

    /**
     * Switches the panel to the feedback question and records NotReallyEnjoying; without a view
     * nothing changes and nothing is recorded.
     */
    private fun showFeedbackPrompt(context: Context) {
        view ?: return
        showPromptSection(PromptSection.Feedback)
        saveRatingPromptState(
            context,
            RatingPromptState.NotReallyEnjoying
        )
    }

    /**
     * Shows the rating question and records Enjoying, a state from which shouldShowRatingPrompt
     * still allows the general prompt later.
     */
    private fun showRatingPrompt(context: Context) {
        view ?: return
        showPromptSection(PromptSection.Rating)
        saveRatingPromptState(
            context,
            RatingPromptState.Enjoying
        )
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden shadow keeps its space.
     */
    private fun setLocalToolbarShadowVisible(show: Boolean) {
        val rootView = view ?: return
        val localToolBarShadow = rootView.findViewById<View>(R.id.below_date_navigation_shadow_local)
        localToolBarShadow?.visibility = if (show) View.VISIBLE else View.INVISIBLE
    }

    private fun showPromptSection(section: PromptSection) {
        val rootView = view ?: return
        val container = rootView.findViewById<View>(R.id.weight_history_rating_row)
        if(PromptSection.None == section) {
            container.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        val generalHolder = rootView.findViewById<View>(R.id.general_question_holder)
        generalHolder.visibility = if(PromptSection.General == section) View.VISIBLE else View.GONE
        val feedbackHolder = rootView.findViewById<View>(R.id.feedback_question_holder)
        feedbackHolder.visibility = if(PromptSection.Feedback == section) View.VISIBLE else View.GONE
        val ratingHolder = rootView.findViewById<View>(R.id.rating_question_holder)
        ratingHolder.visibility = if(PromptSection.Rating == section) View.VISIBLE else View.GONE
    }

    private fun showWeightSetup() {
        showWeightSetupScreen(Intent().putExtra("parcelable_account", weightSummary))
    }

    /**
     * Does nothing without an account. Every type but GOAL opens the weigh-in screen; GOAL does so
     * only with a registered reminders manager, and otherwise registration opens. The screen
     * receives the account, the type as its ordinal, the weight and the note, which may be null.
     */
    private fun openWeighIn(
        type: WeighInFragment.WeighInType,
        weight: Double,
        note: String?
    ) {
        if (weightSummary == null) return
        val manager = remindersManager
        if ((manager != null && manager.isRegistered()) || type != WeighInFragment.WeighInType.GOAL) {
            //show weigh in page
            showWeighInScreen(Intent()
                .putExtra("parcelable_account", weightSummary)
                .putExtra("others_weight_type", type.ordinal)
                .putExtra("others_weight_value", weight)
                .putExtra("others_weight_note", note)
            )
        } else {
            showRegisterScreen(null)
        }
    }

    private fun hideActionBar() {
        setActionBarVisible(false)
    }

    private fun hideRatingPrompt() {
        view ?: return
        showPromptSection(PromptSection.None)
    }

    private fun setActionBarVisible(show: Boolean) {
        val actionBar = getAppCompatActivity()?.supportActionBar
        if (show) actionBar?.show() else actionBar?.hide()
    }

    /**
     * Clears isChartTapped, so back presses are no longer consumed, then animates the chart away.
     */
    private fun onCloseLandscapeChartClicked(view: View) {
        isChartTapped = false
        hideLandscapeChart()
    }

    private fun onNoFeedbackClicked(view: View) {
        hideRatingPrompt()
        saveRatingPromptState(
            view.context,
            RatingPromptState.NotReallyEnjoying_NoFeedback
        )
    }

    /**
     * Opens the feedback screen before hiding the panel. The state is recorded with the activity
     * as context, and saveRatingPromptState falls back to requireContext() when that is null.
     */
    private fun onGiveFeedbackClicked(view: View) {
        showFeedbackScreen(null)
        hideRatingPrompt()
        saveRatingPromptState(
            activity,
            RatingPromptState.NotReallyEnjoying_Feedback
        )
    }

    private fun onNotEnjoyingClicked(view: View) {
        val context = view.context
        showFeedbackPrompt(context)
    }

    private fun onNoRatingClicked(view: View) {
        hideRatingPrompt()
        saveRatingPromptState(
            view.context,
            RatingPromptState.Enjoying_NoRating
        )
    }

    /**
     * Opens a VIEW intent on the market details URI for this package. A failure to start it is
     * caught and ignored, and the panel is hidden and Enjoying_Rating recorded either way.
     */
    private fun onRateAppClicked() {
        val fragmentActivity = activity
        try {
            val marketIntent = Intent(
                "android.intent.action.VIEW",
                Uri.parse("market://details?id=" + if (fragmentActivity != null) fragmentActivity.packageName else "null")
            )
            startActivity(marketIntent)
        } catch (e: Exception) {
        }
        hideRatingPrompt()
        saveRatingPromptState(
            fragmentActivity,
            RatingPromptState.Enjoying_Rating
        )
    }

    private fun onEnjoyingClicked(view: View) {
        val context = view.context
        showRatingPrompt(context)
    }

    /**
     * Reads the stored state before overwriting it, so the tracked event names the transition as
     * old_new, for example Ignored_Enjoying, under the rating_flow key.
     */
    private fun saveRatingPromptState(context: Context?, state: RatingPromptState) {
        val promptContext = context ?: requireContext()
        trackEvent(
            promptContext, RATING_FLOW_KEY,
            AppSettings.getRatingPromptState(context ?: requireContext()).toString() + "_" + state.toString()
        )
        AppSettings.setRatingPromptState(promptContext, state)
    }

    /**
     * Rebuilds the rows: header, chart, line and spacer, then today's weight history with a
     * section title at each new group key, then a dummy row. An entry followed by one of another
     * group becomes a last-item row, and the final entry stays a plain item. Example: keys A, A, B
     * give title A, item, last item, title B, item. Returns the history array for createAdapter.
     */
    private fun buildTranslatedRecords(): Array<WeightEntry> {
        // A new list object is assigned, so an adapter built earlier keeps the old list until
        // createAdapter runs.
        translatedRecords = ArrayList()
        translatedRecords.add(TranslatedWeightRecord(null, rowType = ROW_TYPE_HEADER))
        translatedRecords.add(TranslatedWeightRecord(null, rowType = ROW_TYPE_CHART))
        val today = Utils.getTodayDateInt()
        val summary = weightSummary
        val entries : Array<WeightEntry> = summary?.getWeightHistory(today) ?: arrayOf()
        translatedRecords.add(TranslatedWeightRecord(null, rowType = ROW_TYPE_LINE))
        translatedRecords.add(TranslatedWeightRecord(null, rowType = ROW_TYPE_SPACER))

        val length = entries.size
        var lastGroupKey = Int.MIN_VALUE
        for (index in 0..length - 1) {
            val entry = entries[index]
            val groupKey = entry.getGroupKey()
            // Int.MIN_VALUE marks that no group has been seen yet, so the first entry always opens
            // a section.
            if (lastGroupKey == Int.MIN_VALUE || lastGroupKey != groupKey) {
                translatedRecords.add(
                    TranslatedWeightRecord(sectionValue = groupKey, rowType = ROW_TYPE_SECTION_TITLE)
                )
                lastGroupKey = groupKey
            }
            // the entry before a new group closes its section
            if(index + 1 < length) {
                val nextGroupKey = entries[index + 1].getGroupKey()
                if(lastGroupKey != Int.MIN_VALUE && lastGroupKey != nextGroupKey) {
                    translatedRecords.add(
                        TranslatedWeightRecord(entry, rowType = ROW_TYPE_LAST_ITEM)
                    )
                    continue
                }
            }
            translatedRecords.add(
                TranslatedWeightRecord(entry, rowType = ROW_TYPE_ITEM)
            )
        }
        // The dummy row is always last; the start-weight click steps past it to reach the oldest
        // entry.
        translatedRecords.add(TranslatedWeightRecord(null, rowType = ROW_TYPE_DUMMY))
        return entries
    }

    /**
     * Removes any earlier listener before adding the new one, so rebuilding the views never stacks
     * two listeners.
     */
    private fun setupScrollListener() {
        val bodyPanel = findCachedViewById(ViewIds.weightHistoryBodyPanel) as RecyclerView
        scrollListener?.let { bodyPanel.removeOnScrollListener(it) }
        bodyPanel.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            // On each scroll step, finds the header row and decides the collapse state, repaints
            // the local shadow after a state flip, and fades header parts by how far the header's
            // top has moved above the list's top. Any exception in the pass is caught and ignored.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager
                val linearLayoutManager = layoutManager as? LinearLayoutManager
                try {
                    val headerAdapter = adapter
                    if (headerAdapter != null) {
                        val headerRowIndex = headerAdapter.indexOfRecord(
                            TranslatedWeightRecord(
                                null,
                                RowTypes().getHeaderRowType()
                            )
                        )
                        val context = recyclerView.context
                        if (linearLayoutManager != null) {
                            // Null while the header row is not laid out, for example after scrolling past it.
                            val headerView = linearLayoutManager.findViewByPosition(headerRowIndex)
                            // Reset to 0 here; set to 1 when the header is gone, or to the faded
                            // fraction once the current weight passes its fade start.
                            scrollFraction = 0f
                            val value = TypedValue()
                            // Resolves the theme's action_bar_shadow_background attribute to a
                            // style and reads that style's drawable, recycling the array
                            // afterwards; with no header row laid out, the gray gradient is chosen
                            // instead.
                            context.theme.resolveAttribute(R.attr.action_bar_shadow_background, value, true)
                            val attributes: IntArray = intArrayOf(R.attr.action_bar_shadow_background)
                            val array: TypedArray = context.obtainStyledAttributes(value.data, attributes)
                            val shadowDrawable: Drawable?
                            if(headerView != null) shadowDrawable = array.getDrawable(0) else
                                shadowDrawable = ContextCompat.getDrawable(context, R.drawable.gray_gradient)
                            array.recycle()
                            // The flag is consumed before this pass checks the header, so a flip
                            // raised below repaints the shadow on the next scroll callback, using
                            // the drawable chosen then.
                            if (isShadowBackgroundSet) {
                                val shadowView = findCachedViewById(ViewIds.belowDateNavigationShadowLocal)!!
                                shadowView.background = shadowDrawable
                                isShadowBackgroundSet = false
                            }
                            val chartAdapter = adapter
                            if (chartAdapter != null) {
                                val chartRowIndex =
                                    chartAdapter.indexOfRecord(TranslatedWeightRecord(null, RowTypes().getChartRowType()))
                                val chartView = linearLayoutManager.findViewByPosition(chartRowIndex)
                                val topShadowView = chartView?.findViewById<View>(R.id.weight_chart_top_shadow)
                                // With the header gone, scrollFraction is 1 and the chart's top
                                // shadow is hidden.
                                if (headerView == null) {
                                    scrollFraction = 1f
                                    if(isCollapsed) {
                                        isCollapsed = false
                                        isShadowBackgroundSet = true
                                    }
                                    topShadowView?.visibility = View.INVISIBLE
                                } else {
                                    if(!isCollapsed) {
                                        isShadowBackgroundSet = true
                                        isCollapsed = true
                                    }
                                    topShadowView?.visibility = View.VISIBLE
                                    // A positive top means the header sits below the list's top,
                                    // which counts as no scroll. Example: a top of -150 gives 150
                                    // scrolled.
                                    var headerTopAsRecyclerViewChild = headerView.top
                                    if (headerTopAsRecyclerViewChild > 0) headerTopAsRecyclerViewChild = 0
                                    val absHeaderViewTop = Math.abs(headerTopAsRecyclerViewChild)

                                    val headerHeight = headerView.height
                                    val weightTextHolderOpt =
                                        headerView.findViewById<View>(R.id.weight_history_current_weight_text)

                                    //handle alpha for text and entry
                                    weightTextHolderOpt?.let {
                                        val animFadeHeight = it.height - 20
                                        val currentWeightTextHolderTop = weightTextHolderOpt.top
                                        if (isDebugEnabled()) {
                                            DebugLog.debug(
                                                LOG_TAG, "JT is inspecting weight animation, " +
                                                        "absHeaderViewTop: $absHeaderViewTop, " +
                                                        "currentWeightTextHolderTop: $currentWeightTextHolderTop"
                                            )
                                        }
                                        // Example: a holder top of 100 and a height of 120 give a
                                        // fade span of 100; with 150 scrolled, the alpha is 1 -
                                        // 50/100 = 0.5.
                                        if (absHeaderViewTop >= currentWeightTextHolderTop) {
                                            val deltaY = absHeaderViewTop - currentWeightTextHolderTop
                                            val y = if (deltaY < 0) 0f else deltaY.toFloat()
                                            weightTextHolderOpt.alpha =
                                                1f - y / animFadeHeight
                                        } else {
                                            weightTextHolderOpt.alpha = 1f
                                        }
                                    }

                                    //handle alpha for current weight and label
                                    val currentWeightParentHolderOpt =
                                        headerView.findViewById<View>(R.id.weigh_history_current_weight_parent_holder)
                                    // The fade starts 40 below the parent holder's top and spans
                                    // the current-weight holder's height minus 60. Example: parent
                                    // top 60 and holder height 160 start the fade at 100 and span
                                    // 100, so 150 scrolled gives scrollFraction 0.5, the holder at
                                    // alpha 0.5 and both subtitles at half alpha through
                                    // updateCollapsedTitle.
                                    val currentWeightParentHolderViewTop =
                                        currentWeightParentHolderOpt.top + CURRENT_WEIGHT_TOP_OFFSET
                                    val currentWeightHolderOpt =
                                        headerView.findViewById<View>(R.id.weight_history_current_weight_holder)
                                    val animFadeHeight = currentWeightHolderOpt.height - 60
                                    if (isDebugEnabled()) {
                                        DebugLog.debug(
                                            LOG_TAG, "JT is inspecting weight animation, " +
                                                    "absHeaderViewTop: $absHeaderViewTop, " +
                                                    "currentWeightParentHolderViewTop: $currentWeightParentHolderViewTop"
                                        )
                                    }
                                    if (absHeaderViewTop >= currentWeightParentHolderViewTop) {
                                        val deltaY = absHeaderViewTop - currentWeightParentHolderViewTop
                                        val y = if (deltaY < 0) 0f else deltaY.toFloat()
                                        scrollFraction = y / animFadeHeight
                                        currentWeightHolderOpt.alpha = 1f - scrollFraction
                                        val unitLabel = weightSummary?.getWeightUnit()?.getLabel(requireContext())
                                            ?: Weight.WeightUnit.Kg.getLabel(requireContext())
                                        updateCollapsedTitle(unitLabel)
                                    } else {
                                        // Before the fade start, the plain subtitle is fully shown
                                        // and the overlapping weight subtitle is hidden.
                                        currentWeightHolderOpt.alpha = 1f
                                        setActionBarSubtitle(
                                            getString(R.string.current_weight_uppercase),
                                            1f
                                        )
                                        setActionBarOverlappingSubtitle(
                                            getString(R.string.current_weight_uppercase),
                                            0f
                                        )
                                    }

                                    val lastWeightTextHolderHeight = currentWeightParentHolderOpt.height
                                    //handle alpha for other text
                                    val lastWeightTextHolder =
                                        headerView.findViewById<View>(R.id.weight_history_last_weigh_in_text)
                                    // The last weigh-in text fades from the same start point, over
                                    // the parent holder's height.
                                    if (absHeaderViewTop >= currentWeightParentHolderViewTop) {
                                        val deltaY = absHeaderViewTop - currentWeightParentHolderViewTop
                                        lastWeightTextHolder.alpha = 1f - deltaY.toFloat() /
                                                lastWeightTextHolderHeight
                                    } else {
                                        lastWeightTextHolder.alpha = 1f
                                    }
                                    //handle bottom header text alpha
                                    val height = headerHeight - 50f
                                    // Example: a header height of 450 gives 400; a top of -100
                                    // gives 300/400 = 0.75, and the result is clamped to 0..1.
                                    var alpha = (height + headerTopAsRecyclerViewChild) / height
                                    if (alpha <= 0) alpha = 0f else if (alpha >= 1) alpha = 1f
                                    val headerBottomTextHolder = headerView.findViewById<View>(R.id.weight_history_header_bottom_text_holder)
                                    headerBottomTextHolder.alpha = alpha
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }.also { scrollListener = it })
    }

    /**
     * Crossfades the two action bar subtitles by scrollFraction. The plain label fades out as the
     * overlapping one, showing the current weight rounded by Utils.round to 1 and the unit label,
     * fades in. Example: fraction 0.25 puts the label at alpha 0.75 and the weight at 0.25.
     */
    private fun updateCollapsedTitle(unitLabel: String?) {
        val weightUnit = weightSummary?.getWeightUnit() ?: Weight.WeightUnit.Kg
        val roundedWeight = Utils.round(
            Weight.convert(currentWeightValue, weightUnit),
            1
        ).toString()
        setActionBarSubtitle(getString(R.string.current_weight_uppercase), 1f - scrollFraction)
        setActionBarOverlappingSubtitle("$roundedWeight $unitLabel", scrollFraction)
    }

    /**
     * Null or empty text keeps the current text and changes only the alpha; nothing happens when
     * the action bar has no custom view.
     */
    private fun setActionBarSubtitle(text: String?, alpha: Float) {
        val actionBar = getAppCompatActivity()?.supportActionBar
        val customView = actionBar?.customView
        if (customView != null) {
            val subtitle = customView.findViewById<View>(R.id.actionbar_center_subtitle) as TextView
            if (!TextUtils.isEmpty(text)) subtitle.text = text
            subtitle.alpha = alpha
        }
    }

    /**
     * Same contract as setActionBarSubtitle, for the overlapping subtitle that carries the weight.
     */
    private fun setActionBarOverlappingSubtitle(text: String?, alpha: Float) {
        val actionBar = getAppCompatActivity()?.supportActionBar
        val customView = actionBar?.customView
        if (customView != null) {
            val subtitle = customView.findViewById<View>(R.id.actionbar_center_overlapping_subtitle) as TextView
            if (!TextUtils.isEmpty(text)) subtitle.text = text
            subtitle.alpha = alpha
        }
    }

    /**
     * Wires the rating panel's six buttons and the landscape chart's close button to their
     * handlers; setupViews calls this each time it rebuilds the list.
     */
    private fun setupRatingButtons() {
        (findCachedViewById(ViewIds.rateAppButton) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onRateAppClicked()
            }
        })
        (findCachedViewById(ViewIds.noRatingButton) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onNoRatingClicked(v)
            }
        })
        (findCachedViewById(ViewIds.giveFeedbackButton) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onGiveFeedbackClicked(v)
            }
        })
        (findCachedViewById(ViewIds.noFeedbackButton) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onNoFeedbackClicked(v)
            }
        })
        (findCachedViewById(ViewIds.enjoyingYesButton) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onEnjoyingClicked(v)
            }
        })
        (findCachedViewById(ViewIds.enjoyingNoButton) as Button).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onNotEnjoyingClicked(v)
            }
        })
        (findCachedViewById(ViewIds.closeLandscapeChartButton) as ImageView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onCloseLandscapeChartClicked(v)
            }
        }
        )
    }

    /**
     * Clears the local shadow background before jumping to the first row; a detached fragment is
     * left alone.
     */
    override fun scrollToTop() {
        if (isDetached) return
        val shadowView = findCachedViewById(ViewIds.belowDateNavigationShadowLocal)
        shadowView?.background = null
        val bodyPanel = findCachedViewById(ViewIds.weightHistoryBodyPanel) as RecyclerView?
        bodyPanel?.scrollToPosition(0)
    }

    /**
     * Consumes back only while the landscape chart is open, closing it and clearing the flag;
     * otherwise returns false so the caller handles back.
     */
    override fun handleBackPressed(): Boolean {
        if (!isChartTapped) {
            return false
        } else {
            hideLandscapeChart()
            isChartTapped = false
            return true
        }
    }

    /**
     * Always passes false to the base class and shows the requested shadow on this fragment's own
     * view as the gray gradient, or clears its background.
     */
    override fun setToolbarShadowVisible(show: Boolean) {
        super.setToolbarShadowVisible(false)
        val rootView = view ?: return
        val localToolBarShadow = rootView.findViewById<View>(R.id.below_date_navigation_shadow_local)
        localToolBarShadow.background = if (show) ContextCompat.getDrawable(context as Context, R.drawable.gray_gradient) else null
    }

    private fun hideLandscapeChart() {
        animateChart(false, true)
    }

    private fun showLandscapeChart() {
        animateChart(true, true)
    }

    /**
     * With animate false, visibility and the action bar change at once. Otherwise the display
     * scales up or down. On show it becomes visible when the animation starts and, 100 ms later if
     * the fragment is still active, the action bar, bottom navigation and its dummy view hide and
     * the green layer appears. On hide those are restored at the start, and the display becomes
     * GONE only at the end. Any running animation is cleared first.
     */
    private fun animateChart(show: Boolean, animate: Boolean) {
        if (!animate) {
            val layout = findCachedViewById(ViewIds.weightHistoryLandscapeLandscapeDisplay) as RelativeLayout
            layout.visibility = if (show) View.VISIBLE else View.GONE
            if (show) hideActionBar() else setActionBarVisible(true)
            return
        }
        // The local toolbar shadow is hidden while the chart shows and restored when it closes.
        setLocalToolbarShadowVisible(!show)
        val fragmentActivity = activity
        val dummyView = fragmentActivity?.findViewById<View>(R.id.bottom_navigation_dummy_view)
        val bottomNavigation = if (fragmentActivity != null) fragmentActivity.findViewById<View>(R.id.bottom_navigation) as BottomNavigationView? else null
        val animation: Animation =
                AnimationUtils.loadAnimation(
                    activity?.applicationContext,
                    if (show) R.anim.weight_chart_up_scale else R.anim.weight_chart_down_scale)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                if (show) {
                    val layout = findCachedViewById(ViewIds.weightHistoryLandscapeLandscapeDisplay) as RelativeLayout
                    layout.visibility = View.VISIBLE
                    val delayedLayout = findCachedViewById(ViewIds.weightHistoryLandscapeLandscapeDisplay) as RelativeLayout
                    delayedLayout.postDelayed(object : Runnable {
                        override fun run() {
                            if (isFragmentActive()) {
                                hideActionBar()
                                val greenLayer = findCachedViewById(ViewIds.weightGreenLayer)
                                greenLayer?.visibility = View.VISIBLE
                                bottomNavigation?.visibility = View.GONE
                                dummyView?.visibility = View.GONE
                            }
                        }
                    }, 100)
                } else {
                    setActionBarVisible(true)
                    val greenLayer = findCachedViewById(ViewIds.weightGreenLayer)
                    greenLayer?.visibility = View.GONE
                    bottomNavigation?.visibility = View.VISIBLE
                    dummyView?.visibility = View.VISIBLE
                }
            }

            override fun onAnimationEnd(animation: Animation) {
                if (!show) {
                    val layout = findCachedViewById(ViewIds.weightHistoryLandscapeLandscapeDisplay) as RelativeLayout
                    layout.visibility = View.GONE
                }
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        (findCachedViewById(ViewIds.weightHistoryLandscapeLandscapeDisplay) as RelativeLayout).clearAnimation()
        (findCachedViewById(ViewIds.weightHistoryLandscapeLandscapeDisplay) as RelativeLayout).startAnimation(animation)
    }

    /**
     * The ROW_TYPE values are the RecyclerView view types, so each must be distinct. CHART_WIDTH,
     * CHART_HEIGHT and the mini sizes are passed to ViewUtils, and CURRENT_WEIGHT_TOP_OFFSET
     * shifts where the current-weight fade starts in the scroll listener.
     */
    companion object {
        private const val LOG_TAG = "WeightHistoryFragment"

        private const val ROW_TYPE_HEADER = 1
        private const val ROW_TYPE_CHART = 2
        private const val ROW_TYPE_SECTION_TITLE = 3
        private const val ROW_TYPE_ITEM = 4
        private const val ROW_TYPE_LAST_ITEM = 5
        private const val ROW_TYPE_DUMMY = 6
        private const val ROW_TYPE_SPACER = 7
        private const val ROW_TYPE_LINE = 8
        private const val ROW_TYPE_REMINDER_PROMO = 9

        private const val CHART_WIDTH = 3
        private const val CHART_HEIGHT = 4

        private const val MINI_CHART_WIDTH = 5
        private const val MINI_CHART_HEIGHT = 6

        private const val RATING_FLOW_KEY = "rating_flow"
        private const val CURRENT_WEIGHT_TOP_OFFSET = 40
    }
}
