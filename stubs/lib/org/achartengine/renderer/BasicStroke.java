// Stand-in for AChartEngine's line strokes: solid or dashed.
package org.achartengine.renderer;

public final class BasicStroke {
    public static final BasicStroke SOLID = new BasicStroke(null);
    public static final BasicStroke DASHED = new BasicStroke(new float[] {10, 10});

    private final float[] intervals;

    private BasicStroke(float[] intervals) {
        this.intervals = intervals;
    }

    /** The dash on/off lengths, or null for a solid line. */
    public float[] getIntervals() {
        return intervals;
    }
}
