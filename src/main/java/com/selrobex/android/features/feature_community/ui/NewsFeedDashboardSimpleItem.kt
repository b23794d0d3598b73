/*
 * Shows a dashboard card inside the community news feed, with rows for food energy, exercise
 * energy, weight, camera scanning and journal entries. NewsFeedDashboardSimpleItem binds a
 * DashboardViewHolder. It fills in text and row visibility from coroutines launched on the
 * supplied scope, and it wires each row to a click handler. The food and camera paths go through
 * two nested dialogs. AddFoodOptionsDialog picks a scan mode, then MealTypeRouteDialog picks a
 * meal type and opens the matching food screen. Exercise, weight and journal clicks navigate
 * directly through the hosting AbstractFragment.
 */
package com.selrobex.android.features.feature_community.ui

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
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
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.factories.WidgetComponentProvider
import com.selrobex.android.R
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_common_utils.abstract_entity.IActivitySource
import com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceEnumMappingKey
import com.selrobex.android.cores.core_common_utils.utils.ActivitySourceRegistry
import com.selrobex.android.cores.core_common_utils.utils.DrinkTypeItem
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_common_utils.utils.OriginStore
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore as UtilityStore
import com.selrobex.android.cores.core_entity.domain.Account
import com.selrobex.android.cores.core_entity.domain.EnergyMeasure
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_entity.domain.Weight
import com.selrobex.android.cores.core_entity.domain.WeightType
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.MealTypeChooseDialog
import com.selrobex.android.features.feature_community.ui.fragments.NewsFeedFragment
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.ui.fragments.BaseDialogFragment
import com.selrobex.android.util.Utils
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import eu.davidea.viewholders.FlexibleViewHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A flexible-adapter item that holds the raw kcal and weight figures, plus the fragment and scope
 * it uses for navigation and async lookups. It renders them in the units the UtilityStore reports
 * at bind time.
 */
class NewsFeedDashboardSimpleItem(
    id: Long,
    private val userProfileImageUrl: String,
    private val foodKcal: Double,
    private val exerciseKcal: Double,
    private val weight: Double,
    private val weightUnit: DrinkTypeItem?,
    private val fragment: AbstractFragment,
    private val pushSettings: PushSettings,
    private val account: Account?,
    private val coroutineScope: CoroutineScope
) : CommunityListItem<RecyclerView.ViewHolder>(id) {

    /**
     * Looks up every row of the connected layout and every row of the unconnected layout once, so
     * that binding only sets text, visibility and listeners.
     */
    class DashboardViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        // Main layout rows
        val foodRow = itemView.findViewById<View>(R.id.dashboardFoodRow)
        /**
         * Hard casts throw at holder creation if the layout lacks the view, so foodEnergyText,
         * summaryEnergyText, weightText and the icons must exist.
         */
        val foodEnergyText: TextView = itemView.findViewById<View>(R.id.dashboardFoodEnergyText) as TextView
        val exerciseRow = itemView.findViewById<View>(R.id.dashboardExerciseRow)
        /**
         * Cast with as? so that a layout without this view yields null, and binding skips it
         * through safe calls.
         */
        val exerciseEnergyText: TextView? = itemView.findViewById<View>(R.id.dashboardExerciseEnergyText) as? TextView
        val weightRow = itemView.findViewById<View>(R.id.dashboardWeightRow)
        /**
         * Nullable for the same reason as exerciseEnergyText, and every write to it uses a safe
         * call.
         */
        val weightHeaderText: TextView? = itemView.findViewById<View>(R.id.dashboardWeightText) as? TextView
        val connectedSourceRow = itemView.findViewById<View>(R.id.dashboardConnectedSourceRow)
        
        // Camera row elements
        val cameraRow = itemView.findViewById<View>(R.id.dashboardCameraRow)
        val cameraIcon: ImageView = itemView.findViewById<View>(R.id.dashboardCameraIcon) as ImageView
        val lockIcon: ImageView = itemView.findViewById<View>(R.id.dashboardCameraLockIcon) as ImageView
        
        // Journal row
        val journalRow = itemView.findViewById<View>(R.id.dashboardJournalRow)
        
        // Unconnected source row elements
        val unconnectedSourceRow = itemView.findViewById<View>(R.id.dashboardUnconnectedSourceRow)
        /**
         * Buttons in the unconnected row repeat the connected rows' actions, and
         * setupUnconnectedSourceRow wires them.
         */
        val foodAddButton = itemView.findViewById<View>(R.id.dashboardUnconnectedFoodButton)
        val summaryEnergyText: TextView = itemView.findViewById<View>(R.id.dashboardUnconnectedEnergyText) as TextView
        val weightButton = itemView.findViewById<View>(R.id.dashboardUnconnectedWeightButton)
        val weightText: TextView = itemView.findViewById<View>(R.id.dashboardUnconnectedWeightText) as TextView
        val barcodeButton = itemView.findViewById<View>(R.id.dashboardUnconnectedCameraButton)
        val barcodeIcon: ImageView = itemView.findViewById<View>(R.id.dashboardUnconnectedCameraIcon) as ImageView
        val photoIcon: ImageView = itemView.findViewById<View>(R.id.dashboardUnconnectedCameraLockIcon) as ImageView
        val journalButton = itemView.findViewById<View>(R.id.dashboardUnconnectedJournalButton)
    }

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): DashboardViewHolder {
        return DashboardViewHolder(view, adapter)
    }

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The adapter only hands this item holders built by createViewHolder, so the cast to
        // DashboardViewHolder holds.
        bindItemViews(adapter, holder as DashboardViewHolder, position, payloads)
    }

    override fun getLayoutRes(): Int {
        return R.layout.newsFeedDashboardSimpleItem
    }

    /**
     * Wires listeners synchronously but fills energy, weight and source visibility from three
     * separate coroutines, so those views change only once each coroutine completes. The
     * coroutines run independently, with no ordering between them.
     */
    fun bindItemViews(
        adapter: FlexibleAdapter<*>,
        holder: DashboardViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        // Any view in the holder gives the same context, and cameraRow is used as the source for
        // all lookups and string resources.
        val context = holder.cameraRow.context

        // === FOOD ROW ===
        holder.foodRow.setOnClickListener { onFoodRowClicked() }

        var isKiloJoule = false
        // Reads the energy unit preference, then writes the food figure to both the connected and
        // unconnected rows and the exercise figure to the connected row. For example, with
        // kilocalories selected and foodKcal = 500, both food texts read the printAmount output
        // for 500 followed by the kilocalorie unit string.
        coroutineScope.launch {
            val utilityHelper: UtilityStore = WidgetComponentProvider().getUtilityHelper(context)
            isKiloJoule = utilityHelper.isKilojoules(context)
            val energyUnitStringId =
               if (isKiloJoule)  {
                   R.string.energyUnitKilojoules
               } else {
                   R.string.energyUnitKilocalories
               }
            val energyUnitString = context.getString(energyUnitStringId)

            // Values are stored in kcal and converted only for display, so the constructor
            // arguments stay unit-independent.
            val foodKcalConverted = if (isKiloJoule) EnergyMeasure.toKilojoules(foodKcal) else foodKcal
            val formattedValue = Utils.printAmount(context, foodKcalConverted, 0)
            holder.foodEnergyText.text = "$formattedValue $energyUnitString"
            holder.summaryEnergyText.text = "$formattedValue $energyUnitString"

            val exerciseKcalConverted = if (isKiloJoule) EnergyMeasure.toKilojoules(exerciseKcal) else exerciseKcal
            val formattedExerciseValue = Utils.printAmount(context, exerciseKcalConverted, 0)
            holder.exerciseEnergyText?.text = "$formattedExerciseValue $energyUnitString"
        }

        // === EXERCISE ROW ===
        holder.exerciseRow.setOnClickListener { onExerciseRowClicked(context) }

        // === WEIGHT ROW ===
        holder.weightRow.setOnClickListener { onWeightRowClicked(context) }

        var weightUnitElement = ""
        var totalCalories = ""
        // Converts the stored weight into the widget's chosen measure and appends the lowercased
        // unit label. If weightUnit is null, the string template renders the literal text null
        // after the number.
        coroutineScope.launch {
            val utilityHelper: UtilityStore = WidgetComponentProvider().getUtilityHelper(context)
            val weightUnitType = utilityHelper.getWidgetWeightMeasure(context)
            val convertedValue = Weight.amountFor(weight, weightUnitType)
            weightUnitElement = Utils.formatMeasure(context, convertedValue, 1)
            totalCalories = "${weightUnitElement} ${weightUnit?.toString(context)?.lowercase()}"
            holder.weightHeaderText?.text = totalCalories
            // Written here as well as in setupUnconnectedSourceRow, so the unconnected row also
            // shows the converted weight once this coroutine finishes.
            holder.weightText.text = totalCalories
        }

        holder.weightHeaderText?.text = totalCalories

        // === CAMERA ROW ===
        holder.cameraRow.setOnClickListener { 
            // The dialog is shown from a coroutine on the item's scope rather than directly in the
            // click callback.
            coroutineScope.launch {
                showCameraBarcodeDialog() 
            }
        }

        // Check camera availability and update UI accordingly
        val isCameraAvailable = UIUtils.hasCamera(context)
        // A disabled row still keeps its listener, but taps on a disabled view do not trigger it.
        // The icon swap below shows the lock in place of the camera.
        holder.cameraRow.isEnabled = isCameraAvailable
        holder.cameraIcon.visibility = if (isCameraAvailable) View.VISIBLE else View.GONE
        holder.lockIcon.visibility = if (isCameraAvailable) View.GONE else View.VISIBLE

        // === JOURNAL ROW ===
        holder.journalRow.setOnClickListener { onJournalRowClicked(context) }

        // === SOURCE ROW LOGIC ===
        
        // Check if user has any data sources
        var sourceType: IActivitySource? = null
        // The user counts as connected only when the stored activity source is not the very
        // instance the registry holds for None. The check uses identity, not equals. If
        // getActivitySource returns that None instance, the unconnected row is shown and the
        // connected row is hidden.
        coroutineScope.launch {
            val utilityHelper: UtilityStore = WidgetComponentProvider().getUtilityHelper(context)
            sourceType = utilityHelper.getActivitySource(context)
            val isConnected = ActivitySourceRegistry.getInstance()
                .get(ActivitySourceEnumMappingKey.None) !== sourceType

            // Show appropriate row based on connection status
            if (isConnected) {
                // User has data sources connected - show normal UI
                holder.connectedSourceRow.visibility = View.VISIBLE
                // Exactly one of the two source rows is visible after this coroutine runs. Before
                // it runs, both keep the visibility from the layout or from the previous bind.
                holder.unconnectedSourceRow.visibility = View.GONE
            } else {
                // User has no data sources - show unconnected UI
                holder.connectedSourceRow.visibility = View.GONE
                holder.unconnectedSourceRow.visibility = View.VISIBLE
            }
        }
        
        // Setup click listeners for unconnected source row
        setupUnconnectedSourceRow(holder, context, totalCalories, isCameraAvailable)
    }

    /**
     * Mirrors the connected rows' click handlers and camera gating onto the compact unconnected
     * row, so both layouts behave the same whichever one is visible.
     */
    private fun setupUnconnectedSourceRow(
        holder: DashboardViewHolder,
        context: Context,
        weightString: String,
        isCameraAvailable: Boolean
    ) {
        // Setup click listeners for the sections in unconnected source row
        
        // Section 1: Food
        holder.foodAddButton.setOnClickListener { onFoodRowClicked() }
        
        // Section 2: Weight
        holder.weightButton.setOnClickListener { onWeightRowClicked(context) }
        
        // Set weight text to match header
        holder.weightText.text = weightString
        
        // Section 3: Barcode
        holder.barcodeButton.setOnClickListener { showCameraBarcodeDialog() }
        
        // Section 4: Journal
        holder.journalButton.setOnClickListener { onJournalRowClicked(context) }
        
        // Setup camera availability for barcode & photo section
        holder.barcodeButton.isEnabled = isCameraAvailable
        // Same rule as the connected camera row: the camera icon shows when a camera exists, and
        // the lock icon shows otherwise.
        holder.barcodeIcon.visibility = if (isCameraAvailable) View.VISIBLE else View.GONE
        holder.photoIcon.visibility = if (isCameraAvailable) View.GONE else View.VISIBLE
    }

    /**
     * Does nothing when the fragment has no fragment manager, for example when it is detached. The
     * dialog receives the same pushSettings and fragment so the next step can navigate.
     */
    private fun showCameraBarcodeDialog() {
        val dialog = AddFoodOptionsDialog(pushSettings, fragment)
        fragment.fragmentManager?.let {
            dialog.show(it, "cameraBarcodeDialog")
        }
    }

    /**
     * Skips the scan-mode chooser and goes straight to meal selection with the Food type, which
     * MealTypeRouteDialog routes to openFoodSearch.
     */
    private fun onFoodRowClicked() {
        coroutineScope.launch {
            val mealTypeChooseDialog = MealTypeRouteDialog(pushSettings, fragment, DashboardRowItemType.Food)
            fragment.activity?.supportFragmentManager?.let {
                mealTypeChooseDialog.show(it, "dialog_news_feed_meal_choice")
            }
        }
    }

    /**
     * Clears any selected date so the diary opens on its default day, records the page view with
     * origin home, then navigates with a null argument.
     */
    private fun onExerciseRowClicked(context: Context) {
        coroutineScope.launch {
            Utils.clearSelectedDate()
            this@NewsFeedDashboardSimpleItem.fragment.avoHelper.saveData().trackPageViewExerciseDiary(
                "home"
            )
            this@NewsFeedDashboardSimpleItem.fragment.goToExerciseDiary(null)
        }
    }

    /**
     * Records the weigh-in page view, marks the origin as home and clears the selected date before
     * navigating. When an account is present, it is saved to the store first.
     */
    private fun onWeightRowClicked(context: Context) {
        coroutineScope.launch {
            fragment.avoHelper.saveData().trackPageViewWeighIn("home")
            OriginStore.setOrigin("home")
            Utils.clearSelectedDate()
            account?.let {
                val utilityHelper: UtilityStore = WidgetComponentProvider().getUtilityHelper(context)
                it.saveToStore(context)
            }
            // The extras carry the raw stored weight, the NEW weight type as an ordinal, the
            // journal-entry flag and NewsFeedFragment's class name as the requester.
            val intent: Intent = Intent()
                .putExtra("others_weight_value", weight)
                .putExtra(
                    "others_weight_type",
                    WeightType.NEW.ordinal
                )
                .putExtra("others_is_journal_entry", true)
                .putExtra(
                    "others_requester_fragment_name",
                    NewsFeedFragment::class.java.name
                )
            // Opened for a result, so the outcome returns to the fragment under request code 1007.
            this@NewsFeedDashboardSimpleItem.fragment.launchScreenForResult(
                GlobalNavigatorKey.SolriLorFromDashboard,
                intent,
                1007
            )
        }
    }

    /**
     * Saves the account when present, then opens the journal entry screen flagged as a journal
     * entry from the community page.
     */
    private fun onJournalRowClicked(context: Context) {
        coroutineScope.launch {
            account?.let {
                val utilityHelper: UtilityStore = WidgetComponentProvider().getUtilityHelper(context)
                it.saveToStore(context)
            }
            val intent = Intent()
                .putExtra("others_is_journal_entry", true)
                .putExtra(
                    "page_view_origin",
                    "community_page"
                )
            this@NewsFeedDashboardSimpleItem.fragment.goToJournalEntry(intent)
        }
    }

    /**
     * Lists the scan modes available to the user and hands the chosen one to MealTypeRouteDialog.
     * Its constructor arguments live only in fields, so an instance recreated with the default
     * null values cannot navigate.
     */
    class AddFoodOptionsDialog(private var pushSettings: PushSettings? = null, private var fragment: AbstractFragment? = null) : BaseDialogFragment() {
        override fun onStart() {
            super.onStart()
            // A null fragment means the dialog has nothing to navigate with, so it dismisses
            // itself. Dismissing after state is saved would throw, and any remaining exception is
            // swallowed.
            if (fragment == null && !isStateSaved) {
                try { this.dismiss() } catch (_: Exception) { }
            }
        }

        /**
         * The row order depends on premium status, and onMealChoiceSelected depends on that order.
         * Without a camera the list stays empty.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val fragmentActivity = activity
            val list = ArrayList<ViewFactory>()
            val hasCameraFeature: Boolean? = fragmentActivity?.let { UIUtils.hasCamera(it) }
            // Read once per dialog creation and passed on to onMealChoiceSelected, so the click
            // mapping matches the order the rows were built in.
            val isPremiumUser = PremiumStatusManager.getInstance().isPremium()

            if (hasCameraFeature == true) {
                if (isPremiumUser) {
                    list.add(ChooserItem(getString(R.string.smartFoodScan), R.drawable.smartFoodScanIcon))
                    list.add(ChooserItem(getString(R.string.scanBarcode), R.drawable.barcodeIcon))
                    list.add(ChooserItem(getString(R.string.takePhoto), R.drawable.cameraIcon))
                } else {
                    list.add(ChooserItem(getString(R.string.takePhoto), R.drawable.cameraIcon))
                    list.add(ChooserItem(getString(R.string.scanBarcode), R.drawable.barcodeIcon))
                }
            }
            // Expects the dialog to be attached to an activity, because the builder and the
            // adapter both use this context.
            val context = fragmentActivity as Context
            val builder = AlertDialog.Builder(context, R.style.chooserDialogTheme)
            val adapters = list.toTypedArray<ViewFactory>()
            val create = builder
                .setAdapter(OptionsAdapter(context, adapters)) { dialog, which ->
                    onMealChoiceSelected(isPremiumUser, dialog, which)
                }
                .create()

            // Removes the list dividers between chooser rows.
            create.listView.dividerHeight = 0
            return create
        }

        /**
         * Translates the tapped row index back into a scan type. For a premium user, 0 is
         * SmartFoodScan, 1 is Barcode and 2 is Photo. For a non-premium user, 0 is Photo and 1 is
         * Barcode. Any other index gives null, and then nothing is shown. This dialog is dismissed
         * in every case.
         */
        private fun onMealChoiceSelected(isPremiumUser: Boolean, dialogInterface: DialogInterface, which: Int) {
            val dialog: DialogFragment? = when (which) {
                0 -> {
                    if (isPremiumUser) {
                        MealTypeRouteDialog(pushSettings, fragment, DashboardRowItemType.SmartFoodScan)
                    } else {
                        MealTypeRouteDialog(pushSettings, fragment, DashboardRowItemType.Photo)
                    }
                }
                1 -> {
                    MealTypeRouteDialog(pushSettings, fragment, DashboardRowItemType.Barcode)
                }
                2 -> {
                    MealTypeRouteDialog(pushSettings, fragment, DashboardRowItemType.Photo)
                }
                else -> {
                    null
                }
            }
            // Show the chosen dialog
            activity?.supportFragmentManager?.let { fragmentManager ->
                dialog?.show(fragmentManager, "dialog_news_feed_meal_choice")
            }
            // Dismiss current dialog
            this@AddFoodOptionsDialog.dismiss()
        }

        /**
         * Serves the ViewFactory array to the AlertDialog list. Each row's view and enabled state
         * come from its factory.
         */
        class OptionsAdapter(
            context: Context,
            adapters: Array<ViewFactory>
        ) : BaseAdapter() {
            private val adapters: Array<ViewFactory>
            private val context: Context
            override fun getCount(): Int {
                return adapters.size
            }

            /**
             * Returns the position itself, because the click callback only needs the index.
             */
            override fun getItem(position: Int): Any? {
                return position
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getView(
                position: Int,
                convertView: View?,
                parent: ViewGroup
            ): View {
                // Builds a fresh view on every call and ignores convertView, which keeps each
                // row's layout exactly as its factory creates it.
                return adapters[position].createView(context, position)
            }

            override fun isEnabled(position: Int): Boolean {
                return adapters[position].isEnabled()
            }

            init {
                this.context = context
                this.adapters = adapters
            }
        }

        /**
         * One chooser row made of a label and an icon inflated from chooserItem. It needs no
         * preparation and is always enabled, so every row in the chooser is clickable.
         */
        private inner class ChooserItem(
            private val label: String, private val iconRes: Int
        ) : ViewFactory {
            override fun prepare() {
            }

            override fun createView(context: Context, position: Int): View {
                val view: View = View.inflate(context, R.layout.chooserItem, null)
                val img: ImageView = view.findViewById<View>(R.id.chooserItemIcon) as ImageView
                img.setImageDrawable(ContextCompat.getDrawable(context, this.iconRes))

                (view.findViewById<View>(R.id.chooserItemText) as TextView).text = this.label

                return view
            }

            override fun isEnabled(): Boolean {
                return true
            }
        }
    }
    
    /**
     * Lets the user pick a meal type, sets the selected date to today and opens the food screen
     * that matches dashboardRowItemType. A null or Food type falls through to food search.
     */
    class MealTypeRouteDialog(
        private var pushSettings: PushSettings? = null,
        private var fragment: AbstractFragment? = null,
        val dashboardRowItemType: DashboardRowItemType? = null
    ) : BaseDialogFragment() {
        /**
         * Same self-dismiss rule as AddFoodOptionsDialog: without a fragment, there is nowhere to
         * navigate.
         */
        override fun onStart() {
            super.onStart()
            if (fragment == null && !isStateSaved) {
                try { this.dismiss() } catch (_: Exception) { }
            }
        }

        /**
         * Delegates the dialog itself to MealTypeChooseDialog, bound to this fragment's
         * lifecycleScope and context.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            val mealTypeChooseDialog = MealTypeChooseDialog()
            // The meal types come from the NewsFeedFragment's view model. They are empty when the
            // fragment is null or of another type.
            val availableMealTypes = (fragment as? NewsFeedFragment)?.viewModel?.items?.toList() ?: emptyList()
            mealTypeChooseDialog.setAvailableMealTypes(availableMealTypes)

            val mealTypeChangedListener: MealTypeChooseDialog.MealTypeChangedListener = object : MealTypeChooseDialog.MealTypeChangedListener {
                override fun onMealTypeChanged(mealType: IMealType?) {
                    // A null choice is ignored, which leaves the selected date untouched.
                    mealType ?: return
                    Utils.setSelectedDateToToday()
                    if (DashboardRowItemType.Photo == dashboardRowItemType) {
                        openPhotoScanner(mealType, true)
                    } else if (DashboardRowItemType.Barcode == dashboardRowItemType) {
                        openBarcodeScanner(mealType)
                    } else if (DashboardRowItemType.SmartFoodScan == dashboardRowItemType) {
                        openPhotoScanner(mealType, false)
                    } else {
                        openFoodSearch(mealType)
                    }
                }
            }

            mealTypeChooseDialog.setMealTypeChangedListener(mealTypeChangedListener)
            return mealTypeChooseDialog.createDialog(lifecycleScope, requireContext())
        }

        /**
         * The analytics flag picks the destination. When it is on, the food journal opens with the
         * new search bottom sheet and the community_page origin. When it is off, the default
         * screen opens with the community origin.
         */
        private fun openFoodSearch(mealType: IMealType) {
            logAction()
            if (ApplicationUtils.getInstance().isAnalyticsEnabled()) {
                fragment?.goToFoodJournal(
                    buildCaptureIntent()
                        .putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                        .putExtra("show_new_food_search_bottom_sheet", true)
                        .putExtra("origin_for_analytics", "community_page")
                )
            } else {
                fragment?.goToDefaultScreen(
                    buildCaptureIntent()
                        .putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                        .putExtra("origin_for_analytics", "community")
                )
            }
        }

        /**
         * Opens image capture in barcode-first mode for the chosen meal.
         */
        private fun openBarcodeScanner(mealType: IMealType) {
            logAction()
            fragment?.goToFoodImageCapture(
                buildCaptureIntent()
                    .putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                    .putExtra("others_is_barcode_first", true)
                    .putExtra("page_view_origin", "community_page")
            )
        }

        /**
         * The smart_scan extra carries isTakePhotoScan as given. The Photo type passes true and
         * SmartFoodScan passes false.
         */
        private fun openPhotoScanner(mealType: IMealType, isTakePhotoScan: Boolean) {
            logAction()
            fragment?.goToFoodImageCapture(
                buildCaptureIntent()
                    .putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                    .putExtra("smart_scan", isTakePhotoScan)
                    .putExtra("page_view_origin", "community_page")
            )
        }

        /**
         * Every capture or search intent from this dialog starts with the image size and quality
         * taken from pushSettings' secondCount and thirdCount.
         */
        private fun buildCaptureIntent(): Intent {
            return Intent().putExtra(
                "food_image_capture_pushsettings_original_image_size",
                pushSettings?.secondCount
            ).putExtra(
                "food_image_capture_pushsettings_original_image_quality",
                pushSettings?.thirdCount
            )
        }
        /**
         * Only clears the selected date, and it runs before every navigation in this dialog.
         */
        private fun logAction() {
            Utils.clearSelectedDate()
        }
    }

    /**
     * Tags which dashboard action started meal selection, so MealTypeRouteDialog knows which
     * screen to open.
     */
    enum class DashboardRowItemType() {
        SmartFoodScan, Photo, Barcode, Food;

        /**
         * Food has no branch of its own and maps to add_meal through else.
         */
        fun toAnalyticsString(): String = when (this) {
            SmartFoodScan -> "smart_food_scan"
            Photo -> "photo"
            Barcode -> "barcode"
            else -> "add_meal"
        }
    }
}
