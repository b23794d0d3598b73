/*
 * Configures a lesson screen on top of HiltLessonContentActivityBase by supplying its layout,
 * theme and back-arrow icon through overrides and returning false from useActivityTransition,
 * while onResume adds nothing beyond the base call.
 */
package com.selrobex.android.ui.learning_centre.lesson_content.ui

import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.style as StyleRes
import com.selrobex.android.ui.activity.BaseActivity

open class LessonContentActivity : HiltLessonContentActivityBase() {
    
    override fun getContentLayoutId(): Int {
        return LayoutIds.activityLessonContent
    }
    
    override fun getThemeResId(): Int {
        return StyleRes.lessonContentTheme
    }
    
    override fun getIconType(): BaseActivity.IconType {
        return BaseActivity.IconType.Back
    }
    
    override fun onResume() {
        super.onResume()
    }
    
    override fun useActivityTransition() = false
}
