package com.selrobex.android.new_component.progress_bar

/**
 * A section of several steps; ProgressBarGroup draws it as a bar 10 dp wide per step.
 */
class ProgressSection(private val current: Int, private val total: Int) : ProgressModel {
    override fun getCurrent(): Int = current

    override fun getTotal(): Int = total

    override fun getFraction(): Float = ProgressModel.ProgressMath.computeFraction(this)
}
