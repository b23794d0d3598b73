/*
 * Shows a CameraX back-camera preview inside a masked capture frame, feeds each analysis frame to
 * a text-recognition processor, and lets the user take a photo, pick one with the system photo
 * picker, or choose one from an album grid. Every route to an image ends in
 * ImageProcessingTaskCallback.afterJobFinished, which shows the bitmap, unbinds the camera and
 * starts a ScanPhotoTask whose lambdas update the overlay, rotate the scanned image, and then
 * either restart the camera or finish the activity. Album lists and album photos load through
 * worker tasks. Their callbacks store results in the view model and rebuild the grid adapter.
 * setupViews caches the views that onResume and the camera code use later. The Done button opens
 * the nutrition facts editor, and a RESULT_OK from that editor becomes this activity's result.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.Manifest
import android.animation.AnimatorSet
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.ResultReceiver
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.OrientationEventListener
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.camera.core.CameraControl
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_common_utils.utils.FileIOSupportHolder
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.ServingType
import com.selrobex.android.cores.core_entity.model.AlbumInfo
import com.selrobex.android.cores.core_entity.model.GalleryImageData
import com.selrobex.android.cores.core_network.task.LoadBucketImagesTask
import com.selrobex.android.cores.core_network.task.ContextTask
import com.selrobex.android.cores.core_network.task.VoidParamsTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.features.feature_create_new_food.R
import com.selrobex.android.features.feature_create_new_food.ui.view_model.CustomEntryImageCaptureViewModel
import com.selrobex.android.gallery.SquareRemoteImageView
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.activity.BaseActivity
import com.selrobex.android.ui.customviews.VerticalHorizontalRecyclerView
import com.selrobex.android.ui.food_edit.ui.FoodEditPreviewComposeFragment
import com.selrobex.android.ui.fragments.NewFoodEditFragment
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import com.google.mlkit.common.MlKitException
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.io.File
import java.io.InputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import app.customentry.ui.CustomEntryPageSpec
import com.google.mlkit.vision.text.latin.TextRecognizerOptions
import imageprocessing.ImageProcessor as ImageFrameProcessor
import imageanalysis.NutritionLabelAnalyzer as TextRecognitionProcessor
import vision.CameraResolutionUtils

/**
 * Extends the permissions fragment, so camera and storage grants and denials come back through the
 * onCameraGranted, onCameraDenied, onStorageGranted and onStorageDenied overrides below.
 */
class CustomEntryImageCaptureFragment :
    AbstractPermissionsFragment(CustomEntryPageSpec.getImageCapturePage()) {

    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed, before it is created, as the activity-result API requires. A cancelled pick
     * delivers a null uri, which onPhotoPicked ignores.
     */
    private val photoPickerLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri -> onPhotoPicked(uri) }

    companion object {
        /**
         * On API 28 and lower, storage write access is also required, and hasCameraPermissions
         * wants every entry granted. On API 29 and up, the list holds only CAMERA.
         */
        private val CAMERA_PERMISSIONS = mutableListOf(Manifest.permission.CAMERA).apply {
            if (Build.VERSION.SDK_INT <= 28)
                add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }.toTypedArray()
        /**
         * Used as the bundle key for the selected album in the dialog's saved state, in the result
         * bundle the dialog sends, and when albumResultReceiver reads that result.
         */
        private val albumIndexKey = "AlbumIndexKey"
        /**
         * Bundle key under which AlbumChooserDialog saves its album array across recreation.
         */
        private val albumNamesKey = "AlbumNamesKey"
        /**
         * Grid width in cells. The thumbnail edge is screen width divided by this, so a 1080 px
         * wide screen gives 360 px squares.
         */
        private val gridColumns = 3
    }

    // CameraX fields
    private var previewView: PreviewView? = null
    /**
     * Set when the provider future completes in startCamera. releaseCameraProvider unbinds every
     * use case through it.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Stays null until the camera has started, so a capture tap before then makes takePhoto return
     * without doing anything.
     */
    private var imageCapture: ImageCapture? = null
    private var imageAnalysis: ImageAnalysis? = null

    private var closeIcon: ImageView? = null
    private var captureButton: Button? = null
    private var torchButton: ImageView? = null
    private var loadingProgressBar: ProgressBar? = null
    private var scanProgressBar: ProgressBar? = null
    private var scanOverlay: View? = null
    private var titleText: TextView? = null
    private var captureFrame: CustomEntryImageCaptureFrame? = null
    /**
     * Set to true once centre autofocus has been requested, and back to false by the scan-finish
     * lambda handed to ScanPhotoTask.
     */
    private var isAutoCaptureActive = false
    private var statusText: TextView? = null
    private var hintText: TextView? = null
    private var instructionText: TextView? = null
    private var imageProcessor: ImageFrameProcessor? = null
    /**
     * Set to true by the last lambda given to ScanPhotoTask. The retake lambda reads it to choose
     * between restarting the camera and finishing the activity, and clears it.
     */
    private var isCapturing = false
    private var albumChangeCallback: AlbumIndexCallback? = null
    private var resultImageView: SquareRemoteImageView? = null
    private var galleryRecyclerView: VerticalHorizontalRecyclerView? = null
    /**
     * Holds the callback for the most recent capture, pick or grid tap. Each new image replaces
     * it.
     */
    private var imageCallback: ImageProcessingTaskCallback? = null
    private var doneButton: View? = null
    /**
     * Default until setupViews reads the "servingType" intent extra. It is passed to ScanPhotoTask
     * and returned to the editor as "serving_type".
     */
    private var servingType: ServingType = ServingType.PerServing
    /**
     * Cancelled and cleared both by the Done button and by onDestroyView.
     */
    private var scanTask: ScanPhotoTask? = null
    private var focusAnimator: AnimatorSet? = null
    /**
     * Written by OrientationListenerImpl, and always one of 0, 90, 180 or 270. Capture and pick
     * read it at the moment they start.
     */
    private var sensorRotation: Int = 0
    /**
     * Limits the system permission request to one per fragment instance. Later
     * checkPermissionsAndStart calls only re-check CAMERA.
     */
    private var cameraPermissionRequested = false

    // Orientation listener for device rotation
    private val orientationListener by lazy { OrientationListenerImpl(this, requireContext()) }

    /**
     * rotation is the sensorRotation captured when the image was taken or chosen. It decides
     * whether the scanned bitmap is turned upside down before display.
     */
    internal inner class ImageProcessingTaskCallback(
        private val isFromGallery: Boolean,
        private val rotation: Int,
    ) : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}
        override fun onPostExecute() {}

        /**
         * Any result that is not a Bitmap becomes null, and afterJobFinished treats null as
         * nothing to show.
         */
        override suspend fun onTaskFinished(task: Any?) = afterJobFinished(task as? Bitmap)

        suspend fun afterJobFinished(result: Bitmap?) {
            // Cleared before any early return, so the processing flag is reset even when the
            // fragment has detached or decoding gave no bitmap.
            captureViewModel().setImageProcessing(false)
            if (isAttachedAndAlive() && !isRemoving) {
                if (result == null) return

                resultImageView?.visibility = View.VISIBLE
                resultImageView?.setImageBitmap(result)
                closeIcon?.setImageResource(R.drawable.cud_replace_photo)

                galleryRecyclerView?.visibility = View.GONE
                // The preview stops once a still image is shown. It comes back only through
                // checkPermissionsAndStart, either from the retake lambda or from onResume.
                releaseCameraProvider()

                // Besides the finish callback, which hides the scan progress bar, the lambdas
                // passed in order do four things: show a scanned bitmap, clear the scanning
                // overlay and hints, restart capture or close the activity, and mark capture mode
                // with isCapturing.
                scanTask = ScanPhotoTask(
                    object : WorkerTask.TaskCallbacks {
                        override fun onPreExecute() {}
                        override fun onPostExecute() {}

                        override suspend fun onTaskFinished(task: Any?) {
                            scanProgressBar?.visibility = View.GONE
                        }
                    },
                    null,
                    result,
                    this@CustomEntryImageCaptureFragment,
                    servingType,
                    { scanned ->
                        val scannedBitmap = scanned as? Bitmap
                        // Runs on the view lifecycle scope, so the image update is dropped once
                        // the view is destroyed. A result that is not a Bitmap leaves the current
                        // image in place.
                        if (scannedBitmap != null) viewLifecycleOwner.lifecycleScope.launch {
                            // For example, a photo taken with the device held upside down (sensor
                            // orientation 135–224 maps to 180) has its scanned bitmap turned 180°
                            // before display.
                            val image = if (rotation == 180) rotateBy180(scannedBitmap) else scannedBitmap
                            resultImageView?.setImageBitmap(image)
                        }
                    },
                    {
                        scanOverlay?.visibility = View.GONE
                        isAutoCaptureActive = false
                        focusAnimator?.cancel()
                        loadingProgressBar?.visibility = View.GONE
                        captureFrame?.setScanning(false)
                        hintText?.visibility = View.GONE
                    },
                    rotation,
                    {
                        // In capture mode, the flag is reset, the camera is restarted and the
                        // capture prompts are restored, with the result image hidden. Otherwise
                        // the host activity is closed.
                        if (isCapturing) {
                            isCapturing = false
                            checkPermissionsAndStart()
                            resultImageView?.visibility = View.GONE
                            captureFrame?.visibility = View.VISIBLE
                            titleText?.visibility = View.VISIBLE
                            instructionText?.visibility = View.VISIBLE
                            hintText?.visibility = View.GONE
                        } else {
                            activity?.finish()
                        }
                    },
                    {
                        isCapturing = true
                    })

                scanTask?.execute()
            }
        }

        /**
         * Rotating by 180 keeps the width and height, so a 1200×900 bitmap comes back as 1200×900.
         * The filter flag smooths resampling, and the source bitmap is left as it was.
         */
        private fun rotateBy180(bitmap: Bitmap): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(180f)
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }
    }

    // Remembers the loaded image on its holder so that a tap can pick it
    private class GalleryLoadCallback(val holder: GalleryViewHolder, val fullImageUri: Uri) : Callback {
        /**
         * The holder only receives its full-size URI after Picasso has loaded the thumbnail.
         * onRowAction checks for that URI, so tapping a cell that is still loading does nothing.
         */
        override fun onSuccess() {
            holder.setImageUri(fullImageUri)
        }

        /**
         * On error the holder keeps no URI, so the cell shows the placeholder and taps on it are
         * ignored.
         */
        override fun onError(e: Exception?) {}
    }

    /**
     * Binds MediaStore images as square thumbnails in the album grid. Each cell remembers its full
     * image URI for GalleryViewHolder.onRowAction.
     */
    internal inner class GalleryAdapter(
        private val context: Context,
        private val galleryImages: List<GalleryImageData>,
        private val thumbnailSize: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = galleryImages.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val eachImageView = LayoutInflater.from(parent.context).inflate(R.layout.gallery_image_list_holder, parent, false)

            return GalleryViewHolder(context, eachImageView)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val galleryHolder = holder as GalleryViewHolder
            // A holder that already has a URI is not bound again. Because getItemViewType returns
            // the position, a holder is only ever reused for the same position, so its loaded
            // image is still correct.
            if (galleryHolder.hasImageUri()) return

            val imageView = galleryHolder.getImageView()
            // Make each cell a square of the thumbnail size
            val params = imageView.layoutParams as GridLayoutManager.LayoutParams
            params.width = thumbnailSize
            params.height = thumbnailSize
            imageView.layoutParams = params

            // Load image from local storage
            val itemForPosition = galleryImages[position]
            val id = itemForPosition.imageId
            val placeholderResId = R.drawable.default_photo
            // Appends the MediaStore id to the external images content URI. For example, id 42
            // becomes that base URI followed by "/42".
            val fullImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "$id")

            // Loads a thumbnailSize square, centre-cropped, with the default photo shown until the
            // load finishes. The callback records the URI on success.
            val requestCreator = Picasso.get().load(fullImageUri).placeholder(placeholderResId)
            requestCreator.resize(thumbnailSize, thumbnailSize).centerCrop()
                .into(imageView, GalleryLoadCallback(galleryHolder, fullImageUri))
        }

        /**
         * Gives every position its own view type, so RecyclerView never recycles a holder across
         * positions.
         */
        override fun getItemViewType(position: Int): Int = position

    }

    inner class GalleryViewHolder(private val ctx: Context, eachImageView: View) :
        RecyclerView.ViewHolder(eachImageView), VerticalHorizontalRecyclerView.ImageRowViewHolder {
        private var imageUri: Uri? = null
        private val thumbnailView: ImageView = eachImageView as ImageView

        fun getImageView(): ImageView = thumbnailView

        fun hasImageUri(): Boolean = imageUri != null

        /**
         * Decodes the remembered image at display size and hands the bitmap to a new
         * gallery-flagged ImageProcessingTaskCallback that uses the current sensorRotation.
         * Without a URI, or once detached from a context, nothing runs.
         */
        override fun onRowAction() {
            if (hasImageUri()) {
                imageCallback = ImageProcessingTaskCallback(true, sensorRotation)
                val appContext = context?.applicationContext
                val task = if (appContext != null) {
                    val callback = imageCallback
                    val width = captureViewModel().getDisplayWidth()
                    val height = captureViewModel().getDisplayHeight()
                    // This return leaves onRowAction itself, after imageCallback has already been
                    // replaced.
                    val uri = imageUri ?: return
                    BitmapDecodeTask(callback, null, appContext, width, height, uri)
                } else {
                    null
                }
                task?.execute()
            }
        }

        fun setImageUri(eachImageUri: Uri) {
            imageUri = eachImageUri
        }
    }

    // Callback for album loading
    private val albumListCallback = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}
        override fun onPostExecute() {}
        // A result that is not a list is stored as null. The album title and photos are then
        // refreshed from the view model, starting at its current album index.
        override suspend fun onTaskFinished(task: Any?) {
            @Suppress("UNCHECKED_CAST")
            val result = task as? List<AlbumInfo>
            // Checked before the view model or context is touched, because the task can finish
            // after the fragment has gone.
            if (!isAttachedAndAlive()) return
            captureViewModel().setAlbums(result)
            updateAlbumTitle()
            reloadAlbumPhotos(requireContext(), captureViewModel().getAlbumIndex())
        }
    }

    // Callback for loading gallery photos
    private val galleryLoadCallback = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}
        override fun onPostExecute() {}
        // Rebuilds the layout manager and adapter on every album load instead of updating the
        // existing adapter, so each album starts from a fresh grid.
        override suspend fun onTaskFinished(task: Any?) {
            @Suppress("UNCHECKED_CAST")
            val result = task as? List<GalleryImageData>
            if (!isAttachedAndAlive()) return
            val ctx = this@CustomEntryImageCaptureFragment.context?.applicationContext
            val layoutManager = GridLayoutManager(ctx, gridColumns)

            galleryRecyclerView?.setHasFixedSize(true)
            galleryRecyclerView?.layoutManager = layoutManager
            // Uses the screen width from the view model, so three cells fill one row, for example
            // 1440 / 3 = 480 px.
            val thumbnailSize = captureViewModel().getScreenWidth() / gridColumns
            val galleryAdapter = if (ctx != null) {
                // A missing result becomes an empty list, which shows an empty grid. Without a
                // context, the adapter is cleared.
                GalleryAdapter(ctx, result ?: ArrayList(), thumbnailSize)
            } else {
                null
            }
            galleryRecyclerView?.adapter = galleryAdapter
        }
    }

    // Receives the album chosen in AlbumChooserDialog
    private val albumResultReceiver: ResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        // Created on the main looper, so this runs on the main thread. The result code is ignored,
        // and only the index under albumIndexKey is used.
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            val whichAlbum = resultData.getInt(albumIndexKey)
            albumChangeCallback = AlbumIndexCallback(whichAlbum)
            // The album is changed from the completion callback of a VoidParamsTask, not in this
            // method directly.
            VoidParamsTask(albumChangeCallback, null).execute()
        }
    }

    private inner class AlbumIndexCallback(private val index: Int) : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {}
        override fun onPostExecute() {}
        override suspend fun onTaskFinished(task: Any?) {
            // After the fragment has gone, the selection is dropped.
            if (!isAttachedAndAlive()) return
            val ctx = this@CustomEntryImageCaptureFragment.context?.applicationContext
            if (ctx != null) {
                changeAlbum(ctx, index)
            }
        }
    }

    /**
     * Shows albums as a single-choice list and sends the tapped index back through a
     * ResultReceiver. The no-argument constructor lets the fragment manager recreate the dialog,
     * and onCreate then restores its fields from the saved bundle.
     */
    class AlbumChooserDialog : BaseDialogFragment {
        private var resultReceiver: ResultReceiver? = null
        private var albums: Array<AlbumInfo>? = null
        private var selectedIndex: Int = 0

        constructor() : super()
        constructor(resultReceiver: ResultReceiver, albumNamesList: Array<AlbumInfo>, albumIndex: Int) : super() {
            this.resultReceiver = resultReceiver
            albums = albumNamesList
            selectedIndex = albumIndex
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState != null) {
                resultReceiver = savedInstanceState.getParcelable("result_receiver_result_receiver")
                // Reads back the array written in onSaveInstanceState and casts each element to
                // AlbumInfo.
                val parcelableArray = savedInstanceState.getParcelableArray(albumNamesKey) as Array<Parcelable>
                albums = Array(parcelableArray.size) { parcelableArray[it] as AlbumInfo }
                selectedIndex = savedInstanceState.getInt(albumIndexKey)
            }
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putParcelable("result_receiver_result_receiver", resultReceiver)
            // Saves the receiver, albums and selection, so a recreated dialog can still report
            // back to the fragment.
            outState.putParcelableArray(albumNamesKey, albums)
            outState.putInt(albumIndexKey, selectedIndex)
        }

        /**
         * Each album name becomes an AlbumNameItem row, and the current index is pre-checked both
         * in the adapter and in the dialog helper.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val hostActivity = this.activity
            val listItems = ArrayList<ViewFactory>()

            albums?.forEach {
                listItems.add(AlbumNameItem(it.albumName))
            }

            val context = hostActivity as Context
            val ret = ConfirmationDialogHelper.buildAlertDialog(
                context = context,
                listAdapter = AlbumChoiceAdapter(context, listItems.toTypedArray(), selectedIndex),
                checkedItem = selectedIndex,
                singleChoiceItemClickListener = { dialog, which -> onAlbumSelected(dialog, which) }
            ) as AlertDialog

            val view = ret.listView
            // Removes dividers and list padding, so the inflated rows set all the spacing.
            view.dividerHeight = 0
            view.setPadding(0, 0, 0, 0)

            return ret
        }

        /**
         * Sends the tapped index with Int.MIN_VALUE as the result code, which the receiver
         * ignores, then closes the dialog.
         */
        private fun onAlbumSelected(dialog: DialogInterface, which: Int) {
            val resultData = Bundle()
            resultData.putInt(albumIndexKey, which)
            resultReceiver?.send(Int.MIN_VALUE, resultData)
            dismiss()
        }

        /**
         * getItem returns the position itself. Only the row marked as selected gets isSelected
         * set.
         */
        inner class AlbumChoiceAdapter(private val context: Context, private val adapters: Array<ViewFactory>, private val selected: Int) : BaseAdapter() {
            override fun getCount() = adapters.size
            override fun getItem(position: Int): Any = position
            override fun getItemId(position: Int) = position.toLong()

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
                val view = adapters[position].createView(context, position)
                if (selected == position && view != null) view.isSelected = true
                return view
            }

            override fun isEnabled(position: Int) = adapters[position].isEnabled()
        }

        private inner class AlbumNameItem(private val text: String) : ViewFactory {
            override fun isEnabled() = true
            override fun prepare() { }

            /**
             * Inflates a fresh row each time and ignores convertView, because getView delegates
             * every row to createView.
             */
            override fun createView(context: Context, position: Int): View {
                val view = View.inflate(context, R.layout.picture_list_header, null)
                (view.findViewById<View>(R.id.text) as TextView).text = text

                return view
            }
        }
    }

    /**
     * For example, a 3000×4000 portrait bitmap gives cropHeight 2400 and cropWidth 3200, clamped
     * to 3000. That yields a 3000×2400 crop at (0, 800), which is not 4:3 once the width is
     * clamped. A 4000×3000 landscape bitmap gives a 1920×1440 crop at (1040, 780).
     */
    private fun cropBitmap(originalBitmap: Bitmap, isPortrait: Boolean): Bitmap {
        return if (isPortrait) {
            val bitmapWidth = originalBitmap.width
            val bitmapHeight = originalBitmap.height

            // Crop height is 60% of the image height, width is 4/3 of that height
            val cropHeight = (bitmapHeight * 0.5f * 1.2).toInt().coerceAtMost(originalBitmap.height)
            val cropWidth = (cropHeight * (4.0 / 3.0)).toInt().coerceAtMost(originalBitmap.width)

            // Center the crop area
            val cropX = (bitmapWidth - cropWidth) / 2
            val cropY = (bitmapHeight - cropHeight) / 2

            // Because both sizes are clamped to the bitmap and centred, the crop rectangle always
            // lies inside the source.
            Bitmap.createBitmap(originalBitmap, cropX.coerceAtLeast(0), cropY.coerceAtLeast(0), cropWidth, cropHeight)
        } else {
            val bitmapWidth = originalBitmap.width
            val bitmapHeight = originalBitmap.height

            // Crop width is 48% of the image width, height is 3/4 of that width
            val cropWidth = (bitmapWidth * 0.4f * 1.2).toInt().coerceAtMost(originalBitmap.width)
            val cropHeight = (cropWidth * 0.75f).toInt().coerceAtMost(originalBitmap.height)

            // Center the crop area
            val cropX = (bitmapWidth - cropWidth) / 2
            val cropY = (bitmapHeight - cropHeight) / 2

            Bitmap.createBitmap(originalBitmap, cropX.coerceAtLeast(0), cropY.coerceAtLeast(0), cropWidth, cropHeight)
        }
    }

    /**
     * Switches the action bar to camera mode: Back icon, a fixed title, no chevron, and an album
     * title that does nothing when tapped.
     */
    private fun showCameraMode() {
        // Hide the gallery list
        galleryRecyclerView?.visibility = View.GONE

        (activity as? BaseActivity)?.setIconType(BaseActivity.IconType.Back)
        closeIcon?.setImageResource(R.drawable.cud_replace_photo)

        // Reset the album title
        val customView = getAppCompatActivity()?.supportActionBar?.customView ?: return
        val albumLayout = customView.findViewById<View>(R.id.album_action_layout)
        albumLayout.setOnClickListener { view -> ignoreClick(view) }
        (albumLayout.findViewById<View>(R.id.album_name) as? TextView)?.text = getString(R.string.cud_take_picture_btn)
        albumLayout.findViewById<View>(R.id.chevron).visibility = View.GONE
    }

    /**
     * Installed as the album title's click listener in camera mode, replacing the chooser listener
     * that updateAlbumTitle sets.
     */
    private fun ignoreClick(view: View?) {
        // The album title is not clickable in camera mode
    }

    private fun hasAlbums(): Boolean = captureViewModel().getAlbums()?.isNotEmpty() == true

    /**
     * Requires albumIndex to be within the album list. The album's id starts a bucket load whose
     * result goes to galleryLoadCallback.
     */
    private fun reloadAlbumPhotos(ctx: Context, albumIndex: Int) {
        if (hasAlbums()) {
            val albums = captureViewModel().getAlbums()
            if (albums != null) {
                LoadBucketImagesTask(galleryLoadCallback, null, ctx, albums[albumIndex].albumId).execute()
            }
        }
    }

    /**
     * Stores the index first, so the title and photo reload both read the new album.
     */
    private fun changeAlbum(ctx: Context, newAlbumIndex: Int) {
        captureViewModel().setAlbumIndex(newAlbumIndex)
        updateAlbumTitle()
        reloadAlbumPhotos(ctx, captureViewModel().getAlbumIndex())
    }

    /**
     * Also puts back the chooser click listener that showCameraMode replaced. The chevron shows
     * only when an album name was found.
     */
    private fun updateAlbumTitle() {
        val hostActivity = getAppCompatActivity()
        val customView = hostActivity?.supportActionBar?.customView ?: return
        hostActivity.invalidateOptionsMenu()

        val albumLayout = customView.findViewById<View>(R.id.album_action_layout)
        albumLayout.setOnClickListener { view -> showAlbumChooser(view) }
        val albumName = albumLayout.findViewById<View>(R.id.album_name) as? TextView

        var hasAlbum = false
        if (albumName != null) {
            val albums = captureViewModel().getAlbums()
            var name = ""
            if (albums != null && hasAlbums()) {
                // Reads the index from the view model, which must be within the list.
                name = albums[captureViewModel().getAlbumIndex()].albumName
                hasAlbum = true
            }
            albumName.text = name
        }

        albumLayout.findViewById<View>(R.id.chevron).visibility = if (!hasAlbum) View.GONE else View.VISIBLE
    }

    /**
     * Passes the current list and index. A null album list becomes an empty dialog. Without an
     * activity, no dialog is shown.
     */
    private fun showAlbumChooser(view: View) {
        val dialog = AlbumChooserDialog(
            albumResultReceiver,
            (captureViewModel().getAlbums() ?: ArrayList()).toTypedArray(),
            captureViewModel().getAlbumIndex()
        )
        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager != null) {
            dialog.show(fragmentManager, "AlbumChooserDialog")
        }
    }

    /**
     * Follows the same decode path as a grid tap: a display-sized BitmapDecodeTask feeds a
     * gallery-flagged callback that uses the current sensorRotation.
     */
    private fun onPhotoPicked(uri: Uri?) {
        if (uri != null) {
            imageCallback = ImageProcessingTaskCallback(true, sensorRotation)
            val appContext = this.context?.applicationContext
            val task = if (appContext != null) {
                BitmapDecodeTask(imageCallback, null, appContext, captureViewModel().getDisplayWidth(), captureViewModel().getDisplayHeight(), uri)
            } else {
                null
            }
            task?.execute()
        }
    }

    /**
     * Runs backgroundWork inside ContextTask. It resolves the image path, copies the file into the
     * app's files directory, then decodes a downsampled bitmap and rotates it through
     * generalUtils.
     */
    class BitmapDecodeTask(
        callback: WorkerTask.TaskCallbacks?,
        postExecuteCallback: WorkerTask.ProgressPresenter?,
        appContext: Context,
        private val requiredWidth: Int,
        private val requiredHeight: Int,
        private val imageUri: Uri,
    ) : ContextTask(callback, postExecuteCallback) {
        private val appContext: Context = appContext

        override suspend fun backgroundWork(vararg params: Void?): Any? {
            var result: Bitmap? = null
            try {
                // An unresolved path becomes an empty string, and the copy result then decides
                // whether decoding goes ahead.
                val path = GeneralUtilsHolder.generalUtils.getPath(this.appContext, imageUri) ?: ""
                val file = File(path)
                val copyResult = GeneralUtilsHolder.generalUtils.copySelectedImage(
                    this.appContext,
                    file,
                    path,
                    File(FileIOSupportHolder.fileIOSupport.getFilesDirectory(this.appContext), file.name)
                )
                // Decoding only happens when the copy result's second value is non-null.
                // Otherwise, and whenever an exception is caught, the task returns null.
                if (copyResult.second != null) {
                    val bitmap = decodeSampledBitmap(this.appContext, imageUri)
                    result = bitmap?.let { GeneralUtilsHolder.generalUtils.rotateBitmap(this.appContext, it, imageUri) } as Bitmap
                }
            } catch (ignore: Exception) {
            }
            return result
        }

        /**
         * Two passes: a bounds-only decode reads the dimensions, then inSampleSize is derived from
         * requiredWidth and the image is decoded for real. Returns null if opening or decoding
         * throws.
         */
        private fun decodeSampledBitmap(context: Context, uri: Uri): Bitmap? {
            var stream: InputStream? = null
            return try {
                stream = context.contentResolver.openInputStream(uri)
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeStream(stream, null, options)
                options.inSampleSize = GeneralUtilsHolder.generalUtils.calculateInSampleSize(options, requiredWidth)

                try {
                    stream?.close()
                } catch (e: Exception) {
                }
                // The bounds pass has consumed the first stream, so a new stream is opened for the
                // full decode.
                stream = context.contentResolver.openInputStream(uri)
                options.inJustDecodeBounds = false
                BitmapFactory.decodeStream(stream, null, options)
            } catch (e: Exception) {
                null
            } finally {
                try {
                    stream?.close()
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun getViewModelClass(): Class<*> = CustomEntryImageCaptureViewModel::class.java

    /**
     * Casts the base class's view model to this screen's type, as declared in getViewModelClass.
     */
    fun captureViewModel() = getViewModel() as CustomEntryImageCaptureViewModel

    override fun setupViews() {
        super.setupViews()
        val hostActivity = activity
        if (hostActivity != null) {
            // Stores the display size first, because the decode tasks later read it from the view
            // model as their target size.
            saveDisplaySize(hostActivity)
        }

        // Cut the capture frame out of the mask overlay once the frame is laid out
        val maskOverlay = view?.findViewById<TranslucentMaskOverlay>(R.id.maskOverlay)
        val frame = view?.findViewById<CustomEntryImageCaptureFrame>(R.id.captureFrame)
        if (frame != null) {
            // Posting waits for layout, so the frame's left, top, right and bottom are real
            // coordinates before the mask hole is cut.
            frame.post {
                val frameRect = RectF(frame.left.toFloat(), frame.top.toFloat(), frame.right.toFloat(), frame.bottom.toFloat())
                val radius = resources.getDimensionPixelSize(R.dimen.corner_radius).toFloat()
                maskOverlay?.setFrameAndRadius(frameRect, radius)
            }
        }
        captureFrame = view?.findViewById(R.id.captureFrame)
        torchButton = view?.findViewById(R.id.torchButton)
        captureFrame?.visibility = View.VISIBLE

        loadingProgressBar = view?.findViewById(R.id.loadingProgressBar)
        hintText = view?.findViewById(R.id.hintText)
        scanProgressBar = view?.findViewById(R.id.scanProgressBar)
        statusText = view?.findViewById(R.id.statusText)
        titleText = view?.findViewById(R.id.titleText)
        instructionText = view?.findViewById(R.id.instructionText)
        scanOverlay = view?.findViewById(R.id.scanOverlay)
        galleryRecyclerView = view?.findViewById(R.id.imagePicker)
        closeIcon = view?.findViewById(R.id.closeIcon)

        (hostActivity?.findViewById<View>(R.id.action_toolbar) as? Toolbar)
            ?.setNavigationOnClickListener { view -> onNavigationClick(view) }

        closeIcon?.setOnClickListener { view -> onCloseClicked(view) }

        captureButton = view?.findViewById(R.id.captureButton)
        doneButton = view?.findViewById(R.id.doneButton)
        captureButton?.setOnClickListener { view -> onCaptureClicked(view) }

        // The intent must carry a ServingType under "servingType".
        servingType = requireActivity().intent.getSerializableExtra("servingType") as ServingType

        resultImageView = view?.findViewById(R.id.resultImage)

        // Get push settings in background
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            val settings = settingsStore()
            captureViewModel().setMarketCode(settings.getMarketCode(requireContext()))
            captureViewModel().setLanguageCode(settings.getLanguageCode(requireContext()))
        }

        doneButton?.setOnClickListener { view -> onDoneClicked(view) }
    }

    /**
     * Back from the album grid returns to camera mode. Otherwise the screen is left.
     */
    private fun onNavigationClick(view: View) {
        if (galleryRecyclerView?.visibility == View.VISIBLE)
            showCameraMode()
        else
            navigateBack()
    }

    /**
     * The close icon opens the system photo picker, limited to images.
     */
    private fun onCloseClicked(view: View) {
        photoPickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    private fun onCaptureClicked(view: View) {
        takePhoto()
    }

    private fun onDoneClicked(view: View) {
        // Open the food edit screen and stop any running scan
        returnCapturedResult()
        scanTask?.cancel(true)
        scanTask = null
    }

    /**
     * Sends an empty nutrition bundle, a new recipe and journal entry from NutritionFactsBundle,
     * the serving type and the source tags to the food editor. The editor's result comes back in
     * handleActivityResult.
     */
    private fun returnCapturedResult() {
        val ctx = requireContext()
        val intentData = Intent()
        intentData.putExtra(NutritionFactsBundle.nutritionsKey, Bundle())
        val nfBundle = NutritionFactsBundle()
        intentData.putExtra(FoodEditPreviewComposeFragment.EDITED_FOOD_KEY, nfBundle.createRecipe(ctx))
        intentData.putExtra("serving_type", servingType)
        intentData.putExtra(FoodEditPreviewComposeFragment.EDITED_ENTRY_KEY, nfBundle.createRecipeJournalEntry())
        intentData.putExtra("food_edit_came_from", NewFoodEditFragment.CameFromSource.CREATE_FOOD)
        intentData.putExtra("food_edit_origin_for_avo", "scan_nutrition_panel")

        goToNutritionFactsEditForResult(intentData, FoodEditPreviewComposeFragment.REQUEST_CODE)
    }

    /**
     * An OK from the food editor becomes this activity's result and closes it. Other OK results go
     * to the base class, and all results report as handled.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == FoodEditPreviewComposeFragment.REQUEST_CODE) {
                activity?.setResult(Activity.RESULT_OK, data)
                activity?.finish()
            } else {
                super.handleActivityResult(requestCode, resultCode, data)
            }
        }
        return true
    }

    override fun onStorageGranted() {
        photoPickerLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    override fun onCameraGranted() {
        startCamera()
    }

    /**
     * Shows the custom camera-permission dialog and gives it the inherited cameraResultReceiver,
     * so the dialog's outcome returns to this fragment.
     */
    override fun onCameraDenied(shouldShowExplanation: Boolean) {
        launch {
            val bundle = Bundle()
            bundle.putParcelable("result_receiver_camera_result_receiver", cameraResultReceiver)
            AbstractPermissionsFragment.PermissionRequest.Camera.showCustomPermissionDialog(
                this@CustomEntryImageCaptureFragment,
                tag,
                bundle,
                shouldShowExplanation
            )
        }
    }

    /**
     * Same as the camera case, but with the storage dialog and storageResultReceiver.
     */
    override fun onStorageDenied(shouldShowExplanation: Boolean) {
        launch {
            val bundle = Bundle()
            bundle.putParcelable("result_receiver_external_storage_result_receiver", storageResultReceiver)
            AbstractPermissionsFragment.PermissionRequest.Storage.showCustomPermissionDialog(
                this@CustomEntryImageCaptureFragment,
                tag,
                bundle,
                shouldShowExplanation
            )
        }
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType = ActionBarLayoutType.FoodImageCapture

    override fun getActionBarTitle(): String = getString(R.string.cud_take_picture_btn)

    /**
     * Stops frame analysis and any running scan, so neither touches views after they are
     * destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        imageProcessor?.stop()

        scanTask?.cancel(true)
        scanTask = null
    }

    /**
     * Releases the portrait lock that onResume sets, and stops the text processor while paused.
     */
    override fun onPause() {
        super.onPause()
        imageProcessor?.stop()
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
    }

    override fun onStart() {
        super.onStart()
        // The orientation listener runs only between onStart and onStop, so sensorRotation keeps
        // its last value while the fragment is stopped.
        orientationListener.enable()
    }

    override fun onStop() {
        super.onStop()
        orientationListener.disable()
    }

    override fun onResume() {
        super.onResume()
        // Views are looked up again on each resume and the screen is reset to camera mode. The
        // camera does not start while a "ScannedResultsFragment" is in the parent fragment
        // manager.
        previewView = view?.findViewById(R.id.previewView)
        showCameraMode()
        previewView?.visibility = View.VISIBLE
        galleryRecyclerView?.visibility = View.GONE

        if (parentFragmentManager.findFragmentByTag("ScannedResultsFragment") == null) {
            checkPermissionsAndStart()
        }
        // Locks the screen to portrait while resumed. cropBitmap is called as portrait on capture.
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        launch {
            onFragmentResumed()
        }
    }

    // Tracks the device orientation in degrees for captured photos
    private class OrientationListenerImpl(
        private val fragment: CustomEntryImageCaptureFragment,
        context: Context
    ) : OrientationEventListener(context) {
        /**
         * Maps raw degrees to the nearest quarter turn: 100 → 90, 200 → 180, 300 → 270, 30 or 320
         * → 0. Unknown orientation keeps the previous value.
         */
        override fun onOrientationChanged(orientation: Int) {
            if (orientation == ORIENTATION_UNKNOWN) return
            fragment.sensorRotation = when (orientation) {
                in 45..134 -> 90
                in 135..224 -> 180
                in 225..314 -> 270
                else -> 0
            }
        }
    }

    /**
     * First call without permissions: requests them once. Later calls start the camera only if
     * CAMERA alone is granted, so on API 28 and lower storage permission is not re-checked here.
     */
    private fun checkPermissionsAndStart() {
        // Starts the camera, or asks for the permissions once
        if (hasCameraPermissions()) startCamera()
        else if (!cameraPermissionRequested) {
            AbstractPermissionsFragment.PermissionRequest.Camera.requestPermission(this)
            cameraPermissionRequested = true
        } else if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        }
    }

    private fun hasCameraPermissions(): Boolean {
        return CAMERA_PERMISSIONS.all {
            ContextCompat.checkSelfPermission(requireContext(), it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Called again from onResume and the retake path. Each call builds fresh use cases and a fresh
     * processor and rebinds everything to this fragment's lifecycle.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(requireContext())

        cameraProviderFuture.addListener({
            // Runs on the main executor after the future has completed, so get() returns without
            // blocking.
            cameraProvider = cameraProviderFuture.get()

            val preview = Preview.Builder().build().also {
                it.setSurfaceProvider(previewView?.surfaceProvider)
            }

            imageCapture = ImageCapture.Builder().build()

            // Image analysis for ML Kit processing
            val analysisBuilder = ImageAnalysis.Builder()
            // The analysis resolution is set only when the helper returns one. Otherwise CameraX
            // picks its default.
            CameraResolutionUtils.getTargetResolution(requireContext(), 1)?.let { analysisBuilder.setTargetResolution(it) }
            imageAnalysis = analysisBuilder.build()
            // Analyzes frames on the main executor, so each frame reaches imageProcessor on the UI
            // thread.
            imageAnalysis?.setAnalyzer(ContextCompat.getMainExecutor(requireContext())) { imageProxy ->
                analyzeFrame(imageProxy)
            }

            // Select back camera
            val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA

            try {
                // Unbind all use cases before rebinding
                cameraProvider?.unbindAll()
                imageProcessor?.stop()

                val options = TextRecognizerOptions.Builder().build()
                imageProcessor = TextRecognitionProcessor(requireContext(), options)
                (imageProcessor as? TextRecognitionProcessor)?.setOnResult {
                    lifecycleScope.launch {
                        statusText?.visibility = View.VISIBLE
                    }
                }

                val camera = cameraProvider?.bindToLifecycle(
                    this,
                    cameraSelector,
                    preview,
                    imageCapture,
                    imageAnalysis,
                )

                // Auto-focus starts once the preview has been laid out
                val startAutoFocusAndTimer: () -> Job = {
                    launch {
                        val pv = previewView ?: return@launch
                        val point = pv.meteringPointFactory.createPoint(pv.width / 2f, pv.height / 2f)
                        camera?.cameraControl?.startFocusAndMetering(FocusMeteringAction.Builder(point).build())
                        isAutoCaptureActive = true
                    }
                }
                val pv = previewView
                // When the preview is not laid out yet, its size is zero, so focusing waits for
                // the first global layout.
                if (pv != null && pv.isLaidOut) {
                    startAutoFocusAndTimer()
                } else {
                    previewView?.viewTreeObserver?.addOnGlobalLayoutListener(LayoutListener(this, startAutoFocusAndTimer))
                }

                // Tap-to-focus
                val cameraControl = camera?.cameraControl
                // Tap-to-focus uses the control of the camera bound just above.
                previewView?.setOnTouchListener { view, event -> onPreviewTouched(cameraControl, event) }
            } catch (e: Exception) {
                Log.e("CustomEntryImageCapture", "Camera use case binding failed", e)
            }
        }, ContextCompat.getMainExecutor(requireContext()))
    }

    /**
     * Passes each frame to the current processor. An ML Kit exception for a single frame is
     * swallowed, so the analyzer keeps running.
     */
    private fun analyzeFrame(imageProxy: ImageProxy) {
        try {
            imageProcessor!!.analyze(imageProxy)
        } catch (e: MlKitException) {
        }
    }

    /**
     * Only a finger lift meters at the tapped point. Every event is consumed.
     */
    private fun onPreviewTouched(cameraControl: CameraControl?, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_UP) return true
        val pv = previewView
        if (pv != null) {
            val meteringPointFactory = pv.meteringPointFactory
            val meteringPoint = meteringPointFactory.createPoint(event.x, event.y)
            val meteringAction = FocusMeteringAction.Builder(meteringPoint).build()
            cameraControl?.startFocusAndMetering(meteringAction)
        }
        return true
    }

    /**
     * The rotation is read when the button is pressed, not when the image arrives. The captured
     * frame is converted, closed to free the camera buffer, cropped as portrait, and passed
     * straight to afterJobFinished.
     */
    private fun takePhoto() {
        val capture = imageCapture ?: return
        val rotation = sensorRotation
        capture.takePicture(ContextCompat.getMainExecutor(requireContext()), object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                val bitmap = image.toBitmap()
                image.close()
                val callback = ImageProcessingTaskCallback(false, rotation)
                imageCallback = callback
                this@CustomEntryImageCaptureFragment.launch {
                    callback.afterJobFinished(cropBitmap(bitmap, true))
                }
            }
        })
    }

    private fun releaseCameraProvider() {
        cameraProvider?.unbindAll()
    }

    /**
     * Records the default display's size in pixels for the decode tasks' requested width and
     * height.
     */
    private fun saveDisplaySize(activity: Activity) {
        val display = activity.windowManager.defaultDisplay
        captureViewModel().setDisplayWidth(display.width)
        captureViewModel().setDisplayHeight(display.height)
    }

    // Runs the action once, after the preview has been laid out
    private class LayoutListener(
        private val fragment: CustomEntryImageCaptureFragment,
        private val action: () -> Job
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Removes itself before running the action, so autofocus starts once per registration. If
         * the preview is gone, it stays registered and does nothing.
         */
        override fun onGlobalLayout() {
            val pv = fragment.previewView ?: return
            pv.viewTreeObserver.removeOnGlobalLayoutListener(this)
            action()
        }
    }
}
