/*
 * Provides a RecyclerView that installs its own LinearLayoutManager and an idle-state scroll
 * handler. When scrolling stops, the handler finds the first child that still reaches past the
 * left edge. If that child is cut off by more than the shared threshold, it asks for a smooth
 * horizontal scroll, either to bring the child fully back into view or to push it fully out.
 */
package com.test.tudou.library.expandcalendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExpandMonthRecyclerView extends RecyclerView {
    private LinearLayoutManager layoutManager;
    /**
     * The threshold is static, so every instance shares it and any assignment affects them all. At
     * -1, a child only counts as cut off once its left edge is at least two pixels past the edge.
     */
    public static int scrollThreshold = -1; // 阈值

    static void handleScrollState(ExpandMonthRecyclerView recyclerView, RecyclerView rv, int newState) {
        recyclerView.alignToEdge(rv, newState);
    }

    // 停止滚动时，按第一个可见子项的位置滚动对齐
    private void alignToEdge(RecyclerView rv, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int index = 0;
            View child = rv.getChildAt(index);
            // This skips children whose right edge is at or left of 0, because they are already
            // fully off-screen on the left.
            while (child != null && child.getRight() <= 0) {
                child = rv.getChildAt(++index);
            }
            if (child != null) {
                int scrolledX = child.getLeft();
                int childWidth = child.getRight();
                // Despite the name, this holds half of the list's width and is the cut-off that
                // decides which way to align.
                int screenWidth = rv.getWidth() / 2;
                if (scrolledX < scrollThreshold ) {
                    // Take a 1000-pixel list, so the half is 500. A child spanning -300 to 700
                    // reaches past 500, so the scroll is by -300 and its left edge returns to 0. A
                    // child spanning -800 to 200 does not, so the scroll is by 200 and it moves
                    // fully out.
                    if (childWidth > (screenWidth)) {
                        rv.smoothScrollBy(scrolledX, 0);
                    } else {
                        rv.smoothScrollBy(childWidth, 0);
                    }
                }
            }
        }
    }

    private void initLayout() {
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        setLayoutManager(layoutManager);

        // The listener only reacts to state changes. onScrolled just calls the default
        // implementation.
        this.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView rv, int newState) {
                super.onScrollStateChanged(rv, newState);
                handleScrollState(ExpandMonthRecyclerView.this, rv, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

    }

    public ExpandMonthRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandMonthRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

}
