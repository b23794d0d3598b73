/*
 * Shows a month-scoped gallery of food photos grouped by day, with a date navigator for changing
 * the selected day and a menu action that starts a new capture. prepareData loads the day loader,
 * capture settings, reminders manager and meal types. Only once the first three are loaded does
 * isDataReady turn true, and setupViews then builds the RecyclerView from the loader's days.
 * GalleryAdapter flattens each day into a title row followed by image rows. Tapping a loaded image
 * launches a capture activity that carries a ResultReceiver, which reloads data when it answers.
 * pendingDate and scrollPosition are shared by the arguments, the adapter and startCapture, so the
 * list scrolls back to the day the user last opened.
 */
package com.selrobex.android.ui.fragments

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selrobex.android.R
import com.selrobex.android.domain.CaptureSettings
import com.selrobex.android.domain.DayGalleryLoader
import com.selrobex.android.domain.GalleryDay
import com.selrobex.android.domain.MealType
import com.selrobex.android.domain.RemindersManager
import com.selrobex.android.dialogs.MealPickerDialog
import com.selrobex.android.gallery.SquareRemoteImageView
import com.selrobex.android.utils.AppSettings
import com.selrobex.android.utils.Broadcasts
import com.selrobex.android.utils.DebugLog
import com.selrobex.android.utils.ViewUtils
import com.selrobex.android.service.FoodJournalSyncService
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.test.tudou.library.monthswitchpager.view.YearMonthSwitchView
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlin.math.ceil

class FoodImageGalleryFragment : AbstractDateFragment(ScreenInfo.foodJournalScreen) {

    /**
     * Null until prepareData runs, and reset by clearGalleryDays when another date is picked.
     * While it is null, setupViews skips building the list.
     */
    private var galleryDays: DayGalleryLoader? = null
    private var captureSettings: CaptureSettings? = null
    private var userSession: RemindersManager? = null
    /**
     * Start of the day picked in the date navigator. Null means selectedCalendar falls back to
     * today.
     */
    private var selectedDate: Calendar? = null
    /**
     * Also gates the capture menu action: the meal dialog is not shown until prepareData has
     * filled this.
     */
    private var mealTypes: List<MealType>? = null
    /**
     * Adapter position of the day that matches pendingDate. Int.MIN_VALUE means not found yet;
     * while it stays so, countItems keeps looking and scrolls once it finds a match.
     */
    private var scrollPosition = Int.MIN_VALUE
    /**
     * Encoded date to scroll to, taken from the "others_date_int" argument or from the last image
     * tapped. Int.MIN_VALUE means there is no scroll target.
     */
    private var pendingDate = Int.MIN_VALUE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Arguments are read only on first creation, so a recreated fragment neither reapplies the
        // initial date nor starts the screen again.
        if (savedInstanceState == null) {
            val args = arguments
            if (args != null) {
                val date = args.getInt("others_date_int", Int.MIN_VALUE)
                pendingDate = date
                startScreen(SCREEN_NAME)
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        menuInflater.inflate(R.menu.image_gallery, menu)
        bindTodayMenuClick(menu, menuInflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val captureImageMenuItem = menu.findItem(R.id.action_capture_image)
        // Capture is offered only when the device supports it and the navigation drawer is closed.
        captureImageMenuItem.isVisible = ViewUtils.isCaptureSupported(activity as Context) && !isNavigationOpen
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_capture_image -> {
                // Before prepareData has loaded meal types, the tap is still consumed (true is
                // returned) but nothing is shown.
                mealTypes?.let {
                    val dialog = ImageGalleryMealDialog()
                    // The parent tag lets the dialog find this fragment through findParentFragment
                    // and read its meal types, capture settings and session.
                    dialog.setParentTag2(getFragmentTag())
                    // Show the dialog.
                    activity?.supportFragmentManager?.let { fragmentManager ->
                        dialog.show(fragmentManager, "imagedialog")
                    }
                }
            }
            else -> {
                return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun setupViews() {
        super.setupViews()
        galleryDays?.let { loader ->
            val galleryDaysList = loader.loadDays()
            // loadDays may return null. In that case neither the list nor the empty placeholder
            // has its visibility changed.
            if (galleryDaysList != null) {
                val isListEmpty = galleryDaysList.isEmpty()
                requireView().findViewById<RecyclerView>(R.id.gallery_content).visibility =
                    if (isListEmpty) View.GONE else View.VISIBLE
                requireView().findViewById<RelativeLayout>(R.id.gallery_empty_holder).visibility =
                    if (isListEmpty) View.VISIBLE else View.GONE

                requireView().findViewById<RecyclerView>(R.id.gallery_content).setHasFixedSize(true)
                val layoutManager = LinearLayoutManager(requireContext())
                // The layout manager must be set before the adapter is built. The adapter's init
                // calls countItems, which may cast this layout manager to LinearLayoutManager to
                // scroll to pendingDate.
                requireView().findViewById<RecyclerView>(R.id.gallery_content).layoutManager = layoutManager
                requireView().findViewById<RecyclerView>(R.id.gallery_content).adapter = GalleryAdapter(galleryDaysList)
            }
        }
        val yearMonthSwitchView = requireView().findViewById<YearMonthSwitchView>(R.id.new_date_navigation)
        val bgCover = requireView().findViewById<FrameLayout>(R.id.body_holder)
        val headerView = requireView().findViewById<View>(R.id.below_date_navigation_overlay_transparent_view)
        setupDateNavigation(yearMonthSwitchView, bgCover, headerView)
    }

    override val screenType2: ScreenType
        get() = ScreenType.Date

    /**
     * Any result code from the capture activity triggers reloadData. Handler() binds delivery to
     * the looper of the thread that creates the fragment.
     */
    val result = object : ResultReceiver(Handler()) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            reloadData()
        }
    }

    override val futureMonths: Int
        get() = 12

    override fun hasDropDown(): Boolean {
        return isDataReady()
    }

    override fun isDataReady(): Boolean {
        // hasDropDown follows this, so the drop-down is reported unavailable until all three
        // objects are loaded.
        return galleryDays != null && captureSettings != null && userSession != null
    }

    override fun getScreenTitle(): String {
        return formatMonthTitle(requireContext().applicationContext)
    }

    override fun formatMonthTitle(appContext: Context): String {
        // The pattern comes from a string resource. It formats the selected calendar, or today, in
        // the settings time zone rather than the device default.
        val dateFormat = SimpleDateFormat(appContext.getString(R.string.MMMMyyyy))
        dateFormat.timeZone = AppSettings.FormatHelper.timeZone
        return dateFormat.format(selectedCalendar.time)
    }

    override fun onCalendarSelected(calendar: Calendar) {
        selectedDate = AppSettings.FormatHelper.startOfDay(calendar)
        val yearMonthSwitchView = requireView().findViewById<YearMonthSwitchView>(R.id.new_date_navigation)
        yearMonthSwitchView.setSelectDay(g.h.a.a.h.a(getDefaultCalendar()))
        // Dropping the loader makes isDataReady false until prepareData runs again for the new
        // date.
        clearGalleryDays()
        refreshData()
    }

    override fun clearGalleryDays() {
        galleryDays = null
    }

    override fun getDefaultCalendar(): Calendar {
        return selectedCalendar
    }

    override fun getDefaultDateTitle(): String {
        return requireView().findViewById<YearMonthSwitchView>(R.id.new_date_navigation).dateTitle
    }

    protected val selectedCalendar: Calendar
        get() {
            val date = selectedDate
            return if (date == null) {
                // With no date chosen, everything that reads the selected day uses today.
                AppSettings.FormatHelper.today()
            } else date
        }

    override fun setLoading(isLoading: Boolean) {
        // The argument is ignored and false is always forwarded, so this screen never passes a
        // loading state up to the base class.
        super.setLoading(false)
    }

    override fun onTitleClick(context: Context) {
        val yearMonthSwitchView = requireView().findViewById<YearMonthSwitchView>(R.id.new_date_navigation)
        val bgCover = requireView().findViewById<FrameLayout>(R.id.body_holder)
        val headerView = requireView().findViewById<View>(R.id.below_date_navigation_overlay_transparent_view)
        toggleDateNavigation(null, yearMonthSwitchView, bgCover, headerView)
    }

    override fun onDateChosen(context: Context, selectedDate: Calendar) {
        val yearMonthSwitchView = requireView().findViewById<YearMonthSwitchView>(R.id.new_date_navigation)
        val bgCover = requireView().findViewById<FrameLayout>(R.id.body_holder)
        val headerView = requireView().findViewById<View>(R.id.below_date_navigation_overlay_transparent_view)
        toggleDateNavigation(selectedDate, yearMonthSwitchView, bgCover, headerView)
    }

    override fun refreshDataFromServer(): Boolean {
        val context = requireContext()
        // The refresh broadcast covers the current calendar and all meals, not the selected date.
        Broadcasts.sendRefresh(
            context, AppSettings.FormatHelper.currentCalendar(),
            MealType.All, true
        )
        return super.refreshDataFromServer()
    }

    override fun prepareData(ctx: Context): FragmentState {
        val calendar = selectedCalendar
        val currentDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        if (isDebugEnabled()) {
            DebugLog.log(TAG3, "DA is inspecting foodImageGallery, currentDayOfMonth: $currentDayOfMonth")
        }
        // Counts the days from the selected day through the end of the month, inclusive. In a
        // 30-day month with day 10 selected, 30 - 10 + 1 = 21.
        val entries = AppSettings.FormatHelper.daysInMonth(calendar) - currentDayOfMonth + 1
        galleryDays = DayGalleryLoader.create(ctx, entries)
        captureSettings = CaptureSettings.getInstance(ctx)
        userSession = RemindersManager.load(ctx)
        mealTypes = MealType.mealTypesFor(ctx)
        return super.prepareData(ctx)
    }

    companion object {
        private const val TAG3 = "FoodImageGalleryFragment"
        private const val SCREEN_NAME = "FoodImageGalleryFragment"
        /**
         * Sampling size for images in two-image rows. SAMPLING_SIZE_ONE_ITEM, twice as large, is
         * used for single-image rows.
         */
        val SAMPLING_SIZE_TWO_ITEMS = 200
        val SAMPLING_SIZE_ONE_ITEM = 400
        /**
         * View types returned by getItemViewType and switched on in onCreateViewHolder.
         */
        val VIEW_TYPE_TITLE = 0
        val VIEW_TYPE_TWO_ITEMS = 1
        val VIEW_TYPE_ONE_ITEM = 2
    }

    /**
     * Flattens days into rows: each day gets a title row, then ceil(imageCount / 2) image rows. If
     * a day has an odd count, its first image row holds one image and the rest hold two. Example:
     * days with 3 and 2 images give title 0, single 1, pair 2, title 3, pair 4, for 5 rows in all.
     */
    inner class GalleryAdapter constructor(private val days: List<GalleryDay>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Adapter positions of each day's title row, in the same order as days, so index i here
         * matches days[i].
         */
        private val titlePositions = mutableListOf<Int>()
        /**
         * Positions of the first image row of each day with an odd image count. getItemViewType
         * gives these rows VIEW_TYPE_ONE_ITEM.
         */
        private val pairedRowPositions = mutableListOf<Int>()

        init {
            // Fills both position lists at construction, so getItemViewType works at once. It may
            // also scroll to pendingDate.
            countItems()
        }

        override fun getItemViewType(position: Int): Int {
            if (titlePositions.indexOf(position) >= 0)
                return VIEW_TYPE_TITLE
            return if (pairedRowPositions.indexOf(position) >= 0) VIEW_TYPE_ONE_ITEM
            else VIEW_TYPE_TWO_ITEMS
        }

        override fun getItemCount(): Int {
            // Recomputes on every call. Positions depend only on days, so the indexOf checks below
            // keep both lists from growing on repeated calls.
            return countItems()
        }

        private fun countItems(): Int {
            var count = 0
            for (entry in days) {
                // Scrolls once per target. scrollPosition takes the title row of the day equal to
                // pendingDate, and later passes skip this until startCapture resets it.
                if (pendingDate != Int.MIN_VALUE && scrollPosition == Int.MIN_VALUE && pendingDate == entry.date) {
                    scrollPosition = count
                    if (scrollPosition != Int.MIN_VALUE) {
                        val layoutManager = requireView().findViewById<RecyclerView>(R.id.gallery_content).layoutManager as LinearLayoutManager
                        // The negative offset places the title row's top 20 pixels above the
                        // list's top edge.
                        layoutManager.scrollToPositionWithOffset(scrollPosition, -20)
                    }
                }
                // Adds the title position only if it is not already recorded. The else branch
                // stores the same value back, so it changes nothing.
                if (titlePositions.size <= 0) {
                    titlePositions.add(count)
                } else {
                    val indexOf = titlePositions.indexOf(count)
                    if (indexOf < 0) {
                        titlePositions.add(count)
                    } else
                        titlePositions[indexOf] = count
                }

                // count now points at this day's first image row.
                count++

                val imageCount = entry.imageCount
                // An odd count marks that first image row as single-image.
                if (imageCount % 2 != 0) {
                    if (pairedRowPositions.size <= 0) {
                        pairedRowPositions.add(count)
                    } else if (pairedRowPositions.indexOf(count) < 0)
                        pairedRowPositions.add(count)
                }
                // Example: 5 images add ceil(2.5) = 3 rows, one single and two pairs.
                count += ceil(imageCount / 2.0).toInt()
            }
            return count
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                VIEW_TYPE_TITLE ->
                    TitleViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.food_image_gallery_title_row, viewGroup, false))
                VIEW_TYPE_TWO_ITEMS ->
                    TwoItemsViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.food_image_gallery_two_items_row, viewGroup, false))
                else ->
                    OneItemViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.food_image_gallery_one_item_row, viewGroup, false))
            }
        }

        /**
         * Finds the day that owns position by walking the title positions. It then maps the row's
         * distance from that title to indexes into the day's images.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val context = requireContext()
            var currentDay: GalleryDay? = null
            var offset = 0
            var isTheLastTitleLess = false

            for (i in titlePositions.indices) {
                currentDay = days[i]
                offset = titlePositions[i]
                // Title row: the day's date formatted as day, short month and year in the settings
                // time zone.
                if (offset == position) {
                    (viewHolder as TitleViewHolder).titleView.text = SimpleDateFormat("dd MMM yyyy").apply { timeZone = AppSettings.FormatHelper.timeZone }.format(AppSettings.FormatHelper.dateOf(currentDay.date))
                    return
                }
                // For every title but the last, a position not strictly between this title and the
                // next belongs to a later day. The last title takes any remaining position.
                if (i != titlePositions.size - 1) {
                    if (position <= offset || position >= titlePositions[i + 1]) {
                        continue
                    }
                }
                // True when this day's first image row is single, which shifts every later pair
                // back by one image.
                isTheLastTitleLess = pairedRowPositions.size > 0 && pairedRowPositions.indexOf(offset + 1) >= 0
                break
            }

            if (currentDay != null) {
                // Row number within the day, 1 for the first image row.
                val localOffset = position - offset
                val currentDate = currentDay.date

                if (pairedRowPositions.indexOf(position) >= 0) {
                    // A single-image row is always the day's first row, so localOffset 1 gives
                    // index 0.
                    val scale = localOffset * 2 - 2
                    val image = viewHolder as OneItemViewHolder
                    val imageView = image.image
                    val entries = currentDay.images
                    val galleryImage = entries?.get(scale)
                    // Each bind resets the loaded flag and sampling size before loading, since
                    // recycled holders keep the previous row's state.
                    imageView.isImgLoaded = false
                    imageView.setSamplingSize(SAMPLING_SIZE_ONE_ITEM)

                    if (galleryImage != null)
                        imageView.setRemoteURI(galleryImage.fullUrl)
                    if (galleryImage != null)
                        imageView.loadThumbnail(context, galleryImage.guid)
                    imageView.startLoading(context)

                    imageView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // Taps before the image has loaded do nothing.
                            if (!imageView.isLoaded)
                                return
                            if (galleryImage != null)
                                startCapture(view.context, currentDate, galleryImage.fullUrl.toString(), galleryImage.guid.toString())
                        }
                    })
                } else {
                    val image = viewHolder as TwoItemsViewHolder
                    val imageView = image.leftImage
                    val imageView1 = image.rightImage
                    val entries = currentDay.images
                    // Pair indexes are 2*localOffset-2 and 2*localOffset-1, minus one when the day
                    // opened with a single image. With 3 images, row 2 gives 2 and 3, shifted to 1
                    // and 2.
                    val scale = localOffset * 2
                    val offset = scale - 2
                    val imageIndex = scale - 2 + 1
                    var imageIndex1 = offset
                    var imageIndex2 = imageIndex

                    if (isTheLastTitleLess) {
                        imageIndex1 -= 1
                        imageIndex2 -= 1
                    }
                    // left image
                    var galleryImage = entries?.get(imageIndex1)
                    imageView.isImgLoaded = false
                    imageView.setSamplingSize(SAMPLING_SIZE_TWO_ITEMS)

                    if (galleryImage != null)
                        imageView.setRemoteURI(galleryImage.fullUrl)
                    if (galleryImage != null)
                        imageView.loadThumbnail(context, galleryImage.guid)
                    imageView.startLoading(context)

                    val imgLeft = galleryImage
                    imageView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (!imageView.isLoaded)
                                return
                            if (imgLeft != null)
                                startCapture(view.context, currentDate, imgLeft.fullUrl.toString(), imgLeft.guid.toString())
                        }
                    })

                    // right image
                    galleryImage = entries?.get(imageIndex2)
                    imageView1.isImgLoaded = false
                    imageView1.setSamplingSize(SAMPLING_SIZE_TWO_ITEMS)

                    if (galleryImage != null)
                        imageView1.setRemoteURI(galleryImage.fullUrl)
                    if (galleryImage != null)
                        imageView1.loadThumbnail(context, galleryImage.guid)
                    imageView1.startLoading(context)

                    val imgRight = galleryImage
                    imageView1.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (!imageView1.isLoaded)
                                return
                            startCapture(view.context, currentDate, imgRight?.fullUrl.toString(), imgRight?.guid.toString())
                        }
                    })
                }
            }
        }

        /**
         * Makes the tapped day the scroll target and clears scrollPosition, so the next countItems
         * scrolls back to it. It then saves the day, launches the sync service for it and opens
         * the capture activity with the image's URL and guid.
         */
        private fun startCapture(context: Context, currentDate: Int, fullUrl: String, guid: String) {
            pendingDate = currentDate
            scrollPosition = Int.MIN_VALUE
            AppSettings.FormatHelper.saveLastViewedDay(currentDate)
            FoodJournalSyncService.launcher.launch(context, currentDate)
            val intent = Intent()
                    .putExtra("food_image_capture_full_url", fullUrl)
                    .putExtra("food_image_capture_guid", guid)
                    .putExtra("result_receiver_result_receiver", result)
                    .putExtra("food_image_capture_is_guest", userSession == null || !userSession!!.isLoggedIn)
            launchActivity(intent)
        }

        private inner class TitleViewHolder(rowViewHolder: View) : RecyclerView.ViewHolder(rowViewHolder) {
            val titleView: TextView = rowViewHolder.findViewById<View>(R.id.image_gallery_title) as TextView
        }

        private inner class TwoItemsViewHolder(rowViewHolder: View) : RecyclerView.ViewHolder(rowViewHolder) {
            val leftImage: SquareRemoteImageView = rowViewHolder.findViewById<View>(R.id.image_gallery_item_1) as SquareRemoteImageView
            val rightImage: SquareRemoteImageView = rowViewHolder.findViewById<View>(R.id.image_gallery_item_2) as SquareRemoteImageView
        }

        private inner class OneItemViewHolder(rowViewHolder: View) : RecyclerView.ViewHolder(rowViewHolder) {
            val image: SquareRemoteImageView = rowViewHolder.findViewById<View>(R.id.image_gallery_item_1) as SquareRemoteImageView
        }

    }

    /**
     * Meal picker opened from the capture menu item. It reads meal types, capture settings and
     * login state from the fragment found through the parent tag.
     */
    class ImageGalleryMealDialog : BaseDialogFragment() {

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The parent may be null. The selection still builds the intent, but setResultIntent
            // is then skipped.
            val parent = findParentFragment() as FoodImageGalleryFragment?
            return MealPickerDialog.create(requireActivity(), MealType.All, parent?.mealTypes,
                    object : MealPickerDialog.MealSelectionListener {
                        override fun onMealSelected(meal: MealType) {
                            try {
                                // Dismissal errors are swallowed so the selection still produces
                                // the result intent.
                                dismiss()
                            } catch (e: Exception) {
                                // ignore failures while dismissing
                            }
                            val intent = Intent()
                            // The meal is sent as its enum ordinal, so the receiver depends on the
                            // declaration order of MealType.
                            intent.putExtra("foods_meal_type", meal.ordinal)
                            intent.putExtra("food_image_capture_pushsettings_original_image_size", parent?.captureSettings?.originalImageSize)
                            intent.putExtra("food_image_capture_pushsettings_original_image_quality", parent?.captureSettings?.originalImageQuality)
                            // A missing parent or session also counts as guest.
                            intent.putExtra("food_image_capture_is_guest", parent?.userSession?.isLoggedIn != true)
                            parent?.setResultIntent(intent)
                        }
                    })
        }
    }
}
