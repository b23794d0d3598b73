package results

import android.content.Intent

/**
 * A fragment that takes an activity result its host hands on (BaseActivity.onFragmentActivityResult);
 * true when it handled the result.
 */
interface ActivityResultReceiver {
    fun onActivityResultReceived(requestCode: Int, resultCode: Int, data: Intent): Boolean
}
