// Stand-in for SlidingMenu (no registry serves it): a content view over a menu view behind it. Toggling
// slides the content aside to show the menu, leaving the behind offset of the content in view; the menu
// follows at the behind scroll scale. Opening and closing is by toggle only (sliding by touch is held
// as a switch, not done).
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    private static final long ANIMATION_MILLIS = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int behindOffset;
    private float behindScrollScale = 0.33f;
    private boolean slidingEnabled = true;
    private boolean menuShowing;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        behind.setVisibility(INVISIBLE);
    }

    public void setContent(View content) {
        above.removeAllViews();
        above.addView(content);
    }

    public void setMenu(View menu) {
        behind.removeAllViews();
        behind.addView(menu);
    }

    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
        behind.requestLayout();
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void toggle(boolean animate) {
        menuShowing = !menuShowing;
        float menuWidth = getWidth() - behindOffset;
        float aboveX = menuShowing ? menuWidth : 0;
        float behindX = menuShowing ? 0 : -menuWidth * behindScrollScale;
        if (menuShowing) {
            behind.setTranslationX(-menuWidth * behindScrollScale);
            behind.setVisibility(VISIBLE);
        }
        long duration = animate ? ANIMATION_MILLIS : 0;
        above.animate().translationX(aboveX).setDuration(duration).start();
        behind.animate().translationX(behindX).setDuration(duration).withEndAction(() -> {
            if (!menuShowing) behind.setVisibility(INVISIBLE);
        }).start();
    }
}
