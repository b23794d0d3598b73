/*
 * Connects a MealPlannerNutritionRowItem.NutritionRowViewHolder to the views of an inflated row,
 * and later disconnects it. The constructor assigns each of the holder's view fields from a c_2
 * call. Each call gets the source view, that field's resource id and a field description, and most
 * also get the expected view class. The constructor also keeps the show/hide holder view so its
 * click listener can be removed again. unbind() reverses this: it clears the holder reference
 * first, then nulls every field the constructor set and detaches the listener, so it succeeds only
 * once per binding.
 */
package com.selrobex.android.ui.listitems;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.a.c_2;

import com.selrobex.android.FSImageView;
import com.selrobex.android.R;

public final class MealPlannerNutritionRowItem$NutritionRowViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; unbind() sets it to null, which is how a second unbind() call is detected.
   */
  private MealPlannerNutritionRowItem.NutritionRowViewHolder target;

  /**
   * Kept apart from target.showTextHolder because unbind() nulls the holder's field but still
   * needs this view to remove the click listener.
   */
  private View showTextHolderView;

  public MealPlannerNutritionRowItem$NutritionRowViewHolder_ViewBinding(
      final MealPlannerNutritionRowItem.NutritionRowViewHolder target, View source) {
    this.target = target;

    target.emptyTitleText = c_2.b(source, R.id.empty_title_text, "field 'emptyTitleText'", TextView.class);
    target.emptyNutritionText = c_2.b(source, R.id.empty_nutrition_text, "field 'emptyNutritionText'", TextView.class);
    target.titleText = c_2.b(source, R.id.title_text, "field 'titleText'", TextView.class);
    View view;
    // The result of this untyped call is reused twice: passed to the typed call that fills
    // showTextHolder, and used as the view that receives the click listener.
    view = c_2.a(source, R.id.title_show_text_holder, "field 'showTextHolder' and method 'showTextHolderClicked'");
    target.showTextHolder = c_2.a(view, R.id.title_show_text_holder, "field 'showTextHolder'", LinearLayout.class);
    showTextHolderView = view;
    // The listener gets both this binding and the holder; it stays attached until unbind() clears
    // it.
    view.setOnClickListener(new ShowTextHolderClickListener(this, target));
    target.nutritionNonEmptyHolder = c_2.b(source, R.id.nutrition_section_holder, "field 'nutritionNonEmptyHolder'", ConstraintLayout.class);
    // From here each nutrient has a pair of fields, a week total and a day average, matching the
    // pairs of layout ids.
    target.caloriesWeekTotal = c_2.b(source, R.id.calories_week_total_value, "field 'caloriesWeekTotal'", TextView.class);
    target.caloriesDayAvg = c_2.b(source, R.id.calories_day_avg_value, "field 'caloriesDayAvg'", TextView.class);
    target.kjWeekTotal = c_2.b(source, R.id.kilojoules_week_total_value, "field 'kjWeekTotal'", TextView.class);
    target.kjDayAvg = c_2.b(source, R.id.kilojoules_day_avg_value, "field 'kjDayAvg'", TextView.class);
    target.fatWeekTotal = c_2.b(source, R.id.fat_week_total_value, "field 'fatWeekTotal'", TextView.class);
    target.fatDayAvg = c_2.b(source, R.id.fat_day_avg_value, "field 'fatDayAvg'", TextView.class);
    target.cholWeekTotal = c_2.b(source, R.id.chol_week_total_value, "field 'cholWeekTotal'", TextView.class);
    target.cholDayAvg = c_2.b(source, R.id.chol_day_avg_value, "field 'cholDayAvg'", TextView.class);
    target.sodWeekTotal = c_2.b(source, R.id.sodium_week_total_value, "field 'sodWeekTotal'", TextView.class);
    target.sodDayAvg = c_2.b(source, R.id.sodium_day_avg_value, "field 'sodDayAvg'", TextView.class);
    target.carbWeekTotal = c_2.b(source, R.id.carb_week_total_value, "field 'carbWeekTotal'", TextView.class);
    target.carbDayAvg = c_2.b(source, R.id.carb_day_avg_value, "field 'carbDayAvg'", TextView.class);
    target.sugarWeekTotal = c_2.b(source, R.id.sugar_week_total_value, "field 'sugarWeekTotal'", TextView.class);
    target.sugarDayAvg = c_2.b(source, R.id.sugar_day_avg_value, "field 'sugarDayAvg'", TextView.class);
    target.fibreWeekTotal = c_2.b(source, R.id.diet_fibre_week_total_value, "field 'fibreWeekTotal'", TextView.class);
    target.fibreDayAvg = c_2.b(source, R.id.diet_fibre_day_avg_value, "field 'fibreDayAvg'", TextView.class);
    target.netCarbWeekTotal = c_2.b(source, R.id.net_carbs_week_total_value, "field 'netCarbWeekTotal'", TextView.class);
    target.netCarbDayAvg = c_2.b(source, R.id.net_carbs_day_avg_value, "field 'netCarbDayAvg'", TextView.class);
    target.protWeekTotal = c_2.b(source, R.id.protein_week_total_value, "field 'protWeekTotal'", TextView.class);
    target.protDayAvg = c_2.b(source, R.id.protein_day_avg_value, "field 'protDayAvg'", TextView.class);
    target.chart_holder = c_2.b(source, R.id.chart_holder, "field 'chart_holder'", LinearLayout.class);
    target.showText = c_2.b(source, R.id.title_show_text, "field 'showText'", TextView.class);
    target.showArrow = c_2.b(source, R.id.title_show_arrow, "field 'showArrow'", FSImageView.class);
  }

  @Override
  public void unbind() {
    MealPlannerNutritionRowItem.NutritionRowViewHolder target = this.target;
    // Guard against double unbinding: after the first call target is null, so a second call fails
    // here before it reaches showTextHolderView, which is null by then too.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so any later call hits the guard above.
    this.target = null;

    // Fields are nulled in the order the constructor assigned them, dropping every reference the
    // holder had to the row's views.
    target.emptyTitleText = null;
    target.emptyNutritionText = null;
    target.titleText = null;
    target.showTextHolder = null;
    target.nutritionNonEmptyHolder = null;
    target.caloriesWeekTotal = null;
    target.caloriesDayAvg = null;
    target.kjWeekTotal = null;
    target.kjDayAvg = null;
    target.fatWeekTotal = null;
    target.fatDayAvg = null;
    target.cholWeekTotal = null;
    target.cholDayAvg = null;
    target.sodWeekTotal = null;
    target.sodDayAvg = null;
    target.carbWeekTotal = null;
    target.carbDayAvg = null;
    target.sugarWeekTotal = null;
    target.sugarDayAvg = null;
    target.fibreWeekTotal = null;
    target.fibreDayAvg = null;
    target.netCarbWeekTotal = null;
    target.netCarbDayAvg = null;
    target.protWeekTotal = null;
    target.protDayAvg = null;
    target.chart_holder = null;
    target.showText = null;
    target.showArrow = null;

    // Uses the saved view rather than target.showTextHolder, which was set to null above.
    showTextHolderView.setOnClickListener(null);
    showTextHolderView = null;
  }
}
