package com.selrobex.android.ui.learning_centre

import com.selrobex.android.ui.activity.GrayActionBarBackActivity

/**
 * The host of the one-course page that the route table opens (NavigationTarget.oneCourseDisplayPage).
 */
open class OneCourseDisplayPageActivity : GrayActionBarBackActivity()
