/*
 * Lets the user take package photos for a food entry by image type and returns per-type photo
 * counts to the editor. Counts live in the view model's thumbnailBundle, imageBundle keeps a copy
 * of the counts the screen opened with, and photos lists the file names recorded during this
 * visit. A tap on a cell asks for camera permission, then onCameraGranted starts the camera or the
 * barcode scanner, and onActivityResult raises the count and rebuilds the list. A long press opens
 * an add-or-delete-all dialog, and both dialogs report through resultReceiver, which starts a
 * worker task whose callback either redraws the list or broadcasts counts and leaves.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.widget.ImageViewCompat

import app.customentry.ui.CustomEntryPageSpec

import com.selrobex.android.FileIOSupport
import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_entity.bundle.PackagePhotosBundle
import com.selrobex.android.cores.core_entity.domain.BarcodeItem
import com.selrobex.android.cores.core_entity.domain.RecipeImageType
import com.selrobex.android.cores.core_network.task.BarcodeImageSaveTask
import com.selrobex.android.cores.core_network.task.RecentFilesRegistrationTask
import com.selrobex.android.cores.core_network.task.ResetImageTypeTask
import com.selrobex.android.cores.core_network.task.VoidParamsTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.MLKitCaptureActivity
import com.selrobex.android.ui.fragments.AbstractListFragment
import com.selrobex.android.ui.fragments.AbstractPermissionsFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.CustomEntryPackagePhotosFragmentViewModel

import kotlinx.coroutines.launch

import com.selrobex.android.R.color as Colors
import com.selrobex.android.R.drawable as Drawables
import com.selrobex.android.R.id as Id
import com.selrobex.android.R.layout as Layouts
import com.selrobex.android.R.menu as Menus
import com.selrobex.android.R.string as StringRes

import java.io.File

/**
 * Implements ProgressPresenter so the worker tasks started here, which get this fragment passed
 * in, can drive the base list fragment's loading indicator through showProgress and hideProgress.
 */
class CustomEntryPackagePhotosFragment : AbstractListFragment(CustomEntryPageSpec.getPackagePhotosPage()),
    WorkerTask.ProgressPresenter {

    /**
     * Holds the callback for the latest Add choice while VoidParamsTask runs; each Add choice
     * replaces it.
     */
    private var pendingImageTask: ShowImageTypeTask? = null

    /**
     * getViewModelClass names the same class this getter casts to; if the two ever differ, every
     * access here throws ClassCastException.
     */
    val photoViewModel: CustomEntryPackagePhotosFragmentViewModel
        get() {
            return viewModel as CustomEntryPackagePhotosFragmentViewModel
        }

    /**
     * Built on a main-looper Handler, so results from the dialogs run on the main thread. As a
     * Parcelable it travels in the dialogs' arguments and saved state, which lets a recreated
     * dialog still reach this fragment.
     */
    val resultReceiver: ResultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            // Both dialogs send CONFIRM_DIALOG_ID as their result code; any other code is ignored.
            if (CONFIRM_DIALOG_ID != resultCode) {
                return
            }
            // Bundle.getInt yields 0 for a missing key, so these ?: fallbacks apply only when
            // resultData itself is null.
            val imageType =
                RecipeImageType.fromOrdinal(resultData?.getInt("others_product_package_photo_recipe_image_type") ?: RecipeImageType.Other.ordinal)
            val photoOperationChoice =
                FileOperationChoices.fromIndex(resultData?.getInt("others_product_package_photo_file_operation_choice") ?: FileOperationChoices.Add.ordinal)
            // Only ConfirmDeletePhotosDialog sets this flag, so results from FileOperationDialog
            // fall to the two branches below. Example: choosing the second item gives DeleteAll,
            // isAdding is false, and ResetImageTypeTask runs for that type.
            val isConfirmDialog = resultData?.getBoolean(FROM_DIALOG_KEY) ?: false
            val isAdding = FileOperationChoices.Add == photoOperationChoice
            val context = requireContext().applicationContext
            when {
                isConfirmDialog -> {
                    val confirmListener = confirmTask
                    val imageFileNames = photoViewModel.photos ?: ArrayList()
                    // Hands over every file name recorded in this visit; confirmTask then
                    // broadcasts the opening counts and leaves.
                    RecentFilesRegistrationTask(confirmListener, this@CustomEntryPackagePhotosFragment, context, imageFileNames).execute()
                }

                !isAdding -> {
                    val deleteAllListener = deleteAllTask
                    val imageCountBundle = photoViewModel.thumbnailBundle
                    val oldImageCountBundle = photoViewModel.imageBundle
                    // Gets both the current counts and the opening copy; deleteAllTask then
                    // rebuilds the list from thumbnailBundle as the task left it.
                    ResetImageTypeTask(deleteAllListener, this@CustomEntryPackagePhotosFragment, context, imageType, imageCountBundle, oldImageCountBundle).execute()
                }

                else -> {
                    // Add goes through a parameterless worker task, so the camera request happens
                    // only once that task finishes, in ShowImageTypeTask.
                    pendingImageTask = ShowImageTypeTask(imageType)
                    VoidParamsTask(pendingImageTask, this@CustomEntryPackagePhotosFragment).execute()
                }
            }
        }
    }

    /**
     * Runs after RecentFilesRegistrationTask: it sends imageBundle, the counts as they stood when
     * the screen opened rather than the counts changed here, together with any scanned barcode,
     * then pops the screen.
     */
    val confirmTask: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
        }

        override suspend fun onTaskFinished(task: Any?) {
            val context: Context = requireContext()
            val oldImageCountBundle = photoViewModel.imageBundle
            // A null bundle is replaced by an empty one, so the broadcast always carries a Bundle.
            BroadcastSupport.broadcastPackagePhotos(context, oldImageCountBundle ?: Bundle(), photoViewModel.barcodeItem)
            goBack()
        }

        override fun onPostExecute() {
        }
    }

    val deleteAllTask: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
        }

        override suspend fun onTaskFinished(task: Any?) {
            // Rebuilds the cells so the counts as left by ResetImageTypeTask show.
            onInitialDataRefresh()
        }

        override fun onPostExecute() {
        }
    }

    /**
     * Callback for BarcodeImageSaveTask; its result is read as the saved file name, and a result
     * that is not a String arrives as null and is ignored by addRecentFileName.
     */
    private val barcodeBitmapTask: WorkerTask.TaskCallbacks = object : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
        }

        override suspend fun onTaskFinished(task: Any?) {
            addRecentFileName(task as? String)
            onInitialDataRefresh()
        }

        override fun onPostExecute() {
        }
    }

    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(Layouts.custom_entry_package_photos, container, false)

    override fun startDataLoad() {
    }

    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    /**
     * Nothing is fetched from elsewhere, since all counts already sit in bundles, so a refresh
     * only rebuilds the list adapter.
     */
    override fun onInitialDataRefresh() {
        onFinishLoading()
    }

    /**
     * Request codes are RecipeImageType ordinals set by launchCameraIntent and onCameraGranted,
     * which is how a result maps back to its type. Any exception thrown here is caught and
     * dropped, leaving state as it stood at the throw.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        try {
            if (Activity.RESULT_OK == resultCode) {
                val imageType = RecipeImageType.fromOrdinal(requestCode)
                // The count is raised for every OK result, barcode or not, before the branch below
                // decides what else to do.
                incrementPhotoCount(imageType)

                // A camera shot needs only a redraw, because the camera wrote to the file whose
                // name was recorded before launch; a barcode result without data is handled the
                // same way.
                if (RecipeImageType.Barcode != imageType || data == null) {
                    onInitialDataRefresh()
                    return
                }
                handleBarcodeResult(data)
                // A scanned bitmap is saved on a worker whose callback records the saved name and
                // redraws. A file name extra, if also present, is recorded and redrawn at once, so
                // one result can add two names.
                val imageBitmap = data.getParcelableExtra<Bitmap>("parcelable_barcode_image_bitmap")
                if (null != imageBitmap) {
                    val taskCallback = barcodeBitmapTask
                    val context = requireContext().applicationContext
                    BarcodeImageSaveTask(taskCallback, this, context, imageBitmap).execute()
                }
                val imageFilename = data.getStringExtra("parcelable_barcode_image_bitmap_filename")
                if (null != imageFilename) {
                    addRecentFileName(imageFilename)
                    onInitialDataRefresh()
                }
            } else if (RecipeImageType.Barcode.ordinal != requestCode) {
                // A non-OK camera result drops the last recorded file name. For a camera shot, that is
                // the name createImageFile added before launch. If the list is empty this throws,
                // and the catch below swallows it.
                photoViewModel.photos?.removeAt(photoViewModel.photos!!.size - 1)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Null or empty names are skipped; the list is created on first use and duplicates are kept.
     * Whether this list is empty decides in isFlagEnabled if leaving needs a confirmation.
     */
    private fun addRecentFileName(imageFileName: String?) {
        if (!TextUtils.isEmpty(imageFileName)) {
            if (photoViewModel.photos == null) {
                photoViewModel.photos = java.util.ArrayList()
            }
            if (imageFileName != null) {
                photoViewModel.photos?.add(imageFileName)
            }
        }
    }

    /**
     * A missing barcode extra keeps the earlier barcodeItem; the true result marks only that case.
     */
    private fun handleBarcodeResult(data: Intent): Boolean {
        val barcodeItem: BarcodeItem = data.getParcelableExtra("parcelable_barcode") ?: return true
        photoViewModel.barcodeItem = barcodeItem
        return false
    }

    /**
     * The type is stored in the view model because the permission answer arrives later, in
     * onCameraGranted or onCameraDenied, which read it from there.
     */
    private fun requestCameraPermission(imageType: RecipeImageType) {
        photoViewModel.imageType = imageType
        AbstractPermissionsFragment.PermissionRequest.Camera.requestPermission(this)
    }

    /**
     * A saved state restores all four values under the keys onSaveInstanceState writes. A first
     * start reads counts from arguments and copies them into imageBundle, so later increments to
     * thumbnailBundle leave the opening counts intact. Without arguments both bundles stay null:
     * counts read as 0 and increments are not stored.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (savedInstanceState != null) {
            photoViewModel.thumbnailBundle = savedInstanceState.getBundle("others_product_package_photo_count_bundle")
            photoViewModel.imageBundle = savedInstanceState.getBundle("others_product_package_photo_count_old_bundle")
            photoViewModel.photos = savedInstanceState.getStringArrayList(RECENT_FILE_NAMES_KEY)
            photoViewModel.barcodeItem = savedInstanceState.getParcelable("others_product_package_photo_barcode")
        } else {
            val bundle = arguments
            if (bundle == null) {
                return
            }
            photoViewModel.thumbnailBundle = bundle.getBundle(PackagePhotosBundle.type)
            photoViewModel.imageBundle = Bundle(photoViewModel.thumbnailBundle)
        }
    }

    /**
     * A new adapter is set on each refresh, so every cell reads its count again from
     * thumbnailBundle.
     */
    override fun onFinishLoading() {
        super.onFinishLoading()
        val context = requireContext()
        val cells = buildPhotoCells()
        setListAdapter(PhotoGridAdapter(context, cells))
        getListView()?.isLongClickable = true
    }

    /**
     * Builds four cells in a fixed order: packaging, nutrition facts, ingredients, package
     * contents. No Barcode cell is built here.
     */
    private fun buildPhotoCells(): Array<ViewFactory> {
        val photoCells = java.util.ArrayList<ViewFactory>()
        photoCells.add(
            PhotoCell(
                RecipeImageType.Packaging,
                getPhotoCount(RecipeImageType.Packaging)
            )
        )
        photoCells.add(
            PhotoCell(
                RecipeImageType.NutritionFacts,
                getPhotoCount(RecipeImageType.NutritionFacts)
            )
        )
        photoCells.add(
            PhotoCell(
                RecipeImageType.Ingredients,
                getPhotoCount(RecipeImageType.Ingredients)
            )
        )
        photoCells.add(PhotoCell(RecipeImageType.PackageContents, getPhotoCount(RecipeImageType.PackageContents)))
        return photoCells.toTypedArray()
    }

    /**
     * A null bundle or a missing key gives 0.
     */
    private fun getPhotoCount(imageType: RecipeImageType): Int {
        return photoViewModel.thumbnailBundle?.getInt(imageType.toKeyString(), 0) ?: 0
    }

    override fun isCachedContentAvailable(): Boolean {
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(Menus.package_photos_menu, menu)
    }

    /**
     * With recorded file names, leaving first asks for confirmation through
     * ConfirmDeletePhotosDialog; with none, the current counts are sent and the screen closes. It
     * returns true in both cases.
     */
    override fun isFlagEnabled(): Boolean {
        if (photoViewModel.photos != null && !photoViewModel.photos.isNullOrEmpty()) {
            showDialogById(CONFIRM_DIALOG_ID, null, resultReceiver)
        } else {
            val context: Context = requireContext()
            val imageCountBundle = photoViewModel.thumbnailBundle
            BroadcastSupport.broadcastPackagePhotos(context, imageCountBundle ?: Bundle(), photoViewModel.barcodeItem)
            goBack()
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        // The confirm item sends thumbnailBundle, the counts as changed here, unlike the
        // confirmation dialog path, which sends the opening copy.
        if (Id.action_confirm == itemId) {
            val context: Context = requireContext()
            val imageCountBundle = photoViewModel.thumbnailBundle
            BroadcastSupport.broadcastPackagePhotos(context, imageCountBundle ?: Bundle(), photoViewModel.barcodeItem)
            goBack()
            return true
        } else {
            return super.onOptionsItemSelected(item)
        }
    }

    override fun getScreenTitle(): String {
        return getString(StringRes.package_photos_title)
    }

    override fun getViewModelClass(): Class<*> {
        return CustomEntryPackagePhotosFragmentViewModel::class.java
    }

    /**
     * Keys match the restore in onActivityCreated; the image type waiting for a permission answer
     * is not written here.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle("others_product_package_photo_count_bundle", photoViewModel.thumbnailBundle)
        outState.putBundle("others_product_package_photo_count_old_bundle", photoViewModel.imageBundle)
        outState.putStringArrayList(RECENT_FILE_NAMES_KEY, photoViewModel.photos)
        outState.putParcelable("others_product_package_photo_barcode", photoViewModel.barcodeItem)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getListView()?.let { applyWindowInsets(it) }
        // The confirm item of its menu takes the counts back to the editor.
        setHasOptionsMenu(true)
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.CommonBlack
    }

    override fun getSubtitle(): String {
        return getString(StringRes.package_photos_subtitle)
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
    }

    /**
     * Photo types go up by one, while Barcode is set to 1 however many scans occur. Example:
     * Ingredients at 2 becomes 3, and Barcode at 1 stays 1. With no thumbnailBundle nothing is
     * written.
     */
    private fun incrementPhotoCount(imageType: RecipeImageType) {
        val currentCount = photoViewModel.thumbnailBundle?.getInt(imageType.toKeyString(), 0) ?: 0
        val extraIncrement = imageType != RecipeImageType.Barcode
        val newCount = if (extraIncrement) currentCount + 1 else 1
        photoViewModel.thumbnailBundle?.putInt(imageType.toKeyString(), newCount)
    }

    /**
     * Shows the custom permission dialog from a coroutine, handing it cameraResultReceiver in its
     * extras.
     */
    override fun onCameraDenied(shouldShowExplanation: Boolean) {
        launch {
            val extras = Bundle()
            extras.putParcelable("result_receiver_camera_result_receiver", cameraResultReceiver)
            AbstractPermissionsFragment.PermissionRequest.Camera.showCustomPermissionDialog(this@CustomEntryPackagePhotosFragment, tag, extras, shouldShowExplanation)
        }
    }

    /**
     * Opens the add or delete-all choice for the cell's type; returning true consumes the long
     * press, so no click follows it.
     */
    private fun onPhotoLongClick(cell: PhotoCell, view: View): Boolean {
        showDialogById(ADD_DIALOG_ID, cell.getImageType(), this@CustomEntryPackagePhotosFragment.resultReceiver)
        return true
    }

    /**
     * prepare only asks for camera permission for the cell's type.
     */
    private fun onPhotoClick(cell: PhotoCell, view: View) {
        cell.prepare()
    }

    /**
     * The name is recorded before the camera starts, which is why a non-OK result must drop the
     * last name, as onActivityResult does. A null type or a null file gives null.
     */
    private fun createImageFile(context: Context, imageType: RecipeImageType?): File? {
        if (null == imageType) {
            return null
        } else {
            val file = FileIOSupport.getImageFile(context, imageType)
            return file?.also { addRecentFileName(it.name) }
        }
    }

    /**
     * The camera app writes the full image to the file passed as "output". From Nougat on, the
     * file goes out as a FileProvider content URI, since a file URI can't be handed to another app
     * there; older versions get the plain file URI. A missing file shows an error and starts
     * nothing.
     */
    private fun launchCameraIntent(context: Context, imageType: RecipeImageType?) {
        val takePictureIntent = Intent("android.media.action.IMAGE_CAPTURE")
        val imageFile = createImageFile(context, imageType)
        if (null == imageFile) {
            showMessage(StringRes.photo_file_error)
        } else {
            if (Utils.isAtLeastNougat()) {
                val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", imageFile)
                takePictureIntent.putExtra("output", uri)
            } else {
                takePictureIntent.putExtra("output", Uri.fromFile(imageFile))
            }

            takePictureIntent.addFlags(1)
            takePictureIntent.addFlags(2)
            // The type's ordinal is the request code, so onActivityResult can recover the type.
            startActivityForResult(takePictureIntent, imageType?.ordinal ?: RecipeImageType.Other.ordinal)
        }
    }

    /**
     * ADD_DIALOG_ID shows FileOperationDialog and CONFIRM_DIALOG_ID shows
     * ConfirmDeletePhotosDialog; any other id returns without showing. The tag is "dialog" plus
     * the id, for example "dialog1", and with no activity nothing is shown.
     */
    private fun showDialogById(
        dialogType: Int,
        imageType: RecipeImageType?,
        resultReceiver: ResultReceiver?
    ) {
        val handlerDialog = if (dialogType == ADD_DIALOG_ID) {
            val extras = Bundle()
            extras.putInt("others_recipe_image_type", (imageType ?: RecipeImageType.Other).ordinal)
            extras.putParcelable("result_receiver_result_receiver", resultReceiver)
            FileOperationDialog().apply { arguments = extras }
        } else {
            if (dialogType != CONFIRM_DIALOG_ID) {
                return
            } else {
                val extras = Bundle()
                extras.putParcelable("result_receiver_result_receiver", resultReceiver)
                ConfirmDeletePhotosDialog().apply { arguments = extras }
            }
        }

        val manager = activity?.supportFragmentManager
        manager?.apply {
            handlerDialog.show(this, "dialog$dialogType")
        }
    }

    /**
     * Barcode opens the scanner with its not-match dialog turned off and keeps the stored type.
     * Other types start the camera and then clear the type, so a later grant with no type set
     * reaches createImageFile with null and shows the file error.
     */
    override fun onCameraGranted() {
        if (photoViewModel.imageType == RecipeImageType.Barcode) {
            val intent = Intent(activity, MLKitCaptureActivity::class.java)
            intent.putExtra("others_show_barcode_not_match_dialog", false)
            startActivityForResult(intent, RecipeImageType.Barcode.ordinal)
        } else {
            val context = requireContext()
            launchCameraIntent(context, photoViewModel.imageType)
            photoViewModel.imageType = null
        }
    }

    /**
     * Offers Add or Delete all for one type; the type and receiver come from arguments on first
     * creation and from saved state after a recreation.
     */
    class FileOperationDialog : BaseDialogFragment() {
        private var imageType: RecipeImageType? = null
        private var resultReceiver: ResultReceiver? = null

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            if (savedInstanceState == null) {
                val extras = arguments
                imageType =
                    RecipeImageType.fromOrdinal(extras?.getInt("others_recipe_image_type") ?: RecipeImageType.Other.ordinal)
                resultReceiver = arguments?.getParcelable("result_receiver_result_receiver")
            } else {
                imageType =
                    RecipeImageType.fromOrdinal(savedInstanceState.getInt("others_recipe_image_type"))
                resultReceiver =
                    savedInstanceState.getParcelable("result_receiver_result_receiver")
            }
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putInt("others_recipe_image_type", (imageType ?: RecipeImageType.Other).ordinal)
            outState.putParcelable("result_receiver_result_receiver", resultReceiver)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val title = getString(StringRes.photo_options_title)
            val context = requireContext()
            // The order matters: onChoiceClick treats index 0 as Add and any other index as
            // DeleteAll.
            val choices = arrayOf<CharSequence>(getString(StringRes.photo_option_add), getString(StringRes.photo_option_delete_all))
            return ConfirmationDialogHelper.buildAlertDialog(
                context,
                items = choices,
                singleChoiceItemClickListener = { dialogInterface, selectedIndex ->
                    onChoiceClick(
                        this@FileOperationDialog,
                        dialogInterface,
                        selectedIndex
                    )
                },
                negativeButtonText = getString(StringRes.dialog_action),
                negativeButtonClickListener = { dialogInterface, which -> onCancelClick(dialogInterface, which) }
            )
        }

        companion object {
            /**
             * Sends CONFIRM_DIALOG_ID, the only code resultReceiver acts on, with the type and
             * choice ordinals. No FROM_DIALOG_KEY is set, so the receiver takes the add or delete
             * branch.
             */
            private fun onChoiceClick(
                dialogFragment: FileOperationDialog,
                dialogInterface: DialogInterface,
                selectedIndex: Int
            ) {
                val extras = Bundle()
                extras.putInt(
                    "others_product_package_photo_recipe_image_type",
                    (dialogFragment.imageType ?: RecipeImageType.Other).ordinal
                )
                extras.putInt(
                    "others_product_package_photo_file_operation_choice",
                    (if (selectedIndex == 0) FileOperationChoices.Add else FileOperationChoices.DeleteAll).ordinal
                )
                dialogFragment.resultReceiver?.send(CONFIRM_DIALOG_ID, extras)
            }

            private fun onCancelClick(dialogInterface: DialogInterface, i: Int) {
                dialogInterface.dismiss()
            }
        }
    }

    /**
     * Ordinals are the values sent from dialog to receiver, so reordering entries changes the
     * meaning of sent results.
     */
    enum class FileOperationChoices {
        Add,
        DeleteAll;

        companion object {
            /**
             * Indexes entries directly: 0 is Add, 1 is DeleteAll, and any other index throws
             * IndexOutOfBoundsException.
             */
            fun fromIndex(index: Int): FileOperationChoices {
                return entries[index]
            }
        }
    }

    /**
     * One row per image type, with the count fixed when the cell is built; refreshes build new
     * cells rather than updating old ones.
     */
    inner class PhotoCell(private val imageType: RecipeImageType, private val count: Int) : ViewFactory {
        private var frameView: View? = null
        private var checkView: View? = null
        private var iconView: ImageView? = null
        private var countView: TextView? = null
        private var titleView: TextView? = null

        fun getImageType(): RecipeImageType = imageType

        override fun isEnabled(): Boolean = true

        override fun prepare() {
            this@CustomEntryPackagePhotosFragment.requestCameraPermission(imageType)
        }

        /**
         * Inflates a new row on each call and rebinds the view fields to it. Barcode rows show a
         * check mark once counted, other types show the number, so a count of 3 shows "3". Any
         * count above 0 tints the icon and sets the taken frame.
         */
        override fun createView(context: Context, position: Int): View {
            val view = View.inflate(context, Layouts.package_photo_row, null)
            titleView = view.findViewById(Id.photo_type_title)
            countView = view.findViewById(Id.photo_count)
            iconView = view.findViewById(Id.photo_icon)
            checkView = view.findViewById(Id.photo_check)
            frameView = view.findViewById(Id.photo_frame)
            titleView?.text = imageType.toString(context)
            val isBarcode = RecipeImageType.Barcode == imageType
            val hasPhotos = count > 0
            checkView?.visibility = if (isBarcode && hasPhotos) View.VISIBLE else View.GONE
            if (!isBarcode && hasPhotos) {
                countView?.text = count.toString()
                countView?.visibility = View.VISIBLE
            } else {
                countView?.visibility = View.GONE
            }
            if (hasPhotos) {
                iconView?.let { activeIconView ->
                    ImageViewCompat.setImageTintList(activeIconView, ColorStateList.valueOf(ContextCompat.getColor(context, Colors.photo_taken_tint)))
                }
                val frameDrawable = ContextCompat.getDrawable(context, Drawables.photo_taken_frame)
                frameView?.background = frameDrawable
            }
            view.setOnLongClickListener { longClickView -> this@CustomEntryPackagePhotosFragment.onPhotoLongClick(this, longClickView) }
            view.setOnClickListener { clickedView -> this@CustomEntryPackagePhotosFragment.onPhotoClick(this, clickedView) }
            return view
        }
    }

    /**
     * Finishes after VoidParamsTask, so it skips the permission request if the fragment is no
     * longer attached by then.
     */
    private inner class ShowImageTypeTask(private val imageType: RecipeImageType) : WorkerTask.TaskCallbacks {
        override fun onPreExecute() {
        }

        override suspend fun onTaskFinished(task: Any?) {
            if (!isAttachedAndAlive()) {
                return
            } else {
                requestCameraPermission(imageType)
            }
        }

        override fun onPostExecute() {
        }
    }

    /**
     * getView ignores the recycled view and builds a new row from its cell each time; getItem
     * returns the position itself.
     */
    private inner class PhotoGridAdapter(private val context: Context, private val cells: Array<ViewFactory>) : BaseAdapter() {
        override fun getCount(): Int = cells.size

        override fun getItem(position: Int): Any = position

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getView(position: Int, view: View?, parent: ViewGroup): View = cells[position].createView(context, position)
    }

    /**
     * Asks before leaving when file names were recorded; only the positive button reports back.
     */
    class ConfirmDeletePhotosDialog : BaseDialogFragment() {
        private var resultReceiver: ResultReceiver? = null

        override fun onActivityCreated(savedInstanceState: Bundle?) {
            super.onActivityCreated(savedInstanceState)
            if (savedInstanceState == null) {
                resultReceiver = arguments?.getParcelable("result_receiver_result_receiver")
            } else {
                resultReceiver = savedInstanceState.getParcelable("result_receiver_result_receiver")
            }
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putParcelable("result_receiver_result_receiver", resultReceiver)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val context = requireContext()
            val title = getString(StringRes.confirm_delete_title)
            val message = getString(StringRes.confirm_delete_message)
            return ConfirmationDialogHelper.buildMaterialDialog(
                context,
                title = title,
                message = message,
                positiveButtonText = getString(StringRes.dialog_action),
                positiveButtonClickListener = { onConfirmClick(this@ConfirmDeletePhotosDialog, it) }
            )
        }

        private companion object {
            /**
             * Sets FROM_DIALOG_KEY so the receiver takes the registration branch rather than add
             * or delete.
             */
            fun onConfirmClick(dialogFragment: ConfirmDeletePhotosDialog, view: View) {
                val extras = Bundle()
                extras.putBoolean(FROM_DIALOG_KEY, true)
                dialogFragment.resultReceiver?.send(CONFIRM_DIALOG_ID, extras)
            }
        }
    }

    /**
     * ADD_DIALOG_ID and CONFIRM_DIALOG_ID choose the dialog in showDialogById, and
     * CONFIRM_DIALOG_ID is also the result code both dialogs send.
     */
    companion object {
        private const val TAG = "CustomEntryPackagePhotosFragment"
        private const val ADD_DIALOG_ID = 1
        private const val CONFIRM_DIALOG_ID = 2
        private const val RECENT_FILE_NAMES_KEY = "recently_added_file_names_array_key"
        private const val FROM_DIALOG_KEY = "from_dialog_key"
    }
}
