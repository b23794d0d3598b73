/*
 * Draws a dashed diagonal line across a square of side totalLength, inset by edgeOffset on every
 * side: a faint full-length inactive line with a white active line over it. An ObjectAnimator
 * drives the "phase" property from 0 to 1, and each setPhase call appends one point to the active
 * path. startAnimation and reset both rebuild the two paths from the start corner before any point
 * is added. onDraw paints the inactive path first, so the active one lies on top. With forward
 * true the line runs from the top-right corner to the bottom-left, otherwise from the top-left to
 * the bottom-right.
 */
package com.selrobex.android.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.selrobex.android.R;
import com.selrobex.android.util.ViewUtils;

public final class PredictedGoalLineView extends View {
    private Path activePath;
    private Path deActivePath;
    private Paint paint;
    private Paint deActivePaint;
    /**
     * Side of the square in pixels, read from the view's attributes; 0 when the attribute is
     * absent.
     */
    private float totalLength;
    /**
     * 5dp in pixels; used as the inset from each edge, the stroke width, and both the dash and gap
     * length.
     */
    private float edgeOffset;
    private boolean forward;
    private Animator phaseAnimator;

    public PredictedGoalLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PredictedGoalLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.forward = true;
        readAttributes(context, attrs);
        init(context);
    }

    // Draws the full inactive line from the start point to the opposite end.
    private final void extendDeActivePath() {
        // The end point is the opposite corner: forward gives x = edgeOffset, otherwise x =
        // totalLength - edgeOffset, and y is always totalLength - edgeOffset; e.g. totalLength 100
        // and edgeOffset 10 with forward give an end at (10, 90).
        float scaleToLength;
        if (forward) {
            scaleToLength = edgeOffset;
        } else {
            scaleToLength = scaleToLength(1.0f);
            scaleToLength -= edgeOffset;
        }
        float scaleToLength2 = scaleToLength(1.0f);
        scaleToLength2 -= edgeOffset;
        Path path2 = deActivePath;
        path2.lineTo(scaleToLength, scaleToLength2);
    }

    /**
     * X of the start corner, whose y is edgeOffset; with totalLength 100 and edgeOffset 10,
     * forward starts at (90, 10) and backward at (10, 10).
     */
    private final float getStartOffset() {
        return forward ? this.totalLength - edgeOffset : edgeOffset;
    }

    private final float scaleToLength(float phase) {
        return phase * this.totalLength;
    }

    private final void readAttributes(Context context, AttributeSet attrs) {
        // Index 1 holds the length dimension and index 0 the direction flag; the finally block
        // recycles the array even if a read throws.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.PredictedGoalLineView, 0, 0);
        try {
            this.totalLength = attributes.getDimension(1, 0.0f);
            this.forward = attributes.getBoolean(0, true);
        } finally {
            attributes.recycle();
        }
    }

    private final void init(Context context) {
        // edgeOffset must be set before initPaints and reset, since the dash, the stroke width and
        // the path corners all use it.
        this.edgeOffset = ViewUtils.dpToPx(context, 5);
        initPaints();
        reset();
    }

    private final void initPaints() {
        Paint paint = new Paint();
        this.paint = paint;
        float f = this.edgeOffset;
        paint.setPathEffect(new DashPathEffect(new float[]{f, f}, 0.0f));
        Paint paint2 = this.paint;
        paint2.setColor(-1);
        Paint paint3 = this.paint;
        paint3.setStyle(Paint.Style.STROKE);
        Paint paint4 = this.paint;
        paint4.setStrokeWidth(this.edgeOffset);
        Paint paint5 = this.paint;
        // The inactive paint copies the dash, style and stroke width and only changes the color.
        Paint paint6 = new Paint(paint5);
        this.deActivePaint = paint6;
        paint6.setColor(ContextCompat.getColor(getContext(), R.color.fifteen_percent_alpha_black_text));
    }

    private final void resetPaths() {
        // New paths drop any points added by an earlier run, and both start at the same corner.
        this.activePath = new Path();
        this.deActivePath = new Path();
        Path activePath = this.activePath;
        activePath.moveTo(getStartOffset(), edgeOffset);
        Path deActivePath = this.deActivePath;
        deActivePath.moveTo(getStartOffset(), edgeOffset);
    }

    public final void startAnimation(long duration) {
        resetPaths();
        extendDeActivePath();
        // The animator is created once and reused, with only its duration updated on each call;
        // "phase" is resolved to the public setPhase method at run time, so renaming that method
        // stops the animation.
        if (this.phaseAnimator == null) {
            this.phaseAnimator = ObjectAnimator.ofFloat(this, "phase", 0.0f, 1.0f);
        }
        Animator animator = this.phaseAnimator;
        if (animator != null) {
            animator.setDuration(duration);
        }
        Animator animator2 = this.phaseAnimator;
        if (animator2 != null) {
            animator2.start();
        }
    }

    public final void reset() {
        Animator animator = this.phaseAnimator;
        if (animator != null) {
            // Cancel first so a running animator cannot keep appending points to the new paths.
            animator.cancel();
        }
        resetPaths();
        extendDeActivePath();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = this.activePath;
        synchronized (path) {
            Path path2 = this.deActivePath;
            Paint paint = this.deActivePaint;
            canvas.drawPath(path2, paint);
            Path path3 = this.activePath;
            Paint paint2 = this.paint;
            canvas.drawPath(path3, paint2);
        }
    }

    // Only extends the active line while the new point stays inside the inset bounds.
    public final void setPhase(float phase) {
        // When forward, x runs down from totalLength toward 0, otherwise it runs up from 0; y
        // always runs up. With totalLength 100 and edgeOffset 10, forward phase 0.3 gives (70,
        // 30), which is added, while phase 0.05 gives y = 5 and is skipped, as are points lying
        // exactly on the inset.
        float scaleToLength = forward ? scaleToLength(1 - phase) : scaleToLength(phase);
        float scaleToLength2 = scaleToLength(phase);
        if (scaleToLength > edgeOffset) {
            float f = this.totalLength;
            if (scaleToLength < f - edgeOffset && scaleToLength2 > edgeOffset && scaleToLength2 < f - edgeOffset) {
                Path path = this.activePath;
                path.lineTo(scaleToLength, scaleToLength2);
                invalidate();
            }
        }
    }
}
