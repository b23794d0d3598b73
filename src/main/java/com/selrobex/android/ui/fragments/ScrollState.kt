/*
 * Lists the three scanner tabs, each with the permission it needs and a numeric stateId from 0 to
 * 2; findByStateId maps an id back to its tab.
 */
package com.selrobex.android.ui.fragments

/*
    A scroll state is a state of a screen tab that user can navigate to, e.g. Photo or Barcode
 */
enum class ScrollState {
    Photo {
        override val permissionRequest: AbstractPermissionsFragment.PermissionRequest
            get() = AbstractPermissionsFragment.PermissionRequest.Camera
        override val stateId: Int = 0
    },
    Barcode {
        override val permissionRequest: AbstractPermissionsFragment.PermissionRequest
            get() = AbstractPermissionsFragment.PermissionRequest.Camera
        override val stateId: Int = 1
    },
    Gallery {
        override val permissionRequest: AbstractPermissionsFragment.PermissionRequest
            get() = AbstractPermissionsFragment.PermissionRequest.Storage
        override val stateId: Int = 2
    };

    /**
     * Each constant overrides both properties, so these throwing defaults are never reached by the
     * three constants.
     */
    open val permissionRequest: AbstractPermissionsFragment.PermissionRequest
        get() = throw IllegalStateException(ERROR_MESSAGE)
    open val stateId: Int
        get() = throw IllegalStateException(ERROR_MESSAGE)

    companion object {
        const val ERROR_MESSAGE = "Unknown Scroll State"

        // Returns null for any id without a tab, for example 3 or -1.
        fun findByStateId(stateId: Int): ScrollState? =
            entries.firstOrNull { s -> s.stateId == stateId }
    }
}
