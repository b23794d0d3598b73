/*
 * Shared FileStorageManager slot; reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package com.selrobex.android.cores.core_common_utils.utils

object FileIOSupportHolder {
    @JvmStatic
    lateinit var fileIOSupport: FileStorageManager
}
