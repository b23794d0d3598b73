/*
 * Connects a calendar total row holder to its layout. The constructor assigns the holder's text
 * fields, the three macro labels, the two separators and the empty-row view from the source view
 * by layout id. It also sets a HeroNutrientsClickListener, built with this binding and the holder,
 * on the hero nutrients holder view. a() reverses all of it: it nulls each assigned field, removes
 * the click listener and drops both references, and a second call throws IllegalStateException.
 */
package com.selrobex.android.ui.listitems;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selrobex.android.R;
import com.selrobex.android.ui.customviews.CustomTextViewShortLongText;

public final class MealPlannerCalendarTotalRowItem$CalendarTotalRowViewHolder_ViewBinding implements Unbinder {
    private MealPlannerCalendarTotalRowItem.CalendarTotalRowViewHolder target;

    /**
     * Kept only so a() can take off the click listener set below.
     */
    private View heroNutrientsHolderView;

    public MealPlannerCalendarTotalRowItem$CalendarTotalRowViewHolder_ViewBinding(final MealPlannerCalendarTotalRowItem.CalendarTotalRowViewHolder target, View source) {
        this.target = target;

        target.heroNutrientsText = butterknife.a.c_2.b(source, R.id.hero_nutrients_text, "field 'heroNutrientsText'", TextView.class);
        target.heroNutrientsValue = butterknife.a.c_2.b(source, R.id.hero_nutrients_value, "field 'heroNutrientsValue'", TextView.class);
        target.dailyAverageText = butterknife.a.c_2.b(source, R.id.daily_average_text, "field 'dailyAverageText'", TextView.class);
        target.dailyAverageColonText = butterknife.a.c_2.b(source, R.id.daily_average_colon_text, "field 'dailyAverageColonText'", TextView.class);
        target.rdiText = butterknife.a.c_2.b(source, R.id.rdi_text, "field 'rdiText'", TextView.class);
        target.rdiTextColon = butterknife.a.c_2.b(source, R.id.rdi_text_colon, "field 'rdiTextColon'", TextView.class);
        target.rdiValueText = butterknife.a.c_2.b(source, R.id.rdi_value_text, "field 'rdiValueText'", TextView.class);
        target.nutritionRowEmpty = butterknife.a.c_2.a(source, R.id.nutrition_row_empty, "field 'nutritionRowEmpty'");
        target.fat_text = butterknife.a.c_2.b(source, R.id.fat_text, "field 'fat_text'", CustomTextViewShortLongText.class);
        target.carb_text = butterknife.a.c_2.b(source, R.id.carb_text, "field 'carb_text'", CustomTextViewShortLongText.class);
        target.prot_text = butterknife.a.c_2.b(source, R.id.prot_text, "field 'prot_text'", CustomTextViewShortLongText.class);
        target.separator_0 = butterknife.a.c_2.a(source, R.id.separator_0, "field 'separator_0'");
        target.separator_00 = butterknife.a.c_2.a(source, R.id.separator_00, "field 'separator_00'");

        View view;
        view = butterknife.a.c_2.a(source, R.id.hero_nutrients_holder, "method 'heroNutrientsClicked'");
        heroNutrientsHolderView = view;
        // The listener gets both this binding and the holder, and it stays on the view until a()
        // clears it.
        view.setOnClickListener(new HeroNutrientsClickListener(this, target));
    }

    @Override
    public void a() {
        MealPlannerCalendarTotalRowItem.CalendarTotalRowViewHolder target = this.target;
        // Set to null by an earlier a(), so clearing a second time is refused.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.heroNutrientsText = null;
        target.heroNutrientsValue = null;
        target.dailyAverageText = null;
        target.dailyAverageColonText = null;
        target.rdiText = null;
        target.rdiTextColon = null;
        target.rdiValueText = null;
        target.nutritionRowEmpty = null;

        target.fat_text = null;
        target.carb_text = null;
        target.prot_text = null;
        target.separator_0 = null;
        target.separator_00 = null;

        // The listener has to be cleared before the view reference is dropped, because after that
        // a() can no longer reach the view.
        heroNutrientsHolderView.setOnClickListener(null);
        heroNutrientsHolderView = null;
    }
}
