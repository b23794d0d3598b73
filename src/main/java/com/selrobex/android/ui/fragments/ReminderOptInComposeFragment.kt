/*
 * Shows the reminders opt-in screen with Compose. On resume it asks the hosting BaseActivity to
 * refresh its toolbar. On first composition it records that the opt-in was shown. Agreeing opens
 * the reminders screen and finishes the activity, and dismissing only finishes it.
 */
package com.selrobex.android.ui.fragments

import android.content.Intent
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import app.consent.ConsentDialog

class ReminderOptInComposeFragment : ReminderOptInHiltFragment(NavigationTarget.remindersOptInCompose()) {

    override fun onResume() {
        super.onResume()

        val baseActivity = activity as? BaseActivity
        baseActivity?.updateToolbarVisibility()
    }

    @Composable
    override fun renderContent(
        windowSizeClass: WindowSizeClass,
        isCompact: Boolean
    ) {
        // A Unit key makes this run once each time the content enters composition, not on every
        // recomposition.
        LaunchedEffect(Unit) {
            getDsManager().setHasShownRemindersOptIn(true)
        }

        // remember has no key, so the value is fixed at first composition: an Expanded width gives
        // false and stays false even if the size class changes later.
        val showConsent by remember {
            mutableStateOf(
                windowSizeClass.widthSizeClass == WindowWidthSizeClass.Compact
                        || windowSizeClass.widthSizeClass == WindowWidthSizeClass.Medium
            )
        }

        ConsentDialog(
            showConsent,
            onAgreeClick = {
                goToRemindersCompose(Intent())
                activity?.finish()
            },
            onDismissClick = { activity?.finish() }
        )
    }
}
