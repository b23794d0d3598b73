// Stand-in for AChartEngine's point styles (the app uses circles only).
package org.achartengine.chart;

public enum PointStyle {
    CIRCLE
}
