// Stand-in for AChartEngine's XY chart style: the visible axis ranges and margins colour on top of the
// chart-wide style (pan/zoom switches, pan limits and label counts are held, not acted on).
package org.achartengine.renderer;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    /**
     * The axis range defaults to 0 to 1 here; AChartEngine leaves a range that was never set to be
     * worked out from the data.
     */
    private double xAxisMin;
    private double xAxisMax = 1;
    private double yAxisMin;
    private double yAxisMax = 1;
    private int marginsColor;
    private boolean panXEnabled;
    private boolean panYEnabled;
    private boolean zoomXEnabled;
    private boolean zoomYEnabled;
    private double[] panLimits;
    private int xLabels;
    private int yLabels;

    public void setPanEnabled(boolean xEnabled, boolean yEnabled) {
        panXEnabled = xEnabled;
        panYEnabled = yEnabled;
    }

    public void setZoomEnabled(boolean xEnabled, boolean yEnabled) {
        zoomXEnabled = xEnabled;
        zoomYEnabled = yEnabled;
    }

    public void setPanLimits(double[] panLimits) {
        this.panLimits = panLimits;
    }

    public double getXAxisMin() {
        return xAxisMin;
    }

    public void setXAxisMin(double min) {
        xAxisMin = min;
    }

    public double getXAxisMax() {
        return xAxisMax;
    }

    public void setXAxisMax(double max) {
        xAxisMax = max;
    }

    public double getYAxisMin() {
        return yAxisMin;
    }

    public void setYAxisMin(double min) {
        yAxisMin = min;
    }

    public double getYAxisMax() {
        return yAxisMax;
    }

    public void setYAxisMax(double max) {
        yAxisMax = max;
    }

    public void setXLabels(int count) {
        xLabels = count;
    }

    public void setYLabels(int count) {
        yLabels = count;
    }

    public int getMarginsColor() {
        return marginsColor;
    }

    public void setMarginsColor(int color) {
        marginsColor = color;
    }
}
