package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

public class FSMealPlannerRecyclerView(context: Context, attrs: AttributeSet?) : RecyclerView(
    context,
    attrs
) {

    public interface OnViewWidthHeightReadyListener {
        fun onViewWidthHeightReady(width: Int, height: Int)
    }

    private class DefaultOnViewWidthHeightReadyListener : OnViewWidthHeightReadyListener {
        public override fun onViewWidthHeightReady(width: Int, height: Int) {
        }
    }

    private fun getDefaultOnViewWidthHeightReadyListener(): OnViewWidthHeightReadyListener {
        return DefaultOnViewWidthHeightReadyListener()
    }

    /**
     * Never null. A no-op default stands in until a caller sets a listener, so onLayout can call
     * it without a check.
     */
    public var onViewWidthHeightReadyListener: OnViewWidthHeightReadyListener = getDefaultOnViewWidthHeightReadyListener()

    /**
     * Restores the no-op, so later layouts notify nobody.
     */
    public fun resetOnViewWidthHeightReadyListener() {
        this.onViewWidthHeightReadyListener = getDefaultOnViewWidthHeightReadyListener()
    }

    protected override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Fires when the size or position is set or changes: the listener's answer (the planner
        // scrolls to its calendar) lays the list out again, and on every pass it would never stop.
        // The size is read after super has laid out, so it is current.
        if (changed) onViewWidthHeightReadyListener.onViewWidthHeightReady(width, height)
    }

    protected override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)
    }
}
