/*
 * Shows the expanded form of a reminder row in a RecyclerView and animates its changes. The
 * constructor builds the weekday toggles and a 31-button month-day strip, then wires click
 * handlers. Those handlers edit the bound entry's ReminderItem, call notifyChanged with one of the
 * MODE_ payload codes and report to actionListener. onBindItemView picks which panels show, based
 * on the item's kind and repeat state. createPayloadAnimator reads the payload codes back and
 * animates panels from the old row bounds to the new ones. animateChange runs an expand or
 * collapse against a second holder. The private extensions at the end read the repeat state from
 * getSubtitle and the day tokens from getTitle.
 */
package com.selrobex.android.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_entity.domain.ItemHolder
import com.selrobex.android.cores.core_entity.domain.ReminderActionListener
import com.selrobex.android.cores.core_entity.domain.ReminderItem
import com.selrobex.android.notification.NotificationAnimations
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import java.util.Calendar
import com.selrobex.android.R.color as ColorRes
import com.selrobex.android.R.dimen as DimenRes
import com.selrobex.android.R.drawable as DrawableRes
import com.selrobex.android.R.layout as LayoutRes
import com.selrobex.android.R.string as StringRes
import com.selrobex.android.R.id as ViewRes

/**
 * width is only used once: init passes it to calculateSpacing to size the spacers in the month-day
 * strip, and it is not stored. The views below are looked up once; every id must exist in the
 * inflated layout, or the non-null fields fail while the holder is being built.
 */
class ReminderExpandViewHolder(itemView: View, width: Int) : ReminderItemViewHolder(itemView) {

    private val headerView: View = itemView.findViewById(ViewRes.reminder_header)
    private val topRow: View = itemView.findViewById(ViewRes.reminder_top_row)
    private val middleRow: View = itemView.findViewById(ViewRes.reminder_middle_row)
    private val bottomRow: View = itemView.findViewById(ViewRes.reminder_bottom_row)
    private val footerRow: View = itemView.findViewById(ViewRes.reminder_footer_row)
    /**
     * summaryView moves together with timeView2, actionButton and iconView whenever either
     * translation helper pushes the content below a panel.
     */
    private val summaryView: View = itemView.findViewById(ViewRes.reminder_summary)

    /**
     * These casts throw ClassCastException if the layout puts a different widget type under the
     * id.
     */
    private val enabledCheckBox: CheckBox = itemView.findViewById<View>(ViewRes.reminder_enabled_checkbox) as CheckBox
    private val repeatGroup: RadioGroup = itemView.findViewById<View>(ViewRes.reminder_repeat_group) as RadioGroup
    private val dailyRadio: RadioButton = itemView.findViewById<View>(ViewRes.reminder_daily_radio) as RadioButton
    private val monthlyRadio: RadioButton = itemView.findViewById<View>(ViewRes.reminder_monthly_radio) as RadioButton

    private val weekdayContainer: LinearLayout =
        itemView.findViewById<View>(ViewRes.reminder_weekday_container) as LinearLayout
    /**
     * Filled in init in the order Utils.getWeekDayInitials returns. The button at index i sends
     * day value i + 1 to handleWeekdayClick, and onBindItemView checks it against the same i + 1.
     */
    private val weekdayButtons: ArrayList<CompoundButton> = ArrayList()

    private val monthDayContainer: View = itemView.findViewById(ViewRes.reminder_month_day_container)
    private val monthDayGrid: LinearLayout =
        itemView.findViewById<View>(ViewRes.reminder_month_day_grid) as LinearLayout
    /**
     * Holds 31 buttons. Index 30 is the last-day button, which sends 50 instead of 31.
     */
    private val monthDayButtons: ArrayList<CompoundButton> = ArrayList()
    /**
     * Set only for the last-day item in init. Its enabled state follows whether the last-day
     * button is checked, both on bind and on click.
     */
    private var lastDayIcon: ImageView? = null

    private val detailText: TextView = itemView.findViewById(ViewRes.reminder_detail_text)
    private val statusText: TextView = itemView.findViewById(ViewRes.reminder_status_text)

    /**
     * A separate view from the superclass's timeView. The translation helpers move this one, while
     * the expand animator recolours timeView.
     */
    private val timeView2: View = itemView.findViewById(ViewRes.reminder_time_view)
    private val actionButton: Button = itemView.findViewById(ViewRes.reminder_action_button)

    init {
        val inflater: LayoutInflater = LayoutInflater.from(itemView.context)
        // The number of initials decides how many weekday buttons exist, and so the range of day
        // values 1..n that the click handlers send.
        val weekdays: List<String> = Utils.getWeekDayInitials()
        for (i in weekdays.indices) {
            val day: String = weekdays[i]
            // The view is inflated with attachToRoot false and then added, so it gets layout
            // params from weekdayContainer without being added twice.
            val dayView: View = inflater.inflate(LayoutRes.reminder_weekday_item, weekdayContainer, false)
            val dayButton: CompoundButton = dayView.findViewById<View>(ViewRes.weekday_button) as CompoundButton
            dayButton.text = day
            weekdayContainer.addView(dayView)
            weekdayButtons.add(dayButton)
        }


        val context = itemView.context
        // getDimension returns pixels as a float; both the spacer width and the spacer height are
        // cut to Int below.
        val buttonSize: Float = context.getResources().getDimension(DimenRes.reminder_day_button_size)

        // Example: width 1080, button 100 px, DAY_COUNT 7 gives (1080 - 700 - 50) / 8 = 41.25, so
        // each spacer is 41 px wide.
        val spacing: Float = calculateSpacing(width, buttonSize, DAY_COUNT)

        val startDay = 1
        val endDay = 31
        // Builds days 1 to 31. Each pass adds a spacer and then a button, so monthDayGrid ends up
        // with 62 children in alternating order.
        for (i in startDay..endDay) {
            // Only day 31 uses the last-day layout. It gets the last_day_of_month label and
            // carries the icon looked up below.
            val isLastDay: Boolean = i == endDay
            val dayView: View = inflater.inflate(
                if (isLastDay) LayoutRes.reminder_month_last_day_item else LayoutRes.reminder_month_day_item,
                monthDayGrid,
                false
            )
            val spacingView = View(context)
            // The spacer is as tall as a button, so the row height does not depend on whether
            // spacers or buttons are the taller views.
            spacingView.layoutParams = LinearLayout.LayoutParams(spacing.toInt(), buttonSize.toInt())
            monthDayGrid.addView(spacingView)
            val dayButton: CompoundButton = dayView.findViewById<View>(ViewRes.month_day_button) as CompoundButton
            dayButton.text = if (isLastDay) context.getString(StringRes.last_day_of_month) else i.toString()
            monthDayGrid.addView(dayView)
            monthDayButtons.add(dayButton)
            if (isLastDay) {
                // The cast requires the last-day layout to hold an ImageView under month_day_icon;
                // the ordinary day layout is never searched for it.
                lastDayIcon = dayView.findViewById<View>(ViewRes.month_day_icon) as ImageView
            }
        }

        val useDrawable: Drawable? = ContextCompat.getDrawable(context, DrawableRes.reminder_action_icon)
        // SRC_IN keeps the drawable's shape and alpha but replaces its colour with the tint. The
        // safe call skips tinting when getDrawable returns null.
        useDrawable?.colorFilter = PorterDuffColorFilter(
            ContextCompat.getColor(context, ColorRes.reminder_action_icon_tint),
            PorterDuff.Mode.SRC_IN
        )
        // The relative variant puts the icon on the start side, so it flips to the right in
        // right-to-left layouts.
        actionButton.setCompoundDrawablesRelativeWithIntrinsicBounds(useDrawable, null, null, null)

        // Row, icon and refresh taps all end in entry.toggle(). The description opens the edit
        // dialog, the content view opens the time picker, and the action button opens the action
        // dialog.
        itemView.setOnClickListener { view: View -> handleItemClick(view) }
        enabledCheckBox.setOnClickListener { view: View -> handleEnabledClick(view) }
        dailyRadio.setOnClickListener { view: View -> handleDailyClick(view) }
        monthlyRadio.setOnClickListener { view: View -> handleMonthlyClick(view) }
        descriptionView.setOnClickListener { view: View -> handleSelectionClick(view) }
        contentView.setOnClickListener { view: View -> handleRepeatClick(view) }
        actionButton.setOnClickListener { view: View -> handleActionClick(view) }
        iconView.setOnClickListener { view: View -> handleRefreshClick(view) }

        for (i in weekdayButtons.indices) {
            val dayValue: Int = i + 1
            // dayValue is a fresh val on each pass, so each lambda keeps its own day rather than
            // the loop's last index.
            weekdayButtons[i].setOnClickListener { view: View -> handleWeekdayClick(dayValue, view) }
        }
        for (i in monthDayButtons.indices) {
            val day: Int = i + 1
            val value: Int
            // 50 stands for the last day of the month
            value = if (day == monthDayButtons.size) {
                50
            } else {
                day
            }
            // Example: i = 29 gives day 30 and value 30; i = 30 gives day 31, which equals the
            // size 31, so the value is 50.
            monthDayButtons[i].setOnClickListener { view: View -> handleMonthDayClick(value, view) }
        }
    }

    /**
     * Flips between "every day" and weekday mode. If subtitle is "1", it clears the days, marks
     * today's Calendar.DAY_OF_WEEK (Sunday is 1) and the closing setEveryDay(false) writes "2".
     * Otherwise it calls the item's no-argument setEveryDay, and the closing setEveryDay(true)
     * writes "1". Either way a disabled item is re-enabled, MODE_NONE triggers the weekday-panel
     * animation, and the listener gets the item, which may be null.
     */
    private fun handleEnabledClick(view: View) {
        val entry: ReminderEntry? = item as ReminderEntry?
        val now: ReminderItem? = entry?.item
        val wasRepeat: Boolean? = now?.isEveryDay()
        if (wasRepeat != null && wasRepeat) {
            val nowIndex: Int = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
            now?.clearRepeatValue()
            now?.toggleDayRepeat(true, nowIndex)
        } else {
            now?.setEveryDay()
        }
        if (now != null && !now.isEnabled()) {
            now.setActive(true)
        }
        // wasRepeat was read before any change, so this writes the opposite of the starting state.
        // With no item bound, now is null and nothing is written.
        now?.setEveryDay(wasRepeat != null && !wasRepeat)
        (item as ReminderEntry?)?.notifyChanged(MODE_NONE)

        actionListener?.onItemSaved(now)
    }

    /**
     * Does nothing if the item already reports isDaily. Otherwise it switches to weekday mode with
     * only today's weekday marked, saves, and picks MODE_MULTI or MODE_SINGLE for the panel
     * crossfade.
     */
    private fun handleDailyClick(view: View) {
        val entry: ReminderEntry? = item as ReminderEntry?
        val now: ReminderItem? = entry?.item
        val isDaily: Boolean? = now?.isDaily()
        if (isDaily == null || !isDaily) {
            val before: ReminderItem? = (item as ReminderEntry?)?.item
            // Read before setRepeatState, so it describes the item as it was. When true, the
            // payload becomes MODE_MULTI, which also slides the detail text.
            val hadNoMonthDays: Boolean = now != null && !now.isWeekly()
            now?.setRepeatState("2")

            val nowIndex: Int = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
            now?.clearRepeatValue()
            now?.toggleDayRepeat(true, nowIndex)
            // before reads the same entry.item expression as now, so this activates the item being
            // edited.
            before?.setActive(true)
            now?.setWeekly(true)
            (item as ReminderEntry?)?.notifyChanged(if (hadNoMonthDays) MODE_MULTI else MODE_SINGLE)

            actionListener?.onItemSaved(now)
        }
    }

    /**
     * Does nothing if the item already reports isWeekly. Otherwise it switches to month-day mode
     * ("3" through setRepeatState and setWeekly(false)) with only today's day of the month marked,
     * then saves.
     */
    private fun handleMonthlyClick(view: View) {
        val entry: ReminderEntry? = item as ReminderEntry?
        val now: ReminderItem? = entry?.item
        val isMonthly: Boolean? = now?.isWeekly()
        if (isMonthly == null || !isMonthly) {
            val before: ReminderItem? = (item as ReminderEntry?)?.item
            val hadNoWeekDays: Boolean = now != null && !now.isDaily()
            now?.setRepeatState("3")

            val calendar: Calendar = Calendar.getInstance()
            var day: Int = calendar.get(Calendar.DAY_OF_MONTH)
            // getMaximum is the largest DAY_OF_MONTH across all months (31 in the Gregorian
            // calendar), not this month's length. So only the 31st maps to 50; on 30 April the
            // value stays 30.
            val maxDay: Int = calendar.getMaximum(Calendar.DAY_OF_MONTH)
            if (day == maxDay) {
                day = 50
            }
            now?.clearRepeatValue()
            now?.toggleDayRepeat(true, day)
            before?.setActive(true)
            now?.setWeekly(false)
            (item as ReminderEntry?)?.notifyChanged(if (hadNoWeekDays) MODE_MULTI else MODE_SINGLE)

            actionListener?.onItemSaved(now)
        }
    }

    /**
     * With no listener nothing happens. Otherwise the listener gets the bound item, or null when
     * no entry is bound.
     */
    private fun handleSelectionClick(view: View) {
        val listener: ReminderActionListener? = actionListener
        if (listener != null) {
            val entry: ReminderEntry? = item as ReminderEntry?
            listener.showEditDialog(entry?.item)
        }
    }

    private fun handleRepeatClick(view: View) {
        val listener: ReminderActionListener? = actionListener
        if (listener != null) {
            val entry: ReminderEntry? = item as ReminderEntry?
            listener.showTimePicker(entry?.item)
        }
    }

    private fun handleActionClick(view: View) {
        val listener: ReminderActionListener? = actionListener
        if (listener != null) {
            val entry: ReminderEntry? = item as ReminderEntry?
            listener.showActionDialog(entry?.item)
        }
    }

    /**
     * Same effect as tapping the row: the entry toggles itself.
     */
    private fun handleRefreshClick(view: View) {
        val entry: ReminderEntry? = item as ReminderEntry?
        entry?.toggle()
    }

    /**
     * A CompoundButton flips its checked state before its click listener runs, so checked is the
     * new state. Days and mode are read before onItemStateChanged, so they describe the item
     * before this tap.
     */
    private fun handleWeekdayClick(day: Int, view: View) {
        val checked: Boolean = (view as CompoundButton).isChecked
        val entry: ReminderEntry? = item as ReminderEntry?
        val nowItem: ReminderItem? = entry?.item
        val wasDays: List<Any?>? = nowItem?.getDays()
        val hasMulti: Boolean? = nowItem?.isDaily()
        // True when the item is not in weekday mode or had no days. Checking a day then
        // re-activates the item and sends MODE_TOGGLE, so the detail text animates.
        val hadSingle: Boolean = hasMulti != null && wasDays != null && (!hasMulti || wasDays.size <= 0)
        // True when the item is in weekday mode with exactly one day, so unchecking that day
        // leaves none. The item is then deactivated and the detail text is toggled. Example: two
        // days, then uncheck one: neither flag applies and no payload is sent.
        val hadNone: Boolean = hasMulti != null && hasMulti && (wasDays?.size == 1)
        val listener: ReminderActionListener? = actionListener
        listener?.onItemStateChanged((item as ReminderEntry?)?.item, checked, day)
        val isRepeat: Boolean? = nowItem?.isEnabled()
        if (checked && hadSingle) {
            if (isRepeat != null && !isRepeat) {
                nowItem?.setActive(true)
            }
            (item as ReminderEntry?)?.notifyChanged(MODE_TOGGLE)
        } else if (!checked && hadNone) {
            if (isRepeat != null && isRepeat) {
                nowItem?.setActive(false)
            }
            (item as ReminderEntry?)?.notifyChanged(MODE_TOGGLE)
        }
    }

    /**
     * Same bookkeeping as handleWeekdayClick but for month days, using isWeekly as the mode test.
     * It also keeps the last-day icon's enabled state in step with the 50 button.
     */
    private fun handleMonthDayClick(day: Int, view: View) {
        val checked: Boolean = (view as CompoundButton).isChecked
        val entry: ReminderEntry? = item as ReminderEntry?
        val nowItem: ReminderItem? = entry?.item
        val wasDays: List<Any?>? = nowItem?.getDays()
        val hasMulti: Boolean? = nowItem?.isWeekly()
        val hadSingle: Boolean = hasMulti != null && wasDays != null && (!hasMulti || wasDays.size <= 0)
        val hadNone: Boolean = hasMulti != null && hasMulti && (wasDays?.size == 1)
        val listener: ReminderActionListener? = actionListener
        listener?.onItemStateChanged((item as ReminderEntry?)?.item, checked, day)
        val isRepeat: Boolean? = nowItem?.isEnabled()
        if (checked && hadSingle) {
            if (isRepeat != null && !isRepeat) {
                nowItem?.setActive(true)
            }
            (item as ReminderEntry?)?.notifyChanged(MODE_TOGGLE)
        } else if (!checked && hadNone) {
            if (isRepeat != null && isRepeat) {
                nowItem?.setActive(false)
            }
            (item as ReminderEntry?)?.notifyChanged(MODE_TOGGLE)
        }
        // Only the last-day button sends 50, so this is the only place a click changes the icon.
        if (day == 50) {
            lastDayIcon?.isEnabled = checked
        }
    }

    private fun handleItemClick(view: View) {
        val entry: ReminderEntry? = item as ReminderEntry?
        entry?.toggle()
    }

    /**
     * Read again on every access through the bound entry, so it follows rebinding. It is null when
     * no entry is bound.
     */
    private val actionListener: ReminderActionListener?
        get() {
            val entry: ReminderEntry? = item as ReminderEntry?
            return entry?.actionListener
        }

    /**
     * Divides what is left of the width, after count buttons and half a button, into count + 1
     * equal gaps. A width smaller than the buttons gives a negative result.
     */
    private fun calculateSpacing(screenWidth: Int, buttonSize: Float, count: Int): Float {
        return (screenWidth - buttonSize * count - buttonSize / 2) / (count + 1)
    }

    /**
     * animateChange sets these to 0 before an expand so they fade in. AlphaRestoreListener puts
     * them back to 1 when either animation ends.
     */
    private fun setButtonsAlpha(alpha: Float) {
        headerView.alpha = alpha
        enabledCheckBox.alpha = alpha
        timeView2.alpha = alpha
        actionButton.alpha = alpha
    }

    /**
     * When isWeekday is true, the weekday panel starts transparent and the month strip starts
     * opaque. The single/multi payload animator then reverses both.
     */
    private fun applyPanelAlpha(isWeekday: Boolean) {
        weekdayContainer.alpha = if (isWeekday) 0f else 1f
        monthDayContainer.alpha = if (isWeekday) 1f else 0f
    }

    /**
     * The panel that is not chosen becomes HIDDEN_VISIBILITY and takes no layout space.
     */
    private fun applyPanelVisibility(isWeekday: Boolean) {
        weekdayContainer.visibility = if (isWeekday) View.VISIBLE else HIDDEN_VISIBILITY
        monthDayContainer.visibility = if (isWeekday) HIDDEN_VISIBILITY else View.VISIBLE
    }

    /**
     * The panel gets one offset and the content below it gets another, so the two can slide by
     * different amounts. Callers reset both to 0 when their animation ends.
     */
    private fun setWeekdayTranslation(weekdayTranslation: Float, contentTranslation: Float) {
        weekdayContainer.translationY = weekdayTranslation
        summaryView.translationY = contentTranslation
        timeView2.translationY = contentTranslation
        actionButton.translationY = contentTranslation
        iconView.translationY = contentTranslation
    }

    /**
     * INVISIBLE keeps the views' space, so hiding them here does not change the row's layout
     * during a collapse.
     */
    private fun setSummaryVisibility(visible: Boolean) {
        titleView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        contentView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        iconView.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Same as setWeekdayTranslation, but it offsets the detail text instead of the weekday panel.
     */
    private fun setDetailTranslation(detailTranslation: Float, contentTranslation: Float) {
        detailText.translationY = detailTranslation
        summaryView.translationY = contentTranslation
        timeView2.translationY = contentTranslation
        actionButton.translationY = contentTranslation
        iconView.translationY = contentTranslation
    }

    /**
     * Runs on the holder that is leaving; newHolder is the row taking its place. The background
     * goes transparent and the summary views hide at once. AlphaRestoreListener brings back the
     * background and summary, and the end listener below restores every alpha this set animated to
     * 0, so a recycled view is not left transparent.
     */
    private fun createCollapseAnimator(newHolder: ReminderItemViewHolder, duration: Long): Animator {
        val entryToView: View = itemView
        val expandedView: View = newHolder.itemView
        entryToView.setBackgroundColor(ContextCompat.getColor(entryToView.context, android.R.color.transparent))
        val viewAnimator: Animator =
            NotificationAnimations.createTransitionAnimator(entryToView, entryToView, expandedView)
        setSummaryVisibility(false)
        val descriptionAnimator: Animator = ObjectAnimator.ofFloat(descriptionView, View.ALPHA, 0f)
        val headerAnimator: Animator = ObjectAnimator.ofFloat(headerView, View.ALPHA, 0f)
        val enabledAnimator: Animator = ObjectAnimator.ofFloat(enabledCheckBox, View.ALPHA, 0f)
        val timeAnimator: Animator = ObjectAnimator.ofFloat(timeView2, View.ALPHA, 0f)
        val actionAnimator: Animator = ObjectAnimator.ofFloat(actionButton, View.ALPHA, 0f)
        val repeatAnimator: Animator = ObjectAnimator.ofFloat(repeatGroup, View.ALPHA, 0f)
        val monthAnimator: Animator = ObjectAnimator.ofFloat(monthDayContainer, View.ALPHA, 0f)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            viewAnimator,
            descriptionAnimator,
            headerAnimator,
            repeatAnimator,
            monthAnimator,
            enabledAnimator,
            timeAnimator,
            actionAnimator
        )
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                descriptionView.alpha = 1f
                headerView.alpha = 1f
                enabledCheckBox.alpha = 1f
                timeView2.alpha = 1f
                actionButton.alpha = 1f
                repeatGroup.alpha = 1f
                monthDayContainer.alpha = 1f
            }
        })
        animatorSet.duration = duration
        animatorSet.interpolator = NotificationAnimations.createInterpolator()
        return animatorSet
    }

    /**
     * Runs on the incoming holder; newHolder is the old row being replaced. The icon and content
     * views start shifted to where they sat in the old row and animate to 0. Their text colours
     * shift from the info colour to the days colour at the same time.
     */
    private fun createExpandAnimator(newHolder: ReminderItemViewHolder, duration: Long): Animator {
        setSummaryVisibility(true)
        val entryFromView: View = newHolder.itemView
        val entryToView: View = itemView
        val viewAnimator: Animator =
            NotificationAnimations.createTransitionAnimator(entryToView, entryFromView, entryToView)
        // Layout fine-tune
        val fromIcon: View = newHolder.iconView
        val toIcon: View = iconView
        val fromIconRect: Rect = Rect(0, 0, fromIcon.width, fromIcon.height)
        val toIconRect: Rect = Rect(0, 0, toIcon.width, toIcon.height)
        val toGroup: ViewGroup = entryToView as ViewGroup
        // Turns each view's local bounds into its row's coordinates. Both views must be laid out
        // and must be descendants of their rows, or offsetDescendantRectToMyCoords throws
        // IllegalArgumentException.
        toGroup.offsetDescendantRectToMyCoords(toIcon, toIconRect)
        val fromGroup: ViewGroup = entryFromView as ViewGroup
        fromGroup.offsetDescendantRectToMyCoords(fromIcon, fromIconRect)
        // Example: the old icon bottom is at 120 and the new one is at 200, so the icon starts at
        // translationY -80 and slides down to 0.
        val iconTranslate: Float = (fromIconRect.bottom - toIconRect.bottom).toFloat()
        toIcon.translationY = iconTranslate
        val dismissIconAnimator: Animator = ObjectAnimator.ofFloat(toIcon, View.TRANSLATION_Y, 0f)
        val fromContent: View = newHolder.contentView
        val toContent: View = contentView
        val fromContentRect: Rect = Rect(0, 0, fromContent.width, fromContent.height)
        val toContentRect: Rect = Rect(0, 0, toContent.width, toContent.height)
        toGroup.offsetDescendantRectToMyCoords(toContent, toContentRect)
        fromGroup.offsetDescendantRectToMyCoords(fromContent, fromContentRect)
        val summaryTranslate: Float = (fromContentRect.bottom - toContentRect.bottom).toFloat()
        toContent.translationY = summaryTranslate
        // Text fine-tune
        val entry: ReminderEntry? = item as ReminderEntry?
        val reminderItem: ReminderItem? = entry?.item
        val description: TextView = descriptionView
        // An empty or null description starts fully transparent and fades in; a non-empty one
        // keeps its current alpha as the animation's start.
        if (TextUtils.isEmpty(reminderItem?.description)) {
            description.alpha = 0f
        }
        headerView.alpha = 0f
        val enabled: Boolean = reminderItem != null && reminderItem.isEnabled()
        val context: Context = itemView.context
        val enabledColor: Int = ContextCompat.getColor(context, ColorRes.reminder_text_primary)
        val disabledColor: Int = ContextCompat.getColor(context, ColorRes.reminder_text_disabled)
        val enabledDisabledColor: Int = ContextCompat.getColor(context, ColorRes.reminder_text_accent)
        val infoTextColor: Int = if (enabled) enabledColor else disabledColor
        // When enabled, time and days fade from the primary colour to the accent colour. When
        // disabled, both ends are the disabled colour, so nothing visibly changes.
        val daysTextColor: Int = if (enabled) enabledDisabledColor else disabledColor

        val timeText: TextView = timeView
        val daysText: TextView = daysView
        timeText.setTextColor(infoTextColor)
        daysText.setTextColor(infoTextColor)

        // The "textColor" property is driven through setTextColor(int). ArgbEvaluator blends each
        // colour channel separately; plain Int interpolation would mix the packed channels
        // together.
        val timeAnimator: ValueAnimator = ObjectAnimator.ofInt(timeText, "textColor", infoTextColor, daysTextColor)
        timeAnimator.setEvaluator(ArgbEvaluator())
        val daysAnimator: ValueAnimator = ObjectAnimator.ofInt(daysText, "textColor", infoTextColor, daysTextColor)
        daysAnimator.setEvaluator(ArgbEvaluator())

        val dismissSummaryAnimator: Animator = ObjectAnimator.ofFloat(toContent, View.TRANSLATION_Y, 0f)
        val descriptionAnimator: Animator = ObjectAnimator.ofFloat(description, View.ALPHA, 1f)
        val headerAnimator: Animator = ObjectAnimator.ofFloat(headerView, View.ALPHA, 1f)
        val enabledAnimator: Animator = ObjectAnimator.ofFloat(enabledCheckBox, View.ALPHA, 1f)
        val timeAlphaAnimator: Animator = ObjectAnimator.ofFloat(timeView2, View.ALPHA, 1f)
        val actionAnimator: Animator = ObjectAnimator.ofFloat(actionButton, View.ALPHA, 1f)

        val animatorSet: AnimatorSet = AnimatorSet()
        animatorSet.playTogether(
            viewAnimator,
            descriptionAnimator,
            dismissSummaryAnimator,
            headerAnimator,
            timeAnimator,
            daysAnimator,
            enabledAnimator,
            timeAlphaAnimator,
            actionAnimator,
            dismissIconAnimator
        )

        // This listener's end callback does nothing. The restore work comes from
        // AlphaRestoreListener, which animateChange attaches to the returned set.
        animatorSet.addListener(NoOpAnimatorListener())
        animatorSet.duration = duration
        animatorSet.interpolator = NotificationAnimations.createInterpolator()
        return animatorSet
    }

    private class NoOpAnimatorListener : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
        }
    }

    /**
     * Holds the holder it restores. The background is put back only after a collapse (visible
     * false), because only createCollapseAnimator made it transparent.
     */
    private class AlphaRestoreListener(
        private val visible: Boolean,
        private val holder: ReminderExpandViewHolder
    ) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            if (!visible) {
                val context: Context = holder.itemView.context
                holder.itemView.background =
                    ContextCompat.getDrawable(context, DrawableRes.reminder_item_background)
            }
            holder.setButtonsAlpha(1f)
            holder.setSummaryVisibility(true)
        }
    }

    /**
     * Any ItemHolder that is not a ReminderEntry fails the cast with ClassCastException.
     */
    override suspend fun onBindItem(itemHolder: ItemHolder) {
        onBindItemView(itemHolder as ReminderEntry)
    }

    override fun animateChange(
        oldHolder: RecyclerView.ViewHolder,
        newHolder: RecyclerView.ViewHolder,
        duration: Long
    ): Animator {
        // True when this holder is the incoming one, which means an expand.
        val visible: Boolean = this === newHolder
        val entryFromHolder: ReminderItemViewHolder = oldHolder as ReminderItemViewHolder
        val entryToHolder: ReminderItemViewHolder = newHolder as ReminderItemViewHolder
        // Expand: the header, checkbox, time and action start at 0 and their animators fade them
        // in. Collapse: they start at 1 and fade out.
        setButtonsAlpha(if (visible) 0f else 1f)
        val animatorSet: Animator = if (visible) {
            createExpandAnimator(entryFromHolder, duration)
        } else {
            createCollapseAnimator(entryToHolder, duration)
        }
        animatorSet.addListener(AlphaRestoreListener(visible, this))
        return animatorSet
    }

    /**
     * Returns null, so nothing animates, when there are no payloads or none of them is a MODE_
     * code. If several codes are present, MODE_NONE wins, then SINGLE or MULTI, then TOGGLE. Each
     * branch sets the start values before the animators are built, because single-value ofFloat
     * animators start from the current value.
     */
    override fun createPayloadAnimator(
        payloads: MutableList<Any?>?,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int,
        duration: Long
    ): Animator? {
        if (payloads == null || payloads.isEmpty()) {
            return null
        }
        val none = payloads.contains(MODE_NONE)
        val single = payloads.contains(MODE_SINGLE)
        val multi = payloads.contains(MODE_MULTI)
        val toggle = payloads.contains(MODE_TOGGLE)
        if (!none && !single && !multi && !toggle) {
            return null
        }
        val animatorSet: AnimatorSet = AnimatorSet()
        val newView: View = itemView
        // Moves the row from the bounds it had before the change to its current layout bounds,
        // while the panels inside animate.
        val viewAnimator: Animator = NotificationAnimations.createBoundsChangeAnimator(
            newView,
            oldLeft,
            oldTop,
            oldRight,
            oldBottom,
            newView.left,
            newView.top,
            newView.right,
            newView.bottom
        )
        if (none) {
            // If the weekday container was visible
            val hide: Boolean = weekdayContainer.visibility == View.VISIBLE
            val weekdayHeight: Int = weekdayContainer.height
            val detailHeight: Int = weekdayHeight + detailText.height
            val entry: ReminderEntry? = item as ReminderEntry?
            val detail: ReminderItem? = entry?.item
            // When there is no item the count falls back to 1, so neither detail-text case below
            // can apply.
            val detailButtonCount: Int = detail?.getDays()?.size ?: 1
            val visibleState: Boolean = detailButtonCount > 0
            val isAlwaysVisible: Boolean = detailText.visibility == View.VISIBLE
            // No days, detail text hidden and weekday panel hidden. The detail text is shown at
            // the top with the content pushed down by detailHeight, then it slides up by
            // detailHeight and fades out while the content settles.
            val hideAlwaysVisible: Boolean = !visibleState && !isAlwaysVisible && !hide
            // No days, detail text shown and weekday panel shown. Everything starts lifted, and
            // the detail text fades in from alpha 0 as it drops to 0.
            val showDisabled: Boolean = !visibleState && isAlwaysVisible && hide
            if (hideAlwaysVisible) {
                setWeekdayTranslation(0f, detailHeight.toFloat())
                detailText.translationY = 0f
                detailText.alpha = 1f
                detailText.visibility = View.VISIBLE
            } else if (showDisabled) {
                setWeekdayTranslation(
                    -weekdayHeight.toFloat(),
                    -detailHeight.toFloat()
                )
                detailText.translationY = -detailHeight.toFloat()
                detailText.alpha = 0f
                detailText.visibility = View.VISIBLE
            } else {
                setWeekdayTranslation(
                    if (hide) -weekdayHeight.toFloat() else 0f,
                    if (hide) -weekdayHeight.toFloat() else weekdayHeight.toFloat()
                )
            }
            weekdayContainer.visibility = View.VISIBLE
            weekdayContainer.alpha = if (hide) 0f else 1f
            // Debug logging that only happens while ApplicationUtils reports isSyncPending().
            if (ApplicationUtils.getInstance().isSyncPending()) {
                Logger.debug(
                    "ReminderExpandViewHolder",
                    "DA is inspecting animation, fromBottom: $oldBottom, item bottom${itemView.bottom}"
                )
            }
            val weekdayAnimator: Animator = ObjectAnimator.ofFloat(
                weekdayContainer, View.ALPHA,
                if (hide) 1f else 0f,
            )
            val weekdayTranslationAnimator: Animator = ObjectAnimator.ofFloat(
                weekdayContainer, View.TRANSLATION_Y,
                if (hide) 0f else -weekdayHeight.toFloat(),
            )
            val detailAlphaAnimator: Animator = ObjectAnimator.ofFloat(
                detailText, View.ALPHA,
                if (showDisabled) 1f else 0f,
            )
            val detailTranslationAnimator: Animator = ObjectAnimator.ofFloat(
                detailText, View.TRANSLATION_Y,
                if (hideAlwaysVisible) -detailHeight.toFloat() else 0f,
            )
            val descrationAnimator: Animator = ObjectAnimator.ofFloat(
                summaryView, View.TRANSLATION_Y,
                0f,
            )
            val timeTranslationAnimator: Animator = ObjectAnimator.ofFloat(
                timeView2, View.TRANSLATION_Y,
                0f,
            )
            val actionTranslationAnimator: Animator = ObjectAnimator.ofFloat(
                actionButton, View.TRANSLATION_Y,
                0f,
            )
            val iconTranslationAnimator: Animator = ObjectAnimator.ofFloat(
                iconView, View.TRANSLATION_Y,
                0f,
            )
            animatorSet.playTogether(
                viewAnimator,
                weekdayAnimator,
                weekdayTranslationAnimator,
                detailAlphaAnimator,
                detailTranslationAnimator,
                descrationAnimator,
                timeTranslationAnimator,
                actionTranslationAnimator,
                iconTranslationAnimator
            )
            // Puts translations, summary visibility and alpha back to their resting values, and
            // leaves the weekday panel visible only if it was visible at the start.
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    setWeekdayTranslation(0f, 0f)
                    setSummaryVisibility(true)
                    weekdayContainer.alpha = 1f
                    weekdayContainer.visibility = if (hide) View.VISIBLE else HIDDEN_VISIBILITY
                    detailText.translationY = 0f
                    if (hideAlwaysVisible) {
                        detailText.alpha = 1f
                        detailText.visibility = HIDDEN_VISIBILITY
                    } else if (showDisabled) {
                        detailText.alpha = 1f
                    }
                }
            })
        } else if (single || multi) {
            // If the weekday container was visible
            val hide: Boolean = weekdayContainer.visibility == View.VISIBLE
            // The panel that is now visible starts transparent, the other starts opaque, and both
            // stay visible during the crossfade. Only the end listener hides the panel that is no
            // longer in use.
            applyPanelAlpha(hide)
            weekdayContainer.visibility = View.VISIBLE
            monthDayContainer.visibility = View.VISIBLE
            val detailHeight: Int = detailText.height
            // Only MODE_MULTI shows the detail text first, with the content pushed down by its
            // height, so that it can slide up and fade away.
            if (multi) {
                setDetailTranslation(
                    0f,
                    detailHeight.toFloat(),
                )
                detailText.alpha = 1f
                detailText.visibility = View.VISIBLE
            }
            val panelAlphaAnimator: Animator = ObjectAnimator.ofFloat(
                weekdayContainer, View.ALPHA,
                if (hide) 1f else 0f,
            )
            val monthDayAlphaAnimator: Animator = ObjectAnimator.ofFloat(
                monthDayContainer, View.ALPHA,
                if (hide) 0f else 1f,
            )
            val detailAlphaAnimator: Animator = ObjectAnimator.ofFloat(
                detailText, View.ALPHA,
                0f,
            )
            val detailTranslationAnimator: Animator = ObjectAnimator.ofFloat(
                detailText, View.TRANSLATION_Y,
                -detailHeight.toFloat(),
            )
            val descrationAnimator: Animator = ObjectAnimator.ofFloat(
                summaryView, View.TRANSLATION_Y,
                0f,
            )
            val timeTranslationAnimator: Animator = ObjectAnimator.ofFloat(
                timeView2, View.TRANSLATION_Y,
                0f,
            )
            val actionTranslationAnimator: Animator = ObjectAnimator.ofFloat(
                actionButton, View.TRANSLATION_Y,
                0f,
            )
            val iconTranslationAnimator: Animator = ObjectAnimator.ofFloat(
                iconView, View.TRANSLATION_Y,
                0f,
            )
            animatorSet.playTogether(
                viewAnimator,
                panelAlphaAnimator,
                monthDayAlphaAnimator,
                detailAlphaAnimator,
                detailTranslationAnimator,
                descrationAnimator,
                timeTranslationAnimator,
                actionTranslationAnimator,
                iconTranslationAnimator
            )
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    weekdayContainer.alpha = 1f
                    monthDayContainer.alpha = 1f
                    // After this the detail text is always hidden, whether the payload was single
                    // or multi.
                    applyPanelVisibility(hide)
                    setDetailTranslation(0f, 0f)
                    detailText.alpha = 1f
                    detailText.visibility = HIDDEN_VISIBILITY
                }
            })
        } else if (toggle) {
            // When the detail text is visible after rebinding, it starts at -detailHeight with
            // alpha 0 and slides in. Otherwise it starts in place, slides up by detailHeight while
            // fading out, and is hidden at the end. Example: height 48 and hidden gives content
            // from +48 to 0 and detail from 0 to -48.
            val hide: Boolean = detailText.visibility == View.VISIBLE
            val detailHeight: Int = detailText.height
            setDetailTranslation(
                if (hide) -detailHeight.toFloat() else 0f,
                if (hide) -detailHeight.toFloat() else detailHeight.toFloat(),
            )
            detailText.visibility = View.VISIBLE
            detailText.alpha = if (hide) 0f else 1f

            val detailAlphaAnimator: Animator = ObjectAnimator.ofFloat(
                detailText, View.ALPHA, if (hide) 1f else 0f
            )
            val detailTranslationAnimator: Animator = ObjectAnimator.ofFloat(
                detailText, View.TRANSLATION_Y, if (hide) 0f else -detailHeight.toFloat()
            )
            val descrationAnimator: Animator = ObjectAnimator.ofFloat(
                summaryView, View.TRANSLATION_Y, 0f
            )
            // Despite its name, this animates timeView2's translation, not its alpha.
            val timeAlphaAnimator: Animator = ObjectAnimator.ofFloat(
                timeView2, View.TRANSLATION_Y, 0f
            )
            val actionTranslationAnimator: Animator = ObjectAnimator.ofFloat(
                actionButton, View.TRANSLATION_Y, 0f
            )
            val iconTranslationAnimator: Animator = ObjectAnimator.ofFloat(
                iconView, View.TRANSLATION_Y, 0f
            )
            animatorSet.playTogether(
                viewAnimator,
                detailAlphaAnimator,
                detailTranslationAnimator,
                descrationAnimator,
                timeAlphaAnimator,
                actionTranslationAnimator,
                iconTranslationAnimator
            )
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    setDetailTranslation(0f, 0f)
                    detailText.alpha = 1f
                    detailText.visibility = if (hide) View.VISIBLE else HIDDEN_VISIBILITY
                }
            })
        }
        // Duration and interpolator set on the AnimatorSet apply to every child, replacing the
        // children's own values.
        animatorSet.duration = duration
        animatorSet.interpolator = NotificationAnimations.createInterpolator()
        return animatorSet
    }

    /**
     * Picks one of three layouts. Items with the every-day option get the checkbox and weekdays.
     * Fixed-schedule items get only the status text. Others get the daily/monthly radios with
     * weekdays or month days. The tests run in that order, so an item passing the first never
     * reaches the second. A null item only gets the superclass's binding.
     */
    override suspend fun onBindItemView(entry: ReminderEntry) {
        super.onBindItemView(entry)
        val item: ReminderItem? = entry.item
        if (item != null && item.hasEverydayOption()) {
            enabledCheckBox.visibility = View.VISIBLE
            repeatGroup.visibility = View.GONE
            monthDayContainer.visibility = HIDDEN_VISIBILITY
            statusText.visibility = HIDDEN_VISIBILITY
            val isRepeat: Boolean = item.isEveryDay()
            if (isRepeat) {
                enabledCheckBox.isChecked = true
                weekdayContainer.visibility = HIDDEN_VISIBILITY
            } else {
                enabledCheckBox.isChecked = false
                weekdayContainer.visibility = View.VISIBLE
            }
            val days: List<Any?> = item.getDays()
            var markedItems = false
            for (i in weekdayButtons.indices) {
                val day: CompoundButton = weekdayButtons.get(i)
                val dayValue: Int = i + 1
                // A button counts as checked when its day token, built by getDayRepeatValue,
                // equals one of the strings getDays split out of the title.
                if (days.contains(ReminderItem.getDayRepeatValue(dayValue))) {
                    day.isChecked = true
                    markedItems = true
                } else {
                    day.isChecked = false
                }
            }
            // The detail text shows only when the item is not every day and no weekday is checked.
            detailText.visibility = if (isRepeat || markedItems) HIDDEN_VISIBILITY else View.VISIBLE
        } else if (item != null && item.hasFixedSchedule()) {
            enabledCheckBox.visibility = HIDDEN_VISIBILITY
            repeatGroup.visibility = HIDDEN_VISIBILITY
            weekdayContainer.visibility = HIDDEN_VISIBILITY
            monthDayContainer.visibility = HIDDEN_VISIBILITY
            detailText.visibility = HIDDEN_VISIBILITY
            val context: Context = statusText.context
            statusText.visibility = View.VISIBLE
            statusText.text = item.getScheduleText(context)
        } else if (item != null) {
            enabledCheckBox.visibility = HIDDEN_VISIBILITY
            repeatGroup.visibility = View.VISIBLE
            statusText.visibility = HIDDEN_VISIBILITY
            // isDaily decides weekday mode. Anything else is shown as month-day mode, even if the
            // two radios were previously in another state.
            if (item.isDaily()) {
                dailyRadio.isChecked = true
                monthlyRadio.isChecked = false
                weekdayContainer.visibility = View.VISIBLE
                monthDayContainer.visibility = HIDDEN_VISIBILITY
                val days: List<Any?> = item.getDays()
                var markedDays = false
                for (i in weekdayButtons.indices) {
                    val day: CompoundButton = weekdayButtons.get(i)
                    val dayValue: Int = i + 1
                    if (days.contains(ReminderItem.getDayRepeatValue(dayValue))) {
                        day.isChecked = true
                        markedDays = true
                    } else {
                        day.isChecked = false
                    }
                }
                detailText.visibility =
                    if (markedDays) HIDDEN_VISIBILITY else View.VISIBLE
            } else {
                dailyRadio.isChecked = false
                monthlyRadio.isChecked = true
                monthDayContainer.visibility = View.VISIBLE
                weekdayContainer.visibility = HIDDEN_VISIBILITY
                val days: List<Any?> = item.getDays()
                var markedDays = false
                for (i in monthDayButtons.indices) {
                    val day: CompoundButton = monthDayButtons.get(i)
                    val dayValue: Int = i + 1
                    val buttonValue: Int
                    buttonValue =
                        if (dayValue == monthDayButtons.size) 50 else dayValue
                    if (days.contains(ReminderItem.getWeekRepeatValue(buttonValue))) {
                        day.isChecked = true
                        // The last-day icon is enabled only while the last-day button is checked,
                        // matching what handleMonthDayClick does.
                        if (i == monthDayButtons.size - 1 && lastDayIcon != null) {
                            lastDayIcon!!.isEnabled = true
                        }
                        markedDays = true
                    } else {
                        day.isChecked = false
                        if (i == monthDayButtons.size - 1 && lastDayIcon != null) {
                            lastDayIcon!!.isEnabled = false
                        }
                    }
                }
                detailText.visibility =
                    if (markedDays) HIDDEN_VISIBILITY else View.VISIBLE
            }
        }
    }

    /**
     * When canBeDeleted is true, the title uses the primary colour and the days and time use the
     * accent colour; otherwise all three use the disabled colour. The description is always
     * primary.
     */
    override fun onToggleChanged(canBeDeleted: Boolean) {
        val context: Context = itemView.context
        val colorEnabled: Int = ContextCompat.getColor(context, ColorRes.reminder_text_primary)
        val colorDisabled: Int = ContextCompat.getColor(context, ColorRes.reminder_text_disabled)
        val colorEnabledDisabled: Int = ContextCompat.getColor(context, ColorRes.reminder_text_accent)
        titleView.setTextColor(if (canBeDeleted) colorEnabled else colorDisabled)
        descriptionView.setTextColor(colorEnabled)
        daysView.setTextColor(if (canBeDeleted) colorEnabledDisabled else colorDisabled)
        timeView.setTextColor(if (canBeDeleted) colorEnabledDisabled else colorDisabled)
    }

    companion object {
        /**
         * Has the same value as View.GONE, so views set to it take no layout space.
         */
        const val HIDDEN_VISIBILITY: Int = 8
        /**
         * Used only by calculateSpacing in init.
         */
        private const val DAY_COUNT: Int = 7

        /**
         * Payload codes passed to notifyChanged and matched in createPayloadAnimator. They must
         * stay distinct from each other.
         */
        private const val MODE_NONE: Int = 0

        private const val MODE_SINGLE: Int = 1
        private const val MODE_TOGGLE: Int = 2
        private const val MODE_MULTI: Int = 3

        /**
         * Layout resource id for this holder's expanded row.
         */
        val defaultLayout: Int = LayoutRes.reminder_expanded_item
        val invalidIndex: Int = -1
    }
}

// The repeat schedule as this row reads it from what the reminder keeps: repeatState ("1" every
// day, "2" chosen weekdays, "3" chosen month days) and repeatValue, the day tokens such as
// "-d2-,-d4-" ("d" weekdays, "w" month days).
private fun ReminderItem.isEveryDay(): Boolean = "1" == getSubtitle()

/**
 * Turning every-day off writes "2", so the item always falls back to weekday mode, never to month
 * days.
 */
private fun ReminderItem.setEveryDay(everyDay: Boolean) = setRepeatState(if (everyDay) "1" else "2")

/**
 * false writes "3", which is the month-day mode that handleMonthlyClick and onBindItemView expect.
 */
private fun ReminderItem.setWeekly(weekly: Boolean) = setRepeatState(if (weekly) "2" else "3")

/**
 * A null title gives an empty list, and empty pieces are dropped, so "" and "a,,b" give [] and [a,
 * b]. The elements are Strings, which contains() compares by equals.
 */
private fun ReminderItem.getDays(): List<Any?> = getTitle()?.split(",")?.filter { it.isNotEmpty() } ?: emptyList()

// Meal reminders offer "every day" with weekdays; meal plan reminders keep their type's schedule.
private fun ReminderItem.hasEverydayOption(): Boolean = isMeal()

/**
 * Checked only after hasEverydayOption in onBindItemView, so it applies just to items without the
 * every-day option.
 */
private fun ReminderItem.hasFixedSchedule(): Boolean = isMealPlan()
