// Stand-in for the app's flavour of AChartEngine's XYSeries: x/y points, text annotations at x/y, and
// how its texts are drawn (plain bubbles, footer boxes with a size and colours, or start/goal labels).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
    public enum ChartTextType {
        Old,
        Footer,
        StartGoal
    }

    private final String title;
    /**
     * Points stay in the order they were added; AChartEngine's own series keeps its points sorted
     * by x.
     */
    private final List<double[]> points = new ArrayList<>();
    private final List<String> annotations = new ArrayList<>();
    private final List<double[]> annotationPoints = new ArrayList<>();
    private ChartTextType chartTextType = ChartTextType.Old;
    private float totalWidth = Float.MIN_VALUE;
    private float totalHeight = Float.MIN_VALUE;
    private boolean footerTextSeries;
    private int seriesColor = Integer.MIN_VALUE;
    private int seriesBorderColor = Integer.MIN_VALUE;
    private float borderLineWidth = Integer.MIN_VALUE;

    public XYSeries(String title) {
        this.title = title;
    }

    public void add(double x, double y) {
        points.add(new double[] {x, y});
    }

    /** Inserts the point at index; an index past the end appends it. */
    public void add(int index, double x, double y) {
        points.add(Math.min(Math.max(index, 0), points.size()), new double[] {x, y});
    }

    public void addAnnotation(String text, double x, double y) {
        annotations.add(text);
        annotationPoints.add(new double[] {x, y});
    }

    public int getItemCount() {
        return points.size();
    }

    public double getX(int index) {
        return points.get(index)[0];
    }

    public double getY(int index) {
        return points.get(index)[1];
    }

    public int getAnnotationCount() {
        return annotations.size();
    }

    public String getAnnotationAt(int index) {
        return annotations.get(index);
    }

    public double getAnnotationX(int index) {
        return annotationPoints.get(index)[0];
    }

    public double getAnnotationY(int index) {
        return annotationPoints.get(index)[1];
    }

    public ChartTextType getChartTextType() {
        return chartTextType;
    }

    public void setChartTextType(ChartTextType chartTextType) {
        this.chartTextType = chartTextType;
    }

    public float getTotalWidth() {
        return totalWidth;
    }

    public void setTotalWidth(float totalWidth) {
        this.totalWidth = totalWidth;
    }

    public float getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(float totalHeight) {
        this.totalHeight = totalHeight;
    }

    public boolean isFooterTextSeries() {
        return footerTextSeries;
    }

    public void setFooterTextSeries(boolean footerTextSeries) {
        this.footerTextSeries = footerTextSeries;
    }

    public int getSeriesColor() {
        return seriesColor;
    }

    public void setSeriesColor(int seriesColor) {
        this.seriesColor = seriesColor;
    }

    public int getSeriesBorderColor() {
        return seriesBorderColor;
    }

    public void setSeriesBorderColor(int seriesBorderColor) {
        this.seriesBorderColor = seriesBorderColor;
    }

    public float getBorderLineWidth() {
        return borderLineWidth;
    }

    public void setBorderLineWidth(float borderLineWidth) {
        this.borderLineWidth = borderLineWidth;
    }
}
