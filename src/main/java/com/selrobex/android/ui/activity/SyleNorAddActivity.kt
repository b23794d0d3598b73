/*
 * Configures the activity that hosts the activity-and-exercise add screen: it shows an action bar
 * with a Cancel navigation button, keeps the drawer disabled and uses the single-pane layout
 * without a drawer. Each title refresh sets a fixed title and a subtitle holding the current date.
 */
package com.selrobex.android.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.selrobex.android.R
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.Utils
import com.selrobex.android.ui.ScreenType
import com.selrobex.android.ui.fragments.AbstractFragment
import java.text.SimpleDateFormat

class SyleNorAddActivity : HostActivity() {

    override fun showsActionBar(): Boolean {
        return true
    }

    override fun getNavigationButton(): ActionBarButton {
        return ActionBarButton.Cancel
    }

    override fun getScreenStyle(): ScreenType {
        return ScreenType.SyleNorAdd
    }

    override fun isDrawerEnabled(): Boolean {
        return false
    }

    /**
     * The fragment argument is unused, so every hosted fragment gets the same title and the date
     * subtitle. The intent is logged only when HostActivity.isEnabled() returns true.
     */
    override fun refreshTitleAndSubTitle(fragment: AbstractFragment) {
        val subTitle = formatCurrentDate()
        val title = getString(R.string.activity_and_exercise)
        if (HostActivity.isEnabled()) DebugLog.log(HostActivity.tag(), "intent value in refreshTitleAndSubTitle: $intent")
        val subtitleView = findViewById<View>(R.id.actionbar_subtitle) as TextView
        subtitleView.text = subTitle
        val titleView = findViewById<View>(R.id.actionbar_title) as TextView
        titleView.text = title
        // Selecting the title view lets a marquee ellipsize setting, if the layout uses one,
        // scroll a title that is too long to fit.
        titleView.isSelected = true
    }

    private fun formatCurrentDate() : String {
        // The pattern comes from a string resource and uses the default locale. The time zone is
        // taken from Utils rather than the device, so the subtitle date matches the app's notion
        // of now.
        val dateFormat = SimpleDateFormat(getString(R.string.EEEEMMMdd))
        dateFormat.timeZone = Utils.timeZone
        return dateFormat.format(Utils.currentDateTime)
    }

    override fun onPauseCleanup() {
        // Do nothing
    }

    override fun onDestroyCleanup() {
        // Do nothing
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_singlepane_without_drawer
    }
}
