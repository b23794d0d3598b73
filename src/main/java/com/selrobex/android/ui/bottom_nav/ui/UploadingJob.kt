/*
 * Uploads the given file as the avatar through the activity, using its application context.
 */
package com.selrobex.android.ui.bottom_nav.ui

import java.io.File

internal suspend fun BottomNavigationActivity.uploadingJob(
  activity: BottomNavigationActivity,
  nonNullImageFile: File,
) = activity.uploadAvatar(activity.applicationContext, nonNullImageFile)
