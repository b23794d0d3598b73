// Stand-in for the app's flavour of AChartEngine's CombinedXYChart. It draws plainly: the visible
// x/y ranges of the renderer fill the area inside the margins; "Line" series are polylines (dashed
// when the stroke says so) with their fills above, "Scatter" series are dots whose radius is the
// renderer's point stroke width, and every annotation goes through drawString, footer series with
// their box size and colours. No axes, grid or labels are drawn, and it neither pans nor zooms.
package org.achartengine.chart;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class CombinedXYChart extends AbstractChart {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final XYCombinedChartDef[] chartDefinitions;

    public CombinedXYChart(XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
            XYCombinedChartDef[] chartDefinitions) {
        this.dataset = dataset;
        this.renderer = renderer;
        this.chartDefinitions = chartDefinitions;
    }

    @Override
    public void draw(Canvas canvas, int x, int y, int width, int height, Paint paint) {
        paint.setAntiAlias(renderer.isAntialiasing());
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(renderer.getMarginsColor());
        canvas.drawRect(x, y, x + width, y + height, paint);
        int[] margins = renderer.getMargins();
        float left = x + margins[1];
        float top = y + margins[0];
        float right = x + width - margins[3];
        float bottom = y + height - margins[2];
        if (renderer.isApplyBackgroundColor()) {
            paint.setColor(renderer.getBackgroundColor());
            canvas.drawRect(left, top, right, bottom, paint);
        }
        double xMin = renderer.getXAxisMin();
        double yMin = renderer.getYAxisMin();
        float xScale = (float) ((right - left) / (renderer.getXAxisMax() - xMin));
        float yScale = (float) ((bottom - top) / (renderer.getYAxisMax() - yMin));
        for (XYCombinedChartDef definition : chartDefinitions) {
            // Every type other than "Scatter", including a "Bar" type, is drawn as a line here,
            // while AChartEngine gives each type name its own chart.
            boolean scatter = "Scatter".equals(definition.type);
            for (int index : definition.seriesIndex) {
                if (index < 0 || index >= dataset.getSeriesCount()) continue;
                XYSeries series = dataset.getSeriesAt(index);
                XYSeriesRenderer seriesRenderer = (XYSeriesRenderer) renderer.getSeriesRendererAt(index);
                int count = series.getItemCount();
                float[] points = new float[count * 2];
                for (int i = 0; i < count; i++) {
                    points[2 * i] = left + (float) (series.getX(i) - xMin) * xScale;
                    points[2 * i + 1] = bottom - (float) (series.getY(i) - yMin) * yScale;
                }
                if (scatter) {
                    drawDots(canvas, points, seriesRenderer, paint);
                } else {
                    drawLine(canvas, points, top, seriesRenderer, paint);
                }
                drawAnnotations(canvas, series, seriesRenderer, paint, left, bottom, xMin, yMin, xScale, yScale);
            }
        }
    }

    private void drawLine(Canvas canvas, float[] points, float top, XYSeriesRenderer seriesRenderer, Paint paint) {
        if (points.length < 4) return;
        // Each fill runs from the line up to the top of the plot whatever its type, whereas
        // AChartEngine fills below, above or to the bounds as the FillOutsideLine's type says.
        for (XYSeriesRenderer.FillOutsideLine fill : seriesRenderer.getFillOutsideLine()) {
            Path area = new Path();
            area.moveTo(points[0], top);
            for (int i = 0; i < points.length; i += 2) area.lineTo(points[i], points[i + 1]);
            area.lineTo(points[points.length - 2], top);
            area.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fill.getColor());
            canvas.drawPath(area, paint);
        }
        Path line = new Path();
        line.moveTo(points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) line.lineTo(points[i], points[i + 1]);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(seriesRenderer.getColor());
        paint.setStrokeWidth(seriesRenderer.getLineWidth());
        float[] intervals = seriesRenderer.getStroke().getIntervals();
        paint.setPathEffect(intervals == null ? null : new DashPathEffect(intervals, 0));
        canvas.drawPath(line, paint);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
    }

    private void drawDots(Canvas canvas, float[] points, XYSeriesRenderer seriesRenderer, Paint paint) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(seriesRenderer.getColor());
        float radius = seriesRenderer.getPointStrokeWidth();
        for (int i = 0; i < points.length; i += 2) canvas.drawCircle(points[i], points[i + 1], radius, paint);
    }

    private void drawAnnotations(Canvas canvas, XYSeries series, XYSeriesRenderer seriesRenderer, Paint paint,
            float left, float bottom, double xMin, double yMin, float xScale, float yScale) {
        paint.setTextSize(seriesRenderer.getAnnotationsTextSize());
        paint.setTextAlign(seriesRenderer.getAnnotationsTextAlign());
        for (int i = 0; i < series.getAnnotationCount(); i++) {
            paint.setColor(seriesRenderer.getAnnotationsColor());
            float px = left + (float) (series.getAnnotationX(i) - xMin) * xScale;
            float py = bottom - (float) (series.getAnnotationY(i) - yMin) * yScale;
            if (series.getChartTextType() == XYSeries.ChartTextType.Old) {
                drawString(canvas, series.getAnnotationAt(i), px, py, paint);
            } else {
                drawString(canvas, series.getAnnotationAt(i), series.getTotalWidth(), series.getTotalHeight(), px, py,
                        paint, series.getSeriesColor(), series.getSeriesBorderColor(), series.getBorderLineWidth(),
                        series.getChartTextType());
            }
        }
    }

    /** Writes a text at a point. */
    protected void drawString(Canvas canvas, String text, float x, float y, Paint paint) {
        if (text != null) canvas.drawText(text, x, y, paint);
    }

    /**
     * Writes a text of a series with its box size (in axis units), colours and text type;
     * Float.MIN_VALUE and Integer.MIN_VALUE mean "not given". The plain chart writes the text only.
     */
    protected void drawString(Canvas canvas, String text, float width, float height, float x, float y, Paint paint,
            int seriesColor, int seriesBorderColor, float borderLineWidth, XYSeries.ChartTextType chartTextType) {
        drawString(canvas, text, x, y, paint);
    }

    /** Which series (by dataset index) a chart type draws. */
    public static class XYCombinedChartDef {
        private final String type;
        private final int[] seriesIndex;

        public XYCombinedChartDef(String type, int... seriesIndex) {
            this.type = type;
            this.seriesIndex = seriesIndex;
        }
    }
}
