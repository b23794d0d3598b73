/*
 * Registers a launcher for a permission-request contract when its lifecycle owner is created, then
 * lets callers start the request and receive the granted set. The result callback forwards to
 * whichever listener was stored by the latest requestPermissions call.
 */
package com.selrobex.android.cores.core_common_utils.utils

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class HealthConnectLifecycleObserverHelper(
    private val registry: ActivityResultRegistry,
    private val contract: ActivityResultContract<Set<String>, Set<String>>
) : DefaultLifecycleObserver {

    lateinit var getActivityPermission: ActivityResultLauncher<Set<String>>

    private var permissionGrantedListener: (Set<String>) -> Unit = {}

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        getActivityPermission = registry.register("health_connect_result_key", owner, contract) { grantedPermissions ->
            permissionGrantedListener(grantedPermissions)
        }
    }

    /**
     * Must be called only after onCreate has run; before that the lateinit launcher is unset and
     * access throws. Each call replaces the previous listener.
     */
    fun requestPermissions(permissions: Set<String>, permissionGrantedListener: (Set<String>) -> Unit = {}) {
        this.permissionGrantedListener = permissionGrantedListener
        getActivityPermission.launch(permissions)
    }
}
