/*
 * A lifecycle observer that registers a permission launcher when its owner is created. Each result
 * set goes to the listener from the latest requestPermissions call, or to a no-op if none was
 * given. requestPermissions must run after onCreate, because launching through the lateinit
 * launcher before then throws.
 */
package com.selrobex.android.cores.core_common_utils.utils

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class PermissionRequester(
    private val registry: ActivityResultRegistry,
    private val contract: ActivityResultContract<Set<String>, Set<String>>
) : DefaultLifecycleObserver {
    private var permissionGrantedListener: (Set<String>) -> Unit = { ignorePermissions(it) }
    lateinit var getActivityPermission: ActivityResultLauncher<Set<String>>

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Registering in onCreate matters: the registry rejects lifecycle-bound registration once
        // the owner is STARTED, and it unregisters the launcher when the owner is destroyed.
        getActivityPermission = registry.register("health_connect_result_key", owner, contract) {
            notifyPermissionsGranted(it)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    fun requestPermissions(permissions: Set<String>, permissionGrantedListener: (Set<String>) -> Unit) {
        // Each call replaces the listener, so if a second request launches before the first result
        // arrives, both results reach the newer listener.
        this.permissionGrantedListener = permissionGrantedListener
        getActivityPermission.launch(permissions)
    }

    private fun notifyPermissionsGranted(permissions: Set<String>) =
        permissionGrantedListener.invoke(permissions)

    private fun ignorePermissions(permissions: Set<String>) {
        // The result is ignored until a listener is set.
    }
}
