package com.selrobex.android.new_component.progress_bar

/**
 * One bar of a paged flow: completed of total units filled.
 */
class ProgressBarItem(private val completed: Int, private val total: Int) : ProgressModel {
    override fun getCurrent(): Int = completed

    override fun getTotal(): Int = total

    override fun getFraction(): Float = ProgressModel.ProgressMath.computeFraction(this)
}
