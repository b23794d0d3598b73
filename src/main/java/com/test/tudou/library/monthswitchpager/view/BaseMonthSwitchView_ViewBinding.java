/*
 * Looks up BaseMonthSwitchView's title view (android.R.id.text2) and month recycler view
 * (android.R.id.content) in the source view and stores them on the target; unbind nulls both
 * fields.
 */
package com.test.tudou.library.monthswitchpager.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseMonthSwitchView_ViewBinding implements Unbinder {

    public BaseMonthSwitchView_ViewBinding(BaseMonthSwitchView target, View source) {
        this.target = target;
        target.titleView = Utils.findRequiredViewAsType(source, android.R.id.text2, "field 'mSwitchText'", MonthSwitchTextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, android.R.id.content, "field 'mRecyclerView'", MonthRecyclerView.class);
    }

    private BaseMonthSwitchView target;

    @Override
    public void unbind() {
        // A second unbind throws here, so each binding may be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.titleView = null;
        target.recyclerView = null;
        // Cleared after the field writes, since those writes go through target.
        target = null;
    }
}
