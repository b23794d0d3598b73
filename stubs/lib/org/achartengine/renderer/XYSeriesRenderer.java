// Stand-in for AChartEngine's XY series style: line width and stroke, fills beside the line, point
// style and size, and how the series' annotations are written.
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private float lineWidth = 1;
    private BasicStroke stroke = BasicStroke.SOLID;
    /**
     * No point style is set by default here (null); AChartEngine's renderer starts with
     * PointStyle.POINT.
     */
    private PointStyle pointStyle;
    private float pointStrokeWidth = 1;
    private float annotationsTextSize = 10;
    private int annotationsColor = Color.LTGRAY;
    private Paint.Align annotationsTextAlign = Paint.Align.CENTER;
    private final List<FillOutsideLine> fillOutsideLines = new ArrayList<>();

    public float getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public BasicStroke getStroke() {
        return stroke;
    }

    public void setStroke(BasicStroke stroke) {
        this.stroke = stroke;
    }

    public PointStyle getPointStyle() {
        return pointStyle;
    }

    public void setPointStyle(PointStyle pointStyle) {
        this.pointStyle = pointStyle;
    }

    public float getPointStrokeWidth() {
        return pointStrokeWidth;
    }

    public void setPointStrokeWidth(float width) {
        this.pointStrokeWidth = width;
    }

    public float getAnnotationsTextSize() {
        return annotationsTextSize;
    }

    public void setAnnotationsTextSize(float size) {
        this.annotationsTextSize = size;
    }

    public int getAnnotationsColor() {
        return annotationsColor;
    }

    public void setAnnotationsColor(int color) {
        this.annotationsColor = color;
    }

    public Paint.Align getAnnotationsTextAlign() {
        return annotationsTextAlign;
    }

    public void setAnnotationsTextAlign(Paint.Align align) {
        this.annotationsTextAlign = align;
    }

    public void addFillOutsideLine(FillOutsideLine fill) {
        fillOutsideLines.add(fill);
    }

    public List<FillOutsideLine> getFillOutsideLine() {
        return Collections.unmodifiableList(fillOutsideLines);
    }

    /** A fill of the area on one side of the series' line. */
    public static class FillOutsideLine {
        /**
         * Only ABOVE exists here; AChartEngine's type also has NONE, BELOW and the BOUNDS_ kinds.
         */
        public enum Type {
            ABOVE
        }

        private final Type type;
        private int color = Color.argb(125, 0, 0, 200);

        public FillOutsideLine(Type type) {
            this.type = type;
        }

        public Type getType() {
            return type;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }
    }
}
