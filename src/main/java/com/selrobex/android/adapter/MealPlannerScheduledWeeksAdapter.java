/*
 * Shows meal-plan periods as one text row each and turns a tap on a row into two callbacks. On a
 * tap it builds a new list of the extra periods followed by this adapter's periods, fires the
 * refresh listener, and then hands the combined list, the tapped period, the plan name and the
 * plan to the chooser listener. The lists and listeners all come from the constructor and are held
 * by reference.
 */
package com.selrobex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.selrobex.android.R;
import com.selrobex.android.domain.MealPlan;
import com.selrobex.android.domain.MealPlanItem;

import java.util.ArrayList;
import java.util.List;

public class MealPlannerScheduledWeeksAdapter extends RecyclerView.Adapter<MealPlannerScheduledWeeksAdapter.ScheduledDatesHolder> {
    private List<MealPlanItem> periods;
    /**
     * These periods get no rows of their own; they only go ahead of the shown periods in the list
     * passed to the chooser listener.
     */
    private final List<MealPlanItem> extraPeriods;
    private Context context;
    private String planName;
    private MealPlan mealPlan;
    private PeriodChooserListener listener;
    private ScheduleRefreshListener refreshListener;

    public interface PeriodChooserListener {
        public void onPeriodsChosen(List<MealPlanItem> period, MealPlanItem currentWeek, String planName, MealPlan mealPlan);
    }

    public interface ScheduleRefreshListener {
        public void onRefresh();
    }

    public MealPlannerScheduledWeeksAdapter(final List<MealPlanItem> periods, Context context, PeriodChooserListener listener, List<MealPlanItem> extraPeriods, String planName, MealPlan plan, final ScheduleRefreshListener scheduleRefreshListener) {
        this.context = context;
        this.periods = periods;
        this.listener = listener;
        this.extraPeriods = extraPeriods;
        this.planName = planName;
        this.mealPlan = plan;
        this.refreshListener = scheduleRefreshListener;
    }

    @Override
    public ScheduledDatesHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ScheduledDatesHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.meal_plan_planned_period_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ScheduledDatesHolder holder, int position) {
        final MealPlanItem period = periods.get(position);
        holder.meal_plan_period_tv.setText(period.toString());
        // The listener is set again on every bind because a recycled holder may have shown another
        // period. The lambda captures the period at this position.
        holder.meal_plan_period_tv.setOnClickListener((View v) -> this.onPeriodClicked(period, v));
    }

    public void onPeriodClicked(final MealPlanItem period, View view) {
        // the extra periods come first, followed by this adapter's periods
        List<MealPlanItem> newPeriods = new ArrayList<>();
        newPeriods.addAll(extraPeriods);
        // For example, extras [A] and periods [B, C] give newPeriods [A, B, C], and the tapped
        // period is B or C.
        newPeriods.addAll(periods);
        // The combined list is built before the refresh runs, so it holds the elements as they
        // were at the time of the tap, whatever the refresh does to the lists afterward.
        this.refreshListener.onRefresh();
        MealPlannerScheduledWeeksAdapter.this.listener.onPeriodsChosen(newPeriods, period, MealPlannerScheduledWeeksAdapter.this.planName, MealPlannerScheduledWeeksAdapter.this.mealPlan);
    }

    @Override
    public int getItemCount() {
        // Only the shown periods count; extraPeriods add no rows.
        return periods.size();
    }

    class ScheduledDatesHolder extends RecyclerView.ViewHolder {
        TextView meal_plan_period_tv;
        public ScheduledDatesHolder(final View itemView) {
            super(itemView);
            // Fills meal_plan_period_tv through the matching _ViewBinding class.
            ButterKnife.bind(this, itemView);
        }
    }
}
