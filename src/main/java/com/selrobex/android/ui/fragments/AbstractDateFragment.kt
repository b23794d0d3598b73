/*
 * Provides a base screen whose action bar title opens and closes a month-calendar date navigation
 * above the screen's body. A single open flag, flipped by onAnimateDateNavigationClicked, drives
 * the slide animation, the arrow rotation, the today, add and move menu items, the title and
 * whether content takes input. onDateNavigationInit must run once the views exist: it sets the
 * date range, scrolls to the selected date and wires day clicks, month scrolling and drag gestures
 * on the overlay. When each slide animation ends, DateAnimatorListener runs a DateCallback and
 * then onAnimationFinished, which refreshes the menu, content and title for the new state.
 */
package com.selrobex.android.ui.fragments

import android.animation.Animator
import android.content.Context
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.test.tudou.library.BaseSwitchView
import monthcalendar.CalendarDay as SimpleDate
import com.selrobex.android.R.color as AppColors
import com.selrobex.android.R.id as ViewIds
import java.util.Calendar

/**
 * Base class for fragments with an expandable date navigation header.
 */
abstract class AbstractDateFragment(
    info: FeatureNavigator
) : AbstractPermissionsFragment(info) {

    /**
     * The single open or closed state: flipped only by the toggle, reset to closed in
     * onDestroyView, and read by the title, menu, arrow, scroll listener and content enabling.
     */
    private var isDateNavigationOpen = false
    /**
     * The translationY the holder last animated to: header offset plus navigation height while
     * open, 0 while closed. The drag gesture uses it as the lower bound and as the alpha
     * denominator.
     */
    private var dateNavigationOffset = 0f
    /**
     * Months back from today for the range start, computed once per instance from the current
     * month. In March (MONTH 2) it is 242, which puts the start in January twenty years earlier.
     */
    private val monthOffset = 240 + Calendar.getInstance()[Calendar.MONTH]

    /**
     * Extra height added to the navigation's own height when the slide distance is computed; 0
     * unless a subclass overrides it.
     */
    protected open val headerHeightOffset = 0
    protected abstract fun isNavigationEnabled(): Boolean
    /**
     * Months ahead of today at which setDateRange ends the calendar range.
     */
    protected abstract fun getMonthOffset(): Int
    /**
     * Called when the action bar title is clicked and on every touch-up on the overlay.
     */
    protected abstract fun onNavigationTapped(context: Context?)
    /**
     * Receives a new Calendar carrying the clicked day's milliseconds.
     */
    protected abstract fun onDatePicked(context: Context?, calendar: Calendar?)
    protected open val defaultTitle = ""

    /**
     * The stored selected date; used as the scroll target, as the fallback selection and for the
     * closed-state title.
     */
    protected open val defaultCalendar: Calendar
        get() = Utils.getSelectedDate()

    /**
     * Runs right after the holder's animation starts, so the overlay's offset and visibility are
     * set at once rather than animated.
     */
    protected open fun onDateNavigationAnimationUpdate(
        isOpen: Boolean,
        headerHeight: Int,
        overlayView: View
    ) {
        overlayView.translationY = dateNavigationOffset
        overlayView.visibility = if (isOpen) View.VISIBLE else View.GONE
    }

    /**
     * Receives only the navigation's height, without headerHeightOffset.
     */
    protected open fun onDateNavigationSlideTransition(isOpen: Boolean, headerHeight: Int) {}

    /**
     * Whether the date navigation is currently expanded.
     */
    protected fun isDateVisible(): Boolean {
        return isDateNavigationOpen
    }

    /**
     * Whether the today menu item should be shown.
     */
    protected fun isTodayVisible(): Boolean {
        // Read by updateTodayMenuItem, so the today item appears only while the navigation is
        // open.
        return isDateNavigationOpen
    }

    override fun onFragmentShown() {
        // Showing or hiding the fragment also shows or hides the date navigation container, if the
        // view exists.
        setDateContainerVisibility(true)
    }

    override fun onFragmentHidden() {
        setDateContainerVisibility(false)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        // Both items depend on the open flag, so this runs again whenever invalidateMenu is
        // called.
        updateTodayMenuItem(menu)
        update2FingerGestureMenuItemsVisibility(menu)
    }

    /**
     * Toggles the date navigation open or closed.
     */
    protected fun onAnimateDateNavigationClicked(
        date: Calendar?,
        newDateNavigation: BaseSwitchView,
        bodyHolderView: View,
        overlayView: View
    ) {
        // The flag flips first because the animation offset, the arrow and the later
        // onAnimationFinished all read the new state.
        isDateNavigationOpen = !isDateNavigationOpen
        // When the slide ends, SelectDayCallback commits date through onDateSelected, or reselects
        // the default date in the calendar if date is null.
        animateBodyVisibility(
            isDateNavigationOpen,
            newDateNavigation.getCustomHeight(),
            bodyHolderView,
            overlayView,
            SelectDayCallback(newDateNavigation, date)
        )
        startDateArrowAnimation()
    }

    protected fun onDateNavigationInit(
        newDateNavigation: BaseSwitchView,
        bodyHolderView: View,
        overlayView: View,
    ) {
        // The range is set before scrolling so that the selected day lies inside it.
        setDateRange(newDateNavigation)
        newDateNavigation.showWeekHeader()
        scrollToDate(newDateNavigation)
        newDateNavigation.setOnDayClickListener { date ->
            onDatePicked(context, Calendar.getInstance().apply { timeInMillis = date.timeInMillis })
        }

        // Bind scroll listener to the date navigation view
        newDateNavigation.setCustomScrolledListener {
            // Month scrolling only matters while open: the title shows the visible month, and the
            // open animation reruns with a no-op callback, so no date is committed.
            if (isDateNavigationOpen) {
                val title = newDateNavigation.getDateTitle()
                setTitleText(title)
                animateOverlayIn(newDateNavigation.getCustomHeight(), bodyHolderView, overlayView)
            }
        }
        // Drags on the overlay move the holder and overlay together; see
        // createScrollGestureDetector.
        val gestureDetector = createScrollGestureDetector(bodyHolderView, overlayView)
        attachTouchListener(overlayView, gestureDetector)
        // Content starts enabled only while the navigation is closed, as onAnimationFinished does.
        setContentEnabled(!isDateNavigationOpen)
    }


    /**
     * Wires the action views of the today and remove menu items.
     */
    protected fun setupMenuItems(menu: Menu?, inflater: MenuInflater?) {
        // Returns early when there is no menu, no today item or no action view on it; the remove
        // item is optional.
        if (menu == null) return
        // Find the today item in the menu
        val menuItem = menu.findItem(ViewIds.actionToday)
            ?: return
        val removeItem = menu.findItem(ViewIds.actionRemove)

        val actionView = menuItem.actionView
        if (actionView == null) {
            return
        } else {
            actionView.setOnClickListener {
                // A menu item with an action view does not reach onOptionsItemSelected on its own,
                // so the click is forwarded by hand.
                this.onOptionsItemSelected(menuItem)
            }

            // Re-apply color on the remove item label
            val removeTextView = removeItem?.actionView?.findViewById<TextView>(ViewIds.actionRemoveLabel)
            removeTextView?.let { it.setTextColor(ContextCompat.getColor(requireContext(), AppColors.actionRemoveLabelText)) }

            removeItem?.actionView?.setOnClickListener { this.onRemoveActionClicked() }
        }
    }

    override fun onResumeFragment() {
        super.onResumeFragment()

        // The action bar is reached through the host activity, so the update is skipped while the
        // fragment is detached.
        if (isAdded) {
            updateNavigationVisibility()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting here makes a recreated view start closed, which scrollToDate and
        // setContentEnabled rely on.
        isDateNavigationOpen = false
    }

    /**
     * Binds the title click listener and shows the date arrow when navigation is enabled.
     */
    protected open fun updateNavigationVisibility() {
        if (isNavigationEnabled()) {
            attachTitleClickListener()
        }

        // Set date arrow visibility
        val actionbar = getAppCompatActivity()?.supportActionBar
        val backArrow = actionbar?.customView?.findViewById<View>(ViewIds.dateArrow)
        // INVISIBLE rather than GONE keeps the arrow's space in the custom action bar layout.
        backArrow?.visibility = if (isNavigationEnabled()) View.VISIBLE else View.INVISIBLE
    }

    protected fun getTitle(context: Context?): String {
        // Closed shows the formatted selected date; open shows defaultTitle until the scroll
        // listener writes the visible month.
        return if (!isDateNavigationOpen) createDateTitle(context ?: requireContext())
        else defaultTitle
    }

    /**
     * Builds three calendar dates: start is today minus monthOffset months, today itself, and end
     * is today plus getMonthOffset() months.
     */
    private fun setDateRange(dateNavigationView: BaseSwitchView) {
        val today = Utils.getTodayCalendar()
        today.add(Calendar.MONTH, -monthOffset)
        val firstYear = today[Calendar.YEAR]
        val firstMonth = today[Calendar.MONTH]
        val firstDay = today[Calendar.DAY_OF_MONTH]
        val today2 = Utils.getTodayCalendar()
        val currentYear = today2[Calendar.YEAR]
        val currentMonth = today2[Calendar.MONTH]
        val currentDay = today2[Calendar.DAY_OF_MONTH]
        val nextMonth = Utils.getTodayCalendar()
        // Calendar.add clamps the day of month: adding one month to day 31 when the next month has
        // 30 days gives day 30.
        nextMonth.add(Calendar.MONTH, getMonthOffset())
        val nextYear = nextMonth[Calendar.YEAR]
        val nextMonthValue = nextMonth[Calendar.MONTH]
        val nextDay = nextMonth[Calendar.DAY_OF_MONTH]
        val startDate = SimpleDate(firstYear, firstMonth, firstDay)
        val endDate = SimpleDate(nextYear, nextMonthValue, nextDay)
        val todayDate = SimpleDate(currentYear, currentMonth, currentDay)
        dateNavigationView.setDateRange(startDate, endDate, todayDate)
    }

    private fun scrollToDate(dateNavigationView: BaseSwitchView, date: Calendar? = defaultCalendar) {
        // Only scrolls while closed; posting waits until the view has been laid out before
        // selecting the day. A null date falls back to defaultCalendar.
        if (!isDateNavigationOpen) {
            val finalTargetCalendar = date ?: defaultCalendar
            dateNavigationView.post(Runnable {
                dateNavigationView.setSelectDay(
                    SimpleDate(
                        finalTargetCalendar
                    )
                )
            })
        }
    }

    private fun attachTouchListener(
        dateContainerView: View,
        gestureDetector: GestureDetector
    ) {
        // Every event is consumed. Only DOWN and MOVE reach the gesture detector, and each UP
        // counts as a tap on the navigation.
        dateContainerView.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_UP -> {
                    v.performClick()
                    onNavigationTapped(activity)
                }

                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_DOWN -> {
                    gestureDetector.onTouchEvent(event)
                }
            }
            true
        }
    }

    /**
     * Example: headerHeightOffset 0 and navigation height 300 give an offset of 300 when opening
     * and 0 when closing. The animator starts on the next frame, and its listener reports the end.
     */
    private fun animateBodyVisibility(
        visible: Boolean,
        customHeight: Int,
        dateNavigationHolderView: View,
        dateContainerView: View,
        dateCallback: DateCallback?
    ) {
        val rowHeight = headerHeightOffset
        val offset = if (visible) rowHeight + customHeight else 0
        dateNavigationOffset = offset.toFloat()
        dateNavigationHolderView
            .animate()
            .translationY(dateNavigationOffset)
            .setListener(DateAnimatorListener(dateCallback, this))
        // Both hooks run when the animation starts, not when it ends.
        onDateNavigationAnimationUpdate(visible, offset, dateContainerView)
        onDateNavigationSlideTransition(visible, customHeight)
    }

    /**
     * Rotates the date arrow to match the open or closed state of the date navigation.
     */
    protected fun startDateArrowAnimation(
        animDuration: Long = ARROW_ANIMATION_DURATION.toLong()
    ) {
        // Rotation is absolute, so repeated toggles alternate between -180 degrees (open) and 0
        // (closed).
        val backArrow = findNavigationButton()
        if (backArrow != null) {
            val startRotation = 0f
            val endRotation = if (isDateNavigationOpen) -ARROW_ROTATION_DEGREES.toFloat() else startRotation
            backArrow
                .animate()
                .rotation(endRotation)
        }
    }

    /**
     * Finds the date arrow view in this page's own action bar.
     */
    private fun findNavigationButton(): View? {
        val actionBar = getAppCompatActivity()?.supportActionBar
        return actionBar?.customView?.findViewById(ViewIds.dateArrow)
    }

    private fun attachTitleClickListener() {
        val actionBar = getAppCompatActivity()?.supportActionBar
        val dateTitleContainer = actionBar?.customView
        // The whole custom title view is the click target, not just the arrow.
        dateTitleContainer?.setOnClickListener {
            onNavigationTapped(context)
        }
    }

    /**
     * Called by DateAnimatorListener at the end of each slide: the menu items, content input and
     * title are updated to match the open flag.
     */
    protected fun onAnimationFinished() {
        invalidateMenu()
        setContentEnabled(!isDateNavigationOpen)
        setTitleText(getTitle(requireContext()))
    }

    protected fun invalidateMenu() {
        val mn = activity
        // Causes onPrepareOptionsMenu to run again.
        mn?.invalidateOptionsMenu()
    }

    private fun createScrollGestureDetector(
        dateNavigationHolderView: View,
        dateContainerView: View
    ): GestureDetector {
        return GestureDetector(activity,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onScroll(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    distanceX: Float,
                    distanceY: Float
                ): Boolean {
                    try {
                        // A missing start event counts as y 0.
                        val startY = e1?.y ?: 0f
                        val endY = e2.y
                        if (isLoggingEnabled) Logger.debug(
                            TAG3,
                            "DA is inspecting onScroll, before scrolling startY: $startY, endY: $endY, distanceY: $distanceY"
                        )
                        // The distance is measured from the gesture's first event, not from the
                        // previous move. Upward or zero movement, or a finger above the view,
                        // counts as closing.
                        val distance = endY - startY
                        val positiveScroll = distance <= 0 || endY <= 0
                        val currentOffset = dateNavigationHolderView.translationY

                        // Scrolling up when the holder view is scrolled completely
                        if (positiveScroll && currentOffset <= 0) {
                            return true
                        }

                        // Scrolling down if the holder view is scrolled completely
                        if (!positiveScroll && currentOffset >= dateNavigationOffset) {
                            return true
                        }
                        if (isLoggingEnabled) Logger.debug(
                            TAG3,
                            "DA is inspecting onScroll, startY: $startY, endY: $endY"
                        )
                        // Example: offset 300, startY 100, endY 40 gives distance -60, translation
                        // 240 and alpha 0.8. A negative endY is added in place of the distance.
                        val translationY =
                            currentOffset + if (endY < 0) endY else distance
                        dateNavigationHolderView.translationY = translationY
                        dateContainerView.translationY = translationY
                        dateContainerView.alpha = translationY / dateNavigationOffset
                    } catch (ignored: Exception) {
                    }
                    return true
                }

                override fun onFling(
                    e1: MotionEvent?,
                    e2: MotionEvent,
                    velocityX: Float,
                    velocityY: Float
                ): Boolean {
                    // Flings are consumed without moving anything.
                    return true
                }
            })
    }

    private fun update2FingerGestureMenuItemsVisibility(menu: Menu) {
        val addItem = menu.findItem(ViewIds.actionAdd)
        val moveItem = menu.findItem(ViewIds.actionMove)
        // Add and move are hidden while the navigation is open and shown while it is closed.
        val showButtons = !isExpanded()
        if (addItem != null) {
            addItem.setVisible(showButtons)
        }
        if (moveItem != null) {
            moveItem.setVisible(showButtons)
        }
    }

    protected fun isExpanded(): Boolean {
        return isDateNavigationOpen
    }

    /**
     * Reopens to the open offset after the calendar resizes, committing no date.
     */
    private fun animateOverlayIn(
        customHeight: Int,
        dateNavigationHolderView: View,
        dateContainerView: View
    ) {
        animateBodyVisibility(
            true,
            customHeight,
            dateNavigationHolderView,
            dateContainerView,
            NoOpDateCallback()
        )
    }

    private fun updateTodayMenuItem(menu: Menu) {
        val todayItem = menu.findItem(ViewIds.actionToday)
        if (todayItem != null) {
            val actionView = todayItem.actionView
            if (actionView != null) {
                val todayTitleTextView =
                    actionView.findViewById<TextView>(ViewIds.todayDateText)
                val todayDate = Utils.getTodayCalendar().time
                // The action view shows today's day of the month ("d" pattern), for example 7.
                todayTitleTextView.text = Utils.formatDate(todayDate, "d", null)
            }
            todayItem.setVisible(isTodayVisible())
        }
    }

    private fun setDateContainerVisibility(show: Boolean) {
        // Returns without change when there is no view yet.
        val todayContainer = view
            ?: return
        val navigationLayout = todayContainer.findViewById<View>(ViewIds.dateNavigationContainer)
        navigationLayout.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Work to do when a slide animation ends, before onAnimationFinished.
     */
    private interface DateCallback {
        fun onAnimationDone()
    }

    private class NoOpDateCallback : DateCallback {
        override fun onAnimationDone() {
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == ViewIds.actionToday) {
            // The item is consumed even when the date may not change, so super never sees it.
            if (!canChangeDate()) {
                return true
            }
            val today = Calendar.getInstance()
            // Passes the application context and the current time as the picked date.
            onDatePicked(activity?.applicationContext, today)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Holds the fragment so that the end-of-animation update can run. onAnimationFinished is
     * skipped once the view is gone or the fragment is inactive, but the callback still runs.
     */
    private class DateAnimatorListener(
        private val dateCallback: DateCallback?,
        private val dateNavigation: AbstractDateFragment
    ) :
        Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            dateCallback?.onAnimationDone()
            if (dateNavigation.view != null && dateNavigation.isFragmentActive()) {
                dateNavigation.onAnimationFinished()
            }
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Inner, so it can reach onDateSelected and defaultCalendar on the fragment.
     */
    private inner class SelectDayCallback(
        private val dateNavigationView: BaseSwitchView,
        private val date: Calendar?
    ) : DateCallback {
        override fun onAnimationDone() {
            if (date != null) {
                onDateSelected(date)
            } else {
                dateNavigationView.setSelectDay(SimpleDate(defaultCalendar))
            }
        }

    }

    protected open fun onDateSelected(c: Calendar) {
        // Stores the date first, then notifies and refreshes, so both steps see the new selection.
        Utils.setSelectedDate(c)
        onSelectedDateChanged()
        refreshPage()
    }

    /** The selected date has changed; screens that show it update here. */
    protected open fun onSelectedDateChanged() {
    }

    /** False while the screen's date may not change (the today action is then ignored). */
    protected open fun canChangeDate(): Boolean = true

    /** The remove action of the date menu. */
    protected open fun onRemoveActionClicked() {
    }

    /** Lets the screen's content take input, or not while the date navigation is open; screens with content override it. */
    protected open fun setContentEnabled(enabled: Boolean) {
    }

    /** Shows [title] in the action bar's title. */
    protected fun setTitleText(title: String?) {
        // Does nothing when there is no activity, action bar, custom view or title view.
        getAppCompatActivity()?.supportActionBar?.customView
            ?.findViewById<TextView>(ViewIds.actionBarTitle)?.text = title
    }

    /** The selected date as the action bar shows it. */
    protected open fun createDateTitle(context: Context): String =
        Utils.formatDatePattern(context, defaultCalendar)

    /**
     * TAG3 labels debug logs, the duration is in milliseconds, and the rotation is in degrees for
     * the open arrow.
     */
    companion object {
        private const val TAG3 = "AbstractDateFragment"
        private const val ARROW_ANIMATION_DURATION = 300
        private const val ARROW_ROTATION_DEGREES = 180
    }
}
