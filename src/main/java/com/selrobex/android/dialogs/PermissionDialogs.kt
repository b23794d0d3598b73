package com.selrobex.android.dialogs

/**
 * The permission dialogs under the names the permission requests use: a rationale dialog asks
 * before the system prompt, a denied dialog sends the user to the app's settings.
 */
typealias PermissionDialog = BasePermissionDialog

typealias ActivityRecognitionRationaleDialog = ActivityPermissionDialog

typealias ActivityRecognitionDeniedDialog = ActivityPermissionWithSettingsDialog

typealias CameraRationaleDialog = CameraPermissionDialog

typealias CameraDeniedDialog = CameraPermissionWithSettingsDialog

typealias StorageRationaleDialog = ExternalStoragePermissionDialog

typealias StorageDeniedDialog = ExternalStoragePermissionWithSettingsDialog
