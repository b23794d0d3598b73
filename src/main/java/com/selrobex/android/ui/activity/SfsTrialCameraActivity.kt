/*
 * Declares no members; all behaviour is inherited from SfsTrialCameraActivityBase.
 */
package com.selrobex.android.ui.activity

class SfsTrialCameraActivity : SfsTrialCameraActivityBase() {
}
