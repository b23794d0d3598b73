/*
 * Shows a food photo gallery for the selected month and wires it to a fragment-scoped view model.
 * On view creation, view-state updates flow from the view model through a GalleryViewStateBinder,
 * which shares a PhotoAlbumReactor with the list, and each result from the image capture router
 * reloads the data. Picking a date stores it in the view model and reloads the data, while each
 * push settings update re-runs the resume hook and sets up date navigation again. The toolbar's
 * barcode button opens a meal choice dialog for premium users and otherwise a meal type chooser
 * that starts the add-food screen.
 */
package com.selrobex.android.features.feature_photo_album.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import calendar.CalendarDay
import com.selrobex.android.cores.core_common_utils.utils.IMealType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.PushSettings
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.MealChoiceDialog
import com.selrobex.android.dialogs.MealTypeChooseDialog
import com.selrobex.android.features.feature_photo_album.viewmodel.FoodImageGalleryFragmentViewModel
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.fragments.AbstractDateFragment
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import databinding.FoodImageGalleryBinding
import gofood.imagecapture.ImageCaptureRouter
import com.selrobex.android.R
import sh.avo.Avo.Feature
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar

class FoodImageGalleryFragment : AbstractDateFragment(FoodImageGalleryNavigation.getNavigator()) {

    /**
     * Scoped to this fragment by viewModels(); its state is read by most overrides below and may
     * be null before data loads.
     */
    val viewModel: FoodImageGalleryFragmentViewModel by viewModels()

    /**
     * Set in onCreateView and cleared in onDestroyView, so every use goes through a null check and
     * quietly does nothing while no view exists.
     */
    private var binding: FoodImageGalleryBinding? = null
    /**
     * Bound to the main looper, so onReceiveResult runs on the main thread; it ignores the result
     * code and data and always reloads.
     */
    private val resultReceiver = object : ResultReceiver(Handler(Looper.getMainLooper())) {
        override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
            viewModel.reloadData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FoodImageGalleryBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The router instance is not kept; the receiver handed over here is what reloads the
        // gallery when a result comes back.
        ImageCaptureRouter(this, viewModel.navigation, resultReceiver)
        // One reactor is built per view and shared by the binder and the adapter it creates.
        binding?.let { theBinding ->
            val reactor = PhotoAlbumReactor(theBinding, viewModel)
            val viewStateBinder = GalleryViewStateBinder(theBinding, reactor)
            applyWindowInsets(theBinding.root)
            // Observing with viewLifecycleOwner stops updates at onDestroyView and registers again
            // for the next view, so bindings never pile up across view recreations.
            viewModel.viewState.observe(viewLifecycleOwner, viewStateBinder::bind)
        }
        // Runs on every push settings emission; if any of the three date navigation views is null
        // in this binding, setup is skipped for that emission.
        viewModel.pushSettings.observe(viewLifecycleOwner) {
            onFragmentResumed()
            binding?.let { theBinding ->
                val monthSwitchView = theBinding.monthSwitchView ?: return@observe
                val datePickerAnchor = theBinding.datePickerAnchor ?: return@observe
                val toggleView = theBinding.toggleView ?: return@observe
                onDateNavigationInit(monthSwitchView, datePickerAnchor, toggleView)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Writes the view model's date back as the app-wide selected date; with no state yet, the
        // current global value is written back unchanged.
        Utils.setSelectedDateInt(viewModel.state?.dateInt ?: Utils.getSelectedDateInt())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun getMonthOffset(): Int = 12

    override fun startDataLoad() {
    }

    /**
     * The calendar is stored in GMT form before the day is highlighted, because defaultCalendar on
     * the next line reads from the view model state.
     */
    override fun onDateSelected(calendar: Calendar) {
        viewModel.setLocalCalendar(Utils.toGmtDate(calendar))
        binding?.monthSwitchView?.setSelectDay(CalendarDay(defaultCalendar))
        viewModel.reloadData()
    }

    /**
     * Calling toString on a nullable title gives the text "null" when the view or the title is
     * missing.
     */
    override val defaultTitle: String
        get() = binding?.monthSwitchView?.dateTitle.toString()

    /**
     * Taps pass a null date to the shared animation, while onDatePicked passes the chosen one;
     * both return early if any of the three views is missing.
     */
    override fun onNavigationTapped(context: Context?) {
        val theBinding = binding ?: return
        val monthSwitchView = theBinding.monthSwitchView ?: return
        val datePickerAnchor = theBinding.datePickerAnchor ?: return
        val toggleView = theBinding.toggleView ?: return
        onAnimateDateNavigationClicked(null, monthSwitchView, datePickerAnchor, toggleView)
    }

    override fun onDatePicked(context: Context?, selectedDate: Calendar?) {
        val theBinding = binding ?: return
        val monthSwitchView = theBinding.monthSwitchView ?: return
        val datePickerAnchor = theBinding.datePickerAnchor ?: return
        val toggleView = theBinding.toggleView ?: return
        onAnimateDateNavigationClicked(selectedDate, monthSwitchView, datePickerAnchor, toggleView)
    }

    /**
     * Falls back to today's calendar until the view model has state.
     */
    override val defaultCalendar: Calendar
        get() = viewModel.state?.localCalendar ?: Utils.getTodayCalendar()

    protected val currentCalendar: Calendar
        get() = viewModel.state?.localCalendar ?: Utils.getTodayCalendar()

    /**
     * Ignores show and always passes false, so this screen never raises the toolbar elevation.
     */
    override fun setToolbarElevation(show: Boolean) {
        super.setToolbarElevation(false)
    }

    override fun isCachedContentAvailable(): Boolean = true

    /**
     * Date navigation stays disabled until the view model reports it has its required data.
     */
    override fun isNavigationEnabled(): Boolean = viewModel.hasRequiredData()

    /**
     * The pattern comes from a string resource and is applied in the device time zone, whatever
     * zone currentCalendar carries.
     */
    fun getCurrentDateLabel(appContext: Context): String {
        val sdf: DateFormat = SimpleDateFormat(
            appContext.getString(R.string.photo_diary_screen_options_button_text)
        )
        sdf.timeZone = Utils.getDeviceTimeZone()
        return sdf.format(currentCalendar.time)
    }

    override fun getScreenTitle(): String = getCurrentDateLabel(requireContext().applicationContext)

    /**
     * Every call first broadcasts a meal-added event for the selected date with MealType.All, then
     * returns the superclass answer.
     */
    override fun isFlagEnabled(): Boolean {
        BroadcastSupport.broadcastMealAdded(
            requireContext(),
            Utils.getSelectedDateInt(),
            MealType.All,
            true
        )

        return super.isFlagEnabled()
    }

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.Date
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.feature_photo_album_options_menu, menu)

        setupMenuItems(menu, inflater)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)

        val barcodeMenuItem = menu.findItem(R.id.barcode_button)
        // Re-evaluated each time the menu is prepared: shown only on devices with a camera while
        // the date picker is hidden.
        barcodeMenuItem.isVisible = UIUtils.hasCamera(activity as Context) && !isDateVisible()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.barcode_button -> {
                // Premium users get the meal choice dialog; everyone else gets the meal type
                // chooser.
                if (com.selrobex.android.cores.core_common_utils.abstract_entity.PremiumStatusManager
                        .getInstance().isPremium()
                ) {
                    val state = viewModel.state

                    val pushSettings: PushSettings? = state?.pushSettings
                    // Built only when both state and its push settings exist; otherwise no dialog
                    // appears, but the click is still consumed.
                    val mealChoiceDialog: MealChoiceDialog? =
                        if (state != null && pushSettings != null) {
                            MealChoiceDialog(
                                pushSettings,
                                this,
                                viewModel.state?.headingsUsedInDiary ?: emptyList(),
                                null,
                                "photo_album"
                            )
                        } else {
                            null
                        }
                    mealChoiceDialog?.setParentTag(tag)
                    mealChoiceDialog?.show(childFragmentManager, "cameraBarcodeDialog")
                } else {
                    val availableMealTypes = viewModel.state?.headingsUsedInDiary
                    // When headingsUsedInDiary is null, no dialog is shown.
                    availableMealTypes?.let {
                        val dialog = MealTypeChooseDialog()
                        dialog.parentTag = tag
                        dialog.setAvailableMealTypes(it)
                        dialog.setMealTypeChangedListener(object : MealTypeChooseDialog.MealTypeChangedListener {
                            override fun onMealTypeChanged(mealType: IMealType?) {
                                // A null meal type means no choice was made, so nothing is
                                // launched.
                                if (mealType == null) return
                                // Starts the add-food screen for the chosen meal's local ordinal,
                                // tagged with the photo album origin and the smart_scan flag.
                                val addFoodsIntent = Intent()
                                addFoodsIntent.putExtra("foods_meal_type_local_id", mealType.localOrdinal)
                                addFoodsIntent.putExtra("page_view_origin", Feature.PHOTO_ALBUM.underlying)
                                addFoodsIntent.putExtra("smart_scan", true)
                                launchScreen(GlobalNavigatorKey.FoodJournalAdd, addFoodsIntent)
                            }
                        })

                        dialog.show(childFragmentManager, "imagedialog")
                    }
                }
                // Reached on both branches, so the click counts as handled even if no dialog was
                // shown.
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }
}
