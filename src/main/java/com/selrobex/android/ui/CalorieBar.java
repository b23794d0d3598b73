/*
 * Draws an optional light grey slanted stroke across the top of the view. onDraw first copies the
 * canvas clip bounds into the reused clipRect, and drawCut then builds its path from that
 * rectangle, so the stroke follows the area the canvas allows. setCutTop switches the stroke on or
 * off for later draws; it does not call invalidate.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.selrobex.android.util.ViewUtils;

public final class CalorieBar extends View {
    private final Rect clipRect = new Rect();
    private boolean cutTop;
    private final Paint paint = new Paint();

    public CalorieBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initPaint();
    }

    // Draws a slanted line across the top of the bar
    private final void drawCut(Canvas canvas) {
        Rect rect = this.clipRect;
        int top = rect.top;
        int left = rect.left;
        int width = rect.width();
        // Vertical drop over the full width for a slope of 0.31415927 rad, which is 18 degrees.
        // For a clip 100 px wide, the tangent is about 0.325, so the left end sits about 32 px
        // below the right end.
        double width2 = Math.tan(0.31415927f) * width;
        Path path = new Path();
        Context context = getContext();
        path.moveTo(left - 2, ViewUtils.dpToPx(context, 18) + top + (int) width2);
        Context context2 = getContext();
        path.lineTo(left + width + 2, top + ViewUtils.dpToPx(context2, 18));
        canvas.drawPath(path, this.paint);
    }

    private final void initPaint() {
        this.paint.setColor(Color.parseColor("#eeeeee"));
        Paint paint = this.paint;
        Context context = getContext();
        paint.setStrokeWidth(ViewUtils.dpToPx(context, 5));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.getClipBounds(this.clipRect);
        if (this.cutTop) {
            drawCut(canvas);
        }
    }

    public final void setCutTop(boolean cutTop2) {
        this.cutTop = cutTop2;
    }
}
