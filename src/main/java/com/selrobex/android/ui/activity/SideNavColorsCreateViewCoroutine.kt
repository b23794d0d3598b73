/*
 * Coroutine body that calls setColorsTextUpdatedIconSeen on the settings repository, passing the
 * context given at construction rather than the activity. The scope argument is unused.
 */
package com.selrobex.android.ui.activity

import android.content.Context

import kotlinx.coroutines.CoroutineScope

class SideNavColorsCreateViewCoroutine(
    private val activity: BottomNavigationActivity,
    private val context: Context,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.getSettingsRepository().setColorsTextUpdatedIconSeen(context)
    }

}
