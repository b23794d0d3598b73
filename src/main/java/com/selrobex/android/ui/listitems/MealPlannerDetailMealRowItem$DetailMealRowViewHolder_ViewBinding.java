/*
 * Connects a meal-planner day row's layout to its view holder and undoes that link later. The
 * constructor looks up every required child view by id and stores it in the holder's fields. It
 * then attaches a click listener to the customize button and to each of the ten meal rows, and
 * each listener calls back into the holder. The clickable views are also kept here, because
 * unbind() needs them to remove those listeners. After unbind() clears the holder's fields, the
 * binding is spent and cannot be reused.
 */
package com.selrobex.android.ui.listitems;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selrobex.android.R;

/**
 * The target holder and the clickable views are kept as fields so that unbind() can reach them
 * once the constructor has returned.
 */
public final class MealPlannerDetailMealRowItem$DetailMealRowViewHolder_ViewBinding implements Unbinder {
    /**
     * Stays non-null while the binding is live; unbind() sets it to null, and that is how a second
     * unbind() call is detected.
     */
    private MealPlannerDetailMealRowItem.DetailMealRowViewHolder target;
    /**
     * Refers to the view found by R.id.customize_btn and is kept only so its listener can be
     * removed. It is not the holder's customizeBtn field, which is looked up by
     * R.id.suggestions_btn.
     */
    private View customizeButton;
    /**
     * This field and the nine below refer to the meal-row containers that carry click listeners,
     * one for each meal slot from pre-breakfast through "other".
     */
    private View preBreakfastRow;
    private View breakfastRow;
    private View secondBreakfastRow;
    private View elevensesRow;
    private View lunchRow;
    private View afternoonTeaRow;
    private View teaRow;
    private View dinnerRow;
    private View supperRow;
    private View otherRow;

    /**
     * The view passed in must be the inflated row layout. Each required lookup throws if its id is
     * missing or the view has the wrong class, and the quoted description names the field or
     * method in the error. Renaming or removing an id in the layout therefore makes construction
     * fail at once.
     */
    public MealPlannerDetailMealRowItem$DetailMealRowViewHolder_ViewBinding(final MealPlannerDetailMealRowItem.DetailMealRowViewHolder detailMealRowViewHolder, View view) {
        this.target = detailMealRowViewHolder;
        // Every holder field is filled before any listener is attached, so a click handler never
        // sees a half-bound holder.
        detailMealRowViewHolder.dateTitleText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_date_text, "field 'dateTitleText'", TextView.class);
        detailMealRowViewHolder.caloriesText = Utils.findRequiredViewAsType(view, R.id.meal_planner_date_calories_text, "field 'caloriesText'", TextView.class);
        detailMealRowViewHolder.nutritionsText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_nutritions_text, "field 'nutritionsText'", TextView.class);
        detailMealRowViewHolder.prebreakfastText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_pre_breakfast_text, "field 'prebreakfastText'", TextView.class);
        detailMealRowViewHolder.breakfastText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_breakfast_text, "field 'breakfastText'", TextView.class);
        detailMealRowViewHolder.secondBreakfastText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_second_breakfast_text, "field 'secondBreakfastText'", TextView.class);
        detailMealRowViewHolder.elevensesText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_elevenses_text, "field 'elevensesText'", TextView.class);
        detailMealRowViewHolder.lunchText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_lunch_text, "field 'lunchText'", TextView.class);
        detailMealRowViewHolder.afternoonTeaText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_afternoon_tea_text, "field 'afternoonTeaText'", TextView.class);
        detailMealRowViewHolder.teaText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_tea_text, "field 'teaText'", TextView.class);
        detailMealRowViewHolder.dinnerText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_dinner_text, "field 'dinnerText'", TextView.class);
        detailMealRowViewHolder.supperText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_supper_text, "field 'supperText'", TextView.class);
        detailMealRowViewHolder.otherText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_other_text, "field 'otherText'", TextView.class);
        detailMealRowViewHolder.prebreakfastCaloriesText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_pre_breakfast_calories, "field 'prebreakfastCaloriesText'", TextView.class);
        detailMealRowViewHolder.breakfastCaloriesText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_breakfast_calories, "field 'breakfastCaloriesText'", TextView.class);
        detailMealRowViewHolder.secondBreakfastCaloriesText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_second_breakfast_calories, "field 'secondBreakfastCaloriesText'", TextView.class);
        detailMealRowViewHolder.elevensesCaloriesText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_elevenses_calories, "field 'elevensesCaloriesText'", TextView.class);
        detailMealRowViewHolder.lunchCaloriesText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_lunch_calories, "field 'lunchCaloriesText'", TextView.class);
        detailMealRowViewHolder.afternoonTeaCaloriesText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_afternoon_tea_calories, "field 'afternoonTeaCaloriesText'", TextView.class);
        detailMealRowViewHolder.teaCaloriesText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_tea_calories, "field 'teaCaloriesText'", TextView.class);
        detailMealRowViewHolder.dinnerCaloriesText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_dinner_calories, "field 'dinnerCaloriesText'", TextView.class);
        detailMealRowViewHolder.supperCaloriesText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_supper_calories, "field 'supperCaloriesText'", TextView.class);
        detailMealRowViewHolder.otherCaloriesText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_other_calories, "field 'otherCaloriesText'", TextView.class);
        detailMealRowViewHolder.prebreakfastItemsText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_pre_breakfast_items_text, "field 'prebreakfastItemsText'", TextView.class);
        detailMealRowViewHolder.breakfastItemsText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_breakfast_items_text, "field 'breakfastItemsText'", TextView.class);
        detailMealRowViewHolder.secondBreakfastItemsText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_second_breakfast_items_text, "field 'secondBreakfastItemsText'", TextView.class);
        detailMealRowViewHolder.elevensesItemsText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_elevenses_items_text, "field 'elevensesItemsText'", TextView.class);
        detailMealRowViewHolder.lunchItemsText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_lunch_items_text, "field 'lunchItemsText'", TextView.class);
        detailMealRowViewHolder.afternoonTeaItemsText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_afternoon_tea_items_text, "field 'afternoonTeaItemsText'", TextView.class);
        detailMealRowViewHolder.teaItemsText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_tea_items_text, "field 'teaItemsText'", TextView.class);
        detailMealRowViewHolder.dinnerItemsText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_dinner_items_text, "field 'dinnerItemsText'", TextView.class);
        detailMealRowViewHolder.supperItemsText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_supper_items_text, "field 'supperItemsText'", TextView.class);
        detailMealRowViewHolder.otherItemsText = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_other_items_text, "field 'otherItemsText'", TextView.class);
        // The divider is fetched as a plain View with no type check, while the two spacers below
        // must really be Space widgets or the cast check fails.
        detailMealRowViewHolder.divider = Utils.findRequiredView(view, R.id.meal_planner_detail_item_row_divider, "field 'divider'");
        detailMealRowViewHolder.space = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_spacer, "field 'space'", Space.class);
        detailMealRowViewHolder.space1 = Utils.findRequiredViewAsType(view, R.id.meal_planner_detail_item_row_extra_padding, "field 'space1'", Space.class);
        // The holder's customizeBtn field is filled from R.id.suggestions_btn. bindMealPlan later
        // toggles this view together with suggestions_space, based on remote config.
        detailMealRowViewHolder.customizeBtn = Utils.findRequiredView(view, R.id.suggestions_btn, "field 'customizeBtn'");
        detailMealRowViewHolder.suggestions_space = Utils.findRequiredView(view, R.id.suggestions_space, "field 'suggestions_space'");
        // One local variable is reused for each clickable view; the matching field keeps each
        // reference after the variable moves on.
        View clickView;
        // This view's clicks go to onCustomizeClicked, which hands an empty Intent to the host
        // reached through the adapter.
        clickView = Utils.findRequiredView(view, R.id.customize_btn, "method 'onCustomizeClicked'");
        this.customizeButton = clickView;
        // The debouncing listener filters out rapid repeated taps, so a quick double tap does not
        // launch the handler twice.
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                // Calls through the holder captured from the final constructor parameter, not
                // through target. The listener therefore keeps working for as long as it stays
                // attached.
                detailMealRowViewHolder.onCustomizeClicked(view);
            }
        });
        // All ten meal rows share preBreakfastRowClicked. The handler tells them apart by the
        // clicked view's id, through mealTypeForRowId, so the method name says nothing about which
        // meal opens.
        clickView = Utils.findRequiredView(view, R.id.meal_planner_pre_breakfast_row, "method 'preBreakfastRowClicked'");
        this.preBreakfastRow = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                detailMealRowViewHolder.preBreakfastRowClicked(view);
            }
        });
        // The breakfast row's id maps to MealType.Breakfast in mealTypeForRowId.
        clickView = Utils.findRequiredView(view, R.id.meal_planner_breakfast_row, "method 'preBreakfastRowClicked'");
        this.breakfastRow = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                detailMealRowViewHolder.preBreakfastRowClicked(view);
            }
        });
        // The second-breakfast row's id maps to MealType.SecondBreakfast.
        clickView = Utils.findRequiredView(view, R.id.meal_planner_second_breakfast_row, "method 'preBreakfastRowClicked'");
        this.secondBreakfastRow = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                detailMealRowViewHolder.preBreakfastRowClicked(view);
            }
        });
        // The elevenses row's id maps to MealType.Elevenses.
        clickView = Utils.findRequiredView(view, R.id.meal_planner_elevenses_row, "method 'preBreakfastRowClicked'");
        this.elevensesRow = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                detailMealRowViewHolder.preBreakfastRowClicked(view);
            }
        });
        // The lunch row's id maps to MealType.Lunch.
        clickView = Utils.findRequiredView(view, R.id.meal_planner_lunch_row, "method 'preBreakfastRowClicked'");
        this.lunchRow = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                detailMealRowViewHolder.preBreakfastRowClicked(view);
            }
        });
        // The afternoon-tea row's id maps to MealType.AfternoonTea.
        clickView = Utils.findRequiredView(view, R.id.meal_planner_afternoon_tea_row, "method 'preBreakfastRowClicked'");
        this.afternoonTeaRow = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                detailMealRowViewHolder.preBreakfastRowClicked(view);
            }
        });
        // The tea row's id maps to MealType.Tea, which is a different slot from afternoon tea.
        clickView = Utils.findRequiredView(view, R.id.meal_planner_tea_row, "method 'preBreakfastRowClicked'");
        this.teaRow = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                detailMealRowViewHolder.preBreakfastRowClicked(view);
            }
        });
        // The dinner row's id maps to MealType.Dinner.
        clickView = Utils.findRequiredView(view, R.id.meal_planner_dinner_row, "method 'preBreakfastRowClicked'");
        this.dinnerRow = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                detailMealRowViewHolder.preBreakfastRowClicked(view);
            }
        });
        // The supper row's id maps to MealType.Supper.
        clickView = Utils.findRequiredView(view, R.id.meal_planner_supper_row, "method 'preBreakfastRowClicked'");
        this.supperRow = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                detailMealRowViewHolder.preBreakfastRowClicked(view);
            }
        });
        // The "other" row's id maps to MealType.Other. An id that mealTypeForRowId does not list
        // would throw IllegalStateException when clicked.
        clickView = Utils.findRequiredView(view, R.id.meal_planner_other_row, "method 'preBreakfastRowClicked'");
        this.otherRow = clickView;
        clickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                detailMealRowViewHolder.preBreakfastRowClicked(view);
            }
        });
    }

    /**
     * Undoes the constructor so the holder and listeners no longer point at the row's views. It
     * may be called only once per binding.
     */
    @Override
    public void unbind() {
        MealPlannerDetailMealRowItem.DetailMealRowViewHolder detailMealRowViewHolder = this.target;
        // A null target means unbind() already ran, so control falls through to the exception
        // below.
        if (detailMealRowViewHolder != null) {
            // Target is cleared first, so any later call takes the throwing path even if something
            // below fails.
            this.target = null;
            // Every holder field the constructor filled is set back to null, and any holder code
            // that runs after this would meet null views.
            detailMealRowViewHolder.dateTitleText = null;
            detailMealRowViewHolder.caloriesText = null;
            detailMealRowViewHolder.nutritionsText = null;
            detailMealRowViewHolder.prebreakfastText = null;
            detailMealRowViewHolder.breakfastText = null;
            detailMealRowViewHolder.secondBreakfastText = null;
            detailMealRowViewHolder.elevensesText = null;
            detailMealRowViewHolder.lunchText = null;
            detailMealRowViewHolder.afternoonTeaText = null;
            detailMealRowViewHolder.teaText = null;
            detailMealRowViewHolder.dinnerText = null;
            detailMealRowViewHolder.supperText = null;
            detailMealRowViewHolder.otherText = null;
            detailMealRowViewHolder.prebreakfastCaloriesText = null;
            detailMealRowViewHolder.breakfastCaloriesText = null;
            detailMealRowViewHolder.secondBreakfastCaloriesText = null;
            detailMealRowViewHolder.elevensesCaloriesText = null;
            detailMealRowViewHolder.lunchCaloriesText = null;
            detailMealRowViewHolder.afternoonTeaCaloriesText = null;
            detailMealRowViewHolder.teaCaloriesText = null;
            detailMealRowViewHolder.dinnerCaloriesText = null;
            detailMealRowViewHolder.supperCaloriesText = null;
            detailMealRowViewHolder.otherCaloriesText = null;
            detailMealRowViewHolder.prebreakfastItemsText = null;
            detailMealRowViewHolder.breakfastItemsText = null;
            detailMealRowViewHolder.secondBreakfastItemsText = null;
            detailMealRowViewHolder.elevensesItemsText = null;
            detailMealRowViewHolder.lunchItemsText = null;
            detailMealRowViewHolder.afternoonTeaItemsText = null;
            detailMealRowViewHolder.teaItemsText = null;
            detailMealRowViewHolder.dinnerItemsText = null;
            detailMealRowViewHolder.supperItemsText = null;
            detailMealRowViewHolder.otherItemsText = null;
            detailMealRowViewHolder.divider = null;
            detailMealRowViewHolder.space = null;
            detailMealRowViewHolder.space1 = null;
            detailMealRowViewHolder.customizeBtn = null;
            detailMealRowViewHolder.suggestions_space = null;
            // Each listener is detached before its reference is dropped, because once the field is
            // null the view can no longer be reached to remove the listener.
            this.customizeButton.setOnClickListener(null);
            this.customizeButton = null;
            this.preBreakfastRow.setOnClickListener(null);
            this.preBreakfastRow = null;
            this.breakfastRow.setOnClickListener(null);
            this.breakfastRow = null;
            this.secondBreakfastRow.setOnClickListener(null);
            this.secondBreakfastRow = null;
            this.elevensesRow.setOnClickListener(null);
            this.elevensesRow = null;
            this.lunchRow.setOnClickListener(null);
            this.lunchRow = null;
            this.afternoonTeaRow.setOnClickListener(null);
            this.afternoonTeaRow = null;
            this.teaRow.setOnClickListener(null);
            this.teaRow = null;
            this.dinnerRow.setOnClickListener(null);
            this.dinnerRow = null;
            this.supperRow.setOnClickListener(null);
            this.supperRow = null;
            this.otherRow.setOnClickListener(null);
            this.otherRow = null;
            return;
        }
        // A second unbind() on the same binding fails loudly here instead of doing nothing.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
