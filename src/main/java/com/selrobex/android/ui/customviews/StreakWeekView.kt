/*
 * Renders a row of seven day cells for one week of a streak and picks each cell's drawable by
 * whether the day is today, past or future, whether it is selected, and whether it is ticked. The
 * caller sets a base day with setDays, then calls bindWeek. bindWeek cancels any pending tick
 * animation, rebuilds the seven days from the base day shifted by whole weeks, and restyles every
 * cell. For a selected ticked day that the fragment reports as not yet animated, the cell first
 * shows its unticked look, and after a delay a clip overlay reveals the tick. When that animation
 * ends, the final drawable is shown and the fragment's pending flag and animated dates are
 * updated.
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
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.selrobex.android.cores.core_common_utils.utils.isToday
import com.selrobex.android.ui.fragments.FoodJournalFragment
import calendar.CalendarDay
import monthcalendar.CalendarDayUtils as CalendarUtils
import com.selrobex.android.R.dimen as DimenIds
import com.selrobex.android.R.drawable as DrawableIds
import databinding.StreakWeekBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Row of seven day cells showing which days of a week are ticked in the streak.
 */
class StreakWeekView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val foodJournalFragment: FoodJournalFragment,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Receives the tapped cell's day and its slot index, 0 to 6, so the caller can rebind with a
     * new selection.
     */
    interface OnDayClickListener {
        fun onDayClick(
            weekView: StreakWeekView,
            day: CalendarDay,
            index: Int,
        )
    }

    companion object {
        /**
         * Number of cells and the size of each view list; one week offset moves the visible days
         * by this many days.
         */
        const val VISIBLE_DAY_SLOTS = 7
    }

    private var binding: StreakWeekBinding = StreakWeekBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Base day for slot 0 at week offset 0; if it is never set, rebuildDays counts from epoch
     * millis 0.
     */
    private var firstShowDay: CalendarDay? = null
    private var weekOffset = 0
    private var selectedIndex = 0
    private var onDayClickListener: OnDayClickListener? = null
    /**
     * Holds the seven days currently shown; index i matches index i of each view list below.
     */
    private var dayList: MutableList<CalendarDay> = mutableListOf()
    /**
     * Called only when a tick reveal animation ends, not when it is cancelled.
     */
    var onAnimationEnd: () -> Unit = {}
    /**
     * Pattern "EEEEE" gives the narrow weekday name, and only its first character is used as the
     * cell label.
     */
    private val dateFormat = SimpleDateFormat("EEEEE", Locale.getDefault())
    /**
     * Runs delayed tick animations on the main thread; cancelTickAnimation removes every pending
     * post from it.
     */
    private val tickHandler = Handler(Looper.getMainLooper())
    private var tickAnimator: ObjectAnimator? = null
    /**
     * Cell base views, listed in slot order 0 to 6; each one carries the click listener and the
     * final state image.
     */
    private val dayBackgroundViews: List<ImageView> =
        listOf(
            binding.firstDayImage, binding.secondDayImage, binding.thirdDayImage, binding.fourthDayImage,
            binding.fifthDayImage, binding.sixthDayImage, binding.seventhDayImage,
        )
    /**
     * Overlay views that hold the clip drawable revealed during a tick animation; they are hidden
     * except while animating.
     */
    private val dayIconViews: List<ImageView> =
        listOf(
            binding.firstDayOverlay, binding.secondDayOverlay, binding.thirdDayOverlay, binding.fourthDayOverlay,
            binding.fifthDayOverlay, binding.sixthDayOverlay, binding.seventhDayOverlay,
        )
    private val dayLabelViews: List<TextView> =
        listOf(
            binding.firstDayLabel, binding.secondDayLabel, binding.thirdDayLabel, binding.fourthDayLabel,
            binding.fifthDayLabel, binding.sixthDayLabel, binding.seventhDayLabel,
        )

    init {
        layoutParams =
            ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
            )
        val horizontalSides = resources.getDimensionPixelSize(DimenIds.streakWeekHorizontalPadding)
        setPadding(horizontalSides, 0, horizontalSides, 0)
        // Labels are formatted in the same time zone as the calendars built in rebuildDays.
        dateFormat.timeZone = CalendarUtils.timeZone
    }

    fun setDays(firstShowDay: CalendarDay) {
        this.firstShowDay = firstShowDay
    }

    fun setOnDayClickListener(onDayClickListener: OnDayClickListener) {
        this.onDayClickListener = onDayClickListener
    }

    /**
     * Restyles the whole row; selectedIndex is a slot from 0 to 6, and tickedDates must hold Date
     * values equal to the cell dates to count as ticked.
     */
    fun bindWeek(
        weekOffset: Int,
        selectedIndex: Int,
        tickedDates: List<Date>,
        hasPendingReset: Boolean,
    ) {
        // Clears any posted or running tick from a previous bind so an older callback cannot
        // restyle the new days.
        cancelTickAnimation()
        this.weekOffset = weekOffset
        // Days must be rebuilt before styling, because setSelectedDate reads dayList.
        rebuildDays()
        this.selectedIndex = selectedIndex
        setSelectedDate(selectedIndex, tickedDates)
    }

    private fun rebuildDays() {
        dayList.clear()
        for (index in 0 until VISIBLE_DAY_SLOTS) {
            val calendar = CalendarUtils.getCalendar()
            calendar.timeInMillis = firstShowDay?.timeInMillis ?: 0L
            // Slot index lands weekOffset * 7 + index days after the base; for example, offset 2
            // and slot 3 give base plus 17 days, and offset -1 and slot 0 give base minus 7.
            calendar.add(Calendar.DAY_OF_YEAR, (weekOffset * VISIBLE_DAY_SLOTS) + index)
            dayList.add(CalendarDay(calendar))
        }
    }

    private fun setSelectedDate(
        index: Int,
        tickedDates: List<Date>,
    ) {
        // Guards against styling before the seven days exist.
        if (dayList.size < VISIBLE_DAY_SLOTS) return

        // Midnight of the current day in the default time zone, so any earlier instant counts as
        // past.
        val today =
            Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }

        val pastSelectedTickedDrawable = ContextCompat.getDrawable(context, DrawableIds.pastDayTickedSelected)
        for (i in 0 until VISIBLE_DAY_SLOTS) {
            dayLabelViews[i].text = dateFormat.format(dayList[i].timeInMillis)[0].toString()
            val day = dayList[i]
            // Matches by exact Date equality, so a ticked date with a different time of day than
            // the cell's calendar is not treated as ticked.
            val statusForBackground = tickedDates.contains(day.calendar.time)
            // Today's ticked and unticked drawables are picked by selection here and used by the
            // today branches below.
            val todayForeground =
                if (i == index) {
                    ContextCompat.getDrawable(context, DrawableIds.todayTickedSelected)
                } else {
                    ContextCompat.getDrawable(context, DrawableIds.todayTicked)
                }
            val todayBackground =
                if (i == index) {
                    ContextCompat.getDrawable(context, DrawableIds.todayUntickedSelected)
                } else {
                    ContextCompat.getDrawable(context, DrawableIds.todayUnticked)
                }

            // Each cell reports its own day and slot; the view does not change its selection
            // itself.
            dayBackgroundViews[i].setOnClickListener {
                onDayClickListener?.onDayClick(this, day, i)
            }

            when {
                // Branches are checked in order, so the today cases win before the past and future
                // comparisons, which use midnight today as the boundary.
                day.calendar.isToday() && i == index && statusForBackground -> {
                    // Animates only when the fragment enables it, marks it pending, and has not
                    // already recorded this date as animated; otherwise the final drawable is set
                    // at once.
                    if (foodJournalFragment.isStreakAnimationEnabled() &&
                        foodJournalFragment.isStreakAnimationPending() &&
                        !foodJournalFragment.getAnimatedStreakDates().contains(day.calendar.time)
                    ) {
                        // Shows the selected unticked look under the overlay until the tick reveal
                        // finishes 2000 ms later.
                        dayBackgroundViews[i].setBackgroundResource(DrawableIds.todayUntickedSelected)
                        dayIconViews[i].setImageDrawable(
                            ContextCompat.getDrawable(context, DrawableIds.todayTickAnimation),
                        )
                        tickHandler.postDelayed(
                            { animateTick(dayIconViews[i], dayBackgroundViews[i], todayForeground, tickedDates) },
                            2000L,
                        )
                    } else {
                        // Clears the pending flag, so later binds skip the animation.
                        foodJournalFragment.setStreakAnimationPending(false)
                        dayBackgroundViews[i].setImageDrawable(todayForeground)
                    }
                }
                day.calendar.isToday() && i != index && statusForBackground -> {
                    dayBackgroundViews[i].setImageDrawable(todayForeground)
                }
                day.calendar.isToday() && !statusForBackground -> {
                    dayBackgroundViews[i].setImageDrawable(todayBackground)
                }
                day.calendar.before(today) && i != index && statusForBackground -> {
                    dayBackgroundViews[i].setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.pastDayTicked))
                }
                day.calendar.before(today) && i == index && statusForBackground -> {
                    if (foodJournalFragment.isStreakAnimationEnabled() &&
                        foodJournalFragment.isStreakAnimationPending() &&
                        !foodJournalFragment.getAnimatedStreakDates().contains(day.calendar.time)
                    ) {
                        // Removes any earlier background before the unticked selected background
                        // is applied under the past tick overlay.
                        dayBackgroundViews[i].background = null
                        dayBackgroundViews[i].setBackgroundResource(DrawableIds.pastDayUntickedSelected)
                        dayIconViews[i].setImageDrawable(
                            ContextCompat.getDrawable(context, DrawableIds.pastDayTickAnimation),
                        )
                        tickHandler.postDelayed(
                            {
                                animateTick(
                                    dayIconViews[i],
                                    dayBackgroundViews[i],
                                    pastSelectedTickedDrawable,
                                    tickedDates,
                                )
                            },
                            2000L,
                        )
                    } else {
                        foodJournalFragment.setStreakAnimationPending(false)
                        dayBackgroundViews[i].setImageDrawable(pastSelectedTickedDrawable)
                    }
                }
                day.calendar.before(today) && i != index && !statusForBackground -> {
                    dayBackgroundViews[i].setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.pastDayUnticked))
                }
                day.calendar.before(today) && i == index && !statusForBackground -> {
                    dayBackgroundViews[i].setImageDrawable(
                        ContextCompat.getDrawable(context, DrawableIds.pastDayUntickedSelected),
                    )
                }
                // A future day cannot be ticked, so only selection decides its drawable.
                day.calendar.after(today) && i != index -> {
                    dayBackgroundViews[i].setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.futureDay))
                }
                day.calendar.after(today) && i == index -> {
                    dayBackgroundViews[i].setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.futureDaySelected))
                }
            }
        }
    }

    /**
     * Removes pending posts and the running animator, dropping listeners first so a cancelled
     * reveal does not fire its end actions; it then hides every overlay and clears every cell
     * background.
     */
    private fun cancelTickAnimation() {
        tickHandler.removeCallbacksAndMessages(null)
        tickAnimator?.removeAllListeners()
        tickAnimator?.cancel()
        tickAnimator = null
        dayIconViews.forEach { it.visibility = View.GONE }
        dayBackgroundViews.forEach { it.background = null }
    }

    /**
     * Reveals the tick overlay by animating its clip level, then shows [finalDrawable] on the day cell.
     */
    private fun animateTick(
        iconView: ImageView,
        dayView: ImageView,
        finalDrawable: Drawable?,
        tickedDates: List<Date>,
    ) {
        iconView.visibility = View.VISIBLE
        // The overlay drawable set in setSelectedDate must be a ClipDrawable for its level to
        // drive the reveal.
        val clipDrawable = iconView.drawable as ClipDrawable
        // ClipDrawable levels run from 0, fully clipped, to 10000, fully shown, so the tick is
        // revealed over 2000 ms.
        tickAnimator = ObjectAnimator.ofInt(clipDrawable, "level", 0, 10000).apply {
            duration = 2000
            start()
            addListener(
                object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}

                    // Swaps the overlay for the final drawable, then tells the fragment the
                    // animation is done and records the ticked dates so the next bind does not
                    // replay it.
                    override fun onAnimationEnd(animator: Animator) {
                        iconView.visibility = View.GONE
                        dayView.background = null
                        dayView.setImageDrawable(finalDrawable)
                        this@StreakWeekView.onAnimationEnd.invoke()
                        foodJournalFragment.setStreakAnimationPending(false)
                        foodJournalFragment.setAnimatedStreakDates(tickedDates)
                    }

                    override fun onAnimationCancel(animator: Animator) {}

                    override fun onAnimationRepeat(animator: Animator) {}
                },
            )
        }
    }
}
