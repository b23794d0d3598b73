/*
 * Hosts the exercise-add screen with the activity_content layout, a Cancel icon, the SyleNorAdd
 * action bar layout and the outage toolbar style. updateTitleAndSubtitle ignores the fragment it
 * is given. It formats today's date in the device time zone and writes that date and a fixed title
 * into the action bar. The loading-screen hooks are empty.
 */
package com.selrobex.android.features.feature_exercise.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import java.text.DateFormat
import java.text.SimpleDateFormat

class SyleNorAddActivity : ExerciseAddBaseActivity() {
    override fun getContentLayoutId(): Int {
        return LayoutIds.activity_content
    }

    override fun getIconType(): BaseActivity.IconType {
        return BaseActivity.IconType.Cancel
    }

    private fun formatCurrentDate(): String {
        // The pattern comes from the exercise_diary_add_date_format resource and is applied in the
        // default locale; a malformed pattern makes SimpleDateFormat throw
        // IllegalArgumentException.
        val formatter: DateFormat = SimpleDateFormat(getString(StringIds.exercise_diary_add_date_format))
        // Without this line the formatter would use the JVM default zone instead of
        // Utils.getDeviceTimeZone.
        formatter.timeZone = Utils.getDeviceTimeZone()
        return formatter.format(Utils.getTodayCalendar().time)
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.SyleNorAdd
    }

    override fun shouldShowOutageToolbarStyle() = true

    override fun updateTitleAndSubtitle(fragment: AbstractFragment) {
        val date: String = formatCurrentDate()
        val title: String = getString(StringIds.exercise_diary_add_title)

        // This branch only writes a debug log when a sync is pending and does not change what is
        // displayed.
        if (ApplicationUtilsHolder.applicationUtils.isSyncPending) {
            Logger.debug(BaseActivity.LOG_TAG, "intent value in refreshTitleAndSubTitle: " + getIntent())
        }

        // Both views must exist in the SyleNorAdd action bar layout; a missing one throws
        // here.
        findViewById<TextView>(ViewIds.action_bar_date).setText(date)
        (findViewById<TextView>(ViewIds.action_bar_title)).also {
            it.setText(title)
            it.setSelected(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Requests to show or hide the loading screen are dropped here, so no loading screen appears.
     */
    override fun showLoadingScreen() {
    }

    override fun hideLoadingScreen() {
    }

    protected override fun useActivityTransition(): Boolean {
        return false
    }
}
