// Stand-in for AChartEngine's PieMapper: remembers the drawn pie segments and finds the one under a
// screen point.
package org.achartengine.chart;

import org.achartengine.model.Point;
import org.achartengine.model.SeriesSelection;

import java.util.ArrayList;
import java.util.List;

public class PieMapper {
    private final List<float[]> segments = new ArrayList<>();
    private int radius;
    private int centerX;
    private int centerY;

    public void setDimensions(int radius, int centerX, int centerY) {
        this.radius = radius;
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public boolean areAllSegmentPresent(int count) {
        return segments.size() == count;
    }

    public void clearPieSegments() {
        segments.clear();
    }

    /** A segment of value starting at startAngle and sweeping angle degrees (clockwise, 0 = 3 o'clock). */
    public void addPieSegment(int dataIndex, float value, float startAngle, float angle) {
        segments.add(new float[] {dataIndex, value, startAngle, angle});
    }

    public SeriesSelection getSeriesAndPointForScreenCoordinate(Point screenPoint) {
        double dx = screenPoint.getX() - centerX;
        double dy = screenPoint.getY() - centerY;
        if (dx * dx + dy * dy > (double) radius * radius) return null;
        double angle = Math.toDegrees(Math.atan2(dy, dx));
        for (float[] segment : segments) {
            double offset = ((angle - segment[2]) % 360 + 360) % 360;
            if (offset <= segment[3]) {
                return new SeriesSelection(0, (int) segment[0], segment[0], segment[1]);
            }
        }
        return null;
    }
}
