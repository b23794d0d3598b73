/*
 * Draws a rounded-rectangle outline around a rectangle that callers supply. The constructor
 * prepares a stroke-only paint, 3 dp wide, in the tooltip border colour, and initBorderPaint can
 * later switch it to a dashed style. updateCutoutArea stores the rectangle and asks for a redraw.
 * onDraw then strokes it with a 4 dp corner radius, which RoundedCornerProvider works out on first
 * use.
 */
package com.selrobex.android.features.feature_tour_guides.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.selrobex.android.util.ViewUtils;

import com.selrobex.android.R;

import java.util.LinkedHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class FSTooltipCutOutView extends FrameLayout {
    private Paint borderPaint;
    private RectF cutoutArea;
    private final Lazy roundedCornerLazy;

    public FSTooltipCutOutView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        new LinkedHashMap<>();
        this.borderPaint = new Paint();
        this.cutoutArea = new RectF();
        // The radius is computed on the first call to getRoundedCorner and cached for every later
        // draw.
        this.roundedCornerLazy = LazyKt.lazy(new RoundedCornerProvider(context));

        this.borderPaint.setStyle(Paint.Style.STROKE);
        applyStyle(context);
    }

    private final void applyStyle(Context context) {
        // These settings apply only at construction; initBorderPaint overwrites both the width and
        // the colour.
        this.borderPaint.setStrokeWidth(ViewUtils.dpToPx(context, 3));
        this.borderPaint.setColor(ContextCompat.getColor(context, R.color.tooltipBorder));
    }

    public final void updateCutoutArea(RectF cutoutArea) {
        this.cutoutArea = cutoutArea;
        // FrameLayout skips onDraw by default, so clearing this flag is what lets the border
        // appear after invalidate.
        setWillNotDraw(false);
        invalidate();
    }

    // Switches the border to a dashed line.
    public final void initBorderPaint(Context context) {
        this.borderPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.tooltipDashedBorderWidth));
        // Flags 0 clears every flag previously set on this Paint.
        this.borderPaint.setFlags(0);
        // The dash pattern draws 10 px, leaves a 10 px gap, and starts at phase 0.
        this.borderPaint.setPathEffect(new DashPathEffect(new float[] { 10.0f, 10.0f }, 0.0f));
        this.borderPaint.setColor(context.getResources().getColor(R.color.tooltipDashedBorder));
    }

    public final Paint getBorderPaint() {
        return this.borderPaint;
    }

    public final RectF getCutoutArea() {
        return this.cutoutArea;
    }

    public final int getRoundedCorner() {
        return ((Number) this.roundedCornerLazy.getValue()).intValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            // Uses the same radius on both axes; with the STROKE style only the outline is drawn,
            // centred on the rectangle's edges.
            canvas.drawRoundRect(this.cutoutArea, (float) getRoundedCorner(), (float) getRoundedCorner(), this.borderPaint);
        }
    }

    /**
     * Replaces the paint outright, so the style, width and colour set in the constructor are not
     * carried over.
     */
    public final void setBorderPaint(Paint borderPaint) {
        this.borderPaint = borderPaint;
    }

    /**
     * Unlike updateCutoutArea, this neither enables drawing nor invalidates, so the new area shows
     * only on the next redraw.
     */
    public final void setCutoutArea(RectF cutoutArea) {
        this.cutoutArea = cutoutArea;
    }
}
