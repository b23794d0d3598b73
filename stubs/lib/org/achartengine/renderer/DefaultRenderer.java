// Stand-in for AChartEngine's chart-wide style: the series styles in order, background, labels,
// legend, start angle and the pan/zoom switches (held; the stand-in charts do not pan or zoom).
package org.achartengine.renderer;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    private final List<SimpleSeriesRenderer> seriesRenderers = new ArrayList<>();
    private float startAngle;
    private boolean panEnabled = true;
    private boolean zoomEnabled = true;
    private boolean showLabels = true;
    private boolean showLegend = true;
    private boolean applyBackgroundColor;
    private int backgroundColor = Color.BLACK;
    private boolean inScroll;
    private int[] margins = {20, 30, 10, 20};

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        seriesRenderers.add(renderer);
    }

    public SimpleSeriesRenderer getSeriesRendererAt(int index) {
        return seriesRenderers.get(index);
    }

    /**
     * These getters (label size 10, no fitted legend, scale 1, light grey labels) give fixed
     * values with no setter here; AChartEngine's renderer holds each as a value that can be set,
     * with these as its defaults.
     */
    public boolean isAntialiasing() {
        return true;
    }

    public float getLabelsTextSize() {
        return 10;
    }

    public boolean isFitLegend() {
        return false;
    }

    public boolean isDisplayValues() {
        return false;
    }

    public float getScale() {
        return 1;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public boolean isPanEnabled() {
        return panEnabled;
    }

    public void setPanEnabled(boolean enabled) {
        this.panEnabled = enabled;
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    public void setZoomEnabled(boolean enabled) {
        this.zoomEnabled = enabled;
    }

    public boolean isShowLabels() {
        return showLabels;
    }

    public void setShowLabels(boolean showLabels) {
        this.showLabels = showLabels;
    }

    public boolean isShowLegend() {
        return showLegend;
    }

    public void setShowLegend(boolean showLegend) {
        this.showLegend = showLegend;
    }

    public boolean isApplyBackgroundColor() {
        return applyBackgroundColor;
    }

    public void setApplyBackgroundColor(boolean apply) {
        this.applyBackgroundColor = apply;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public int getLabelsColor() {
        return Color.LTGRAY;
    }

    public void setInScroll(boolean inScroll) {
        this.inScroll = inScroll;
    }

    /** Margins in pixels: top, left, bottom, right. */
    public int[] getMargins() {
        return margins;
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }
}
