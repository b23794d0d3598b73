/*
 * Lets the user pick an image from the device and passes it on to a profile display screen. On
 * first composition it requests storage permission and then collects effects from the view model.
 * A storage grant calls launchPhotoPicker on the view model, and a ShowPhotoPicker effect opens
 * the system image-only picker. The picked URI goes back to the view model as OnImageSelected, and
 * a GoUserProfileDisplay effect forwards it to the profile screen under request code 456. Results
 * for that request either finish the hosting activity or request permission again.
 */
package com.selrobex.android.ui.camare_roll.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.fragment.app.viewModels
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.camare_roll.viewmodel.CameraRollViewModel
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.fragments.AbstractComposeFragment2
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import com.selrobex.android.ui.user_profile.UserProfileDisplayComposeFragment
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class CameraRollComposeFragment : AbstractComposeFragment2(NavigationTarget.cameraRoll()) {
    private val viewModel by viewModels<CameraRollViewModel>()

    /**
     * Registered as a property initializer, so the launcher exists before the fragment starts, as
     * the Activity Result API requires; a null URI from a cancelled pick is still passed to the
     * view model.
     */
    val pickImageLauncher = registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri: Uri? -> viewModel.processIntent(CameraRollViewModel.CameraRollIntent.OnImageSelected(uri)) }

    override fun getIconType(): BaseActivity.IconType? =
        BaseActivity.IconType.Cancel

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.FoodImageCapture

    @Composable
    override fun renderContent(
        windowSizeClass: WindowSizeClass,
        isLandscape: Boolean
    ) {
        // Keyed on Unit, so it starts once when the content enters composition; the permission
        // request comes before collectLatest, which suspends until the effect leaves composition.
        LaunchedEffect(Unit) {
            AbstractPermissionsFragment.PermissionRequest.Storage.requestPermission(this@CameraRollComposeFragment)
            viewModel.effects.collectLatest { effect ->
                when (effect) {
                    is CameraRollViewModel.CameraRollEffect.GoUserProfileDisplay -> {
                        returnImage(effect.uri)
                    }

                    CameraRollViewModel.CameraRollEffect.GoBack -> {
                        goBack()
                    }

                    CameraRollViewModel.CameraRollEffect.ShowPhotoPicker -> {
                        pickImageLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
                    }
                }
            }
        }
    }

    private fun returnImage(uri: Uri) {
        // The URI travels as a string extra, and 456 ties the screen's result back to the checks
        // in handleActivityResult.
        val intentResult = Intent()
            .putExtra("came_from", UserProfileDisplayComposeFragment.CameFromSource.GALLERY)
            .putExtra("user_profile_file_uri", uri.toString())
        launchScreenForResult(GlobalNavigatorKey.UserProfileDisplay, intentResult, 456)
    }

    override fun onStorageGranted() {
        viewModel.launchPhotoPicker()
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        // The value returned by super is ignored; this method returns true whether or not a branch
        // matches or an exception is swallowed.
        super.handleActivityResult(requestCode, resultCode, data)
        try {
            val activeActivity = activity
            when {
                // With no attached activity nothing happens, and later branches are skipped.
                activeActivity == null -> { }

                requestCode == 456 && resultCode == 123 -> {
                    activeActivity.finish()
                }

                requestCode == 456 && resultCode == 0 -> {
                    activeActivity.finish()
                }

                // Result 789 requests storage permission again, which leads back to
                // onStorageGranted or onStorageDenied; other result codes are ignored.
                requestCode == 456 && resultCode == 789 -> {
                    AbstractPermissionsFragment.PermissionRequest.Storage.requestPermission(
                        this@CameraRollComposeFragment
                    )
                }
            }
        } catch (e: Exception) {
        }
        return true
    }

    override fun onStorageDenied(shouldShowExplanation: Boolean) {
        launch {
            // The bundle carries storageResultReceiver under this key to the permission dialog.
            val params = Bundle().apply {
                putParcelable(
                    "result_receiver_external_storage_result_receiver",
                    storageResultReceiver
                )
            }
            AbstractPermissionsFragment.PermissionRequest.Storage.showCustomPermissionDialog(
                this@CameraRollComposeFragment,
                tag,
                params,
                shouldShowExplanation
            )
        }
    }
}
