/*
 * Reads the last chosen tab from the activity's data store manager and puts it in the shared
 * ObjectRef, which the caller reads after create returns.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.shared.domain.services.ActivityResultHolder
import kotlin.jvm.internal.Ref

class SelectLastChosenTabJob(private val ref: Ref.ObjectRef<ActivityResultHolder>, private val activity: BottomNavigationActivity) {
    suspend fun create() {
        ref.element = activity.getDataStoreManager().getLastChosenTab(activity.applicationContext)
    }
}
