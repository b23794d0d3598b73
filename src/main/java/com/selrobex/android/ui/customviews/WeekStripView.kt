/*
 * Shows one week of the food journal as seven day icons with short labels, and animates the reveal
 * of a newly ticked selected day. setDays stores the base day, and bindWeek uses it. bindWeek
 * rebuilds the seven days for a week offset, then picks each icon's drawable from whether the day
 * is today, past or future, selected, and ticked. When the fragment reports a pending show with
 * its data ready, the selected ticked day gets an overlay, and two seconds later a clip-level
 * animation reveals it. The animation's end listener sets the final drawable, fires onAnimationEnd
 * and hands the ticked dates back to the fragment.
 */
package com.selrobex.android.ui.customviews

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import calendar.CalendarDay
import monthcalendar.CalendarDayUtils
import app.callback.ActionCallback
import com.selrobex.android.cores.core_common_utils.utils.isToday
import com.selrobex.android.ui.app_language.model.AppLanguage
import com.selrobex.android.ui.fragments.FoodJournalFragment
import app.ui.binding.NutrientGridBinding
import com.selrobex.android.R.dimen as Dimens
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Row of seven day icons with their labels, showing one week of the food journal.
 */
class WeekStripView(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        val foodJournalFragment: FoodJournalFragment
    ) : ConstraintLayout(context, attrs, defStyleAttr) {
        /**
         * Whole weeks between firstShowDay and the shown week. refreshWeekDays adds weekOffset * 7
         * days, so 0 is the base week and -1 the week before it.
         */
        private var weekOffset = 0
        private var selectedIndex = 0
        private var onDayClickListener: OnDayClickListener? = null
        /**
         * Main-looper handler that runs the delayed reveals. bindWeek clears everything pending on
         * it before binding again.
         */
        private val revealHandler = Handler(Looper.getMainLooper())
        /**
         * Base day for the week offsets. While it is null, refreshWeekDays counts from time 0.
         */
        private var firstShowDay: CalendarDay? = null
        private val binding = NutrientGridBinding.inflate(LayoutInflater.from(context), this)
        /**
         * Refilled by refreshWeekDays with seven entries. Index 0 is the first day of the shown
         * week.
         */
        private val days = mutableListOf<CalendarDay>()
        /**
         * Invoked by AnimationEndListener when a reveal finishes. By default it does nothing.
         */
        var onAnimationEnd: ActionCallback = ActionCallback { noop() }
        /**
         * Formats the weekday name, and bindWeek keeps only its first character. The time zone
         * matches CalendarDayUtils, so the label names the same day the day arithmetic produced.
         */
        private val dateFormat: SimpleDateFormat =
            SimpleDateFormat("EEEEE", Locale.getDefault()).apply {
                timeZone = CalendarDayUtils.timeZone
            }

        private fun noop() {}

        // Views of the seven days, in display order
        private val dayIconViews = listOf(
            binding.icon3, binding.icon11, binding.icon13, binding.icon9,
            binding.icon1, binding.icon5, binding.icon7
        )
        /**
         * Entry i overlays dayIconViews[i]. animateDayIcon requires the drawable held here to be a
         * ClipDrawable.
         */
        private val dayOverlayViews = listOf(
            binding.icon4, binding.icon12, binding.icon14, binding.icon10,
            binding.icon2, binding.icon6, binding.icon8
        )
        /**
         * Same display order as the icons, so dayLabels[i] names days[i].
         */
        private val dayLabels = listOf(
            binding.label2, binding.label6, binding.label7,
            binding.label5, binding.label1, binding.label3, binding.label4
        )

        /**
         * Full width and content height, with horizontal padding only.
         */
        init {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            val padding = resources.getDimensionPixelSize(Dimens.WEEK_STRIP_HORIZONTAL_PADDING)
            setPadding(padding, 0, padding, 0)
        }

        fun setDays(firstShowDay: CalendarDay) {
            this.firstShowDay = firstShowDay
        }

        /**
         * Registers a callback to be invoked when a day icon is clicked
         */
        fun setOnDayClickListener(onDayClickListener: OnDayClickListener) {
            this.onDayClickListener = onDayClickListener
        }

        interface OnDayClickListener {
            fun onDayClick(
                weekStrip: WeekStripView,
                day: CalendarDay,
                index: Int
            )
        }

        /**
         * Rebuilds [days] as the seven days of the week at [weekOffset],
         * counted from [firstShowDay]
         */
        private fun refreshWeekDays() {
            // Cleared first, so days holds exactly seven entries after the loop however often this
            // runs.
            days.clear()

            for (i in 0 until 7) {
                val date = CalendarDayUtils.getCalendar()
                // Each day starts from a fresh calendar set to the base day. For example,
                // weekOffset 2 and i 3 move it 2 * 7 + 3 = 17 days forward.
                date.timeInMillis = firstShowDay?.timeInMillis ?: 0
                date.add(Calendar.DAY_OF_YEAR, weekOffset * 7 + i)
                days.add(CalendarDay(date))
            }
        }

        /**
         * Runs the reveal animation of the day at [indexPosition],
         * ending on [todayDay]
         */
        private fun delayedOverlayAnimation(indexPosition: Int,
                                            todayDay:
                                            Drawable?,
                                            tickedDates: List<Date>
        ) {
            val dayOverlay = dayOverlayViews[indexPosition]
            val dayIcon = dayIconViews[indexPosition]
            animateDayIcon(dayOverlay, dayIcon, todayDay, tickedDates)
        }

        /**
         * Runs the reveal animation of the day at [indexPosition],
         * ending on [pastSelectedBg]
         */
        private fun delayedBackgroundAnimation(
            indexPosition: Int,
            pastSelectedBg: Drawable?,
            tickedDates: List<Date>
        ) {
            val dayOverlay = dayOverlayViews[indexPosition]
            val dayIcon = dayIconViews[indexPosition]
            animateDayIcon(dayOverlay, dayIcon, pastSelectedBg, tickedDates)
        }

        /**
         * Forwards a click on a day icon to [onDayClickListener]
         */
        private fun onDayClicked(day: CalendarDay, index: Int, view: View) {
            onDayClickListener?.onDayClick(this, day, index)
        }

        /**
         * Shows the week at [newWeekOffset], highlights the day at [selectedDayIndex]
         * and marks the days contained in [tickedDates]. A ticked selected day is
         * revealed with an animation while the fragment asks for it.
         */
        fun bindWeek(
            newWeekOffset: Int,
            selectedDayIndex: Int,
            tickedDates: List<Date>,
            isCurrentWeek: Boolean
        ) {
            // Drops any reveal still waiting from an earlier call, so it cannot animate a view
            // that now shows another day.
            revealHandler.removeCallbacksAndMessages(null)
            weekOffset = newWeekOffset
            refreshWeekDays()
            selectedIndex = selectedDayIndex

            if (days.size >= 7) {
                // Today at midnight in the default time zone. before and after are measured
                // against this point.
                val today: Calendar = Calendar.getInstance()

                today.set(Calendar.HOUR_OF_DAY, 0)
                today.set(Calendar.MINUTE, 0)
                today.set(Calendar.SECOND, 0)
                today.set(Calendar.MILLISECOND, 0)
                val tickedDay = ContextCompat.getDrawable(context, DrawableIds.TICKED_DAY_ICON)
                for (index in 0 until 7) {
                    // When the LANGUAGE_SETTING string equals AppLanguage.VI.localeKey, labels
                    // depend only on the index: indexes 0 to 5 give T2 to T7 and index 6 gives CN.
                    // Otherwise each label is the first character of the formatted weekday.
                    dayLabels[index].text = if (context.getString(StringIds.LANGUAGE_SETTING) ==
                        AppLanguage.VI.localeKey) {
                        if (index == 6) "CN" else "T${index + 2}"
                    } else {
                        dateFormat.format(days[index].timeInMillis)[0].toString()
                    }

                    val day = days[index]
                    // A day is ticked only if its calendar time equals a Date in tickedDates to
                    // the millisecond.
                    val isTicked = tickedDates.contains(day.calendar.time)
                    // Despite its name, this is chosen for every index: the selected background
                    // for the selected day, the plain one otherwise.
                    val todayDay = if (index == selectedDayIndex) {
                        ContextCompat.getDrawable(context, DrawableIds.SELECTED_DAY_BG)
                    } else {
                        ContextCompat.getDrawable(context, DrawableIds.DAY_BG)
                    }
                    val todayDayOverlay = if (index == selectedDayIndex) {
                        ContextCompat.getDrawable(context, DrawableIds.SELECTED_DAY_OVERLAY)
                    } else {
                        ContextCompat.getDrawable(context, DrawableIds.DAY_OVERLAY)
                    }
                    // Each listener captures its own day and index, so a click reports the day
                    // that was bound here.
                    dayIconViews[index].setOnClickListener { view -> onDayClicked(day, index, view) }

                    // Branches are tried in order and the first match wins, with today tested
                    // before past and future. For today, selected and ticked, the reveal runs only
                    // if all three hold: the fragment has a pending show, its data is ready, and
                    // its food items don't yet contain this date.
                    if (day.calendar.isToday() && index == selectedDayIndex && isTicked) {
                        if (foodJournalFragment.isPendingShow() &&
                            foodJournalFragment.isDataReady() &&
                            !foodJournalFragment.foodItems().contains(
                                day.calendar.time
                            )
                        ) {
                            // Until the reveal runs two seconds later, the icon shows the selected
                            // overlay as its background and the overlay view shows the pending
                            // image.
                            dayIconViews[index].setBackgroundResource(DrawableIds.SELECTED_DAY_OVERLAY)
                            dayOverlayViews[index]
                                .setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.PENDING_OVERLAY))
                            revealHandler.postDelayed(
                                { delayedOverlayAnimation(index, todayDay, tickedDates) },
                                2000L
                            )
                        } else {
                            // No reveal in this case: loading premium info is switched off and the
                            // final drawable is set at once.
                            foodJournalFragment.setLoadingPremiumInfo(false)
                            dayIconViews[index].setImageDrawable(todayDay)
                        }
                    } else if (day.calendar.isToday() && index != selectedDayIndex && isTicked) {
                        dayIconViews[index].setImageDrawable(todayDay)
                    } else if (day.calendar.isToday() && !isTicked) {
                        // Today without a tick gets the overlay-style drawable, whether selected
                        // or not.
                        dayIconViews[index].setImageDrawable(todayDayOverlay)
                    } else if (day.calendar.before(today) && index != selectedDayIndex && isTicked) {
                        dayIconViews[index].setImageDrawable(
                            ContextCompat.getDrawable(
                                context,
                                DrawableIds.PAST_TICKED
                            )
                        )
                    } else if (day.calendar.before(today) && index == selectedDayIndex && isTicked) {
                        // Same pending-show test as for today. Here the reveal ends on the
                        // ticked-day icon instead of the selected background.
                        if (foodJournalFragment.isPendingShow() &&
                            foodJournalFragment.isDataReady() &&
                            !foodJournalFragment.foodItems().contains(
                                day.calendar.time
                            )
                        ) {
                            // The old background is cleared before the past selected background is
                            // applied. Meanwhile the overlay shows the past selected overlay.
                            dayIconViews[index].background = null
                            dayIconViews[index].setBackgroundResource(DrawableIds.PAST_SELECTED_BG)
                            dayOverlayViews[index]
                                .setImageDrawable(
                                    ContextCompat.getDrawable(
                                        context,
                                        DrawableIds.PAST_SELECTED_OVERLAY
                                    )
                                )
                            revealHandler.postDelayed(
                                { delayedBackgroundAnimation(index, tickedDay, tickedDates) },
                                2000L
                            )
                        } else {
                            // Without a reveal, the selected past day shows the ticked icon at
                            // once.
                            foodJournalFragment.setLoadingPremiumInfo(false)
                            dayIconViews[index].setImageDrawable(tickedDay)
                        }
                    } else if (day.calendar.before(today) && index != selectedDayIndex && !isTicked) {
                        dayIconViews[index].setImageDrawable(
                            ContextCompat.getDrawable(context, DrawableIds.PAST_UNTICKED)
                        )
                    } else if (day.calendar.before(today) && index == selectedDayIndex && !isTicked) {
                        dayIconViews[index].setImageDrawable(
                            ContextCompat.getDrawable(context, DrawableIds.PAST_SELECTED_BG)
                        )
                    } else if (day.calendar.after(today) && index != selectedDayIndex) {
                        dayIconViews[index].setImageDrawable(
                            ContextCompat.getDrawable(context, DrawableIds.FUTURE_DAY)
                        )
                    } else if (day.calendar.after(today) && index == selectedDayIndex) {
                        dayIconViews[index].setImageDrawable(
                            ContextCompat.getDrawable(context, DrawableIds.FUTURE_SELECTED_DAY)
                        )
                    }
                }
            }
        }

        /**
         * Reveals [dayOverlay] by animating its clip level for 2 seconds,
         * then shows [nextDrawable] on [dayIcon]
         */
        private fun animateDayIcon(
            dayOverlay: ImageView,
            dayIcon: ImageView,
            nextDrawable: Drawable?,
            tickedDates: List<Date>,
        ) {
            // The overlay is made visible for the reveal, and the end listener hides it again.
            dayOverlay.visibility = VISIBLE

            val therapyDrawable = dayOverlay.drawable
            // The cast requires the overlay's drawable to be a ClipDrawable.
            val mClipDrawable = therapyDrawable as ClipDrawable
            // Clip level goes from 0, fully hidden, to 10000, fully shown, over 2000 ms.
            val anim = ObjectAnimator.ofInt(mClipDrawable, "level", 0, 10000)
            anim.duration = 2000
            anim.start()
            anim.addListener(
                AnimationEndListener(
                    dayOverlay,
                    dayIcon,
                    nextDrawable,
                    this,
                    tickedDates
                )
            )
        }

        companion object {
            class AnimationEndListener(
                private val dayOverlay: ImageView,
                private val dayIcon: ImageView,
                private val drawable: Drawable?,
                private val weekStrip: WeekStripView,
                private val tickedDates: List<Date>,
            ) : Animator.AnimatorListener {

                override fun onAnimationStart(animation: Animator) {
                }

                /**
                 * Hides the overlay and drops the icon's background so the final drawable shows
                 * alone. Then it fires the strip's callback, tells the fragment that no reload is
                 * needed, and passes it the ticked dates captured when the reveal was scheduled.
                 */
                override fun onAnimationEnd(animation: Animator) {
                    dayOverlay.visibility = View.GONE
                    dayIcon.background = null
                    dayIcon.setImageDrawable(drawable)
                    weekStrip.onAnimationEnd.invoke()
                    weekStrip.foodJournalFragment.setNeedsReload(false)
                    weekStrip.foodJournalFragment.setItems(tickedDates)
                }

                /**
                 * Empty on purpose: a cancelled animator still calls onAnimationEnd afterwards, so
                 * the final state is applied either way.
                 */
                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            }
        }
    }
