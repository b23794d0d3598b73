/*
 * Wires MonthSwitchTextView's left and right icons and its title text view from the source view,
 * and sends clicks on either icon to the target's onClick with the clicked view; unbind nulls all
 * three fields.
 */
package com.test.tudou.library.monthswitchpager.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MonthSwitchTextView_ViewBinding implements Unbinder {

    private MonthSwitchTextView target;

    /**
     * target is final because both anonymous click listeners capture it.
     */
    public MonthSwitchTextView_ViewBinding(final MonthSwitchTextView target, View source) {
        this.target = target;
        // Reused for both icon lookups, since each needs the plain View for setOnClickListener
        // after the cast.
        View view;
        view = Utils.findRequiredView(source, android.R.id.icon1, "field 'mIconLeft' and method 'onClick'");
        target.mIconLeft = Utils.castView(view, android.R.id.icon1, "field 'mIconLeft'", ForegroundImageView.class);
        // The debouncing listener ignores further clicks until it re-enables itself, so a quick
        // double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is passed on so onClick can tell the two icons apart by id.
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, android.R.id.icon2, "field 'mIconRight' and method 'onClick'");
        target.mIconRight = Utils.castView(view, android.R.id.icon2, "field 'mIconRight'", ForegroundImageView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.mTextTitle = Utils.findRequiredViewAsType(source, android.R.id.text1, "field 'mTextTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws instead of returning silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mIconLeft = null;
        target.mIconRight = null;
        target.mTextTitle = null;
        target = null;
    }
}
