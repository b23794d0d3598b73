// Stand-in for AChartEngine's PieChart base, which the app's pie charts extend and draw themselves:
// the data, the style, the pie centre (Integer.MAX_VALUE until a draw sets it) and plain drawing
// helpers for background, legend, slice labels and title.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

import java.text.NumberFormat;
import java.util.List;

public abstract class PieChart extends AbstractChart {
    protected CategorySeries mDataset;
    protected DefaultRenderer mRenderer;
    protected int mCenterX = Integer.MAX_VALUE;
    protected int mCenterY = Integer.MAX_VALUE;

    public PieChart(CategorySeries dataset, DefaultRenderer renderer) {
        mDataset = dataset;
        mRenderer = renderer;
    }

    /** Height kept for the legend: defaultHeight when the legend shows, else 0. */
    protected int getLegendSize(DefaultRenderer renderer, int defaultHeight, float extraHeight) {
        return renderer.isShowLegend() ? defaultHeight + (int) extraHeight : 0;
    }

    /**
     * Writes one row of legend entries (a colour square and the title) in the legend band at the
     * bottom; with calculate set it only measures. Returns the band's height.
     */
    protected int drawLegend(Canvas canvas, DefaultRenderer renderer, String[] titles, int left, int right, int y,
            int width, int height, int legendSize, Paint paint, boolean calculate) {
        if (!renderer.isShowLegend()) return 0;
        if (calculate) return legendSize;
        float textSize = renderer.getLabelsTextSize();
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.LEFT);
        float currentX = left + textSize;
        float currentY = y + height - legendSize + textSize;
        for (int i = 0; i < titles.length; i++) {
            paint.setColor(renderer.getSeriesRendererAt(i).getColor());
            canvas.drawRect(currentX, currentY - textSize, currentX + textSize, currentY, paint);
            String title = titles[i] == null ? "" : titles[i];
            paint.setColor(renderer.getLabelsColor());
            canvas.drawText(title, currentX + textSize * 1.5f, currentY, paint);
            currentX += textSize * 3 + paint.measureText(title);
            if (currentX > right) {
                currentX = left + textSize;
                currentY += textSize * 1.5f;
            }
        }
        return legendSize;
    }

    /** Fills the chart area with the given colour, or with the renderer's background when it applies one. */
    protected void drawBackground(DefaultRenderer renderer, Canvas canvas, int x, int y, int width, int height,
            Paint paint, boolean newColor, int color) {
        if (!newColor && !renderer.isApplyBackgroundColor()) return;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(newColor ? color : renderer.getBackgroundColor());
        canvas.drawRect(x, y, x + width, y + height, paint);
    }

    /**
     * Writes a slice label at longRadius on the slice's middle angle (with a line from shortRadius
     * when line is set), moved down past labels already written. Shown when the renderer shows
     * labels or display is set.
     */
    protected void drawLabel(Canvas canvas, String labelText, DefaultRenderer renderer, List<RectF> prevLabelsBounds,
            int centerX, int centerY, float shortRadius, float longRadius, float currentAngle, float angle,
            int left, int right, int color, Paint paint, boolean line, boolean display) {
        if (labelText == null || !(renderer.isShowLabels() || display)) return;
        paint.setColor(color);
        paint.setTextSize(renderer.getLabelsTextSize());
        paint.setTextAlign(Paint.Align.CENTER);
        double middle = Math.toRadians(currentAngle + angle / 2);
        float startX = centerX + (float) (shortRadius * Math.cos(middle));
        float startY = centerY + (float) (shortRadius * Math.sin(middle));
        float textX = centerX + (float) (longRadius * Math.cos(middle));
        float textY = centerY + (float) (longRadius * Math.sin(middle));
        textX = Math.max(left + paint.measureText(labelText) / 2, Math.min(right - paint.measureText(labelText) / 2, textX));
        Rect bounds = new Rect();
        paint.getTextBounds(labelText, 0, labelText.length(), bounds);
        RectF box = new RectF(textX - bounds.width() / 2f, textY - bounds.height(), textX + bounds.width() / 2f, textY);
        for (RectF previous : prevLabelsBounds) {
            if (RectF.intersects(previous, box)) box.offsetTo(box.left, previous.bottom + 2);
        }
        prevLabelsBounds.add(box);
        if (line) canvas.drawLine(startX, startY, textX, box.bottom, paint);
        canvas.drawText(labelText, textX, box.bottom, paint);
    }

    /** The value as the format writes it, or without decimals when it is whole. */
    protected String getLabel(NumberFormat format, double value) {
        if (format != null) return format.format(value);
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** Writes the data set's title centred at the top, when it has one. */
    protected void drawTitle(Canvas canvas, int x, int y, int width, Paint paint) {
        String title = mDataset.getTitle();
        if (title == null || title.isEmpty()) return;
        paint.setColor(mRenderer.getLabelsColor());
        paint.setTextSize(mRenderer.getLabelsTextSize() * 1.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(title, x + width / 2f, y + paint.getTextSize(), paint);
    }
}
