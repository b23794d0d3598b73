/*
 * Lays months out in a horizontal list with a PagerSnapHelper, so each swipe comes to rest on a
 * single month. The scroll listener waits for the idle state and then reads the first fully
 * visible month. Only when that month differs from the one last reported does it move the linked
 * MonthSwitchTextView's title and notify the listener. The title view and the listener are both
 * optional and are set after construction.
 */
package com.test.tudou.library.monthswitchpager.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Months side by side, one page at a time. When a swipe settles on a month, the title shows it and
 * the scroll listener hears of it.
 */
public class MonthRecyclerView extends RecyclerView {
    private MonthSwitchTextView switchTextView;
    private BaseMonthView.OnDataUpdateListener scrolledListener;
    /**
     * Starts at NO_POSITION, so the first month the list settles on is always reported.
     */
    private int currentPosition = NO_POSITION;

    public MonthRecyclerView(Context context) {
        this(context, null);
    }

    public MonthRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonthRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Only the idle state counts, because while the list is dragging or settling the
                // visible month is still changing.
                if (newState == SCROLL_STATE_IDLE) {
                    onMonthSettled();
                }
            }
        });
    }

    public void setMonthSwitchTextView(MonthSwitchTextView switchTextView) {
        this.switchTextView = switchTextView;
    }

    public void setCustomScrolledListener(BaseMonthView.OnDataUpdateListener listener) {
        this.scrolledListener = listener;
    }

    /** The month shown now, counted from the first month. */
    public int getCurrentPosition() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        // Returns NO_POSITION when there is no layout manager or when no month is fully visible,
        // as happens mid-swipe.
        return layoutManager == null ? NO_POSITION : layoutManager.findFirstCompletelyVisibleItemPosition();
    }

    private void onMonthSettled() {
        int position = getCurrentPosition();
        if (position == NO_POSITION || position == currentPosition) {
            return;
        }
        currentPosition = position;
        if (switchTextView != null) {
            switchTextView.setPosition(position);
        }
        if (scrolledListener != null) {
            scrolledListener.onDataUpdated();
        }
    }
}
