/*
 * A CalendarCardPager subclass whose three constructors all pass the fixed flags false and true to
 * the matching superclass constructors, so every way of creating it yields the same configuration.
 */
package com.wt.calendarcard;

import android.content.Context;
import android.util.AttributeSet;

public class CalendarCardPagerDisabledFutureDays extends CalendarCardPager {

    public CalendarCardPagerDisabledFutureDays(Context context, AttributeSet attrs, int defStyle)
    {
        // defStyle is not forwarded; this constructor reaches the same superclass constructor as
        // the two-argument one.
        super(context, attrs, false, true);
    }

    public CalendarCardPagerDisabledFutureDays (Context context, AttributeSet attr) {
        super(context, attr, false, true);
    }

    public CalendarCardPagerDisabledFutureDays(Context context) {
        super(context, false, true);
    }
}
