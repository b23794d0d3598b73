/*
 * Implements the switch-view contract with a month title view above a RecyclerView of month pages.
 * Construction inflates the layout, links the title and the list to each other, and installs the
 * adapter that a subclass returns from createAdapter. A subclass can also replace the layout
 * through getLayoutId. The view registers itself as the list's data-update listener and passes
 * updates and day clicks on to the listeners the host sets. Selecting a day turns the date into a
 * month position counted from the adapter's start day, scrolls there, marks the day in the adapter
 * and moves the title to match.
 */
package com.test.tudou.library.monthswitchpager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.test.tudou.library.BaseSwitchView;

import java.util.Objects;

import com.selrobex.android.R;

import monthcalendar.CalendarDay;

import monthcalendar.BaseMonthAdapter;

import monthcalendar.CalendarDayUtils;

public abstract class BaseMonthSwitchView extends BaseSwitchView implements
        BaseMonthView.OnDayClickListener, BaseMonthView.OnDataUpdateListener {

    protected MonthSwitchTextView titleView;
    protected MonthRecyclerView recyclerView;
    protected BaseMonthAdapter adapter;
    private BaseMonthView.OnDataUpdateListener scrolledListener;
    private BaseMonthView.OnDayClickListener dayClickListener;

    public BaseMonthSwitchView(Context context) {
        this(context, null);
    }

    public BaseMonthSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseMonthSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * The update is dropped when no host listener has been set.
     */
    @Override
    public void onDataUpdated() {
        if (scrolledListener != null) {
            scrolledListener.onDataUpdated();
        }
    }

    @Override
    public void onDayClick(CalendarDay calendarDay) {
        if (dayClickListener != null) {
            dayClickListener.onDayClick(calendarDay);
        }
    }


    @Override
    public void showWeekHeader() {
        // Hiding the title and showing the weekday label row and divider makes the header a
        // weekday row instead of a month title.
        titleView.setVisibility(GONE);
        findViewById(R.id.week_label_view).setVisibility(VISIBLE);
        findViewById(R.id.header_divider).setVisibility(VISIBLE);
    }

    @Override
    public void setDateRange(CalendarDay startDate, CalendarDay endDate,
                             CalendarDay selectedDate) {
        // The adapter is updated before the title, and the last argument to updateDateRange is
        // passed as null.
        adapter.updateDateRange(startDate, endDate, selectedDate, null);
        titleView.setMonthRange(startDate, endDate);
    }

    /**
     * Positions are month offsets from the adapter's start day, so they depend on the range last
     * given to setDateRange.
     */
    protected int findRowPosition(CalendarDay date) {
        return CalendarDayUtils.getMonthPosition(adapter.getStartDay(), date);
    }

    // 动画或布局计算进行中时，延后滚动
    private void scrollToPosition(final int position) {
        RecyclerView.ItemAnimator animator = recyclerView.getItemAnimator();
        // If item animations are still running, the scroll waits until they finish and then runs
        // through scrollToRow, which tries again with the same checks.
        if (animator != null && animator.isRunning()) {
            animator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {
                    scrollToRow(BaseMonthSwitchView.this, position);
                }
            });
        } else if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToRow(BaseMonthSwitchView.this, position);
                }
            });
        } else {
            // A negative position is ignored here, so a date that maps below 0 causes no scroll.
            if (position >= 0) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                Objects.requireNonNull(layoutManager);
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, 0);
            }
        }
    }

    static void scrollToRow(BaseMonthSwitchView view, int row) {
        view.scrollToPosition(row);
    }

    @Override
    public int getCustomHeight() {
        // The height comes from the first visible month page plus the weekday label and divider.
        // The week bar's full height counts toward it, but its bottom padding does not.
        BaseMonthView baseMonthView = getVisibleBaseMonthView();
        if (baseMonthView != null) {
            View weekBarLayout = findViewById(R.id.week_bar_layout);
            int customHeight;
            if (weekBarLayout != null) {
                customHeight = baseMonthView.getHeight() + findViewById(R.id.week_label_view).getHeight()
                        + findViewById(R.id.header_divider).getHeight() + weekBarLayout.getHeight() - weekBarLayout
                        .getPaddingBottom();
            } else {
                customHeight = baseMonthView.getCustomHeight() + findViewById(R.id.week_label_view)
                        .getHeight() + findViewById(R.id.header_divider).getHeight();
            }
            return customHeight;
        }
        // When no month page is visible yet, the list's own height is used instead.
        return recyclerView.getHeight();
    }

    @Override
    public String getDateTitle() {
        return titleView.getActionBarDateTitle();
    }

    protected int getLayoutId() {
        return R.layout.month_switch_view;
    }

    protected void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The layout is inflated into this view itself. The ids looked up next must exist in
        // whatever layout getLayoutId returns.
        LayoutInflater.from(context).inflate(getLayoutId(), BaseMonthSwitchView.this);
        titleView = findViewById(android.R.id.text2);
        recyclerView = findViewById(android.R.id.content);
        // createAdapter runs inside this class's constructor, before any subclass field
        // initialisers run, so an override cannot rely on its own fields yet.
        adapter = createAdapter(context);

        titleView.setMonthRecyclerView(recyclerView);
        recyclerView.setMonthSwitchTextView(titleView);
        recyclerView.setCustomScrolledListener(this);
        recyclerView.setAdapter(adapter);
    }

    public int getTotalRow() {
        BaseMonthView baseMonthView = getVisibleBaseMonthView();
        // With no visible page, six rows are assumed.
        return baseMonthView != null ? baseMonthView.getRowNum() : 6;
    }

    private BaseMonthView getVisibleBaseMonthView() {
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                .getLayoutManager();
        // The view at the first visible position is cast to BaseMonthView, so every item the
        // adapter creates must be one.
        View view = linearLayoutManager.findViewByPosition(linearLayoutManager.findFirstVisibleItemPosition());
        return (BaseMonthView) view;
    }

    protected abstract BaseMonthAdapter createAdapter(Context context);

    @Override
    public void setCustomScrolledListener(BaseMonthView.OnDataUpdateListener listener) {
        scrolledListener = listener;
    }

    @Override
    public void setOnDayClickListener(BaseMonthView.OnDayClickListener listener) {
        dayClickListener = listener;
    }

    @Override
    public void setSelectDay(CalendarDay date) {
        // The position is computed once and used for both the scroll and the title, so the list
        // and the title end up on the same month.
        int position = findRowPosition(date);
        scrollToPosition(position);

        adapter.setSelectedDay(date);
        titleView.setPosition(position);
    }
}
