package com.selrobex.android.ui.fragments

import android.content.Context
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.CoroutineScope

/**
 * What a screen that asks for runtime permissions hands to [AbstractPermissionsFragment.PermissionRequest]:
 * where to run, which context and fragment manager to use, how to ask, and the answers it handles.
 */
interface PermissionsActions {
    val scope: CoroutineScope
    val requiredContext: Context
    val childManager: FragmentManager

    fun onCameraGranted()
    fun onCameraDenied(isPermaDenied: Boolean)
    fun onStorageGranted()
    fun onStorageDenied(isPermaDenied: Boolean)
    fun onActivityRecognitionGranted()
    fun onActivityRecognitionDenied(isPermaDenied: Boolean)
    fun onMicGranted()
    fun onMicDenied(isPermaDenied: Boolean)
    fun requestAppPermissions(permissions: Array<String>, requestCode: Int)
    fun shouldShowNotificationRationale(): Boolean
    fun shouldShowRationale(permission: String): Boolean
}
