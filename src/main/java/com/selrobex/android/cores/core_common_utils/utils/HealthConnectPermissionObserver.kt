/*
 * Lifecycle observer that requests a set of permissions through an ActivityResultRegistry and
 * hands the contract's resulting set to a callback. onCreate registers the launcher, so
 * requestPermissions must only run after the owner reaches CREATED; before that
 * getActivityPermission is uninitialized and launch throws. Each request replaces the stored
 * listener, so only the latest caller gets the result.
 */
package com.selrobex.android.cores.core_common_utils.utils

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class HealthConnectPermissionObserver(
    private val registry: ActivityResultRegistry,
    private val contract: ActivityResultContract<Set<String>, Set<String>>
) : DefaultLifecycleObserver {

    lateinit var getActivityPermission: ActivityResultLauncher<Set<String>>

    /**
     * Starts as a no-op, so a result that arrives before any request is ignored.
     */
    private var permissionGrantedListener: (Set<String>) -> Unit = { }

    fun requestPermissions(permissions: Set<String>, permissionGrantedListener: (Set<String>) -> Unit) {
        this.permissionGrantedListener = permissionGrantedListener
        getActivityPermission.launch(permissions)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        getActivityPermission =
            registry.register(
                "health_connect_result_key", owner, contract
            ) { permissions ->
                permissionGrantedListener(permissions)
            }
    }
}
