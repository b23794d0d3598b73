package monthcalendar;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.test.tudou.library.monthswitchpager.view.BaseMonthView;

import monthcalendar.CalendarDay;
import monthcalendar.CalendarDayUtils;

/**
 * One page per month from the start day's month to the end day's month. Each page is a month view
 * made by the subclass; a tap on a day selects it and is passed on to the listener.
 */
public abstract class BaseMonthAdapter extends RecyclerView.Adapter<BaseMonthAdapter.MonthViewHolder>
        implements BaseMonthView.OnDayClickListener {

    protected final Context context;
    protected final BaseMonthView.OnDayClickListener onDayClickListener;
    private CalendarDay startDay;
    private CalendarDay endDay;
    private CalendarDay selectedDay;
    private CalendarDay todayDay;

    public BaseMonthAdapter(Context context, BaseMonthView.OnDayClickListener onDayClickListener) {
        this.context = context;
        this.onDayClickListener = onDayClickListener;
        CalendarDay today = new CalendarDay(CalendarDayUtils.getCalendar());
        startDay = today;
        endDay = today;
        selectedDay = today;
        todayDay = today;
    }

    protected abstract BaseMonthView createMonthView(Context context);

    /**
     * Shows the months from start to end with selected picked. A null today means the current day.
     */
    public void updateDateRange(CalendarDay start, CalendarDay end, CalendarDay selected, CalendarDay today) {
        startDay = start;
        endDay = end;
        selectedDay = selected;
        todayDay = today != null ? today : new CalendarDay(CalendarDayUtils.getCalendar());
        notifyDataSetChanged();
    }

    public CalendarDay getStartDay() {
        return startDay;
    }

    public CalendarDay getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(CalendarDay day) {
        selectedDay = day;
        refreshDays();
    }

    /** Redraws every month, for example after the selection changed. */
    public void refreshDays() {
        notifyDataSetChanged();
    }

    @Override
    public void onDayClick(CalendarDay calendarDay) {
        onDaySelected(calendarDay);
    }

    /** Selects the tapped day and tells the listener. */
    protected void onDaySelected(CalendarDay calendarDay) {
        setSelectedDay(calendarDay);
        onDayClickListener.onDayClick(calendarDay);
    }

    @Override
    public int getItemCount() {
        return Math.max(0, CalendarDayUtils.getMonthPosition(startDay, endDay) + 1);
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseMonthView monthView = createMonthView(context);
        monthView.setLayoutParams(new RecyclerView.LayoutParams(
                parent.getWidth() > 0 ? parent.getWidth() : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MonthViewHolder(monthView);
    }

    @Override
    public void onBindViewHolder(MonthViewHolder holder, int position) {
        BaseMonthView monthView = holder.monthView;
        monthView.setOnDayClickListener(this);
        monthView.setTodayDay(todayDay);
        monthView.setSelectDay(selectedDay);
        monthView.setmEndDay(endDay);
        monthView.setFirstDay(startDay);
        monthView.setMonthPosition(position);
    }

    public static class MonthViewHolder extends RecyclerView.ViewHolder {
        final BaseMonthView monthView;

        MonthViewHolder(BaseMonthView monthView) {
            super(monthView);
            this.monthView = monthView;
        }
    }
}
