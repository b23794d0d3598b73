/*
 * Turns view-model events into navigation. An albums-loaded event opens the album chooser dialog,
 * and a cancel event opens the system image-only picker. A picked image is copied into the
 * "user-profile" folder, and its path is handed to the next screen through launchActivityForResult
 * with request code 456. An empty pick closes the screen.
 */
package com.selrobex.android.ui.camare_roll.routing

import android.content.Intent
import android.net.Uri
import android.os.ResultReceiver
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.selrobex.android.FileIOSupport
import com.selrobex.android.cores.core_entity.model.AlbumInfo
import com.selrobex.android.ui.camare_roll.ui.AlbumChooserDialog
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.user_profile.UserProfileDisplayFragment
import com.selrobex.android.util.Utils
import java.io.File

class CameraRollRouter(
    private val fragment: AbstractFragment,
    private val albumSelectedResultReceiver: ResultReceiver,
    action: LiveData<AppSettings.Event>
) {
    /**
     * This is registered in the constructor because registerForActivityResult must be called
     * before the fragment is started, so the router has to be built early in the fragment's
     * lifecycle.
     */
    private val galleryLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.PickVisualMedia()
    ) { uri ->

        if (uri == null) {
            // A null uri means the picker was dismissed without a choice.
            cancelPicking()
        } else {
            handleSelectedUri(uri)
        }
    }

    init {
        // Observing with viewLifecycleOwner needs the fragment's view to exist, and it drops the
        // observer when that view is destroyed.
        action.observe(fragment.viewLifecycleOwner, Observer { event ->
            when (event) {
                is AppSettings.Event.AlbumsLoaded -> showAlbumChooser(
                    event.albums,
                    event.index
                )

                is AppSettings.Event.Cancelled -> startPicker()
            }
        })
    }

    private fun cancelPicking() {
        fragment.closeScreen()
    }

    private fun handleSelectedUri(uri: Uri) {
        val context = fragment.requireContext()
        val cameraFilePath = Utils.getRealPathFromUri(context, uri)
        // If no real path resolves, a File with an empty path is passed. Only the second component
        // of the copy result is used.
        val (_, filePath) = Utils.copyImageToFolder(
            context,
            File(cameraFilePath ?: ""),
            cameraFilePath,
            FileIOSupport.getFolder(context, "user-profile")
        )
        val intent = Intent()
            .putExtra("came_from", UserProfileDisplayFragment.CameFromSource.GALLERY)
            .putExtra(
                "food_image_capture_image_file_path",
                filePath as String?
            )
        // Request code 456 is the one CameraRollFragment.handleActivityResult checks for.
        fragment.launchActivityForResult(intent, 456)
    }

    private fun showAlbumChooser(albums: List<AlbumInfo>, index: Int) {
        val dialog = AlbumChooserDialog(
            albumSelectedResultReceiver,
            albums.toTypedArray(),
            index
        )
        dialog.show(fragment.childFragmentManager, "AlbumChooserDialog")
    }

    private fun startPicker() {
        galleryLauncher.launch(
            PickVisualMediaRequest(
                ActivityResultContracts.PickVisualMedia.ImageOnly
            )
        )
    }
}
