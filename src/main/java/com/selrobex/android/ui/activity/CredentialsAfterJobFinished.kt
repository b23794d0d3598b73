/*
 * Decides where to go once a credentials lookup finishes. With no credentials and no stored key,
 * notifications are turned off and the user is sent to the startup screen in a fresh task.
 * Otherwise the current screen is built from the callback's bundle. In both cases
 * shouldCheckCredentialsFinished runs afterwards.
 */
package com.selrobex.android.ui.activity

import android.content.Intent
import android.text.TextUtils
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_entity.domain.Credentials
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.navigators.navigator_impl.NavigatorRegistry

// Function: afterCredentialsJobFinished

internal suspend fun BaseActivity.afterCredentialsJobFinished(
    credentials: Credentials?,
    callback: BaseActivity.CredentialsGetTaskCallback
) {
    val key = dataStoreManager.loadStoredKey(this)
    if (credentials == null && TextUtils.isEmpty(key)) {
        ApplicationUtils.getInstance().setNotificationsEnabled(false)
        val mainIntent = Intent()
        // CLEAR_TASK together with NEW_TASK drops the existing back stack, so the startup screen
        // becomes the root of the task.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        mainIntent.setClass(this, NavigatorRegistry.getInstance()
            .getScreenInfo(GlobalNavigatorKey.Startup).activityClass)
        startActivity(mainIntent)
    } else {
        val bundle = callback.bundle
        setupScreenFromIntent(bundle)
    }

    shouldCheckCredentialsFinished()
}
