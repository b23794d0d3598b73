/*
 * A LinearLayout that handles day clicks and holds a month recycler view and a button view, filled
 * in by ExpandCalendarView_ViewBinding from the android.R.id.content and android.R.id.button1
 * children.
 */
package com.test.tudou.library.expandcalendar.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

public class ExpandCalendarView extends LinearLayout implements OnDayClickListener {

    /**
     * Not private, so the binding class in the same package can assign these fields directly.
     */
    @BindView(android.R.id.content) ExpandMonthRecyclerView mRecyclerView;
    @BindView(android.R.id.button1) View mBtnView;

    private app.calendar.core.base.expand.presenter.ExpandPresenter presenter;

    protected ExpandCalendarView() {
        super(null);
    }

    public void setOnDayClickListener(OnDayClickListener listener) {

    }

    public void setSelectDay(app.calendar.core.base.model.CalendarDay day) {
        presenter.refresh();
        throw null;
    }
}
