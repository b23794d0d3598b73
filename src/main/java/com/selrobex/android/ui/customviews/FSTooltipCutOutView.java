/*
 * Frame that strokes a rounded rectangle around cutoutArea, by default as a solid 3 dp outline in
 * tooltip_cutout_border, or as a dashed one after styleDashedBorder. The corner radius comes from
 * a Lazy over CutOutRoundedCornerSupplier, so it is computed on the first draw and reused after
 * that. updateCutoutArea stores the rectangle, turns drawing on and requests a redraw, while
 * setCutoutArea only stores it.
 */
package com.selrobex.android.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.selrobex.android.R;
import com.selrobex.android.cores.core_utils.UIUtils;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class FSTooltipCutOutView extends FrameLayout {
    private Paint borderPaint;
    private RectF cutoutArea;
    private final Lazy roundedCornerLazy;

    public FSTooltipCutOutView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Lazy lazyValue;
        this.borderPaint = new Paint();
        this.cutoutArea = new RectF();
        lazyValue = LazyKt.lazy(new CutOutRoundedCornerSupplier(context));
        this.roundedCornerLazy = lazyValue;
        // Stroke only, so the inside of the cutout stays undrawn.
        this.borderPaint.setStyle(Paint.Style.STROKE);
        configureBorderPaint(context);
    }

    private final void configureBorderPaint(Context context) {
        this.borderPaint.setStrokeWidth(UIUtils.INSTANCE.dpToPx(context, 3));
        this.borderPaint.setColor(ContextCompat.getColor(context, R.color.tooltip_cutout_border));
    }

    public final void updateCutoutArea(RectF rectF) {
        this.cutoutArea = rectF;
        // FrameLayout skips onDraw by default; clearing this flag lets the outline be drawn.
        setWillNotDraw(false);
        invalidate();
    }

    public final void styleDashedBorder(Context context) {
        this.borderPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.tooltip_dashed_border_width));
        // Clearing all flags also turns off anti-aliasing; the dash pattern is 10 px on and 10 px
        // off, starting at phase 0.
        this.borderPaint.setFlags(0);
        this.borderPaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 10.0f}, 0.0f));
        this.borderPaint.setColor(context.getResources().getColor(R.color.tooltip_dashed_border));
    }

    public final Paint getBorderPaint() {
        return this.borderPaint;
    }

    public final RectF getCutoutArea() {
        return this.cutoutArea;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null) {
            // The same int radius is used for both the x and the y corner.
            canvas.drawRoundRect(this.cutoutArea, getRoundedCorner(), getRoundedCorner(), this.borderPaint);
        }
    }

    public final void setBorderPaint(Paint paint) {
        this.borderPaint = paint;
    }

    public final void setCutoutArea(RectF rectF) {
        this.cutoutArea = rectF;
    }

    public final int getRoundedCorner() {
        return ((Number) this.roundedCornerLazy.getValue()).intValue();
    }
}
