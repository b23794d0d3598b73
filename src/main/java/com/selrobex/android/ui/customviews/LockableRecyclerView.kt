/*
 * A RecyclerView whose touch scrolling setScrollable can switch off; while locked it never
 * intercepts its children's touches and skips RecyclerView's own touch handling.
 */
package com.selrobex.android.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class LockableRecyclerView : RecyclerView {
    private var scrollable: Boolean = true

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr:Int=0) : super(context, attrs, defStyleAttr)

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return if(scrollable) super.onInterceptTouchEvent(e)
        else false
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return if(scrollable) super.onTouchEvent(e)
        else e?.action == MotionEvent.ACTION_DOWN || e?.action == MotionEvent.ACTION_UP
    }

    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }
}
