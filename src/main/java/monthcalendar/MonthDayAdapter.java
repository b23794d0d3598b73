package monthcalendar;

import android.content.Context;

import com.test.tudou.library.monthswitchpager.view.BaseMonthView;
import com.test.tudou.library.monthswitchpager.view.MonthDayView;

/**
 * Months drawn as plain day grids. With allowDaySelect off, days after today cannot be picked.
 */
public class MonthDayAdapter extends BaseMonthAdapter {
    private final boolean allowDaySelect;

    public MonthDayAdapter(Context context, BaseMonthView.OnDayClickListener listener, boolean allowDaySelect) {
        super(context, listener);
        this.allowDaySelect = allowDaySelect;
    }

    @Override
    protected BaseMonthView createMonthView(Context context) {
        return new MonthDayView(context, allowDaySelect);
    }
}
