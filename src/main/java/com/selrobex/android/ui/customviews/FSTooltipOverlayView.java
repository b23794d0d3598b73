/*
 * Overlay filled with the tooltip_overlay_background color, with a see-through rounded hole at
 * rectf and taps routed by that hole. onDraw erases the rectangle from the background with a
 * DST_OUT paint inside a hardware layer. Each finger lift is sorted as inside or outside rectf and
 * passed to one of two listeners, both of which do nothing until replaced. The corner radius comes
 * from a Lazy over OverlayRoundedCornerSupplier and is computed once.
 */
package com.selrobex.android.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.selrobex.android.R;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class FSTooltipOverlayView extends FrameLayout {
    private Paint maskPaint;
    private RectF rectf;
    private HighlightedAreaClickedListener highlightedAreaClickedListener;
    private NotHighlightedAreaClickedListener notHighlightedAreaClickedListener;
    private final Lazy roundedCornerLazy;

    public FSTooltipOverlayView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Lazy lazyValue;
        this.maskPaint = new Paint();
        this.rectf = new RectF();
        this.highlightedAreaClickedListener = new DefaultHighlightedAreaListener();
        this.notHighlightedAreaClickedListener = new DefaultNotHighlightedAreaListener();
        lazyValue = LazyKt.lazy(new OverlayRoundedCornerSupplier(context));
        this.roundedCornerLazy = lazyValue;
        // Layer type 2 is hardware, so drawing happens in the view's own layer and DST_OUT erases
        // this view's background rather than the pixels beneath it.
        setLayerType(2, (Paint) null);
        // With DST_OUT, drawn shapes remove the destination wherever they cover it, which cuts the
        // hole.
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        setBackgroundColor(ContextCompat.getColor(context, R.color.tooltip_overlay_background));
    }

    /**
     * Gives the mask a width and a 10/10 dash pattern; setFlags leaves the DST_OUT mode in place,
     * and under that mode only the color's alpha affects the result.
     */
    public final void configureMaskPaint() {
        Paint paint = this.maskPaint;
        Context context = getContext();
        paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.tooltip_dashed_border_width));
        this.maskPaint.setFlags(0);
        this.maskPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f));
        Paint paint2 = this.maskPaint;
        Context context2 = getContext();
        paint2.setColor(context2.getResources().getColor(R.color.tooltip_dashed_border));
    }

    public final Paint getMaskPaint() {
        return this.maskPaint;
    }

    public final RectF getRectf() {
        return this.rectf;
    }

    public final HighlightedAreaClickedListener getTooltipOverlayHighlightedAreaClicked() {
        return this.highlightedAreaClickedListener;
    }

    public final NotHighlightedAreaClickedListener getTooltipOverlayNotHighlightedAreaClicked() {
        return this.notHighlightedAreaClickedListener;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        if (canvas != null) {
            canvas.drawRoundRect(this.rectf, getRoundedCorner(), getRoundedCorner(), this.maskPaint);
        }
    }

    @Override // android.view.View
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Action 1 is ACTION_UP, so only the lift is sorted; down and move events go straight to
        // the superclass.
        if (motionEvent != null && motionEvent.getAction() == 1) {
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            RectF rectF = this.rectf;
            // Bounds are inclusive and ignore the rounded corners: with rectf (10,20,110,70), a
            // lift at (110,70) counts as highlighted and one at (111,70) does not.
            if (x >= rectF.left && x <= rectF.right && y >= rectF.top && y <= rectF.bottom) {
                this.highlightedAreaClickedListener.onHighlightedAreaClicked(motionEvent);
            } else {
                this.notHighlightedAreaClickedListener.onNotHighlightedAreaClicked(motionEvent);
            }
        }
        // The listeners do not change the return value, so they cannot consume the event.
        return super.onTouchEvent(motionEvent);
    }

    public final void setInEndTourMode(boolean z) {
    }

    public final void setMaskPaint(Paint paint) {
        this.maskPaint = paint;
    }

    /**
     * Touch sorting uses the new rectangle at once, but no redraw is requested, so the hole only
     * moves on the next draw.
     */
    public final void setRectf(RectF rectF) {
        this.rectf = rectF;
    }

    public final void setTooltipOverlayHighlightedAreaClicked(HighlightedAreaClickedListener highlightedAreaClickedListener) {
        this.highlightedAreaClickedListener = highlightedAreaClickedListener;
    }

    public final void setTooltipOverlayNotHighlightedAreaClicked(NotHighlightedAreaClickedListener notHighlightedAreaClickedListener) {
        this.notHighlightedAreaClickedListener = notHighlightedAreaClickedListener;
    }

    public final int getRoundedCorner() {
        return ((Number) this.roundedCornerLazy.getValue()).intValue();
    }

    public interface HighlightedAreaClickedListener {
        void onHighlightedAreaClicked(MotionEvent event);

        final class DefaultImpls {
            public static void onHighlightedAreaClicked(HighlightedAreaClickedListener listener, MotionEvent event) {
            }
        }
    }

    public interface NotHighlightedAreaClickedListener {
        void onNotHighlightedAreaClicked(MotionEvent event);

        final class DefaultImpls {
            public static void onNotHighlightedAreaClicked(NotHighlightedAreaClickedListener listener, MotionEvent event) {
            }
        }
    }
}
