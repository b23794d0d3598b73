/*
 * Builds one row of a week-long meal planner grid for a single meal type, showing that meal's
 * value in the chosen journal column for seven consecutive days. The item holds the plan, the
 * starting day offset, the colours and the row height. The adapter creates a
 * CalendarMealRowViewHolder from these values and then calls bindViewHolder, which copies the meal
 * type and plan into the holder before drawing the icon and the seven day cells. Clicking a cell
 * either starts an add-food screen or shows the planned meal, depending on the text the cell was
 * given during binding.
 */
package com.selrobex.android.ui.listitems;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selrobex.android.AppSettings;
import com.selrobex.android.R;
import com.selrobex.android.domain.JournalColumn;
import com.selrobex.android.domain.MealPlanDayEntry;
import com.selrobex.android.domain.MealType;
import com.selrobex.android.model.DiaryDay;
import com.selrobex.android.ui.adapters.FoodSearchActivity;
import com.selrobex.android.ui.fragments.MealPlannerFragment;
import com.selrobex.android.util.DateUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

import java8.util.stream.StreamSupport;

public class MealPlannerCalendarMealRowItem extends AbstractFlexibleItem<MealPlannerCalendarMealRowItem.CalendarMealRowViewHolder> {
    /**
     * Taken from the meal type's index, this value is both the row id and the hash code, so rows
     * compare equal exactly when their meal types share an index.
     */
    private int itemId;
    private MealType mealType;

    private int dayOffset;

    private int normalColor;

    private int highlightColor;

    /**
     * Despite its name, this value is handed to setItemHeight as the row height. The
     * Integer.MIN_VALUE default is not positive, so the layout height stays untouched until a
     * positive value is supplied.
     */
    private int position = Integer.MIN_VALUE;

    private DiaryDay mealPlan;

    private JournalColumn journalColumn;

    public MealPlannerCalendarMealRowItem(MealType mealType, DiaryDay mealPlan, int dayOffset, int position, int normalColor, int highlightColor, JournalColumn journalColumn) {
        super();
        itemId = mealType.getIndex();
        this.mealType = mealType;
        this.mealPlan = mealPlan;
        this.dayOffset = dayOffset;
        this.position = position;
        this.normalColor = normalColor;
        this.highlightColor = highlightColor;
        this.journalColumn = journalColumn;
    }

    @Override
    public CalendarMealRowViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new CalendarMealRowViewHolder(view, adapter, dayOffset, position, normalColor, highlightColor);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setJournalColumn(JournalColumn journalColumn) {
        this.journalColumn = journalColumn;
    }

    public void setMealPlan(DiaryDay mealPlan) {
        this.mealPlan = mealPlan;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, CalendarMealRowViewHolder holder, int position, List payloads) {
        // The meal type and plan must be set before bindIcon and bindDays, which read them from
        // the holder; otherwise a recycled holder would draw the previous row's data.
        holder.setMealType(mealType);
        holder.setMealPlan(mealPlan);
        holder.bindIcon();
        holder.bindDays(journalColumn);
        holder.setItemHeight(this.position);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.meal_planner_calendar_meal_row;
    }

    /**
     * Only the row id is compared, so two items for the same meal type are equal even if they
     * carry different plans or offsets.
     */
    @Override
    public boolean equals(Object inObject) {
        boolean result = false;
        if (inObject != null && inObject instanceof MealPlannerCalendarMealRowItem) {
            if (this.getRowId() == ((MealPlannerCalendarMealRowItem) inObject).getRowId()) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        return itemId;
    }

    public MealType getMealType() {
        return mealType;
    }

    public int getRowId() {
        return this.itemId;
    }

    static final class CalendarMealRowViewHolder extends MealPlannerCalendarViewHolder {
        ImageView iconImageView;

        TextView day1TextView;
        TextView day2TextView;
        TextView day3TextView;
        TextView day4TextView;
        TextView day5TextView;
        TextView day6TextView;
        TextView day7TextView;

        /**
         * First index fed to DateUtils.toDayOfWeek; the seven cells use dayOffset through
         * dayOffset + 6.
         */
        private int dayOffset;

        private int normalColor, highlightColor;

        private MealType mealType;

        private DiaryDay mealPlan;

        private View itemView;

        public CalendarMealRowViewHolder(View view, FlexibleAdapter h, int dayOffset, int height, int normalColor, int highlightColor) {
            super(view, h);
            this.itemView = view;
            this.dayOffset = dayOffset;
            this.normalColor = normalColor;
            this.highlightColor = highlightColor;
            setItemHeight(height);
            ButterKnife.bind(this, view);
        }

        private void styleDayView(Context ctx, TextView dayView, boolean hasItems) {
            dayView.setGravity(hasItems ? (Gravity.END | Gravity.CENTER_VERTICAL) : Gravity.CENTER);
            // Only the end padding changes. It becomes the content padding dimension when the cell
            // has items and no positive end padding yet, and otherwise keeps its current value, so
            // a cell that once received the dimension keeps it after it turns empty. Start, top
            // and bottom padding are set to 0.
            int endPadding = dayView.getPaddingEnd();
            dayView.setPadding(0, 0, hasItems && endPadding <= 0 ? ctx.getResources().getDimensionPixelSize(R.dimen.meal_planner_calendar_content_padding) : endPadding, 0);
            dayView.setBackground(androidx.core.content.ContextCompat.getDrawable(ctx, hasItems ? R.drawable.gray_ripple_with_orange_bg : R.drawable.gray_ripple));
            dayView.setTextColor(hasItems ? highlightColor : normalColor);
        }

        private void bindDayView(List<MealPlanDayEntry> meals, TextView dayView, int index, JournalColumn journalColumn) {
            int dayOfWeek = DateUtils.toDayOfWeek(index);
            Context ctx = getContentView().getContext();
            // Takes the first entry whose day of week matches. If none does, a newly constructed
            // MealPlanDayEntry is used instead, so the code below needs no null checks.
            MealPlanDayEntry meal = StreamSupport.stream(meals).filter(entry -> entry.getDayOfWeek() == dayOfWeek).findFirst().orElse(new MealPlanDayEntry());
            double value = journalColumn.valueFrom(meal.getNutrition());
            boolean hasItems = meal.getFoodEntries().size() > 0;
            styleDayView(ctx, dayView, hasItems);
            // Empty cells show "+", and onDayClicked relies on this exact text to tell an empty
            // day from a filled one.
            dayView.setText(hasItems ? formatValue(ctx, value) : "+");
        }

        public void bindIcon() {
            iconImageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(iconImageView.getContext(), mealType.getIcon()));
        }

        /**
         * Example: with dayOffset 3, the seven cells receive indexes 3 through 9, each mapped
         * through DateUtils.toDayOfWeek. The last call skips the increment because no further cell
         * follows.
         */
        public void bindDays(JournalColumn journalColumn) {
            List<MealPlanDayEntry> meals = mealPlan.getDayEntries(mealType);
            int index = dayOffset;
            bindDayView(meals, day1TextView, index++, journalColumn);
            bindDayView(meals, day2TextView, index++, journalColumn);
            bindDayView(meals, day3TextView, index++, journalColumn);
            bindDayView(meals, day4TextView, index++, journalColumn);
            bindDayView(meals, day5TextView, index++, journalColumn);
            bindDayView(meals, day6TextView, index++, journalColumn);
            bindDayView(meals, day7TextView, index, journalColumn);
        }

        public void setMealType(MealType mealType) {
            this.mealType = mealType;
        }

        public void setMealPlan(DiaryDay mealPlan) {
            this.mealPlan = mealPlan;
        }

        public void setItemHeight(int height) {
            // Zero or negative heights, including the Integer.MIN_VALUE default, keep the height
            // from the layout.
            if (height <= 0) {
                return;
            }
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = height;
        }

        void onDayClicked(View view) {
            // mAdapter is cast to FoodSearchActivity, so this handler requires the adapter to be
            // of that type or a ClassCastException is thrown.
            FoodSearchActivity activity = (FoodSearchActivity) mAdapter;
            // Each day view's tag must hold a numeric string, which is added to dayOffset; for
            // example, dayOffset 2 and tag 3 give DateUtils.toDayOfWeek(5).
            int tag = Integer.valueOf(view.getTag().toString());
            int index = DateUtils.toDayOfWeek(dayOffset + tag);
            Intent recipeIntent = new Intent();
            // The meal type is passed as its ordinal, so whatever reads this extra depends on the
            // enum's declaration order.
            recipeIntent.putExtra("foods_meal_type", mealType.ordinal());

            recipeIntent.putExtra("meal_plan_day_of_week", index);
            recipeIntent.putExtra("meal_plan_is_from_meal_plan", true);
            recipeIntent.putExtra("result_receiver_meal_plan_result_receiver", activity.getMealPlanResultReceiver());
            String text = ((TextView) view).getText().toString();
            // An empty day opens the screen for adding food, a filled one shows its planned meal
            if (TextUtils.isEmpty(text) || text.equalsIgnoreCase("+")) {
                activity.getHostFragment().startScreen(recipeIntent, MealPlannerFragment.SCREEN.getInfo());
            } else {
                // Kilojoules are used when the app setting enables them, and Energy otherwise,
                // regardless of the journalColumn the row was bound with.
                activity.showMealDetails(mealPlan, mealType, index, AppSettings.isKilojoulesEnabled(view.getContext()) ? JournalColumn.KiloJoules : JournalColumn.Energy);
            }
        }
    }
}
