/*
 * Lets the user photograph a product's package by category (packaging, nutrition facts,
 * ingredients, contents, barcode) and tracks how many photos each category has. Tapping a row asks
 * for camera permission and then opens the camera or the barcode scanner, using the image type's
 * ordinal as the request code. Long-pressing a row, or leaving with unsaved additions, shows a
 * dialog whose choice comes back through fileOperationReceiver, which starts a background task.
 * Counts live in countBundle keyed by ImageType.bundleKey, with countOldBundle as the starting
 * copy. Either bundle is broadcast before the screen closes, so the caller learns the final or the
 * original counts.
 */
package com.selrobex.android.ui.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.selrobex.android.FileStore
import com.selrobex.android.ListRow
import com.selrobex.android.R
import com.selrobex.android.common.ArgumentKeys
import com.selrobex.android.domain.BarcodeEntry
import com.selrobex.android.task.AsyncCallbacks.TaskCallback
import com.selrobex.android.task.DeletePhotosTask
import com.selrobex.android.task.DeleteRequestTask
import com.selrobex.android.task.SavePhotosTask
import com.selrobex.android.task.ScanBarcodeTask
import com.selrobex.android.util.AppSettings
import com.selrobex.android.util.Broadcasts
import com.selrobex.android.ui.ScreenInfo
import com.google.zxing.client.android.CaptureActivity
import java.io.File

class CustomEntryPackagePhotosFragment :
    AbstractListFragment(ScreenInfo.customEntryPackagePhotos()) {
    /**
     * Callback for the most recent add request; onReceiveResult replaces it each time, and its
     * afterTaskRun starts the capture for the type it was built with.
     */
    private var imageCallback: ImageCallback? = null
    /**
     * Type of the row last tapped; it is read in onPermissionGranted once the camera permission
     * check succeeds.
     */
    private var pendingImageType: ImageType? = null
    /**
     * The rows currently in use; refreshViews sets it to null so that buildRows reads the counts
     * again.
     */
    private var rows: Array<ListRow>? = null
    /**
     * Names of files created on this screen, plus barcode scan results; null until the first one.
     * A non-empty list makes back show the clear-all warning, and SavePhotosTask receives the
     * list.
     */
    private var recentlyAddedFileNames: ArrayList<String>? = null
    /**
     * Current photo count per image type, keyed by ImageType.bundleKey; save and
     * back-without-changes broadcast it.
     */
    private var countBundle: Bundle? = null
    /**
     * Counts as they were when the screen first opened; the clear-all confirmation broadcasts this
     * instead of countBundle.
     */
    private var countOldBundle: Bundle? = null
    /**
     * Barcode entry returned by the scanner; it is saved in instance state and sent with every
     * broadcast.
     */
    private var barcode: BarcodeEntry? = null

    /**
     * Receives the choices from both dialogs. The Handler() delivers results on the looper of the
     * thread that built the fragment, so the UI and task calls below run there.
     */
    internal val fileOperationReceiver: ResultReceiver =
        object : ResultReceiver(Handler()) {
            protected override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                // Both dialogs send result code 2; any other code is ignored.
                if (2 != resultCode) {
                    return
                }
                // The ordinals are read back with fromOrdinal, so reordering ImageType or
                // FileOperation changes what a stored int means. A missing key reads as 0, so the
                // warning dialog's bundle yields Packaging and Add; that doesn't matter because
                // isFromDialog is checked first.
                val imageTypeCoOp = ImageType.fromOrdinal(if (null != resultData) resultData.getInt("others_product_package_photo_recipe_image_type") else ImageType.Other.ordinal)
                val fileOperationTypeCoOp = FileOperation.fromOrdinal(if (null != resultData) resultData.getInt("others_product_package_photo_file_operation_choice") else FileOperation.Add.ordinal)
                // Only WarningClearAllDialog puts fromDialogKey, so true means the user confirmed
                // the clear-all warning.
                val isFromDialog = if (null != resultData) resultData.getBoolean(fromDialogKey) else false
                val doDeleteAll = fileOperationTypeCoOp == FileOperation.DeleteAll

                val context = requireContext()
                val applicationContext = context.applicationContext
                // The confirmed warning hands the recently added names to SavePhotosTask;
                // savePhotosCallback then broadcasts the original counts and closes the screen.
                if (isFromDialog) {
                    SavePhotosTask(savePhotosCallback, this@CustomEntryPackagePhotosFragment, applicationContext, recentlyAddedFileNames
                            ?: ArrayList<String>()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                } else {
                    // Index 1 of the choice dialog deletes all photos of that type, using both
                    // count bundles; deletePhotosCallback then redraws the list.
                    if (doDeleteAll) {
                        DeletePhotosTask(deletePhotosCallback, this@CustomEntryPackagePhotosFragment, applicationContext,
                                imageTypeCoOp, countBundle, countOldBundle).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    } else {
                        // For Add, DeleteRequestTask runs first, and ImageCallback starts the
                        // capture only after it finishes.
                        imageCallback = ImageCallback(imageTypeCoOp)
                        DeleteRequestTask(imageCallback, this@CustomEntryPackagePhotosFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                }
            }
        }

    /**
     * Ends the clear-all path by broadcasting countOldBundle, not countBundle, so the caller gets
     * the counts from before this visit (an empty bundle if there were none).
     */
    internal val savePhotosCallback: TaskCallback<Void> =
        object : TaskCallback<Void> {
            override fun onTaskCancelled() {

            }

            override fun beforeTaskRun() {

            }

            override fun afterTaskRun(result: Void?) {
                val context = requireContext()
                Broadcasts.sendPackagePhotosChanged(context, countOldBundle
                        ?: Bundle(), barcode)
                closeScreen()
            }
        }

    /**
     * After DeletePhotosTask finishes, the list is rebuilt so each row shows its updated count.
     */
    internal val deletePhotosCallback: TaskCallback<Void> =
        object : TaskCallback<Void> {
            override fun onTaskCancelled() {

            }

            override fun beforeTaskRun() {

            }

            override fun afterTaskRun(result: Void?) {
                refreshViews()
            }
        }

    /**
     * Receives the text that ScanBarcodeTask read from the scanner's bitmap.
     */
    private val barcodeScanCallback: TaskCallback<String> =
        object : TaskCallback<String> {
            override fun onTaskCancelled() {

            }

            override fun beforeTaskRun() {

            }

            // The scanned text is stored through addFileName, so it joins recentlyAddedFileNames;
            // empty or null results are dropped there. Refreshing afterwards shows the barcode
            // tick.
            override fun afterTaskRun(result: String?) {
                // no validation to do
                addFileName(result)
                refreshViews()
            }
        }

    override val isInsightsAware: Boolean
        get() = true

    override val subTitleText: String
        get() {

            return getString(R.string.product_photos_product_photos)
        }

    override val titleText: String
        get() {

            return getString(R.string.custom_entry_edit_title)
        }

    /**
     * Hands the camera result receiver to the camera permission request in a bundle, passing on
     * whether a denied permission should be asked for again.
     */
    override fun onPermissionRequest(shouldPromptForDeniedPermission: Boolean) {
        val cameraResultBundle = Bundle()
        cameraResultBundle.putParcelable("result_receiver_camera_result_receiver", getCameraResultReceiver())
        AbstractPermissionsFragment.PermissionType.Camera.request(this, c2(), cameraResultBundle, shouldPromptForDeniedPermission)
    }

    /**
     * Runs once the camera permission is available for the row stored in pendingImageType by
     * requestImageCapture.
     */
    override fun onPermissionGranted() {
        // Barcode rows open the in-app scanner rather than the system camera, with the not-match
        // dialog off. Its request code is Barcode.ordinal, and no file name is recorded for it.
        if (pendingImageType === ImageType.Barcode) {
            startActivityForResult(Intent(activity, CaptureActivity::class.java)
                    .putExtra("others_show_barcode_not_match_dialog", false), ImageType.Barcode.ordinal)
            return
        }
        val context = requireContext()
        // launchCamera with a null type shows the storage message, because getImageFile returns
        // null for it.
        launchCamera(context, pendingImageType)
        pendingImageType = null
    }

    /**
     * On recreation, all four fields come from saved state. On first creation, only the counts
     * come from the arguments; recentlyAddedFileNames and barcode start null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (null != savedInstanceState) {
            // restore state
            countBundle = savedInstanceState.getBundle("others_product_package_photo_count_bundle")
            countOldBundle = savedInstanceState.getBundle("others_product_package_photo_count_old_bundle")
            recentlyAddedFileNames = savedInstanceState.getStringArrayList(recentlyAddedFileNamesKey)
            barcode = savedInstanceState.getParcelable("others_product_package_photo_barcode")
        } else {
            val args = arguments

            if (null != args) {
                // initial state from the bundle
                countBundle = args.getBundle(ArgumentKeys.packagePhotosCountKey())

                // keep an independent copy so that changes can be rolled back
                countOldBundle = Bundle(countBundle)
            }
        }
    }

    /**
     * Keeps the counts, the starting copy, the added names and the barcode, so the warning and
     * broadcast logic still work after a configuration change.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle("others_product_package_photo_count_bundle", countBundle)
        outState.putBundle("others_product_package_photo_count_old_bundle", countOldBundle)
        outState.putStringArrayList(recentlyAddedFileNamesKey, recentlyAddedFileNames)
        outState.putParcelable("others_product_package_photo_barcode", barcode)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.common_save_menu, menu)
    }

    /**
     * Save broadcasts the current counts and barcode, then closes; the recently added names are
     * not looked at here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        return if (itemId == R.id.action_save) {
            val context = requireContext()
            Broadcasts.sendPackagePhotosChanged(context, countBundle
                    ?: Bundle(), barcode)
            closeScreen()
            true
        } else super.onOptionsItemSelected(item)
    }

    /**
     * Back is always handled here, so it returns true in both cases.
     */
    override fun onBackPressed(): Boolean {
        // if changes were made then ask if they should be kept
        if (null == recentlyAddedFileNames || recentlyAddedFileNames!!.isEmpty()) {
            val context = requireContext()
            Broadcasts.sendPackagePhotosChanged(context, countBundle
                    ?: Bundle(), barcode)
            closeScreen()
            return true
        }
        // With unsaved additions, the warning dialog decides; its confirmation arrives in
        // fileOperationReceiver with fromDialogKey set.
        showFileDialog(clearAllRequestCode, null, fileOperationReceiver)
        return true
    }

    /**
     * requestCode is the ordinal of the image type that was captured, so fromOrdinal maps it back.
     * The catch around the body ignores any exception, including an out-of-range ordinal.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        try {
            if (Activity.RESULT_OK == resultCode) {
                // increment the number
                val imageType = ImageType.fromOrdinal(requestCode)
                // For example, Ingredients at 2 becomes 3, while Barcode is always set to 1;
                // nothing changes if countBundle is null.
                incrementPhotoCount(imageType)
                // The barcode path returns both a BarcodeEntry and a camera bitmap; the list
                // refreshes only when the scan task reports back.
                if (imageType === ImageType.Barcode && null != data) {
                    // store the barcode
                    storeBarcode(data)

                    // pull out camera bitmap for scanning
                    val bitmap = data.getParcelableExtra<Bitmap>("parcelable_barcode_image_bitmap")
                    // Without a bitmap there is no scan, so only the count and the barcode entry
                    // change.
                    if (null != bitmap) {
                        // The application context is passed to the task rather than the fragment's
                        // context.
                        ScanBarcodeTask(barcodeScanCallback, this, requireContext().applicationContext, bitmap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                    }
                } else {
                    // Other photo types only need their count redrawn.
                    refreshViews()
                }
            } else {
                // remove the last one added because it was cancelled
                if (null != recentlyAddedFileNames && ImageType.Barcode.ordinal != requestCode) {
                    // launchCamera records the file name before the camera opens, so a cancelled
                    // capture removes that last name. Barcode requests never recorded one, so they
                    // are excluded.
                    recentlyAddedFileNames!!.removeAt(recentlyAddedFileNames!!.size - 1)
                }
            }
        } catch (e: Exception) {
        }

    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
    }

    /**
     * Builds a new adapter each time from buildRows, so calling it again after a count change
     * redraws every row.
     */
    override fun setupViews() {
        super.setupViews()
        val context = requireContext()
        val rows = buildRows()
        val photoListAdapter = PhotoListAdapter(context, rows)
        setListAdapter(photoListAdapter)
        val listView = getListView()
        if (null != listView) {
            // Long-clickable is turned on for the list, while the long-press handler itself is set
            // on each row view in PhotoRow.createView.
            listView.isLongClickable = true
        }
    }

    /**
     * Clearing rows first makes buildRows create new PhotoRow objects with the current counts.
     */
    override fun refreshViews() {
        rows = null
        setupViews()
    }

    /**
     * Uses the same numeric ids as the companion constants: 1 shows the add/delete choice for a
     * type (null becomes Other), 2 shows the clear-all warning, and any other id does nothing.
     */
    private fun showFileDialog(dialogId: Int, imageTypeCoOp: ImageType?, eventDrivenResultReceiver: ResultReceiver?) {
        val dialog: BaseDialogFragment
        val args: Bundle
        if (dialogId == fileOperationRequestCode) {
            dialog = FileOperationChoiceDialog()
            args = Bundle()
            args.putInt("others_recipe_image_type", (imageTypeCoOp
                    ?: ImageType.Other).ordinal)
            // The ResultReceiver travels as a parcelable argument, so the dialog can report back
            // even after it is recreated.
            args.putParcelable("result_receiver_result_receiver", eventDrivenResultReceiver)
            dialog.arguments = args
        } else if (dialogId == clearAllRequestCode) {
            dialog = WarningClearAllDialog()
            args = Bundle()
            args.putParcelable("result_receiver_result_receiver", eventDrivenResultReceiver)
            dialog.arguments = args
        } else return
        val activity = activity
        if (null != activity) {
            val fm = activity.supportFragmentManager
            if (null != fm) {
                // The tag includes the id, for example "dialog1" for the choice dialog.
                dialog.show(fm, "dialog$dialogId")
            }
        }
    }

    /**
     * The camera writes into a file made by getImageFile, whose name is already in
     * recentlyAddedFileNames by the time the camera starts.
     */
    private fun launchCamera(context: Context, imageTypeCoOp: ImageType?) {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val imageFile = getImageFile(context, imageTypeCoOp)
        if (null == imageFile) {
            // SD card missing or something went wrong
            showMessage(R.string.photos_SD_Card)
        } else {
            // Continue only if the File was successfully created
            if (AppSettings.FormatHelper.isNougatOrHigher()) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(context,
                                context.packageName + ".fileprovider",
                                imageFile))
            } else {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(imageFile))
            }
            // The read and write grants let the camera app write into the content URI.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // The request code carries the image type's ordinal (Other when null) so
            // onActivityResult knows which count to raise.
            startActivityForResult(takePictureIntent, if (null != imageTypeCoOp) imageTypeCoOp.ordinal else ImageType.Other.ordinal)
        }
    }

    /**
     * Null and empty names are ignored; the list is created lazily on the first real name.
     */
    private fun addFileName(fileName: String?) {
        if (TextUtils.isEmpty(fileName)) {
            return
        }
        if (null == recentlyAddedFileNames) {
            recentlyAddedFileNames = ArrayList()
        }
        if (null != fileName && null != recentlyAddedFileNames) {
            recentlyAddedFileNames!!.add(fileName)
        }
    }

    /**
     * Returns null when the type is null or FileStore could not create the file; otherwise the
     * file's name is recorded before it is returned.
     */
    private fun getImageFile(context: Context, imageTypeCoOp: ImageType?): File? {
        if (null != imageTypeCoOp) {
            val imageFile = FileStore.createImageFile(context, imageTypeCoOp)
            if (null != imageFile) {
                addFileName(imageFile.name)
                return imageFile
            }
        }
        return null
    }

    /**
     * Copies the scanner's BarcodeEntry into barcode when the intent has one, so a later broadcast
     * carries it; an intent without it leaves the earlier value.
     */
    private fun storeBarcode(intent: Intent): Boolean {
        val parcelable = intent.getParcelableExtra<BarcodeEntry>("parcelable_barcode")
        if (null != parcelable) {
            barcode = parcelable
            return false
        }
        return true
    }

    /**
     * Barcode counts as present or absent, so it is set to 1 rather than incremented. A missing
     * key reads as 0, so the first photo of a type gives 1.
     */
    private fun incrementPhotoCount(imageType: ImageType) {
        val photoCount = if (null == countBundle) 0 else countBundle!!.getInt(imageType.bundleKey, 0)
        if (null != countBundle) {
            countBundle!!.putInt(imageType.bundleKey, if (imageType === ImageType.Barcode) 1 else photoCount + 1)
        }
    }

    /**
     * Returns 0 when countBundle is null or has no key for the type.
     */
    private fun getPhotoCount(imageType: ImageType): Int {
        return if (null == countBundle) 0 else countBundle!!.getInt(imageType.bundleKey, 0)
    }

    /**
     * Every capture, from a tap or after an Add choice, goes through the permission check, which
     * ends in onPermissionGranted.
     */
    private fun requestImageCapture(tappedImageType: ImageType) {
        // in the event of permission request, store off which image
        // type they have tapped on surrounding the action to start the camera
        pendingImageType = tappedImageType
        AbstractPermissionsFragment.PermissionType.Camera.checkPermission(this)
    }

    /**
     * Returns the array in rows when it is not null, otherwise five new rows in a fixed display
     * order. Other never gets a row.
     */
    private fun buildRows(): Array<ListRow> {
        val existingRows = rows
        if (null != existingRows) {
            return existingRows
        }
        val newRows = ArrayList<ListRow>()
        newRows.add(PhotoRow(ImageType.Packaging, getPhotoCount(ImageType.Packaging)))
        newRows.add(PhotoRow(ImageType.NutritionFacts, getPhotoCount(ImageType.NutritionFacts)))
        newRows.add(PhotoRow(ImageType.Ingredients, getPhotoCount(ImageType.Ingredients)))
        newRows.add(PhotoRow(ImageType.PackageContents, getPhotoCount(ImageType.PackageContents)))
        // Rows are built in this order, so list positions 0–4 match the ordinals of the five
        // types.
        newRows.add(PhotoRow(ImageType.Barcode, getPhotoCount(ImageType.Barcode)))
        return newRows.toTypedArray()
    }


    /**
     * The ordinals are used as activity request codes and stored in bundles, so the order of the
     * constants must not change.
     */
    enum class ImageType {
        Packaging,
        NutritionFacts,
        Ingredients,
        PackageContents,
        Barcode,
        Other;

        companion object {
            /**
             * Throws for an ordinal outside 0 to 5.
             */
            fun fromOrdinal(ordinal: Int): ImageType {
                return values()[ordinal]
            }
        }

        fun getLabel(ctx: Context): String {
            when (this) {
                Packaging -> return ctx.getString(R.string.product_photos_packaging)
                NutritionFacts -> return ctx.getString(R.string.product_photos_nutrition_facts)
                Ingredients -> return ctx.getString(R.string.product_photos_ingredients)
                PackageContents -> return ctx.getString(R.string.product_photos_package_contents)
                Barcode -> return ctx.getString(R.string.product_photos_barcode)
                else -> return ctx.getString(R.string.ManuOther)
            }
        }

        /**
         * These strings are the keys in the count bundles passed in through the arguments and out
         * through the broadcasts.
         */
        val bundleKey: String
            get() {
                when (this) {
                    Packaging -> return "packaging"
                    NutritionFacts -> return "nutritionfacts"
                    Ingredients -> return "ingredients"
                    PackageContents -> return "packagecontents"
                    Barcode -> return "barcode"
                    else -> return "other"
                }
            }
    }

    /**
     * Add is 0 and DeleteAll is 1, matching the positions of the two items in
     * FileOperationChoiceDialog.
     */
    enum class FileOperation {
        Add,
        DeleteAll;


        companion object {
            /**
             * Throws for any ordinal other than 0 or 1.
             */
            fun fromOrdinal(ordinal: Int): FileOperation {
                return values()[ordinal]
            }
        }
    }

    /**
     * Adapter over the fixed row array; each row draws its own view.
     */
    private inner class PhotoListAdapter(private val context: Context, private val rows: Array<ListRow>) : BaseAdapter() {

        override fun getCount(): Int {
            return rows.size
        }

        /**
         * Returns the position itself, not the row.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * convertView is not reused; each call inflates a fresh row.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return rows[position].createView(context, position)
        }

    }

    /**
     * One list row per image type, holding the count read when the rows were built.
     */
    inner class PhotoRow(private val type: ImageType, private val count: Int) : ListRow {
        private var titleText: TextView? = null
        private var countText: TextView? = null
        private var tickView: View? = null
        private var imageHolder: View? = null

        override val isEnabled: Boolean
            get() = true

        override fun onRowClicked() {
            requestImageCapture(type)
        }

        /**
         * Binds the label and count, then wires a tap to start a capture and a long-press to show
         * the add/delete choice for this type.
         */
        @SuppressLint("NewApi")
        override fun createView(context: Context, index: Int): View {
            val view = View.inflate(context, R.layout.custom_entry_package_photo_row, null)
            titleText = view.findViewById(R.id.custom_entry_package_photos_row_text)
            countText = view.findViewById(R.id.custom_entry_package_photo_row_image_text)
            tickView = view.findViewById(R.id.custom_entry_package_photo_row_image_tick)
            imageHolder = view.findViewById(R.id.custom_entry_package_photo_row_image_holder)
            titleText?.text = type.getLabel(context)

            // A barcode with a count shows a tick; other types show the number; a count of 0 shows
            // neither.
            val isBarcode = type === ImageType.Barcode
            val hasCount = count > 0
            tickView?.visibility = if (isBarcode && hasCount) View.VISIBLE else View.GONE
            if (!isBarcode && hasCount) {
                countText?.text = count.toString()
                countText?.visibility = View.VISIBLE
            } else {
                countText?.visibility = View.GONE
            }
            // Any row with at least one photo gets the green circle behind its image.
            if (hasCount) {
                val backgroundDrawable = ContextCompat.getDrawable(context, R.drawable.custom_entry_package_photos_green_circle)
                imageHolder?.background = backgroundDrawable
            }
            // The long-press sends this row's type to the choice dialog, whose answer comes back
            // through fileOperationReceiver.
            view.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    showFileDialog(fileOperationRequestCode, type, fileOperationReceiver)
                    return true
                }
            })
            // Taps are handled here, not in onListItemClick.
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    onRowClicked()
                }
            })
            return view
        }
    }

    /**
     * Starts the capture for its type once DeleteRequestTask has finished.
     */
    private inner class ImageCallback internal constructor(private val imageType: ImageType) : TaskCallback<Void> {

        override fun beforeTaskRun() {
            // not needed
        }

        override fun onTaskCancelled() {
            // not needed
        }

        /**
         * The task can finish after the fragment is gone, so nothing is started in that case.
         */
        override fun afterTaskRun(result: Void?) {
            // validate fragment alive
            if (!isFragmentAlive()) {
                return
            }
            requestImageCapture(imageType)
        }
    }

    /**
     * Asks whether to clear the photos added on this screen; the OK button reports to the receiver
     * with fromDialogKey set.
     */
    class WarningClearAllDialog : BaseDialogFragment() {
        /**
         * Restored from the arguments on first creation and from saved state after recreation, so
         * the answer still reaches the fragment.
         */
        private var receiver: ResultReceiver? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (null == savedInstanceState) {
                val args = arguments
                if (null != args) {
                    receiver = args.getParcelable("result_receiver_result_receiver")
                }
            } else {
                receiver = savedInstanceState.getParcelable("result_receiver_result_receiver")
            }
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putParcelable("result_receiver_result_receiver", receiver)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage(getString(R.string.warning_confirmation))
            builder.setPositiveButton(getString(R.string.shared_ok), DialogInterface.OnClickListener { _, _ ->
                val resultData = Bundle()
                // fromDialogKey makes the receiver take the SavePhotosTask branch whatever the
                // other keys hold.
                resultData.putBoolean(fromDialogKey, true)
                receiver?.send(2, resultData)
            })
            builder.setNegativeButton(getString(R.string.shared_cancel), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            return builder.create()
        }
    }

    /**
     * Offers the add or delete choice for a single image type and sends the type and the choice
     * back to the receiver.
     */
    class FileOperationChoiceDialog : BaseDialogFragment() {
        private var imageType: ImageType? = null
        private var receiver: ResultReceiver? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (null == savedInstanceState) {
                val args = arguments
                // Missing arguments default to Other; a missing key reads as 0, which is
                // Packaging.
                imageType = ImageType.fromOrdinal(if (null != args) args.getInt("others_recipe_image_type") else ImageType.Other.ordinal)
                val args2 = arguments
                receiver = if (null != args2) args2.getParcelable("result_receiver_result_receiver") else null
            } else {
                imageType = ImageType.fromOrdinal(savedInstanceState.getInt("others_recipe_image_type"))
                receiver = savedInstanceState.getParcelable("result_receiver_result_receiver")
            }
        }

        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putInt("others_recipe_image_type", (imageType
                    ?: ImageType.Other).ordinal)
            outState.putParcelable("result_receiver_result_receiver", receiver)
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val title = getString(R.string.shared_action)
            val builder = AlertDialog.Builder(requireContext())
            builder.setTitle(title)

            // Item 0 is the submit label and item 1 the delete label; `which` tells which was
            // tapped.
            builder.setItems(arrayOf(getString(R.string.photos_images_submit), getString(R.string.shared_delete)), DialogInterface.OnClickListener { _, which ->

                // pass the result back, the array index will tell which option was chosen
                val result = Bundle()
                result.putInt("others_product_package_photo_recipe_image_type", (imageType
                        ?: ImageType.Other).ordinal)
                // Any index other than 0 counts as DeleteAll.
                result.putInt("others_product_package_photo_file_operation_choice", (if (which == 0) FileOperation.Add else FileOperation.DeleteAll).ordinal)
                receiver?.send(2, result)
            })
            builder.setNegativeButton(getString(R.string.shared_cancel), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
            return builder.create()
        }
    }

    companion object {

        /**
         * Id of the dialog that offers adding or deleting the photos of an image type.
         */
        private val fileOperationRequestCode = 1
        /**
         * Id of the dialog that confirms discarding the newly added photos.
         */
        private val clearAllRequestCode = 2
        /**
         * Bundle key that only WarningClearAllDialog puts, to mark its confirmation.
         */
        private val fromDialogKey = "from_dialog_key"
        /**
         * Saved-state key for recentlyAddedFileNames.
         */
        private val recentlyAddedFileNamesKey = "recently_added_file_names_array_key"
    }
}
