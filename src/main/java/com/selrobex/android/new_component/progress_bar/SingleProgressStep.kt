package com.selrobex.android.new_component.progress_bar

/**
 * A one-step milestone of the progress bar; ProgressBarGroup draws it as a small square.
 */
class SingleProgressStep(private val current: Int, private val total: Int) : ProgressModel {
    override fun getCurrent(): Int = current

    override fun getTotal(): Int = total

    override fun getFraction(): Float = ProgressModel.ProgressMath.computeFraction(this)
}
