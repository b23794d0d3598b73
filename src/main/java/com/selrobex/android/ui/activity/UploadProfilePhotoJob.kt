/*
 * Runs the activity's uploadUserImageFiles extension with the application context and the given
 * file, and returns its Boolean success to the caller.
 */
package com.selrobex.android.ui.activity

import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.bottom_nav.ui.uploadUserImageFiles
import java.io.File

class UploadProfilePhotoJob(private val activity: BottomNavigationActivity, private val file: File) {
    suspend fun create(): Boolean {
        return activity.uploadUserImageFiles(activity.applicationContext, file)
    }
}
