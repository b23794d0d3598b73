/*
 * Shows the device's photo albums and a three-column thumbnail grid of the chosen album's images,
 * and opens another screen for a tapped image. Once storage permission is granted, albums load on
 * a background executor; the album list callback stores them and selects the current index, which
 * refreshes the action bar subtitle and starts loading that album's images, whose callback builds
 * the grid adapter. Tapping the action bar opens AlbumDialogChooser, which sends the picked index
 * back through resultReceiver; that starts DeleteRequestTask, and its callback then selects the
 * new album. selectedIndex and albumList are the state these steps share, and the three task
 * callbacks return early once the fragment is inactive.
 */
package com.selrobex.android.ui.fragments

import android.app.Activity
import android.app.ActivityManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.os.ResultReceiver
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selrobex.android.AlbumInfo
import com.selrobex.android.FileStore
import com.selrobex.android.GalleryImageData
import com.selrobex.android.ListRow
import com.selrobex.android.R
import com.selrobex.android.VerticalHorizontalRecyclerView
import com.selrobex.android.tasks.AsyncCallbacks
import com.selrobex.android.tasks.DeleteRequestTask
import com.selrobex.android.tasks.LoadAlbumImagesTask
import com.selrobex.android.tasks.LoadAlbumsTask
import com.selrobex.android.util.AppSettings
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.selrobex.android.ui.activity.HostActivity
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.io.File

import kotlinx.coroutines.launch

/**
 * Passes ScreenInfo.cameraRollScreen to its permission-handling base class.
 */
class CameraRollFragment : AbstractPermissionsFragment(ScreenInfo.cameraRollScreen) {


    /**
     * Index into albumList of the album whose name is in the action bar and whose images are in
     * the grid. It starts at 0, so the first album is shown after loading, and it is not
     * range-checked against albumList.
     */
    private var selectedIndex = 0
    /**
     * Default display width in pixels, set in setupViews; it becomes the gallery width and,
     * divided by columnCount, the thumbnail side.
     */
    private var screenWidth = 0

    /**
     * Obtained in onCreate and used only to read memory info when debugging is enabled.
     */
    private var activityManager: ActivityManager? = null
    /**
     * Most recent callback handed to DeleteRequestTask; it is replaced each time the dialog
     * reports a choice.
     */
    private var albumIndexCallback: AlbumIndexCallback? = null
    /**
     * Starts empty and is replaced by whatever the albums task delivers, which may be null.
     */
    private var albumList: List<AlbumInfo>? = ArrayList()


    /**
     * Carries the album index picked in the dialog; when the task reports completion, its argument
     * is ignored and that index is selected.
     */
    private inner class AlbumIndexCallback(private val albumIndex: Int) : AsyncCallbacks.TaskCallback<Void?> {
        override fun onStart() {}
        override fun onFinish() {}
        override fun onAlbumListLoaded(v: Void?) {
            // Stops a task that finishes after the fragment is gone from touching the action bar
            // or starting another image load.
            if (!isFragmentActive()) return

            context?.applicationContext?.let { context -> selectAlbum(context, albumIndex) }
        }

    }

    /**
     * Receives the dialog's choice through a Handler bound to the thread that built the fragment.
     * The result code is ignored and only the index in the bundle is read. Being Parcelable, it
     * survives in the dialog's saved state.
     */
    val resultReceiver: ResultReceiver = object : ResultReceiver(Handler()) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
            val albumIndex: Int = resultData.getInt(albumIndexKey)

            albumIndexCallback = AlbumIndexCallback(albumIndex)
            // The album is not selected here: the index waits in a new AlbumIndexCallback and is
            // applied only when DeleteRequestTask calls back.
            DeleteRequestTask(albumIndexCallback, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Stores the loaded albums, then reselects selectedIndex so the subtitle and grid match the
     * current index.
     */
    private inner class AlbumListCallback : AsyncCallbacks.TaskCallback<List<AlbumInfo>?> {
        override fun onStart() {}
        override fun onFinish() {}
        override fun onAlbumListLoaded(t: List<AlbumInfo>?) {
            if (!isFragmentActive()) return

            // A null or empty result makes hasAlbums false, so selectAlbum then shows an empty
            // subtitle and loads no images.
            albumList = t
            context?.applicationContext?.let {
                selectAlbum(
                    it,
                    selectedIndex
                )
            }
        }
    }

    /**
     * One instance is reused for every loadAlbums call.
     */
    private val albumListCallback = AlbumListCallback()

    /**
     * Each time an album's images arrive, a new GridLayoutManager and GalleryAdapter replace
     * whatever the grid showed before.
     */
    private val imageListCallback: AsyncCallbacks.TaskCallback<List<GalleryImageData>?> = object : AsyncCallbacks.TaskCallback<List<GalleryImageData>?> {
        override fun onStart() {}
        override fun onFinish() {}
        override fun onAlbumListLoaded(t: List<GalleryImageData>?) {
            if (!isFragmentActive()) return


            val applicationContext = context?.applicationContext

            val layoutManager = GridLayoutManager(applicationContext, columnCount)
            requireView().findViewById<VerticalHorizontalRecyclerView>(R.id.food_image_capture_gallery_holder).setHasFixedSize(true)
            requireView().findViewById<VerticalHorizontalRecyclerView>(R.id.food_image_capture_gallery_holder).layoutManager = layoutManager
            // The thumbnail side is screenWidth / columnCount in integer division: 1080 gives 360,
            // and 1000 gives 333. A null image list becomes an empty grid. With no application
            // context the adapter is null, and the grid is left without an adapter.
            val adapter = applicationContext?.let {
                GalleryAdapter(
                    it,
                    t ?: emptyList(),
                    screenWidth / columnCount
                )
            }
            requireView().findViewById<VerticalHorizontalRecyclerView>(R.id.food_image_capture_gallery_holder).adapter = adapter
        }

    }

    /**
     * Runs the storage permission check through the base class; the action bar is refreshed only
     * when the call does not come from the start path.
     */
    private fun requestStoragePermission(requestFromStart: Boolean) {
        PermissionType.Storage.checkPermission(this)
        if (!requestFromStart) {
            updateActionBar()
        }
    }

    /**
     * Only the width is stored; screenWidth stays 0 until this runs.
     */
    private fun updateScreenWidth(activity: Activity) {
        val wm = activity.windowManager
        val display = wm.defaultDisplay
        val width = display.width
        val height = display.height

        screenWidth = width
    }

    /**
     * Entry point of the data flow: granting permission starts the album load.
     */
    override fun onPermissionGranted() {
        context?.applicationContext?.let { loadAlbums(it) }
    }

    override fun hasCustomActionBarView() = true

    override fun hasDefaultActionBarMenu() = false

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun X2() {
        super.X2()
        // Refreshes the action bar after the base step.
        updateActionBar()
    }

    override fun H2() {
        super.H2()
    }

    override fun Z2() {
        super.Z2()
        // The memory info is read only when debugging is enabled.
        if (isDebugEnabled()) {
            val memInfo = ActivityManager.MemoryInfo()
            activityManager?.getMemoryInfo(memInfo)
        }

        // Passes true, so this path does not refresh the action bar.
        requestStoragePermission(true)
    }

    override fun requestPermission(xamarinStyle: Boolean) {
        // The permission result receiver goes into the bundle under a fixed key and is sent with
        // the storage permission request, together with the xamarinStyle flag.
        val b = Bundle()
        b.putParcelable(
            "result_receiver_external_storage_result_receiver",
            getPermissionResultReceiver()
        )

        PermissionType.Storage.showPermissionRequest(
            this,
            c2(),
            b,
            xamarinStyle
        )
    }

    /**
     * False for a null list as well as an empty one.
     */
    private fun hasAlbums(): Boolean {
        val list = albumList
        return (list != null && list.isNotEmpty())
    }

    private fun loadAlbums(context: Context) {
        LoadAlbumsTask(albumListCallback, null, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Does nothing when there are no albums. Otherwise index must be within albumList, because it
     * is used directly to pick the album id.
     */
    private fun loadAlbumImages(context: Context, index: Int) {
        if (!hasAlbums()) {
            return
        }

        albumList?.let { LoadAlbumImagesTask(imageListCallback, null, context, it[index].id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR) }
    }

    private fun updateActionBar() {
        // Returns silently when there is no AppCompat activity or no custom action bar view, so a
        // call made too early changes nothing.
        val activity = getAppCompatActivity() ?: return
        val customView = activity.supportActionBar?.customView ?: return


        activity.invalidateOptionsMenu()
        customView.apply {

            val actionBarHolder = findViewById<View>(R.id.actionbar_food_image_capture_holder)
            // The click listener is set again on every refresh.
            actionBarHolder.setOnClickListener {
                // The albums are copied when the user clicks, not when the listener is set, so
                // later loads are reflected.
                val albumArray = albumList?.toTypedArray() ?: emptyArray()
                val dateNavTitleDropDown = AlbumDialogChooser(
                    resultReceiver,
                    albumArray,
                    selectedIndex
                )
                // Nothing opens if the fragment is no longer attached to an activity.
                this@CameraRollFragment.activity?.supportFragmentManager?.let { dateNavTitleDropDown.k4(it, "AlbumChooserDialog") }
            }

            val tvDate = actionBarHolder.findViewById<View>(R.id.actionbar_subtitle) as? TextView
            val dropDownImage =
                actionBarHolder.findViewById<View>(R.id.date_navigation_title_drop_down_image)

            // Becomes true only inside the hasAlbums branch; if the subtitle view is missing, the
            // drop-down arrow stays hidden.
            var dropDownVis = false
            tvDate?.let {
                it.text = albumList?.let { albumList ->
                    if (hasAlbums()) {
                        dropDownVis = true
                        albumList[selectedIndex].name
                    } else
                        ""
                } ?: ""
            }

            dropDownImage.visibility = if (dropDownVis) View.VISIBLE else View.GONE
        }
    }

    /**
     * Order matters here: the width must be measured before applyGalleryWidth uses it, and without
     * an activity the gallery gets width 0.
     */
    override fun setupViews() {
        super.setupViews()
        val activity = this.activity
        activity?.let {
            updateScreenWidth(it)
        }

        applyGalleryWidth()
    }

    /**
     * The index is stored first so that updateActionBar shows the new name and the image load uses
     * the same index.
     */
    private fun selectAlbum(context: Context, index: Int) {
        selectedIndex = index
        updateActionBar()
        loadAlbumImages(context, selectedIndex)
    }

    private fun applyGalleryWidth() {
        val vhrv = requireView().findViewById<ViewGroup>(R.id.food_image_capture_gallery_holder)
        // Requires the gallery holder to sit in a RelativeLayout; any other parent makes this cast
        // throw.
        val lp = vhrv.layoutParams as RelativeLayout.LayoutParams
        lp.width = screenWidth
        vhrv.layoutParams = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            it.getInt("food_image_capture_pushsettings_original_image_size", Int.MIN_VALUE)
            it.getInt("food_image_capture_pushsettings_original_image_quality", Int.MIN_VALUE)
        }

        // Kept for the debug memory check in Z2.
        val am = activity?.getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        activityManager = am

    }

    /**
     * Only request 456, the code used when launching from GalleryViewHolder.snapToPage, with
     * result 123 finishes the host activity. Exceptions here are caught and ignored, and the
     * method returns true in every case.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent) : Boolean {
        super.onActivityResult(requestCode, resultCode, data)

        try {
            if (activity != null) {
                when (requestCode) {
                    456 -> {
                        if (resultCode == 123) {
                            activity?.finish()
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            
        }

        return true
    }

    override fun getScreenType(): ScreenType {
        return ScreenType.FoodImageCapture
    }

    override fun getActionBarLayoutType(): HostActivity.ActionBarLayoutType {
        return HostActivity.ActionBarLayoutType.CancelBlack
    }

    /**
     * Lists album names as single-choice rows. The picked index goes back through the
     * ResultReceiver rather than as a return value, so it still reaches the fragment after the
     * dialog is recreated.
     */
    class AlbumDialogChooser : BaseDialogFragment {

        /**
         * Used when the framework recreates the dialog; the fields then come from saved state in
         * onCreate.
         */
        constructor() {}

        constructor(
            resultReceiver: ResultReceiver,
            albumNamesList: Array<AlbumInfo>,
            selectedIndex: Int
        ) {
            this.resultReceiver = resultReceiver
            albumDataArray = albumNamesList
            this.selectedIndex = selectedIndex
        }

        private var albumDataArray: Array<AlbumInfo>? = null
        private var resultReceiver: ResultReceiver? = null
        private var selectedIndex = 0

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            if (savedInstanceState != null) {
                resultReceiver =
                    savedInstanceState.getParcelable("result_receiver_result_receiver")
                // Each element is cast on its own because the bundle returns a Parcelable array
                // that cannot be cast straight to Array<AlbumInfo>.
                albumDataArray = (savedInstanceState.getParcelableArray(
                    albumNamesKey
                ) as Array<Parcelable>).map { it as AlbumInfo }.toTypedArray()

                selectedIndex = savedInstanceState.getInt(
                    albumIndexKey
                )

            }
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

        /**
         * Writes the three fields under the same keys that onCreate reads back.
         */
        override fun onSaveInstanceState(outState: Bundle) {
            super.onSaveInstanceState(outState)
            outState.putParcelable(
                "result_receiver_result_receiver",
                resultReceiver
            )
            outState.putParcelableArray(
                albumNamesKey,
                albumDataArray
            )
            outState.putInt(
                albumIndexKey,
                selectedIndex
            )
        }

        /**
         * Each row builds its own view, and only the row at selectedIndex is marked selected.
         */
        inner class AlbumAdapter(
            private val context: Context,
            private val albumRows: Array<ListRow>,
            private val selectedIndex: Int
        ) : BaseAdapter() {
            override fun getCount(): Int {
                return albumRows.size
            }

            /**
             * Returns the position itself; callers get the index, not the row.
             */
            override fun getItem(i: Int): Any {
                return i
            }

            override fun getItemId(i: Int): Long {
                return i.toLong()
            }

            override fun getView(
                i: Int,
                view: View?,
                viewGroup: ViewGroup
            ): View? {
                val row = albumRows[i]
                val vw = row.createView(context, i)
                if (selectedIndex == i) {
                    vw?.let {
                        vw.isSelected = true
                    }
                }

                return vw
            }

            /**
             * Each row decides whether it can be tapped; AlbumRow always allows it.
             */
            override fun isEnabled(i: Int): Boolean {
                return albumRows[i].isEnabled
            }
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val context = activity
            val list: MutableList<ListRow> = ArrayList()
            // With no albums the dialog opens with an empty list.
            if (albumDataArray != null) {
                for (albumInfo in albumDataArray!!) {
                    list.add(
                        AlbumRow(albumInfo.name)
                    )
                }
            }

            val mdb = AlertDialog.Builder(context as Context)
            mdb.setSingleChoiceItems(
                AlbumAdapter(context, list.toTypedArray(), selectedIndex),
                selectedIndex
            ) { dialogInterface, i ->
                val b = Bundle()
                b.putInt(albumIndexKey, i)

                // Int.MIN_VALUE is sent as the result code, which the fragment's receiver ignores;
                // only the index in the bundle matters.
                resultReceiver?.send(Int.MIN_VALUE, b)
                Z3()
            }

            val alertDialog = mdb.create()
            // Dividers and padding can only be removed once the dialog is created, since the list
            // view comes from it.
            val listView: ListView = alertDialog.listView
            listView.dividerHeight = 0
            listView.setPadding(0, 0, 0, 0)

            return alertDialog
        }

    }

    /**
     * Row that shows one album name, is always enabled and does nothing when selected.
     */
    private class AlbumRow(
        private val content: String
    ) : ListRow {
        override val isEnabled = true

        override fun onSelected() {}
        override fun createView(context: Context, index: Int): View? {
            val view = View.inflate(
                context,
                R.layout.food_journal_print_dialog_row,
                null
            )
            val tv = view.findViewById<View>(R.id.food_journal_print_dialog_row_text) as TextView
            tv.text = content

            return view
        }
    }

    /**
     * One square cell per image, thumbnailSize pixels on each side.
     */
    inner class GalleryAdapter(
        private val context: Context,
        private val galleryImageDataList: List<GalleryImageData>,
        private val thumbnailSize: Int
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val eachImageView = LayoutInflater.from(viewGroup.context).inflate(R.layout.food_image_capture_gallery_item, viewGroup, false)
            return GalleryViewHolder(context, eachImageView)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val galleryViewHolder = viewHolder as GalleryViewHolder
            // A holder that has already finished loading is left as it is. Because getItemViewType
            // gives every position its own type, a holder is only rebound to the same position, so
            // the image it keeps is the right one.
            if (galleryViewHolder.isImageLoaded())
                return
            val imageView = galleryViewHolder.imageView

            // Requires the item view to be laid out by the GridLayoutManager.
            val layoutParams = imageView.layoutParams as GridLayoutManager.LayoutParams
            layoutParams.height = thumbnailSize
            layoutParams.width = thumbnailSize
            imageView.layoutParams = layoutParams
            val dataItem = galleryImageDataList[position]
            val imageId = dataItem.imageId
            val placeholderDrawable = dataItem.placeholderResId

            // Creating the full Uri from media id
            val uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId.toString())
            // On success, the callback records the uri on the holder, which stops later rebinding
            // and enables snapToPage.
            Picasso.get()
                .load(uri)
                .o(placeholderDrawable)
                .n(thumbnailSize, thumbnailSize)
                .a()
                .into(imageView, GalleryImageCallback(galleryViewHolder, uri))
        }

        override fun getItemCount(): Int {
            return galleryImageDataList.size
        }

        /**
         * Returning the position makes each item its own view type, so holders are never reused
         * across positions.
         */
        override fun getItemViewType(position: Int): Int {
            return position
        }

        /**
         * Errors leave the holder unmarked, so the next bind tries the load again.
         */
        private inner class GalleryImageCallback(
            private val holder: GalleryViewHolder,
            private val uri: Uri?
        ) : Callback {
            override fun onSuccess() {
                holder.markImageLoaded(uri!!)
            }

            override fun onError(e: Exception) {}
        }

    }

    /**
     * A non-null imageUri is the only sign that this holder's image has loaded.
     */
    inner class GalleryViewHolder(private val context: Context, eachImageView: View) : RecyclerView.ViewHolder(eachImageView), VerticalHorizontalRecyclerView.ImageRowViewHolder {

        /**
         * The item layout's root must be an ImageView, or this cast throws.
         */
        val imageView: ImageView = eachImageView as ImageView
        private var imageUri: Uri? = null

        /**
         * Does nothing until the image has loaded. Then, in a coroutine of the fragment, it
         * resolves the image's file path, prepares the file with the stored image setting, and
         * launches an activity with the prepared path and request code 456, which
         * handleActivityResult handles.
         */
        override fun snapToPage() {
            if (!isImageLoaded())
                return

            imageUri?.let { uri ->
                this@CameraRollFragment.launch {
                    val appSettings = AppSettings
                    val downloadedImagePath = appSettings.getImagePath(context, uri)
                    val file = File(downloadedImagePath)
                    val pairResult = appSettings.prepareImageFile(
                        context,
                        file,
                        downloadedImagePath,
                        FileStore.readSetting(
                            context,
                            FileStore.imageSettingKey()
                        )
                    )
                    this@CameraRollFragment.launchActivityForResult(
                        Intent().putExtra(("came_from"), UserProfileDisplayFragment.ImageSource.GALLERY)
                            .putExtra(("food_image_capture_image_file_path"), pairResult.second), 456)
                }
            }
        }

        fun isImageLoaded(): Boolean {
            return imageUri != null
        }

        fun markImageLoaded(eachImageUri: Uri) {
            imageUri = eachImageUri
        }

    }

    /**
     * The two keys are shared by the fragment's receiver and the dialog's bundles, and columnCount
     * sets both the grid columns and the thumbnail size.
     */
    companion object {
        private val albumIndexKey = "AlbumIndexKey"
        private val albumNamesKey = "AlbumNamesKey"
        private val columnCount = 3
    }

}
