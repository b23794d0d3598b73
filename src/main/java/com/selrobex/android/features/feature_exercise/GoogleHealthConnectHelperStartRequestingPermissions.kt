package com.selrobex.android.features.feature_exercise

import com.selrobex.android.cores.core_common_utils.utils.SyncContext

suspend fun requestReadTotalCaloriesBurnedAndStepsPermissions(
    helper: GoogleHealthConnectHelper,
    isFirstTimeConnecting: Boolean,
    lifecycleObserverHelper: SyncContext,
    permissions: Set<String>
) {
    val isConnected = helper.hasTotalCaloriesBurnedPermission()
    val isConnectedAndHavePermission = helper.hasStepsPermission()
    // Both permissions must already be held to skip the request; if either is missing, the full
    // set is requested.
    if (isConnected && isConnectedAndHavePermission) {
        helper.onPermissionsGranted(isFirstTimeConnecting, lifecycleObserverHelper)
        return
    }
    helper.requestPermissions(
        context = lifecycleObserverHelper.context4,
        lifecycleObserverHelper = lifecycleObserverHelper,
        isFirstTimeConnecting = isFirstTimeConnecting,
        permissions = permissions
    )
}
