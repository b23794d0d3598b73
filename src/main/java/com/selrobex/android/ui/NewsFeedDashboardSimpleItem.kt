/*
 * Renders one dashboard row in the news feed, showing food and exercise energy and current weight,
 * plus shortcut tiles for camera, journal and four notification icons with badges. u binds a
 * ViewHolder on each call: it reads the energy unit, the weight unit, sign-in state, activity
 * source and notification flags from settings, then attaches click listeners that send analytics
 * and route to openFragment's open methods or to BottomNavigationActivity.launchNavigator. Food
 * and camera taps go through two nested DialogFragments. CameraBarcodeDialog offers photo or
 * barcode. Either choice, and the food tile, opens DashboardMealDialog, whose meal choice decides
 * which foods screen opens and with which extras.
 */
package com.selrobex.android.ui

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.selrobex.android.AccountStore
import com.selrobex.android.AppContext
import com.selrobex.android.AppSettings
import com.selrobex.android.FSImageView
import com.selrobex.android.ListRow
import com.selrobex.android.R
import com.selrobex.android.dialogs.MealPickerDialog
import com.selrobex.android.domain.Account
import com.selrobex.android.domain.CaptureSettings
import com.selrobex.android.domain.DataServices
import com.selrobex.android.domain.MealType
import com.selrobex.android.domain.UnitConverter
import com.selrobex.android.domain.Weight
import com.selrobex.android.ui.bottom_nav.ui.BottomNavigationActivity
import com.selrobex.android.ui.customviews.FSUserProfilePictureView
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.DialogFiveUnitsFragment
import com.selrobex.android.ui.fragments.NewsFeedFragment
import com.selrobex.android.ui.fragments.WeighInFragment
import com.selrobex.android.util.ActivitySource
import com.selrobex.android.util.Analytics
import com.selrobex.android.util.FormatHelper
import com.selrobex.android.util.ViewUtils
import java.util.ArrayList
import java.util.Locale

/**
 * All values come in through the constructor as private vals and are only read during binding, so
 * binding the same item again shows the same totals, weight and badge states. openFragment is the
 * target of every navigation call, and notificationModel supplies the three badge states and the
 * repositories that get marked read.
 */
class NewsFeedDashboardSimpleItem(
    id: Long,
    userProfileImageUrl: String,
    private val calories: Double,
    private val exerciseCalories: Double,
    private val weight: Double,
    private val weightUnit: Weight.WeightUnit?,
    private val openFragment: AbstractFragment,
    private val captureSettings: CaptureSettings,
    private val openAccount: Account?,
    private val notificationModel: DataServices,
) : BaseListItem<NewsFeedDashboardSimpleItem.ViewHolder>(id) {
    /**
     * Uses openFragment's fragmentManager. When that manager is null, the dialog is never shown
     * and no error is raised.
     */
    private fun showCameraBarcodeDialog() {
        val cameraBarcodeDialog = CameraBarcodeDialog(captureSettings, openFragment)
        openFragment.fragmentManager?.let {
            cameraBarcodeDialog.show(
                it,
                "cameraBarcodeDialog"
            )
        }
    }

    /**
     * Sends both the tracked action and the named event, then calls refreshState before opening
     * the exercise screen with no intent. The null argument means no extras are passed.
     */
    private fun logExercise(context: Context) {
        trackAction(context, action = "exercise", label = "exercise")
        trackEvent(openFragment.activity, Analytics.EventNames.exercise())
        FormatHelper.refreshState()
        openFragment.openExerciseAdd(null)
    }

    /**
     * Passes DashboardRowItemType.Food, so a meal chosen in the dialog falls through to
     * openFoodsList rather than the photo or barcode paths.
     */
    private fun showMealDialog() {
        trackEvent(openFragment.activity, Analytics.EventNames.food())
        val mealParams =
            DashboardMealDialog(
                captureSettings,
                openFragment,
                DashboardRowItemType.Food
            )
        // Shown through the activity's supportFragmentManager under the same tag that
        // CameraBarcodeDialog uses. A missing activity skips showing it.
        openFragment.activity?.supportFragmentManager?.let {
            mealParams.show(
                it, "dialog_news_feed_meal_choice"
            )
        }
    }

    /**
     * The only extra is the from-news-feed flag, so the journal screen opened by openJournalAdd
     * can tell this entry point apart.
     */
    private fun openAddJournal(context: Context) {
        trackAction(context, action = "add_journal", label = "add_journal")
        trackEvent(context, Analytics.EventNames.addJournal())
        val journalIntent =
            Intent().putExtra("others_is_from_news_feed_v2", true)
        openFragment.openJournalAdd(journalIntent)
    }

    /**
     * Sets the premium badge explicitly in both branches so a reused holder never keeps the badge
     * state from an earlier bind. The picture then loads independently of premium status.
     */
    private fun bindProfilePicture(context: Context, userView: FSUserProfilePictureView) {
        if (AppContext.instance().isPremium()) {
            userView.showPremium()
        } else {
            userView.hidePremium()
        }
        loadProfilePicture(context, userView)
    }

    private fun loadProfilePicture(context: Context, userView: FSUserProfilePictureView) {
        // Any exception from reading the stored URL or applying it is caught and dropped, so the
        // rest of the binding still runs.
        try {
            val profilePictureUrl =
                AppSettings.profilePictureUrl(context)
            userView.setProfilePicture(profilePictureUrl, false)
        } catch (ex: Exception) {
        }
    }

    /**
     * Forces the badge to a square whose width and height both equal the
     * promotion_badge_circle_width dimension, truncated to whole pixels by toInt.
     */
    private fun setBadgeSize(context: Context, badgeView: View) {
        val size = context.resources.getDimension(R.dimen.promotion_badge_circle_width).toInt()
        val layoutParams = badgeView.layoutParams
        layoutParams.width = size
        layoutParams.height = size
        badgeView.layoutParams = layoutParams
    }

    /**
     * refreshState runs before tracking and navigation. The intent carries the unconverted weight
     * value, so the weigh-in screen gets the same number this row displays before formatting.
     */
    private fun openWeighIn(context: Context) {
        FormatHelper.refreshState()
        trackAction(context, action = "weigh_in", label = "weigh_in")
        trackEvent(openFragment.activity, Analytics.EventNames.weighIn())
        // The weigh-in type is passed as an enum ordinal, so the receiver must map the number back
        // with the same WeighInType order. Reordering that enum changes which type arrives.
        // openAccount may be null, in which case a null parcelable is stored.
        val weightIntentTo: Intent = Intent().putExtra("others_weight_value", weight)
            .putExtra(
                "others_weight_type",
                WeighInFragment.WeighInType.NEW.ordinal
            )
            .putExtra(
                "parcelable_account", openAccount
            )
            .putExtra(
                "others_is_from_news_feed_v2", true
            )
        openFragment.openWeightAdd(weightIntentTo)
    }

    /**
     * Binds all views each time it is called. It computes display strings, chooses complete or
     * incomplete layout, sets icon tints and badge backgrounds, and replaces every click listener
     * so closures capture this item's values rather than a previous item's.
     */
    override fun u(
        eventAdapter: j.a.b.b<*>,
        viewHolder: ViewHolder,
        i: Int,
        payloads: List<Any>
    ) {
        val userView = viewHolder.userProfilePictureView
        // The avatar view's context is reused for every string, setting and listener below.
        val context = userView.context

        bindProfilePicture(context, userView)
        // Opens the current user's profile with a flag marking the news feed as the source.
        userView.setOnClickListener {
            trackAction(context, action = "profile_view", label = "avatar")
            trackEvent(context, Analytics.EventNames.profileView())
            val profileParams = Intent()
                .putExtra(
                    "others_news_feed_current_user_profile", true
                )
            openFragment.openCurrentUserProfile(profileParams)
        }

        viewHolder.foodHolder.setOnClickListener { showMealDialog() }

        // One setting decides both the unit label and whether values are converted. The label
        // computed here is reused for the food text, exercise text and incomplete food text.
        val kjToSelectedEnergyUnitExists =
            AppSettings.useKilojoules(context)
        val foodUnitsLabel: String = if (kjToSelectedEnergyUnitExists) {
            context.getString(R.string.KilojouleShort)
        } else {
            context.getString(R.string.CaloriesShort_2)
        }
        // With kilojoules on, calories goes through UnitConverter.toKilojoules. Otherwise the
        // stored value is shown unchanged, and exerciseCalories follows the same rule below.
        val convertedCalories = if (kjToSelectedEnergyUnitExists) {
            UnitConverter.toKilojoules(calories)
        } else {
            calories
        }

        val formatHelper: FormatHelper = FormatHelper

        // Formatted with zero fraction digits and followed by a space and the unit label. The safe
        // call skips the assignment when the holder has no such text view.
        viewHolder.foodText?.text =
            "${formatHelper.formatNumber(context, convertedCalories, 0)} $foodUnitsLabel"

        viewHolder.exerciseHolder.setOnClickListener { logExercise(context) }

        val convertedExerciseCalories = if (kjToSelectedEnergyUnitExists) {
            UnitConverter.toKilojoules(exerciseCalories)
        } else {
            exerciseCalories
        }

        viewHolder.exerciseText?.text =
            "${formatHelper.formatNumber(context, convertedExerciseCalories, 0)} $foodUnitsLabel"

        viewHolder.weightHolder.setOnClickListener { openWeighIn(context) }

        // A null weightUnit falls back to the app's default unit, and that same unit is used both
        // to build the Weight and for the trailing label.
        val du = weightUnit ?: AppSettings.defaultWeightUnit(context)

        val weightWrapper =
            Weight.create(
                weight,
                du
            )
        // Formatted with one fraction digit and followed by the unit's display name, lowercased in
        // the default locale. For example, a kilogram weight is shown with one decimal and the
        // lowercased kilogram name.
        val weightValueText: String =
            "${formatHelper.formatUnits(
                context,
                weightWrapper,
                1
            )} ${du.displayName(context)?.lowercase(Locale.getDefault())}"

        viewHolder.weightText?.text = weightValueText

        // Only this camera tile sends the cameraTap event. The incomplete layout's camera tile
        // below opens the same dialog without it.
        viewHolder.cameraHolder.setOnClickListener {
            trackEvent(
                viewHolder.cameraHolder.context,
                Analytics.EventNames.cameraTap()
            )
            showCameraBarcodeDialog()
        }
        // Sign-in state is read once and applied to both layouts. Each camera tile is enabled only
        // when signed in, and exactly one of its two icons, enabled or disabled, is visible.
        val signedIn = ViewUtils.isSignedIn(context)

        viewHolder.cameraHolder.isEnabled = signedIn
        viewHolder.cameraIcon.visibility = if (signedIn) View.VISIBLE else View.GONE
        viewHolder.cameraIconDisabled.visibility = if (signedIn) View.GONE else View.VISIBLE
        viewHolder.journalHolder.setOnClickListener { openAddJournal(context) }

        // Any activity source other than ActivitySource.None selects the complete layout. Both
        // layouts are still fully bound, and only their visibility differs.
        val activitySource = AppSettings.activitySource(context)
        val showComplete =
            ActivitySource.None != activitySource
        viewHolder.completeHolder.visibility = if (showComplete) View.VISIBLE else View.GONE
        viewHolder.incompleteHolder.visibility = if (showComplete) View.GONE else View.VISIBLE
        viewHolder.incompleteFoodHolder.setOnClickListener {
            showMealDialog()
        }

        // The incomplete layout reuses the converted calories and the weight string computed
        // above, so both layouts show identical numbers.
        viewHolder.incompleteFoodText?.text =
            "${formatHelper.formatNumber(context, convertedCalories, 0)} $foodUnitsLabel"

        viewHolder.incompleteWeightHolder.setOnClickListener { openWeighIn(context) }
        viewHolder.incompleteWeightText?.text = weightValueText
        viewHolder.incompleteCameraHolder.setOnClickListener {
            showCameraBarcodeDialog()
        }
        viewHolder.incompleteCameraHolder.isEnabled = signedIn
        viewHolder.incompleteCameraIcon.visibility = if (signedIn) View.VISIBLE else View.GONE
        viewHolder.incompleteCameraIconDisabled.visibility =
            if (signedIn) View.GONE else View.VISIBLE
        viewHolder.incompleteJournalHolder.setOnClickListener { openAddJournal(context) }
        // The first flag is a plain boolean setting. The other three badges come from
        // notificationModel's three states, each compared with Read and with Unread separately, so
        // a state that is neither leaves both comparisons false.
        val notificationState =
            AppSettings.hasNotifications(context)
        val availableStateRead = DataServices.NotificationState.Read == notificationModel.notificationStateA
        val availableStateUnRead =
            DataServices.NotificationState.Unread == notificationModel.notificationStateA
        val supportState = DataServices.NotificationState.Read == notificationModel.notificationStateB
        val supportStateUnRead =
            DataServices.NotificationState.Unread == notificationModel.notificationStateB
        val messageReadState = DataServices.NotificationState.Read == notificationModel.notificationStateC
        val messageUnReadState =
            DataServices.NotificationState.Unread == notificationModel.notificationStateC

        // The tint rule for the three model-driven icons is the same: an Unread state clears the
        // tint, and Read or any other state applies the brand tint. The notification icon uses the
        // settings flag instead.
        if (!notificationState) {
            viewHolder.notificationIconView.clearTint()
        } else {
            viewHolder.notificationIconView.applyBrandTint()
        }
        if (availableStateUnRead) {
            viewHolder.personIconView.clearTint()
        } else {
            viewHolder.personIconView.applyBrandTint()
        }
        if (supportStateUnRead) {
            viewHolder.supportIconView.clearTint()
        } else {
            viewHolder.supportIconView.applyBrandTint()
        }
        if (messageUnReadState) {
            viewHolder.commentIconView.clearTint()
        } else {
            viewHolder.commentIconView.applyBrandTint()
        }

        // Three drawables are fetched once per bind and shared by the four badges.
        val readBackground =
            ContextCompat.getDrawable(context, R.drawable.notification_badge_circle_read_state)
        val unReadBackground =
            ContextCompat.getDrawable(context, R.drawable.notification_badge_circle_unread_state)
        val noneBackground =
            ContextCompat.getDrawable(context, R.drawable.notification_badge_circle_empty_state)
        // The settings flag picks only between read and unread. Each model-driven badge picks
        // read, then unread, and falls back to the empty drawable when its state is neither.
        val notificationRippleBackground =
            if (notificationState) readBackground else unReadBackground
        val availableRippleBackground =
            if (availableStateRead) readBackground else if (availableStateUnRead) unReadBackground else noneBackground
        val supportRippleBackground =
            if (supportState) readBackground else if (supportStateUnRead) unReadBackground else noneBackground
        val messageRippleBackground =
            if (messageReadState) readBackground else if (messageUnReadState) unReadBackground else noneBackground

        // Each badge gets its background and then the fixed square size, in the same order for all
        // four.
        viewHolder.notificationBadgeView.background = notificationRippleBackground
        setBadgeSize(context, viewHolder.notificationBadgeView)
        viewHolder.personBadgeView.background = availableRippleBackground
        setBadgeSize(context, viewHolder.personBadgeView)
        viewHolder.supportBadgeView.background = supportRippleBackground
        setBadgeSize(context, viewHolder.supportBadgeView)
        viewHolder.commentBadgeView.background = messageRippleBackground
        setBadgeSize(context, viewHolder.commentBadgeView)

        // Marks the feed as embedded and copies the stored account id into settings before
        // navigating. The cast requires the host activity to be a BottomNavigationActivity, or the
        // tap throws.
        viewHolder.notificationIconHolder.setOnClickListener {
            AppSettings.setNewsFeedEmbedded(
                context,
                true
            )
            val accountId = AccountStore.getAccountId(context)
            AppSettings.saveAccountId(
                context,
                accountId
            )
            (openFragment.activity as BottomNavigationActivity).launchNavigator(
                ScreenInfo.notificationsScreen(),
                Intent()
            )
            trackEvent(context, Analytics.EventNames.notifications())
        }

        // Marks the repository read and refreshes the model only when the repository exists.
        // Navigation to the person screen happens either way, with the same activity-type
        // requirement.
        viewHolder.personIconHolder.setOnClickListener {
            val eventRepositoryA = notificationModel.eventRepositoryA
            trackEvent(
                context,
                Analytics.EventNames.people()
            )
            eventRepositoryA?.let { s ->
                s.markRead(true)
                notificationModel.refresh(context)
            }
            (openFragment.activity as BottomNavigationActivity).launchNavigator(
                ScreenInfo.personScreen(),
                Intent()
            )
        }

        // Same pattern as the person icon: an optional mark-read and refresh, then an
        // unconditional launch of the support screen.
        viewHolder.supportIconHolder.setOnClickListener {
            val eventRepositoryB = notificationModel.eventRepositoryB
            trackEvent(
                context,
                Analytics.EventNames.support()
            )
            eventRepositoryB?.let { s ->
                s.markRead(true)
                notificationModel.refresh(context)
            }
            (openFragment.activity as BottomNavigationActivity).launchNavigator(
                ScreenInfo.supportScreen(),
                Intent()
            )
        }
        viewHolder.commentIconHolder.setOnClickListener {
            trackEvent(
                context,
                Analytics.EventNames.comments()
            )
            // The null check gates the refresh. markRead uses a safe call on a second read of the
            // same property.
            if (notificationModel.eventRepositoryC != null) {
                val eventRepositoryC = notificationModel.eventRepositoryC
                eventRepositoryC?.markRead(true)
                notificationModel.refresh(context)
            }

            (openFragment.activity as BottomNavigationActivity).launchNavigator(
                ScreenInfo.commentsScreen(),
                Intent()
            )
        }
    }

    /**
     * Wraps the inflated row view and the adapter in a new ViewHolder that looks up all child
     * views once.
     */
    override fun l(view: View, adapter: j.a.b.b<*>): ViewHolder {
        return ViewHolder(view, adapter)
    }

    /**
     * Layout resource that the ViewHolder's view lookups expect.
     */
    override fun a(): Int {
        return R.layout.news_feed_dashboard_item_row
    }

    /**
     * Chooses which foods screen DashboardMealDialog opens: Photo and Barcode come from
     * CameraBarcodeDialog, and Food comes from the food tiles.
     */
    enum class DashboardRowItemType {
        Photo, Barcode, Food
    }

    /**
     * Chooser dialog listing camera-photo and barcode options and forwarding the choice to
     * DashboardMealDialog with the same capture settings and fragment.
     */
    class CameraBarcodeDialog :
        DialogFiveUnitsFragment {
        private var pushSettings: CaptureSettings? = null
        private var abstractFragment: AbstractFragment? = null

        /**
         * Leaves both fields null, so choices made after this constructor pass nulls to
         * DashboardMealDialog.
         */
        constructor()

        constructor(pushSettings: CaptureSettings, abstractFragment: AbstractFragment) {
            this.pushSettings = pushSettings
            this.abstractFragment = abstractFragment
        }

        /**
         * Adapts a fixed array of ListRow entries for the AlertDialog list. Each row builds its
         * own view and reports its own enabled state.
         */
        class OptionsAdapter(
            private val context: Context,
            private val options: Array<ListRow>,
        ) : BaseAdapter() {
            override fun getCount(): Int {
                return options.size
            }

            /**
             * Returns the position itself, not the row, and the item id is the same number.
             */
            override fun getItem(position: Int): Any {
                return position
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            /**
             * Ignores the recycled view argument and asks the row to inflate a fresh view every
             * time.
             */
            override fun getView(
                position: Int,
                view: View?,
                parent: ViewGroup
            ): View {
                val option = options[position]
                return option.createRowView(context, position)
            }

            override fun isEnabled(position: Int): Boolean {
                val option = options[position]
                return option.isEnabled
            }
        }

        /**
         * Dialog row with a label and drawable, and it is always enabled.
         */
        private inner class OptionRow(
            private val label: String,
            private val imageResId: Int,
        ) : ListRow {
            /**
             * Left empty, as these rows hold no state to reset.
             */
            override fun reset() {
            }

            override fun createRowView(context: Context, position: Int): View {
                val rowView =
                    View.inflate(
                        context,
                        R.layout.dialog_row_item_wrap_width_checked_with_image,
                        null
                    )
                val rowImage = rowView.findViewById<ImageView>(R.id.dialog_row_image)
                rowImage.setImageDrawable(ContextCompat.getDrawable(context, imageResId))
                val rowText = rowView.findViewById<TextView>(R.id.dialog_row_text)
                rowText.text = label
                return rowView
            }

            override fun isEnabled(): Boolean {
                return true
            }
        }

        /**
         * Runs the parent S2 first. When q2() returns false it then calls Z3, and any exception
         * from that call is caught and dropped.
         */
        override fun S2() {
            super.S2()
            if (!q2()) {
                try {
                    Z3()
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Builds an AlertDialog whose list depends on sign-in state. With no activity, or when
         * signed out, the list is empty, so no click can reach the handler below.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val activity = getActivity()
            val availableOptions = ArrayList<ListRow>()
            val signedIn: Boolean? =
                activity?.let { ViewUtils.isSignedIn(it) }
            // The insertion order fixes the click mapping: position 0 is the camera photo row and
            // position 1 is the barcode row.
            if (signedIn != null && signedIn) {
                var label = getString(R.string.photos_camera_photo)
                availableOptions.add(OptionRow(label, R.drawable.ic_camera_black54_24px))
                label = getString(R.string.shared_scan_barcode)
                availableOptions.add(OptionRow(label, R.drawable.ic_barcode_black54_24px))
            }

            val dialog = AlertDialog.Builder(activity as Context)
            // Maps the clicked position to a DashboardMealDialog of type Photo or Barcode. Any
            // other position gives null, so nothing is shown.
            dialog.setAdapter(
                OptionsAdapter(
                    activity,
                    availableOptions.toTypedArray()
                ), { _, position ->
                    val dialog: DialogFragment? =
                        when (position) {
                            0 -> {
                                DashboardMealDialog(
                                    pushSettings,
                                    abstractFragment,
                                    DashboardRowItemType.Photo
                                )
                            }
                            1 -> {
                                DashboardMealDialog(
                                    pushSettings,
                                    abstractFragment,
                                    DashboardRowItemType.Barcode
                                )
                            }
                            else -> null
                        }
                    // Shows the follow-up dialog under the same tag as the food tile's dialog. A
                    // null activity or null dialog skips showing it.
                    getActivity()?.supportFragmentManager?.let {
                        if (dialog != null) {
                            dialog.show(
                                it, "dialog_news_feed_meal_choice"
                            )
                        }
                    }

                    // Z3 is called after every click, whether or not a follow-up dialog was shown.
                    Z3()
                })
            val d = dialog.create()
            val list = d.listView
            // Sets divider height to zero so the list rows sit without separators.
            list.dividerHeight = 0
            return d
        }
    }

    /**
     * Meal picker whose selection opens one of three foods flows, chosen by dashboardRowItemType.
     * Capture settings are copied into each launch intent.
     */
    class DashboardMealDialog :
        DialogFiveUnitsFragment {
        /**
         * Readable from outside but set only by the full constructor, so it stays null after the
         * no-argument one. A null type takes the openFoodsList branch.
         */
        var dashboardRowItemType: DashboardRowItemType? = null
            private set
        private var pushSettings: CaptureSettings? = null
        private var abstractFragment: AbstractFragment? = null

        constructor()

        constructor(
            pushSettings: CaptureSettings?,
            abstractFragment: AbstractFragment?,
            dashboardRowItemType: DashboardRowItemType
        ) {
            this.pushSettings = pushSettings
            this.abstractFragment = abstractFragment
            dashboardRowItemType?.let {
                this.dashboardRowItemType = it
            }
        }

        /**
         * Every path below calls this before building its intent.
         */
        private fun clearPendingState() {
            FormatHelper.refreshState()
        }

        /**
         * Copies the capture settings' original image size and quality into the intent extras.
         * Both values are read through a safe call on pushSettings.
         */
        private fun buildFoodIntent(): Intent {
            val intent = Intent()
            intent.putExtra(
                "food_image_capture_pushsettings_original_image_size",
                pushSettings?.originalImageSize
            )
            intent.putExtra(
                "food_image_capture_pushsettings_original_image_quality",
                pushSettings?.originalImageQuality
            )
            return intent
        }

        /**
         * Food path: the meal goes in as its MealType ordinal and opens the plain foods list.
         */
        private fun openFoodsList(meal: MealType) {
            clearPendingState()
            val openIntent =
                buildFoodIntent().putExtra("foods_meal_type", meal.ordinal)

            abstractFragment?.openFoodsList(openIntent)
        }

        /**
         * Barcode path: same meal extra plus the barcode-first flag, opened through
         * openFoodsBarcode.
         */
        private fun openFoodsBarcodeFirst(meal: MealType) {
            clearPendingState()
            val openIntent =
                buildFoodIntent().putExtra("foods_meal_type", meal.ordinal)
                    .putExtra("others_is_barcode_first", true)
            abstractFragment?.openFoodsBarcode(openIntent)
        }

        /**
         * Photo path: opens openFoodsBarcode with the meal extra but without the barcode-first
         * flag, and that flag is the only difference from the barcode path.
         */
        private fun openFoodsForMeal(meal: MealType) {
            clearPendingState()
            val openIntent =
                buildFoodIntent().putExtra("foods_meal_type", meal.ordinal)
            abstractFragment?.openFoodsBarcode(openIntent)
        }

        override fun S2() {
            super.S2()
            if (!q2()) {
                try {
                    Z3()
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * Offers all meal types and passes the fragment's savedFeedItems. The cast requires
         * abstractFragment to be a NewsFeedFragment, and a null or other fragment makes it throw.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            return MealPickerDialog.create(
                activity as Context,
                MealType.All,
                (abstractFragment as NewsFeedFragment)
                    .savedFeedItems,
                object : MealPickerDialog.MealSelectionListener {
                    override fun onMealSelected(meal: MealType) {
                        // Writes the current selected date back through its setter before any
                        // foods screen opens.
                        FormatHelper.setSelectedDate(
                            FormatHelper.selectedDate
                        )
                        // Photo goes to openFoodsForMeal and Barcode to openFoodsBarcodeFirst.
                        // Food or a null type goes to openFoodsList.
                        if (DashboardRowItemType.Photo == dashboardRowItemType) {
                            openFoodsForMeal(meal)
                        } else if (DashboardRowItemType.Barcode == dashboardRowItemType) {
                            openFoodsBarcodeFirst(meal)
                        } else {
                            openFoodsList(meal)
                        }
                    }
                })
        }
    }

    /**
     * Finds every child view of news_feed_dashboard_item_row once, at construction, so binding
     * only reads these fields.
     */
    class ViewHolder(view: View, adapter: j.a.b.b<*>) : j.a.c.c(
        view,
        adapter
    ) {
        val userProfilePictureView: FSUserProfilePictureView = itemView.findViewById(
            R.id.news_feed_dashboard_user_image
        )
        /**
         * The complete layout also contains the exercise tile. The incomplete layout has no
         * exercise tile.
         */
        val completeHolder: View = itemView.findViewById(R.id.news_feed_dashboard_complete_holder)
        val foodHolder: View = itemView.findViewById(R.id.news_feed_dashboard_food_holder)
        val foodText: TextView? = itemView.findViewById<View>(R.id.news_feed_dashboard_food_text) as TextView
        val exerciseHolder: View = itemView.findViewById(R.id.news_feed_dashboard_exercise_holder)
        val exerciseText: TextView? = itemView.findViewById<View>(R.id.news_feed_dashboard_exercise_text) as? TextView
        val weightHolder: View = itemView.findViewById(R.id.news_feed_dashboard_weight_holder)
        val weightText: TextView? = itemView.findViewById<View>(R.id.news_feed_dashboard_weight_text) as? TextView
        val cameraHolder: View = itemView.findViewById(R.id.news_feed_dashboard_camera_holder)
        val cameraIcon: ImageView = itemView.findViewById(R.id.news_feed_dashboard_camera_icon)
        val cameraIconDisabled: ImageView = itemView.findViewById(
            R.id.news_feed_dashboard_camera_icon_disabled
        )
        val journalHolder: View = itemView.findViewById(R.id.news_feed_dashboard_journal_holder)
        /**
         * Parallel set of tiles for the incomplete layout. Visibility is toggled against
         * completeHolder on each bind.
         */
        val incompleteHolder: View = itemView.findViewById(R.id.news_feed_dashboard_incomplete_holder)
        val incompleteFoodHolder: View = itemView.findViewById(
            R.id.news_feed_dashboard_incomplete_food_holder
        )
        val incompleteFoodText: TextView? = itemView.findViewById<View>(
            R.id.news_feed_dashboard_incomplete_food_text
        ) as TextView
        val incompleteWeightHolder: View = itemView.findViewById(
            R.id.news_feed_dashboard_incomplete_weight_holder
        )
        val incompleteWeightText: TextView? = itemView.findViewById<View>(
            R.id.news_feed_dashboard_incomplete_weight_text
        ) as TextView
        val incompleteCameraHolder: View = itemView.findViewById(
            R.id.news_feed_dashboard_incomplete_camera_holder
        )
        val incompleteCameraIcon: ImageView = itemView.findViewById(
            R.id.news_feed_dashboard_incomplete_camera_icon
        )
        val incompleteCameraIconDisabled: ImageView = itemView.findViewById(
            R.id.news_feed_dashboard_incomplete_camera_icon_disabled
        )
        val incompleteJournalHolder: View = itemView.findViewById(
            R.id.news_feed_dashboard_incomplete_journal_holder
        )
        /**
         * Click targets for the four notification icons. The icon views and badge views below
         * belong to the same four entries.
         */
        val notificationIconHolder: View = itemView.findViewById(R.id.notification_icon_holder)
        val personIconHolder: View = itemView.findViewById(R.id.person_icon_holder)
        val supportIconHolder: View = itemView.findViewById(R.id.support_icon_holder)
        val commentIconHolder: View = itemView.findViewById(R.id.comment_icon_holder)
        val notificationIconView: FSImageView = itemView.findViewById(R.id.notification_icon_view)
        val personIconView: FSImageView = itemView.findViewById(R.id.person_icon_view)
        val supportIconView: FSImageView = itemView.findViewById(R.id.support_icon_view)
        val commentIconView: FSImageView = itemView.findViewById(R.id.comment_icon_view)
        /**
         * Badge circles whose background drawable and square size are reset on every bind.
         */
        val notificationBadgeView: View = itemView.findViewById(R.id.notification_badge_view)
        val personBadgeView: View = itemView.findViewById(R.id.person_badge_view)
        val supportBadgeView: View = itemView.findViewById(R.id.support_badge_view)
        val commentBadgeView: View = itemView.findViewById(R.id.comment_badge_view)
    }

    companion object {
        /**
         * Sends a "dashboard" category event with the given action and label and a fixed value of
         * 1.
         */
        protected fun trackAction(context: Context?, action: String, label: String) {
            Analytics.getTracker(context)
                .sendEvent("dashboard", action, label, 1)
        }

        /**
         * Logs a named event through the same tracker that trackAction uses.
         */
        protected fun trackEvent(context: Context?, event: String) {
            Analytics.getTracker(context).logEvent(event)
        }
    }
}
