package activityresult

import android.content.Intent

/**
 * A fragment that takes an activity result handed down to it; returns true when it handled it.
 */
interface ActivityResultHandler {
    fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent): Boolean
}
