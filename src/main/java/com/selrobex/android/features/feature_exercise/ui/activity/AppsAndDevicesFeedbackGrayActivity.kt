/*
 * Inherits all behaviour from GrayActionBarBackActivity unchanged and adds no members.
 */
package com.selrobex.android.features.feature_exercise.ui.activity

import com.selrobex.android.ui.activity.GrayActionBarBackActivity

class AppsAndDevicesFeedbackGrayActivity : GrayActionBarBackActivity() {
}
