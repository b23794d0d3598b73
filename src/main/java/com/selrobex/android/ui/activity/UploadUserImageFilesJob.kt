/*
 * Uploads a JPEG to a target from ImageUploader, then submits the target's second value as the
 * profile image. When the submit returns "OK", it stores the reloaded profile's image and cleans
 * up the session.
 */
package com.selrobex.android.ui.activity

import android.content.Context
import com.selrobex.android.cores.core_entity.domain.UserProfile
import com.selrobex.android.cores.core_network.util.ImageUploader
import com.selrobex.android.session.SessionCleaner
import java.io.File

class UploadUserImageFilesJob(private val context: Context, private val file: File, private val activity : BottomNavigationActivity) {
    suspend fun create(): Boolean {

        // pr.first is where the file is uploaded, and pr.second is the value submitted to the
        // profile afterwards.
        val pr = ImageUploader.getUploadTarget(context, "image/jpeg")
        val k = ImageUploader.uploadFile(
            context, file, pr.first, "image/jpeg"
        )
        // A failed save request counts as a non-OK status; a failed upload skips the save
        val s: String? = try {
            if (k) UserProfile.submitProfileImage(context, pr.second) else ""
        } catch (e: Exception) { "" }
        // For example, a successful upload with a submit of "OK" gives true, while a null or ""
        // result gives false.
        val l = s == "OK"
        // Only an "OK" submit updates the stored image.
        if (l) {
            val y = UserProfile.load(context)
            val dataStoreManager = activity.getDataStoreManager()
            dataStoreManager.setProfileImage(context, y.getProfileImage())
            if (k) {
                file.delete()
            }
            SessionCleaner.cleanUp(context)
        }
        return l
    }
}
