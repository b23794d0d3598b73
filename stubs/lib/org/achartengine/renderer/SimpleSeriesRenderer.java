// Stand-in for AChartEngine's per-series style: colour and value format.
package org.achartengine.renderer;

import android.graphics.Color;

import java.text.NumberFormat;

public class SimpleSeriesRenderer {
    private int color = Color.BLUE;
    private NumberFormat chartValuesFormat;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public NumberFormat getChartValuesFormat() {
        return chartValuesFormat;
    }

    public void setChartValuesFormat(NumberFormat format) {
        this.chartValuesFormat = format;
    }

    /** Gradient fills are never set up by the app, so a slice is filled with its colour. */
    public boolean isGradientEnabled() {
        return false;
    }

    public int getGradientStartColor() {
        return color;
    }

    public int getGradientStopColor() {
        return color;
    }

    /** No slice is highlighted: the app never highlights one. */
    public boolean isHighlighted() {
        return false;
    }
}
