/*
 * MonthSwitchTextView subclass whose only change is the layout it returns from getLayoutId. The
 * two-argument constructor lets it be inflated from XML.
 */
package com.selrobex.android.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.selrobex.android.R;
import com.test.tudou.library.monthswitchpager.view.MonthSwitchTextView;

public final class CopyFoodMonthSwitchTextView extends MonthSwitchTextView {

    public CopyFoodMonthSwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.copy_food_month_switch_text_view;
    }
}
