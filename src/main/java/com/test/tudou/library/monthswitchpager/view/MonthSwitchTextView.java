package com.test.tudou.library.monthswitchpager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import butterknife.ButterKnife;
import com.selrobex.android.R;
import monthcalendar.CalendarDay;
import monthcalendar.CalendarDayUtils;

/**
 * The month title between a back and a forward arrow. The arrows move the month pager one month;
 * the title follows the pager's month. An arrow is hidden at the end of the range.
 */
public class MonthSwitchTextView extends LinearLayout {
    ForegroundImageView mIconLeft;
    ForegroundImageView mIconRight;
    TextView mTextTitle;
    private MonthRecyclerView monthRecyclerView;
    private CalendarDay startDay;
    private CalendarDay endDay;
    private int position;
    private final SimpleDateFormat titleFormat = new SimpleDateFormat("MMMM yyyy", Locale.getDefault());

    public MonthSwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleFormat.setTimeZone(CalendarDayUtils.timeZone);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        ButterKnife.bind(this);
    }

    protected int getLayoutId() {
        return R.layout.month_switch_text_view;
    }

    public void setMonthRecyclerView(MonthRecyclerView monthRecyclerView) {
        this.monthRecyclerView = monthRecyclerView;
    }

    public void setMonthRange(CalendarDay startDay, CalendarDay endDay) {
        this.startDay = startDay;
        this.endDay = endDay;
        updateTitle();
    }

    /** Shows the month that lies position months after the range's first month. */
    public void setPosition(int position) {
        this.position = position;
        updateTitle();
    }

    /** The shown month as the action bar's date title, for example "March 2024". */
    public String getActionBarDateTitle() {
        return mTextTitle.getText().toString();
    }

    void onClick(View view) {
        if (monthRecyclerView == null) {
            return;
        }
        int target = view.getId() == android.R.id.icon1 ? position - 1 : position + 1;
        if (target >= 0 && target <= lastPosition()) {
            monthRecyclerView.smoothScrollToPosition(target);
        }
    }

    private int lastPosition() {
        return startDay == null || endDay == null ? 0 : CalendarDayUtils.getMonthPosition(startDay, endDay);
    }

    private void updateTitle() {
        if (startDay == null) {
            return;
        }
        Calendar month = CalendarDayUtils.getCalendar();
        month.clear();
        month.set(startDay.year, startDay.month, 1);
        month.add(Calendar.MONTH, position);
        mTextTitle.setText(titleFormat.format(month.getTime()));
        mIconLeft.setVisibility(position > 0 ? VISIBLE : INVISIBLE);
        mIconRight.setVisibility(position < lastPosition() ? VISIBLE : INVISIBLE);
    }
}
