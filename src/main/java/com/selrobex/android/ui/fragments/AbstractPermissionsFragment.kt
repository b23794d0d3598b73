/*
 * Routes runtime permission requests for activity recognition, camera, storage, notifications and
 * microphone through the PermissionRequest enum. Each constant supplies its manifest permission, a
 * request code (customOrdinal), its explanation dialog and the PermissionsActions hook to fire. A
 * request goes out with customOrdinal as the request code, and onRequestPermissionsResult maps
 * that code back through findByCustomOrdinal to processPermissionResult, which calls the granted
 * or denied hook that subclasses override. The result receivers take a dialog's answer and run a
 * task that either opens the app settings screen or asks again. onResume asks once for the
 * notification permission.
 */
package com.selrobex.android.ui.fragments

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.selrobex.android.cores.core_common_utils.utils.ApplicationUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.task.VoidParamsTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.dialogs.ActivityRecognitionDeniedDialog
import com.selrobex.android.dialogs.ActivityRecognitionRationaleDialog
import com.selrobex.android.dialogs.CameraDeniedDialog
import com.selrobex.android.dialogs.CameraRationaleDialog
import com.selrobex.android.dialogs.MicDeniedDialog
import com.selrobex.android.dialogs.PermissionDialog
import com.selrobex.android.dialogs.StorageDeniedDialog
import com.selrobex.android.dialogs.StorageRationaleDialog
import com.selrobex.android.ui.FeatureNavigator
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.factories.WidgetComponentProvider

/**
 * Base class for fragments that need permissions; it is itself the PermissionsActions handed to
 * every PermissionRequest method, so the enum reaches the fragment only through that interface.
 */
abstract class AbstractPermissionsFragment  (private val screenInfo: FeatureNavigator): AbstractFragment(screenInfo), PermissionsActions {

    companion object {
        /**
         * Also used as the log tag inside the nested enum, which resolves TAG through this outer
         * companion.
         */
        private val TAG = "AbstractPermissionsFragment"
    }

    // Result code 2 opens the app settings; any other code asks for the permission again.
    protected val cameraResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        // The receiver was built with a main-looper Handler, so this callback runs on the main
        // thread; the chosen callbacks run through VoidParamsTask.
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            if (resultCode == 2) VoidParamsTask(cameraGrantedTask, null).executeOnExecutor()
            else VoidParamsTask(cameraRequestTask, null).executeOnExecutor()
        }
    }

    /**
     * Same routing as the camera receiver: code 2 opens settings, and any other code runs
     * storageRequestTask.
     */
    protected val storageResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            if (resultCode == 2) VoidParamsTask(storageGrantedTask, null).executeOnExecutor()
            else VoidParamsTask(storageRequestTask, null).executeOnExecutor()
        }
    }

    /**
     * Same routing for activity recognition: code 2 leads to openAppSettings(ActivityRecognition),
     * and any other code leads to a new system request with code 1.
     */
    protected val activityRecognitionResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            if (resultCode == 2) VoidParamsTask(activityRecognitionGrantedTask, null).executeOnExecutor()
            else VoidParamsTask(activityRecognitionRequestTask, null).executeOnExecutor()
        }
    }

    /**
     * Runs after a dialog answers with code 2 and opens this app's settings screen using Storage's
     * request code 3.
     */
    val storageGrantedTask: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
        }

        override suspend fun onTaskFinished(task: Any?) {
            // The task finishes after the dialog's answer, when the fragment may already be
            // detached; openAppSettings calls requireContext, which throws if the fragment is not
            // attached.
            if (!isAdded) return

            openAppSettings(PermissionRequest.Storage)
        }

        override fun onPostExecute() {
        }
    }

    /**
     * Opens the app settings screen with Camera's request code 2; reached only through
     * cameraResultReceiver with result code 2.
     */
    val cameraGrantedTask: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
        }

        override suspend fun onTaskFinished(task: Any?) {
            if (!isAdded) return

            openAppSettings(PermissionRequest.Camera)
        }

        override fun onPostExecute() {
        }
    }

    /**
     * Asks the system for CAMERA again with request code 2, so the answer comes back through
     * onRequestPermissionsResult.
     */
    val cameraRequestTask: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
        }

        override suspend fun onTaskFinished(task: Any?) {
            if (!isAdded) return

            PermissionRequest.Camera.requestPermission(this@AbstractPermissionsFragment)
        }

        override fun onPostExecute() {
        }
    }

    /**
     * Opens the app settings screen with request code 1 for activity recognition.
     */
    val activityRecognitionGrantedTask: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
        }

        override suspend fun onTaskFinished(task: Any?) {
            if (!isAdded) return

            openAppSettings(PermissionRequest.ActivityRecognition)
        }

        override fun onPostExecute() {
        }
    }

    /**
     * Asks again for ACTIVITY_RECOGNITION through requestAppPermissions with request code 1.
     */
    val activityRecognitionRequestTask: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
        }

        override suspend fun onTaskFinished(task: Any?) {
            if (!isAdded) return

            PermissionRequest.ActivityRecognition.requestPermission(this@AbstractPermissionsFragment)
        }

        override fun onPostExecute() {
        }
    }

    /**
     * Storage.requestPermission shows no system prompt and calls onStorageGranted at once, so this
     * task ends in that hook.
     */
    val storageRequestTask: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
        }

        override suspend fun onTaskFinished(task: Any?) {
            if (!isAdded) return

            PermissionRequest.Storage.requestPermission(this@AbstractPermissionsFragment)
        }

        override fun onPostExecute() {
        }
    }

    /**
     * Starts false; read only through isRespondedToNotificationRequest, which subclasses may
     * override.
     */
    private var hasRespondedToNotificationRequest: Boolean = false

    /**
     * lifecycleScope is cancelled when the fragment's lifecycle is destroyed, so a pending
     * setHasRespondedToNotificationPermissionRequest write can be dropped if the fragment goes
     * away first.
     */
    override val scope: CoroutineScope
        get() = lifecycleScope
    /**
     * The enum reads this to build the utility helper and dialogs; it throws if the fragment is
     * not attached.
     */
    override val requiredContext: Context
        get() { return requireContext() }
    /**
     * Dialogs are shown on the child manager, so they belong to this fragment and close with it.
     */
    override val childManager: FragmentManager
        get() { return childFragmentManager }

    /**
     * The grant and denial hooks do nothing here; subclasses override only the ones they need.
     */
    override fun onCameraGranted() {

    }

    /**
     * isPermaDenied receives the value of shouldShowRationale for CAMERA at the moment of denial.
     */
    override fun onCameraDenied(isPermaDenied: Boolean) {

    }

    override fun onStorageGranted() {

    }

    override fun onStorageDenied(isPermaDenied: Boolean) {

    }

    override fun onActivityRecognitionGranted() {

    }

    override fun onActivityRecognitionDenied(isPermaDenied: Boolean) {

    }

    override fun onMicGranted() {

    }

    override fun onMicDenied(isPermaDenied: Boolean) {

    }

    /**
     * Uses the fragment's own requestPermissions, so the answer arrives in this fragment's
     * onRequestPermissionsResult with requestCode equal to the constant's customOrdinal.
     */
    override fun requestAppPermissions(permissions: Array<String>, requestCode: Int) {
        requestPermissions(permissions, requestCode)
    }

    override fun onResume() {
        super.onResume()

        // Asks once for the notification permission when notifications are turned off.
        if (!isHidden &&
                GeneralUtilsHolder.generalUtils.isAtLeastTiramisu() &&
                !NotificationManagerCompat.from(requireContext()).areNotificationsEnabled() &&
                !ApplicationUtilsHolder.applicationUtils.isNotificationPermissionRequested() &&
                !isRespondedToNotificationRequest()) {
            PermissionRequest.Notification.requestPermission(this)
            // Stored right after the request, whatever the user answers, so later resumes skip the
            // prompt because of the isNotificationPermissionRequested check.
            ApplicationUtilsHolder.applicationUtils.setNotificationPermissionRequested(true)
        }
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33; below that this returns false,
     * so a denial of another permission then never records a notification response.
     */
    override fun shouldShowNotificationRationale(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shouldShowRationale(Manifest.permission.POST_NOTIFICATIONS)
        } else {
            false
        }
    }

    /**
     * Only grantResults and the request code are used; codes outside 1 to 5 match no constant and
     * the result is ignored.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        PermissionRequest.findByCustomOrdinal(requestCode)?.processPermissionResult(this, grantResults)
    }

    override fun shouldShowRationale(permission: String): Boolean {
        return shouldShowRequestPermissionRationale(permission)
    }

    /**
     * Open so subclasses can answer from another source; the default reads the field above.
     */
    open fun isRespondedToNotificationRequest(): Boolean {
        return hasRespondedToNotificationRequest
    }

    /**
     * Opens this app's system details screen; the request code is the permission's customOrdinal,
     * the same numbering used for permission requests.
     */
    fun openAppSettings(permissionRequest: PermissionRequest) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", requireContext().packageName, null)
        intent.data = uri

        startActivityForResult(intent, permissionRequest.customOrdinal)
    }

    /**
     * customOrdinal values 1 to 5 differ from Kotlin's ordinal values 0 to 4 and serve as request
     * codes and dialog tags; a new constant needs its own unused value and a branch in
     * findByCustomOrdinal.
     */
    enum class PermissionRequest {
        ActivityRecognition {
            override suspend fun createExplanationDialog(
                context: Context?,
                shouldShowExplanationDialog: Boolean
            ): PermissionDialog? {
                // With the flag true the rationale dialog is returned; otherwise the denied dialog
                // is shown only the first time, since the helper records that it was seen and
                // later calls return null, so no dialog appears. context!! throws if the context
                // is null in that branch.
                return if (shouldShowExplanationDialog) {
                    ActivityRecognitionRationaleDialog()
                } else {
                    WidgetComponentProvider().getUtilityHelper(context!!).run {
                        if (hasSeenOpenSettingsForActivity(context)) {
                            return null
                        }
                        WidgetComponentProvider().getUtilityHelper(context).setHasSeenOpenSettingsForActivity(context)
                    }
                    ActivityRecognitionDeniedDialog()
                }
            }

            // Counts as granted when Utils reports it always granted, even if checkSelfPermission
            // says otherwise.
            override fun checkPermission(context: Context): Boolean {
                return Utils.isActivityRecognitionAlwaysGranted() ||
                        super.checkPermission(context)
            }

            override fun getManifestPermissionString(): String = Manifest.permission.ACTIVITY_RECOGNITION

            override fun permissionGrantedAction(actions: PermissionsActions) {
                actions.onActivityRecognitionGranted()
            }

            override fun permissionDeniedAction(actions: PermissionsActions) {
                actions.onActivityRecognitionDenied(actions.shouldShowRationale(getManifestPermissionString()))
            }

            override val customOrdinal: Int
                get() = 1
        },
        Camera {
            override suspend fun createExplanationDialog(
                context: Context?,
                shouldShowExplanationDialog: Boolean
            ): PermissionDialog? {
                return if (shouldShowExplanationDialog) {
                    CameraRationaleDialog()
                } else {
                    CameraDeniedDialog()
                }
            }

            override fun getManifestPermissionString(): String = Manifest.permission.CAMERA

            override fun permissionGrantedAction(actions: PermissionsActions) {
                actions.onCameraGranted()
            }

            override fun permissionDeniedAction(actions: PermissionsActions) {
                actions.onCameraDenied(actions.shouldShowRationale(getManifestPermissionString()))
            }

            override val customOrdinal: Int
                get() = 2
        },
        Storage {
            override suspend fun createExplanationDialog(
                context: Context?,
                shouldShowExplanationDialog: Boolean
            ): PermissionDialog? {
                return if (shouldShowExplanationDialog) {
                    StorageRationaleDialog()
                } else {
                    StorageDeniedDialog()
                }
            }

            // From Tiramisu on, READ_EXTERNAL_STORAGE no longer grants media access, so image
            // access is checked and requested through READ_MEDIA_IMAGES.
            override fun getManifestPermissionString() : String {
                return if (GeneralUtilsHolder.generalUtils.isAtLeastTiramisu()) {
                    Manifest.permission.READ_MEDIA_IMAGES
                } else {
                    Manifest.permission.READ_EXTERNAL_STORAGE
                }
            }

            // Overrides the request so no system prompt is shown and the granted hook fires
            // straight away; requestPermissionFromActivity still sends a real request.
            override fun requestPermission(actions: PermissionsActions) {
                actions.onStorageGranted()
            }

            override fun permissionGrantedAction(actions: PermissionsActions) {
                actions.onStorageGranted()
            }

            override fun permissionDeniedAction(actions: PermissionsActions) {
                actions.onStorageDenied(actions.shouldShowRationale(getManifestPermissionString()))
            }

            override val customOrdinal: Int
                get() = 3
        },
        /**
         * Has no dialog and no hooks, so its result only records the notification response;
         * calling showCustomPermissionDialog on it reaches the base createExplanationDialog, which
         * throws.
         */
        Notification {
            override fun getManifestPermissionString(): String = Manifest.permission.POST_NOTIFICATIONS

            override val customOrdinal: Int
                get() = 4
        },
        Mic {
            override suspend fun createExplanationDialog(
                context: Context?,
                shouldShowExplanationDialog: Boolean
            ): PermissionDialog? {
                // In the rationale case no dialog is returned, so showCustomPermissionDialog shows
                // nothing for the microphone.
                return if (shouldShowExplanationDialog) {
                    null
                } else {
                    MicDeniedDialog()
                }
            }

            override fun getManifestPermissionString(): String = Manifest.permission.RECORD_AUDIO

            override fun permissionGrantedAction(actions: PermissionsActions) {
                actions.onMicGranted()
            }

            override fun permissionDeniedAction(actions: PermissionsActions) {
                actions.onMicDenied(actions.shouldShowRationale(getManifestPermissionString()))
            }

            override val customOrdinal: Int
                get() = 5
        };

        abstract val customOrdinal: Int

        /**
         * Every constant overrides this, so the exception is reached only by a new constant that
         * forgets to.
         */
        open fun getManifestPermissionString(): String {
            throw IllegalStateException("Manifest Permission String exception")
        }

        /**
         * Plain runtime check; for Storage on a Tiramisu device it checks READ_MEDIA_IMAGES.
         */
        open fun checkPermission(context: Context): Boolean {
            return ContextCompat.checkSelfPermission(
                context,
                getManifestPermissionString()
            ) == PackageManager.PERMISSION_GRANTED
        }

        protected open fun permissionGrantedAction(actions: PermissionsActions) {
        }

        protected open fun permissionDeniedAction(actions: PermissionsActions) {
        }

        protected open suspend fun createExplanationDialog(context: Context?, shouldShowExplanationDialog: Boolean): PermissionDialog? {
            throw IllegalStateException("Create Explanation Dialog exception")
        }

        /**
         * The request code is customOrdinal; onRequestPermissionsResult depends on that to find
         * the constant again.
         */
        open fun requestPermission(actions: PermissionsActions) {
            actions.requestAppPermissions(arrayOf(getManifestPermissionString()), customOrdinal)
        }

        /**
         * Sends the same request from an Activity, so the result goes to that activity's callback
         * rather than to this fragment's onRequestPermissionsResult.
         */
        fun requestPermissionFromActivity(activity: Activity) {
            ActivityCompat.requestPermissions(activity, arrayOf(getManifestPermissionString()), customOrdinal)
        }

        /**
         * An empty grantResults counts as a denial. Example: Camera with [PERMISSION_GRANTED]
         * records the notification response and calls onCameraGranted; with [PERMISSION_DENIED]
         * the response is recorded only if shouldShowNotificationRationale is true, and then
         * onCameraDenied gets shouldShowRationale(CAMERA).
         */
        fun processPermissionResult(actions: PermissionsActions, grantResults: IntArray) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logger.run {
                    if (isEnabled()) {
                        debug(
                            TAG,
                            "QZ is inspecting permission, onRequestPermissionsResult, grantResults: " + grantResults.size + ", granted: " + (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                        )
                    }
                }
                // Runs for a grant of any constant, not only Notification.
                setHasRespondedToNotificationPermissionRequest(actions)
                permissionGrantedAction(actions)
            } else {
                if (actions.shouldShowNotificationRationale()) {
                    setHasRespondedToNotificationPermissionRequest(actions)
                }
                permissionDeniedAction(actions)
            }
        }

        fun setHasRespondedToNotificationPermissionRequest(actions: PermissionsActions) {
            // The write runs in the actions' coroutine scope, so it finishes after this method
            // returns.
            actions.scope.launch {
                WidgetComponentProvider().getUtilityHelper(actions.requiredContext).setHasRespondedToNotificationPermissionRequest(true)
            }
        }

        suspend fun showCustomPermissionDialog(
            permissionsActions: PermissionsActions,
            parentTag: String?,
            arguments: Bundle?,
            hasGoToSettingsOption: Boolean
        ) {
            val childManager = permissionsActions.childManager
            // Showing a dialog after the manager has saved its state would throw on commit, so the
            // request is dropped silently.
            if (childManager.isStateSaved) {
                return
            }
            // hasGoToSettingsOption is passed as shouldShowExplanationDialog, so true picks the
            // rationale dialog; the tag is "dialog" plus the code, for example "dialog2" for
            // Camera.
            createExplanationDialog(permissionsActions.requiredContext, hasGoToSettingsOption)?.run {
                this.arguments = arguments
                setParentTag(parentTag)
                show(childManager, "dialog$customOrdinal")
            }
        }

        companion object {
            /**
             * Reverses customOrdinal: 3 gives Storage, while 0 or 6 give null.
             */
            fun findByCustomOrdinal(customOrdinal: Int): PermissionRequest? {
                return when (customOrdinal) {
                    ActivityRecognition.customOrdinal -> ActivityRecognition
                    Camera.customOrdinal -> Camera
                    Storage.customOrdinal -> Storage
                    Notification.customOrdinal -> Notification
                    Mic.customOrdinal -> Mic
                    else -> null
                }
            }
        }
    }
}
