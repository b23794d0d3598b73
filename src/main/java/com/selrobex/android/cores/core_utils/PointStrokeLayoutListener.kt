/*
 * Waits for the chart view's first global layout pass, then copies the stroke widths it was built
 * with onto five point renderers, redraws the view and unregisters itself, so the widths are
 * applied only once. The renderer objects are the same ones the chart draws with, so the new
 * widths show on the redraw.
 */
package com.selrobex.android.cores.core_utils

import android.view.ViewTreeObserver
import org.achartengine.GraphicalView
import org.achartengine.renderer.XYSeriesRenderer

// applies the point stroke widths once the chart view has been laid out
class PointStrokeLayoutListener internal constructor(private val goalRenderer: XYSeriesRenderer,
                                private val pointBorderWith: Float,
                                private val currentRenderer: XYSeriesRenderer,
                                private val dashedPointRenderer: XYSeriesRenderer,
                                private val dashedPointStrokeWidth: Float,
                                private val transRenderer: XYSeriesRenderer,
                                private val transPointStrokeWidth: Float,
                                private val dateLabelRenderer: XYSeriesRenderer,
                                private val dateLabelPointStrokeWidth: Float,
                                private val graphView: GraphicalView): ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * the goal and current renderers share one border width; the other three renderers each get
     * their own value
     */
    override fun onGlobalLayout() {
        goalRenderer.apply {
            this.pointStrokeWidth = pointBorderWith
        }
        currentRenderer.pointStrokeWidth = pointBorderWith

        dashedPointRenderer.pointStrokeWidth = dashedPointStrokeWidth
        transRenderer.pointStrokeWidth = transPointStrokeWidth
        dateLabelRenderer.pointStrokeWidth = dateLabelPointStrokeWidth

        // the renderers changed above are read during drawing, so invalidating is what makes the
        // new widths visible
        graphView.invalidate()

        // without removal, every later layout pass would rerun this and invalidate the view again
        graphView.getViewTreeObserver().removeOnGlobalLayoutListener(this)
    }
}
