package com.test.tudou.library.weekpager.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The list of week days in the diary's month pager header, a RecyclerView that the layout
 * inflates and the diary scrolls to the chosen day.
 */
public class WeekRecyclerView extends RecyclerView {

    public WeekRecyclerView(Context context) {
        super(context);
    }

    public WeekRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
