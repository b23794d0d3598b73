package monthcalendar;

import android.content.Context;

import com.test.tudou.library.monthswitchpager.view.BaseMonthView;
import com.test.tudou.library.monthswitchpager.view.FSCommonHeaderMonthDayView;

/**
 * Months drawn in the header style. With allowDaySelect off, days after today cannot be picked.
 */
public class HeaderMonthAdapter extends BaseMonthAdapter {
    private final boolean allowDaySelect;

    public HeaderMonthAdapter(Context context, BaseMonthView.OnDayClickListener listener, boolean allowDaySelect) {
        super(context, listener);
        this.allowDaySelect = allowDaySelect;
    }

    @Override
    protected BaseMonthView createMonthView(Context context) {
        return new FSCommonHeaderMonthDayView(context, allowDaySelect);
    }
}
