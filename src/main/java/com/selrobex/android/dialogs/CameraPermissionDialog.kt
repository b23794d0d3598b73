/*
 * Confirmation dialog that asks the user to open settings for the camera permission, with an empty
 * title and empty negative text. It records display and open-settings events through trackEvent.
 * On confirmation it calls onUpdate on the parent fragment.
 */
package com.selrobex.android.dialogs

import android.content.Context
import android.os.Bundle
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.ui.ai_assistant.ui.AiAssistantCallback

class CameraPermissionDialog : ConfirmationDialog() {

    override fun getTitle(): String = ""

    override fun getMessage(): String {
        val permissionType = getString(StringIds.cameraPermissionLabel)
        return getString(StringIds.permissionMessageFormat, permissionType)
    }

    override fun getPositiveText(): String = getString(StringIds.openSettingsButtonText)

    override fun getNegativeText(): String = ""

    override fun prepareDialog(context: Context?) {
        context?.trackEvent("runtime_permissions", "settings_dialog_camera", "display")
    }

    override fun onPositiveClicked(context: Context?) {
        context?.trackEvent("runtime_permissions", "settings_dialog_camera", "open_settings")
    }

    override fun onConfirmed(args: Bundle?) {
        // A parent that doesn't implement AiAssistantCallback is skipped without notice.
        val fragment = parentFragment as? AiAssistantCallback
        fragment?.onUpdate()
    }
}
