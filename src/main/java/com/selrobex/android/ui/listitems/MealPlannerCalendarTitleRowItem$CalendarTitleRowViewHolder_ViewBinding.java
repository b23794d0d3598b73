/*
 * Connects a calendar title row holder to its layout: the constructor fills the holder's seven
 * week-day text fields from the source view, using each field's layout id, and a() later nulls all
 * seven and drops the holder.
 */
package com.selrobex.android.ui.listitems;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selrobex.android.R;

public final class MealPlannerCalendarTitleRowItem$CalendarTitleRowViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound; a() sets it to null, which is how a repeated a() call is caught.
     */
    private MealPlannerCalendarTitleRowItem.CalendarTitleRowViewHolder target;

    public MealPlannerCalendarTitleRowItem$CalendarTitleRowViewHolder_ViewBinding(MealPlannerCalendarTitleRowItem.CalendarTitleRowViewHolder target, View source) {
        this.target = target;

        target.weekDay1 = butterknife.a.c_2.b(source, R.id.week_day_1_title_text, "field 'weekDay1'", TextView.class);
        target.weekDay2 = butterknife.a.c_2.b(source, R.id.week_day_2_title_text, "field 'weekDay2'", TextView.class);
        target.weekDay3 = butterknife.a.c_2.b(source, R.id.week_day_3_title_text, "field 'weekDay3'", TextView.class);
        target.weekDay4 = butterknife.a.c_2.b(source, R.id.week_day_4_title_text, "field 'weekDay4'", TextView.class);
        target.weekDay5 = butterknife.a.c_2.b(source, R.id.week_day_5_title_text, "field 'weekDay5'", TextView.class);
        target.weekDay6 = butterknife.a.c_2.b(source, R.id.week_day_6_title_text, "field 'weekDay6'", TextView.class);
        target.weekDay7 = butterknife.a.c_2.b(source, R.id.week_day_7_title_text, "field 'weekDay7'", TextView.class);
    }

    @Override
    public void a() {
        MealPlannerCalendarTitleRowItem.CalendarTitleRowViewHolder target = this.target;
        // A second a() finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropped before the fields are cleared; the local copy still reaches them.
        this.target = null;

        target.weekDay1 = null;
        target.weekDay2 = null;
        target.weekDay3 = null;
        target.weekDay4 = null;
        target.weekDay5 = null;
        target.weekDay6 = null;
        target.weekDay7 = null;
    }
}
