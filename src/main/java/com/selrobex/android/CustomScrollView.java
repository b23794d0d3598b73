/*
 * Extends ScrollView with a rubber-band effect. When the content already sits at its top or bottom
 * edge, further finger travel moves it past that edge by up to maxOverScrollPx, optionally damped
 * by a power curve. On release, OverScrollAnimation springs it back to the edge.
 * dispatchTouchEvent drives all of this: it measures the pull from the touch-down point and places
 * the content at absolute positions through overScrollWithOffset. A new touch during a spring-back
 * turns the offset on screen back into a pull, so dragging continues from where the animation
 * stopped.
 */
package com.selrobex.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ScrollView;

public final class CustomScrollView extends ScrollView {
    private static final int DEFAULT_COLLAPSE_DURATION = 300;
    private static final int DEFAULT_MAX_OVERSCROLL_DP = 200;
    private static final float DEFAULT_SLOW_COEFFICIENT = 0.8f;
    /**
     * On release, pulls shorter than this many pixels go to ScrollView unchanged, with no
     * spring-back.
     */
    private static final int MIN_RELEASE_DISTANCE = 5;

    private float touchDownY;
    /**
     * A value of -1 means no limit; overScrollBy checks for it.
     */
    private int scrollYLimit = -1;
    private final int maxOverScrollDp = DEFAULT_MAX_OVERSCROLL_DP;
    private int maxOverScrollPx;
    /**
     * Pull of the previous move event, kept before clamping; it is copied into pullOffset when an
     * edge is first reached.
     */
    private int lastPullDistance;
    /**
     * Scroll position where the content's bottom met the view's bottom. It is captured once per
     * gesture and is the base for bottom overscroll; 0 means not captured yet.
     */
    private int bottomScrollY;
    private int pullDistance;
    /**
     * Finger travel made before the edge was reached, subtracted so overscroll starts near zero
     * instead of jumping. Example: down at y=500, the content reaches the top when the last pull
     * was -100; the next move at y=610 gives -110, minus -100, so -10.
     */
    private int pullOffset;
    private boolean slowEffect = false;

    private int collapseAnimationDuration = DEFAULT_COLLAPSE_DURATION;
    private float slowCoefficient = DEFAULT_SLOW_COEFFICIENT;
    private BoundsListener scrollListener;

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        updateMaxOverScrollPx();
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Called on touch-down: if a spring-back is running it is stopped, and the position it reached
     * becomes the current pull, so the new drag picks up from there.
     */
    private final void cancelOverScrollAnimation() {
        Animation animation = getAnimation();
        if (animation != null) {
            clearAnimation();
            if (animation instanceof OverScrollAnimation) {
                OverScrollAnimation overScroll = (OverScrollAnimation) animation;
                // startY + deltaY is the animation's end position, the edge it was returning to.
                int base = overScroll.startY + overScroll.deltaY;
                int shown = getScrollY() - base;
                pullDistance = slowEffect ? (int) removePowerCurve(shown) : shown;
                bottomScrollY = base;
                // Shifts the touch-down point so that a finger still at the old down point
                // reproduces this pull. Example: an animation to 0 stopped at scrollY -40 with no
                // slow effect gives a pull of -40; a down at 500 becomes 460, and 460 - 500 = -40.
                touchDownY += pullDistance;
                // Holds the content where the animation stopped instead of letting it snap to the
                // edge.
                overScrollWithOffset(pullDistance, base);
            }
        }
    }

    // Dampens the pull distance when the slow effect is on.
    private final double applyPowerCurve(float distance) {
        // The sign is kept and the magnitude is raised to slowCoefficient; with 0.8, a pull of
        // -100 becomes about -39.8.
        return Math.pow(Math.abs(distance), slowCoefficient) * ((distance > 0) ? 1 : -1);
    }

    // Inverse of applyPowerCurve.
    private final double removePowerCurve(float distance) {
        // With 0.8 the exponent is 1.25, so 400 maps back to about 1788.
        return Math.pow(Math.abs(distance), 1 / slowCoefficient) * ((distance > 0) ? 1 : -1);
    }

    private final void updateMaxOverScrollPx() {
        // Converts the 200 dp limit to pixels, for example 400 px at density 2; it is computed
        // once, in the constructor.
        maxOverScrollPx = (int) (maxOverScrollDp * getContext().getResources().getDisplayMetrics().density);
    }

    private final void overScrollWithOffset(int offset, int scrollY) {
        int offsetD = slowEffect ? (int) applyPowerCurve(offset) : offset;
        // overScrollBy adds deltaY to the given scrollY, so the content lands at base plus the
        // (possibly damped) offset: an absolute position, not a step from the current one.
        // Requires a first child, whose height is the scroll range.
        overScrollBy(0, offsetD, 0, scrollY, 0, getChildAt(0).getHeight(), 0, maxOverScrollPx, true);
    }

    private final void startSpringBack(int offset, int scrollY) {
        // Starts from the position overScrollWithOffset last produced for this offset and base, so
        // the animation has no jump; it ends at scrollY, the edge.
        int startY = ((slowEffect) ? (int) applyPowerCurve(offset) : offset) + scrollY;
        int height = getChildAt(0).getHeight();
        OverScrollAnimation animation = new OverScrollAnimation(startY, scrollY, height);
        animation.setDuration(collapseAnimationDuration);
        startAnimation(animation);
    }

    private final void dispatchCancel(MotionEvent ev) {
        // A copy is turned into the cancel, leaving the original event unchanged; the copy is
        // recycled after dispatch.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }

    public final void setScrollYLimit(int scrollYLimit) {
        this.scrollYLimit = scrollYLimit;
    }

    public final void setCollapseAnimationDuration(int duration) {
        collapseAnimationDuration = duration;
    }

    public final void setCustomScrollViewListener(BoundsListener customScrollViewListener) {
        scrollListener = customScrollViewListener;
    }

    public final void setSlowEffect(boolean slowEffect) {
        this.slowEffect = slowEffect;
    }

    public final void setSlowCoefficient(int slowCoefficient) {
        this.slowCoefficient = slowCoefficient;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float touchY = ev.getRawY();
        // Each gesture starts from a clean state; bottomScrollY is reset before
        // cancelOverScrollAnimation, which may set it again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            System.currentTimeMillis();
            touchDownY = ev.getRawY();
            pullDistance = 0;
            pullOffset = 0;
            lastPullDistance = 0;
            bottomScrollY = 0;
            cancelOverScrollAnimation();
        } else {
            if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // Positive when the finger has moved up (pulling past the bottom), negative when
                // it has moved down (pulling past the top).
                pullDistance = (int) (touchDownY - touchY);
                if ((pullDistance < 0) && (getScrollY() <= 0)) {
                    if (pullOffset == 0) {
                        pullOffset = lastPullDistance;
                        pullDistance -= pullOffset;
                    } else {
                        pullDistance -= pullOffset;
                    }
                }

                if ((pullDistance > 0) && (getScrollY() + getHeight() >= getChildAt(0).getHeight())) {
                    if (pullOffset == 0) {
                        pullOffset = lastPullDistance;
                        pullDistance -= pullOffset;
                    } else {
                        pullDistance -= pullOffset;
                    }
                }

                lastPullDistance = pullDistance;
                // Clamps so the displayed offset, after the curve, stays within maxOverScrollPx.
                // Example: with a 400 px limit and coefficient 0.8, the pull is capped at about
                // 1788 px of finger travel.
                if (slowEffect) {
                    if (applyPowerCurve(pullDistance) < -maxOverScrollPx) {
                        pullDistance = -(int) removePowerCurve(maxOverScrollPx);
                    }
                    if (applyPowerCurve(pullDistance) > maxOverScrollPx) {
                        pullDistance = (int) removePowerCurve(maxOverScrollPx);
                    }
                } else {
                    if (pullDistance < -maxOverScrollPx) {
                        pullDistance = -maxOverScrollPx;
                    }
                    if (pullDistance > maxOverScrollPx) {
                        pullDistance = maxOverScrollPx;
                    }
                }

                if (pullDistance < 0) {
                    if (getScrollY() <= 0) {
                        overScrollWithOffset(pullDistance, 0);
                        // Consumes the move without calling super, so ScrollView does not scroll
                        // the content as well.
                        return true;
                    }
                } else if (getScrollY() + getHeight() >= getChildAt(0).getHeight()) {
                    // Captured on the first move that reaches the bottom and kept for the rest of
                    // the gesture.
                    if (bottomScrollY == 0) {
                        bottomScrollY = getScrollY();
                    }
                    overScrollWithOffset(pullDistance, bottomScrollY);
                    return true;
                }
            } else if ((ev.getAction() == MotionEvent.ACTION_UP) || (ev.getAction() == MotionEvent.ACTION_CANCEL)) {
                // Tiny pulls end as a normal ScrollView release.
                if (Math.abs(pullDistance) < MIN_RELEASE_DISTANCE) {
                    return super.dispatchTouchEvent(ev);
                }

                if (getScrollY() <= 0) {
                    dispatchCancel(ev);
                    startSpringBack(pullDistance, 0);
                    // ScrollView receives a cancel in place of this release. The spring-back
                    // animation alone brings the content back to the edge.
                    return false;
                }
                // The bottom spring-back needs a base captured in this gesture; with bottomScrollY
                // still 0, the release goes to ScrollView.
                if (bottomScrollY != 0 && getScrollY() + getHeight() >= getChildAt(0).getHeight()) {
                    dispatchCancel(ev);
                    startSpringBack(pullDistance, bottomScrollY);
                    return false;
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Forwarded after ScrollView's own handling; with no listener set, nothing more happens.
        if (scrollListener != null) {
            scrollListener.onBoundsChanged(l, t, oldl, oldt);
        }
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Swallows scrolling past the configured limit.
        if (scrollYLimit != -1 && deltaY + scrollY > scrollYLimit) {
            // A limit of -1 skips this check. Example: with limit 300, scrollY 250 and delta 80,
            // the target is 330, so nothing moves and true is returned.
            return true;
        }
        // The vertical overscroll bound passed on is always maxOverScrollPx, whatever
        // maxOverScrollY the caller gave.
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollPx, isTouchEvent);
    }

    /**
     * Moves the content from startY to endY by placing it at startY + deltaY times the
     * interpolated time on each frame, through overScrollBy.
     */
    private final class OverScrollAnimation extends Animation {
        private final int contentHeight;
        private final int deltaY;
        private final int startY;

        public OverScrollAnimation(int startY, int endY, int height) {
            this.startY = startY;
            contentHeight = height;
            deltaY = endY - startY;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Example: start -100 and end 0 give deltaY 100; at interpolated time 0.5 the content
            // sits at -50.
            int y = (int) (deltaY * interpolatedTime);
            overScrollBy(0, y, 0, startY, 5, contentHeight, 0, maxOverScrollPx, true);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
}
