/*
 * Builds the screen for creating a custom food as a list of rows for brand, product name,
 * nutrition facts, barcode and package photos (shown only with a camera), and categories, each row
 * opening its own editor or capture screen. Editors report back either through a shared
 * ResultReceiver (result codes 1 to 4) or through activity results, and both paths write into the
 * view model and then rebuild the list through a VoidParamsTask callback that calls setupViews.
 * Barcode broadcasts and launch arguments feed the same view model, and every rebuild reads rows
 * fresh from it. Saving first checks brand, name, calories and categories, then runs
 * AddNewFoodTask and parses its reply for the new food id. After a successful save it remaps the
 * barcode, starts the package photo upload, and either finishes back to the cookbook or opens food
 * info.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope

import app.analytics.FoodNutrients
import app.customentry.ui.CustomEntryPageSpec
import app.factories.WidgetComponentProvider

import com.selrobex.android.ViewFactory
import com.selrobex.android.cores.core_common_utils.utils.TimerHolder
import com.selrobex.android.cores.core_entity.bundle.ManufacturerBundle
import com.selrobex.android.cores.core_entity.domain.QuickPickItemCollection
import com.selrobex.android.cores.core_entity.bundle.NutritionFactsBundle
import com.selrobex.android.cores.core_entity.bundle.PackagePhotosBundle
import com.selrobex.android.cores.core_entity.domain.BarcodeItem
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.RecipeImageType
import com.selrobex.android.cores.core_entity.domain.ServingType
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_network.dto.RemapBarcodeRequestDTO
import com.selrobex.android.cores.core_network.task.AddNewFoodTask
import com.selrobex.android.cores.core_network.task.RemoteOpResult
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.navigators.navigator_impl.GlobalNavigatorKey
import com.selrobex.android.ui.fragments.FoodInfoFragment
import com.selrobex.android.cores.core_network.task.BarcodeImageSaveTask
import com.selrobex.android.cores.core_network.task.VoidParamsTask
import com.selrobex.android.cores.core_network.task.WorkerTask
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.BaseDialogFragment
import com.selrobex.android.dialogs.ConfirmationDialogHelper
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.MLKitCaptureActivity
import com.selrobex.android.ui.ScannedNutrientStatus
import com.selrobex.android.ui.food_edit.ui.FoodEditPreviewComposeFragment
import com.selrobex.android.ui.fragments.NewFoodEditFragment
import com.selrobex.android.ui.fragments.AbstractListFragment
import com.selrobex.android.cores.core_services_impl.ProductPackageImageUploadService
import com.selrobex.android.util.BroadcastSupport
import com.selrobex.android.util.Utils
import com.selrobex.android.util.Logger
import com.selrobex.android.viewmodel.AbstractViewModel
import com.selrobex.android.viewmodel.CustomEntryEditAdvancedFragmentViewModel

import com.google.android.gms.common.moduleinstall.InstallStatusListener
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.android.gms.common.moduleinstall.ModuleInstallResponse
import com.google.android.gms.common.moduleinstall.ModuleInstallStatusUpdate
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.latin.TextRecognizerOptions

import databinding.PeProgressListBinding

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

import com.selrobex.android.R.color as ColorRes
import com.selrobex.android.R.id as Id
import com.selrobex.android.R.layout as Layout
import com.selrobex.android.R.string as StringRes

import java.util.Arrays

import sh.avo.Avo

/**
 * List fragment whose rows are rebuilt from the view model on each setupViews call; as a
 * WorkerTask.ProgressPresenter it is passed as the second argument to the tasks it starts, and its
 * showProgress and hideProgress route to the base class's loading indicator.
 */
class CustomEntryEditAdvancedFragment : AbstractListFragment(CustomEntryPageSpec.getAdvancedEditPage()),
    WorkerTask.ProgressPresenter {
    /**
     * Non-null only between onCreateView and onDestroyView; binding throws if it is read outside
     * that window.
     */
    private var _binding: PeProgressListBinding? = null
    private val binding get() = _binding!!
    /**
     * Guards the locked-barcode header so addHeaderView runs once per view; it is reset in
     * onDestroyView because a recreated list view starts with no header.
     */
    private var headerAdded = false

    /**
     * Typed access to the base class's view model; the cast throws ClassCastException if that
     * model is of another type, and getViewModelClass returns this type.
     */
    val fragmentViewModel: CustomEntryEditAdvancedFragmentViewModel
        get() = viewModel as CustomEntryEditAdvancedFragmentViewModel

    /**
     * A single listener instance, so the one handed to the install request in installOcrModule is
     * the same one unregistered in onDestroyView and in its own terminal-state handling.
     */
    private val scannerListener by lazy {
        ProgressListener()
    }
    /**
     * Lazy because requireContext() works only once the fragment is attached; a plain initializer
     * would run at construction and throw.
     */
    private val moduleInstallClient by lazy {
        ModuleInstall.getClient(requireContext())
    }

    override fun isCachedContentAvailable(): Boolean = true

    /**
     * Registered in onCreate and unregistered in onDestroy, so it receives barcode broadcasts for
     * the whole fragment lifetime, including while the view is destroyed.
     */
    private val barcodeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val bundle = intent?.extras
            val barcodeItem = bundle?.getParcelable<BarcodeItem>("parcelable_barcode")
            if (barcodeItem != null) {
                fragmentViewModel.barcodeItem = barcodeItem
            }
            // The barcode extra is removed before the extras are stored, so the entry bundle holds
            // only the remaining entry data.
            bundle?.remove("parcelable_barcode")

            // We have to update Food Entry bundle instance.
            fragmentViewModel.entryBundle.bundle = bundle as Bundle
            // When the task finishes, saveCallback rebuilds the list from the updated view model,
            // provided the fragment still has an activity.
            VoidParamsTask(saveCallback, null).execute()
        }
    }

    /**
     * Runs after BarcodeImageSaveTask; a non-null result counts as one more saved barcode image,
     * so a count of 0 becomes 1 and the Barcode row can show it. The list is rebuilt whether or
     * not the image was saved.
     */
    private val barcodeImageCallback: WorkerTask.TaskCallbacks =
        object : WorkerTask.TaskCallbacks {
            override fun onPreExecute() {}

            override fun onPostExecute() {}

            override suspend fun onTaskFinished(task: Any?) {
                if (task != null) {
                    fragmentViewModel.entryBundle.apply {
                        setBarcodeCount(getBarcodeCount() + 1)
                    }
                }
                setupViews()
            }
        }

    /**
     * Public getter with a private setter, so other code can hand this callback to tasks but
     * cannot replace it.
     */
    var saveCallback: WorkerTask.TaskCallbacks =
        object : WorkerTask.TaskCallbacks {
            override fun onPreExecute() {}

            override fun onPostExecute() {}

            override suspend fun onTaskFinished(task: Any?) {
                // Skips the rebuild once the fragment has no activity, because setupViews calls
                // requireContext and would throw.
                if (activity == null) return
                setupViews()
            }
        }
        private set

    private var skipNextResume = false

    /**
     * Observes the whole app's process lifecycle, not this fragment's: onStop fires when the app
     * as a whole moves to the background.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStop(owner: LifecycleOwner) {
            skipNextResume = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val context = requireContext()
        // Both registrations are undone in onDestroy; adding one without the other would leak the
        // receiver or observer.
        BroadcastSupport.register(context, barcodeReceiver, BroadcastSupport.intentFilter)
        ProcessLifecycleOwner.get().lifecycle.addObserver(lifecycleObserver)
        // Arguments are applied only on first creation, so a recreated fragment does not overwrite
        // the restored view model state with launch values.
        if (savedInstanceState == null) {
            arguments?.let { bundle ->
                val barcode = bundle.getParcelable<BarcodeItem>("parcelable_barcode")
                // A barcode in the arguments locks the barcode for this entry; a locked barcode is
                // remapped to the new food after saving and cannot be removed by long-pressing its
                // row.
                if (barcode != null) {
                    fragmentViewModel.barcodeItem = barcode
                    fragmentViewModel.isLocked = true

                    // 0 is the default when the key is absent, so only a positive id replaces the
                    // view model's entry id.
                    val entryId = bundle.getLong("parcelable_barcode_scan_id", 0L)
                    if (entryId > 0L) {
                        fragmentViewModel.entryId = entryId
                    }
                } else {
                    // Food-scan-request path: the brand becomes the manufacturer only when
                    // non-empty; getInt gives 0 for the type when the key is missing.
                    val brandName = bundle.getString("food_scan_request_brand")
                        ?: ""
                    val manufacturerType =
                        bundle.getInt("food_scan_request_manufacturer_type")
                    if (!TextUtils.isEmpty(brandName)) {
                        fragmentViewModel.manufacturer =
                            ManufacturerBundle(brandName, manufacturerType)
                    }
                    fragmentViewModel.productName =
                        bundle.getString("food_scan_request_title")
                    fragmentViewModel.isReadOnly =
                        bundle.getBoolean("food_scan_request_is_from_food_scan_request")
                }
            }
            // Set on first creation only, after the argument handling, regardless of which path
            // ran.
            fragmentViewModel.isSaveRequested = true
            TimerHolder.timer.setStringPreference("food_create_timer_key")
        }
    }

    override fun setupViews() {
        super.setupViews()
        if (isLoggingEnabled) {
            Logger.debug(TAG, "DA inside setupViews")
        }
        val ctx = requireContext()
        // The header is added once per view; calling addHeaderView again would stack a second copy
        // above the rows. The false argument makes it non-selectable.
        if (fragmentViewModel.isLocked && !headerAdded) {
            val header = getString(StringRes.se_entry_timepicker_delete_title_pe_mods)
            val value = getString(StringRes.se_quick_picks_barcode_btn_pe_mods)
            val headerView = ComposeView(ctx)
            headerView.setContent {
                ListItem(
                    headlineContent = { Text(header) },
                    trailingContent = { Text(value) }
                )
            }
            getListView()?.addHeaderView(headerView, null, false)
            headerAdded = true
        }
        // A new adapter is set on every rebuild; it builds its rows from the view model on demand,
        // so they show the values current at draw time.
        setupListAdapter()
        // Re-run on every rebuild; each setOnClickListener call replaces the previous listener, so
        // taps never fire twice.
        setupClickListeners()

        // Returns before the save button update below, so without arguments the button keeps
        // whatever state it already had.
        val argument = arguments ?: return
        val quickPickName: String? = argument.getString("quick_picks_search_exp")
        val typeProperty = Ref.IntRef()
        // -1 marks a type that is absent from the arguments; it triggers the lookup by name
        // further down.
        typeProperty.element = argument.getInt("quick_picks_search_type", -1)
        if (quickPickName != null) {
            val quickPicks = Ref.ObjectRef<Array<String>>()
            quickPicks.element = arrayOf()
            launch {
                quickPicks.element = QuickPickItemCollection.getTagsList(ctx)
            }
            // Arrays.binarySearch expects a sorted array and returns the index on a match, or
            // minus the insertion point minus one otherwise; for example, searching "b" in ["a",
            // "c"] gives -2, so only a match passes the > -1 test.
            if (Arrays.binarySearch(quickPicks.element, quickPickName) > -1) {
                if (typeProperty.element == -1) {
                    launch {
                        typeProperty.element =
                            ManufacturerBundle.loadManufacturerType(ctx, quickPickName)
                    }
                }
                // `!= false` is true both for a missing manufacturer (null) and for one whose name
                // is empty, so a quick-pick brand replaces only those; a manufacturer that already
                // has a name is kept.
                if (typeProperty.element != -1 && fragmentViewModel.manufacturer?.isPropertyNameEmpty() != false) {
                    fragmentViewModel.manufacturer =
                        ManufacturerBundle(quickPickName, typeProperty.element)
                }
            }
        }

        // After a successful save isSaved stays true, so every later rebuild keeps the button
        // disabled with the saved label.
        if (fragmentViewModel.isSaved) {
            disableSaveButton()
        } else {
            enableSaveButton()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        _binding = PeProgressListBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun setupClickListeners() {
        // A tap on the save button runs validation first; the add-food task starts only when
        // validateSave returns no error.
        binding.saveButton.setOnClickListener {
            save()
        }

        // Tapping the barcode value starts capture directly, without the rescan/remove choice
        // dialog.
        binding.barcodeValue.setOnClickListener {
            onBarcodeCaptureRequested()
        }
    }

    private fun setupListAdapter() {
        // Every getCount, getView and isEnabled call rebuilds the whole row array through
        // createListItemAdapters, so rows never go stale. The cost is one new array per call, and
        // convertView is never reused.
        setListAdapter(object : BaseAdapter() {

            override fun getCount(): Int {
                return createListItemAdapters().size
            }

            override fun getItem(position: Int): Any {
                // Items and ids are the position itself; no row object is handed out through the
                // adapter.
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
                val item = createListItemAdapters()[position]
                val ctx = requireContext()
                return item.createView(ctx, position)
            }

            // Header rows report false here, so the list does not treat them as clickable.
            override fun isEnabled(position: Int): Boolean =
                createListItemAdapters()[position].isEnabled()

        })
    }

    fun clearViews() {}

    override fun onDestroy() {
        val ctx = requireContext()
        // Pairs with the registrations in onCreate; the fragment is still attached at onDestroy,
        // so requireContext is available here.
        BroadcastSupport.unregister(ctx, barcodeReceiver)
        ProcessLifecycleOwner.get().lifecycle.removeObserver(lifecycleObserver)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Stops progress updates before the binding is cleared, because the listener writes to
        // binding and would throw afterwards.
        moduleInstallClient.unregisterListener(scannerListener)
        super.onDestroyView()
        _binding = null
        // Cleared so the next view created for this fragment gets its locked-barcode header again.
        headerAdded = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the barcode capture request with non-null data is passed on here; any other request
        // code gets only the base class handling.
        if (requestCode == RecipeImageType.Barcode.ordinal && data != null) {
            handleActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Returns true in every case. A non-OK result code skips both branches and goes to the base
     * class.
     */
    override fun handleActivityResult(
        requestCode: Int,
        resultCode: Int, data: Intent
    ): Boolean {

        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                FoodEditPreviewComposeFragment.REQUEST_CODE -> {
                    // Falls back to an empty list when the extras or the key are missing, so
                    // buildAvoNutrition later sees no statuses rather than null.
                    fragmentViewModel.items = data.extras?.getParcelableArrayList<ScannedNutrientStatus>(
                        FoodEditPreviewComposeFragment.SCANNED_NUTRITION_STATUS_LIST_KEY
                    ) ?: emptyList<ScannedNutrientStatus>()

                    // Creates a target bundle so the assignments below always have an object to
                    // write into.
                    if (fragmentViewModel.nutritionFacts == null)
                        fragmentViewModel.nutritionFacts = NutritionFactsBundle()

                    // `!= false` is true when the key is absent (default true), when it is true,
                    // and when extras are null; in that last case the facts become an empty Bundle
                    // and are still marked edited.
                    if (data.extras?.getBoolean("nutrition_facts_saved", true) != false) {
                        fragmentViewModel.isEdited = true
                        fragmentViewModel.nutritionFacts?.bundle = data.extras ?: Bundle()
                    } else if (data.extras?.getBoolean(
                            "has_prefilled_results",
                            false
                        ) == false
                    ) {
                        fragmentViewModel.nutritionFacts?.bundle = data.extras ?: Bundle()
                        fragmentViewModel.isEdited = false
                    }

                    fragmentViewModel.isDirty = data.getBooleanExtra(
                        "is_imported_photo",
                        false
                    )

                    // Stored as the origin marker that onSave compares with "ocr_scanned_result"
                    // to choose the analytics payload; a missing extra gives an empty string.
                    fragmentViewModel.title = data.extras?.getString(
                        "food_edit_origin_for_avo"
                    ).orEmpty()

                    // Rebuilds the list once the task finishes, if the fragment is still attached
                    // and alive.
                    VoidParamsTask(refreshCallback, this).execute()
                }

                RecipeImageType.Barcode.ordinal -> {
                    // Overwrites any previous barcode item, with null if the result carries none.
                    fragmentViewModel.barcodeItem =
                        data.getParcelableExtra("parcelable_barcode")

                    val bitmap =
                        data.getParcelableExtra<Bitmap>("parcelable_barcode_image_bitmap")
                    // With a bitmap, the count is raised in barcodeImageCallback after the image
                    // is saved; with only a file name, the image is already stored, so the count
                    // is raised here and the list is rebuilt at once.
                    if (bitmap != null) {
                        val context = requireContext().applicationContext
                        BarcodeImageSaveTask(barcodeImageCallback, this, context, bitmap).execute()
                    } else {
                        if (data.getStringExtra("parcelable_barcode_image_bitmap_filename") != null) {
                            fragmentViewModel.entryBundle.apply {
                                setBarcodeCount(getBarcodeCount() + 1)
                            }
                        }
                        setupViews()
                    }
                }

                else -> super.handleActivityResult(requestCode, resultCode, data)
            }
        } else {
            super.handleActivityResult(requestCode, resultCode, data)
        }
        return true
    }

    /**
     * Shared by the activity-result and ResultReceiver paths; the attached-and-alive check keeps
     * setupViews from running on a fragment that has lost its view or context.
     */
    var refreshCallback: WorkerTask.TaskCallbacks =
        object : WorkerTask.TaskCallbacks {
            override fun onPreExecute() {
            }

            override fun onPostExecute() {
            }

            override suspend fun onTaskFinished(task: Any?) {
                if (!isAttachedAndAlive()) return
                setupViews()
            }
        }
        private set

    /**
     * The save button stays disabled while the add-food task runs. A save that fails, or whose
     * reply is not "SUCCESS:<food id>", shows its error and enables the button again; a saved food
     * has its barcode remapped (barcode flow) and its package photos uploaded, then goes back to
     * the cookbook that asked for it or opens in food info.
     */
    private var addNewFoodTaskCallback: WorkerTask.TaskCallbacks =
        object : WorkerTask.TaskCallbacks {
            override fun onPreExecute() {
            }

            // The task calls this on the caller's thread as it starts (onPreExecute runs on its worker).
            override fun onPostExecute() {
                disableSaveButton()
            }

            override suspend fun onTaskFinished(task: Any?) {
                if (!isAttachedAndAlive()) return
                // A null result and an unsuccessful one are handled the same way: the button is
                // re-enabled and the base class reports the failure.
                val res = task as RemoteOpResult?
                if (res == null || !res.isSuccessful) {
                    enableSaveButton()
                    onRemoteOpFailed(res)
                    return
                }
                // Missing additional info is treated as an empty bundle, which gives a null
                // message; the later toast is then given null.
                val resultString = (res.additionalInfo ?: Bundle()).getString("others_async_message")
                val successString = "SUCCESS:"
                // Only a message that starts with the prefix yields an id: "SUCCESS:12345" gives
                // 12345, while "SUCCESS:abc" and "ERROR:..." give null, so the whole message is
                // shown as a toast and the button is enabled again.
                val foodRemoteId = resultString?.takeIf { it.indexOf(successString) == 0 }
                    ?.substring(successString.length)?.toLongOrNull()
                if (foodRemoteId == null) {
                    enableSaveButton()
                    showToast(resultString)
                    return
                }
                // Marked saved before the follow-up steps, so any later rebuild shows the disabled
                // saved button.
                fragmentViewModel.isSaved = true
                val barcodeItem = fragmentViewModel.barcodeItem
                // The barcode is remapped only when it came in through the launch arguments
                // (locked) and has not been cleared since.
                if (barcodeItem != null && fragmentViewModel.isLocked) {
                    CommunicationHelper.remapBarcode(
                        requireContext().applicationContext,
                        RemapBarcodeRequestDTO(barcodeItem.code, foodRemoteId, true, null)
                    )
                }
                // Starts the upload of the package photos for the new food id, passing today's
                // date as an int.
                ProductPackageImageUploadService.startImageUpload(requireContext().applicationContext, foodRemoteId, Utils.getTodayDateInt())
                // A save started from the cookbook announces the new food by broadcast and closes;
                // every other caller continues to food info.
                if (arguments?.getBoolean("is_from_cookbook_add_new_food") == true) {
                    BroadcastSupport.sendNewFoodCreated(requireContext())
                    activity?.finish()
                } else {
                    launchFoodInfo(foodRemoteId)
                }
            }
        }

    private fun launchFoodInfo(remoteId: Long) {
        val intentObject = Intent()
        // Copies every launch argument into the food info intent, then sets the meal type
        // explicitly.
        arguments?.let { bundle ->
            intentObject.putExtras(bundle)
            // The meal type defaults to Breakfast when it is absent.
            intentObject.putExtra(
                "foods_meal_type_local_id",
                bundle.getInt("foods_meal_type_local_id", MealType.Breakfast.localOrdinal)
            )
        }
        // The new remote id identifies the food to show, and the product name becomes the action
        // bar title.
        intentObject.putExtra("foods_recipe_id", remoteId)
        intentObject.putExtra("others_action_bar_title", fragmentViewModel.productName)
        intentObject.putExtra("others_use_android_manifest_theme", false)
        // Flags are tested in order, so when both are set, the meal-plan source wins over the
        // saved-meal one.
        val cameFromSource = when {
            arguments?.getBoolean("meal_plan_is_from_meal_plan") == true ->
                FoodInfoFragment.CameFromSource.ADD_NEW_FOOD_WHILE_MEAL_PLAN_EDITING
            arguments?.getBoolean("is_from_saved_meal_add") == true ->
                FoodInfoFragment.CameFromSource.ADD_NEW_FOOD_WHILE_ADDING_FOOD_TO_SAVED_MEAL
            else -> FoodInfoFragment.CameFromSource.ADD_NEW_FOOD
        }
        intentObject.putExtra("came_from", cameFromSource)
        // The editor finishes before food info opens, so closing food info does not return to it.
        intentObject.putExtra("others_go_home_on_close", true)
        launchScreen(GlobalNavigatorKey.FoodInfo, intentObject)
        // Finishes after launching food info, so the editor is gone when food info opens.
        activity?.finish()
    }

    /** The save request's parameters, built from the view model before the task is started. */
    private suspend fun parameters(): Array<Array<String>> =
        fragmentViewModel.buildRequestParameters(requireContext()).toTypedArray()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies window insets to the root view once the view hierarchy exists.
        applyWindowInsets(binding.root)
    }

    override fun getScreenTitle(): String = getString(StringRes.se_sign_in_new_user_topics_pe_mods)

    override fun getViewModelClass(): Class<out AbstractViewModel> =
        CustomEntryEditAdvancedFragmentViewModel::class.java

    /**
     * Progress requests from tasks are shown with the base class's loading indicator.
     */
    override fun showProgress() = showLoading()

    override fun hideProgress() = hideLoading()

    override fun getActionBarLayoutType(): ActionBarLayoutType =
        ActionBarLayoutType.New

    /**
     * Shows the download progress of the text recognition module in the footer.
     */
    inner class ProgressListener : InstallStatusListener {
        override fun onInstallStatusUpdated(update: ModuleInstallStatusUpdate) {
            val progressInfo = update.progressInfo
            if (progressInfo != null) {
                val progress =
                    (progressInfo.bytesDownloaded * 100 / progressInfo.totalBytesToDownload).toInt()
                if (progress > 0) {
                    binding.progressContainer.visibility = View.VISIBLE
                    binding.progressBar.progress = progress
                } else {
                    binding.progressContainer.visibility = View.GONE
                }
            }

            // Unregister listener and hide UI when installation finishes (success, cancelled, failed)
            if (isTerminalStatus(update.installState)) {
                binding.progressContainer.visibility = View.GONE
                // The listener unregisters itself at a terminal state, so no further updates touch
                // the views after the install ends.
                moduleInstallClient.unregisterListener(this)
            }
        }

        // Install states: 3 canceled, 4 completed, 5 failed
        private fun isTerminalStatus(status: Int): Boolean =
            status == 3 || status == 4 || status == 5
    }

    private fun openFoodEditPreview(
        response: ModuleInstallResponse,
        servingType: ServingType,
    ) {
        // The response is queried, but the capture screen opens whether the modules were already
        // installed or not.
        response.areModulesAlreadyInstalled()
        val intent = Intent().putExtra("servingType", servingType)
        // Uses the request code that handleActivityResult's nutrition branch matches, and passes
        // the chosen serving type to the capture screen.
        goToCustomEntryImageCaptureForResult(
            intent,
            FoodEditPreviewComposeFragment.REQUEST_CODE
        )
    }

    private fun showModuleInstallError(exception: Exception) {
        // Shows the exception text to the user in a short toast.
        Toast.makeText(
            requireContext().applicationContext,
            "Module Install Failed $exception",
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun installOcrModule(servingType: ServingType) {
        // Requests the Latin-script text recognition module, with scannerListener reporting
        // download progress into the footer.
        val textRecognizer = TextRecognition.getClient(TextRecognizerOptions.DEFAULT_OPTIONS)
        val request = ModuleInstallRequest.newBuilder()
            .addApi(textRecognizer)
            .setListener(scannerListener)
            .build()

        // Success opens the capture screen with the chosen serving type; failure only shows the
        // toast and leaves the list as it was.
        moduleInstallClient.installModules(request).addOnSuccessListener { response ->
            openFoodEditPreview(response, servingType)
        }.addOnFailureListener {
            showModuleInstallError(it)
        }
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        // Runs the tapped row's action on a freshly built row array.
        createListItemAdapters()[position].prepare()
    }

    override fun onResume() {
        super.onResume()
        // Resets the flag that the process-level onStop sets.
        skipNextResume = false
    }

    private fun onSave() {
        // Nothing is sent when validation fails; only the first error message is shown.
        val error = validateSave()
        if (error != null) {
            showToast(error)
        } else {
            launch {
                // parameters() is a suspend call, so the task is built inside the coroutine; the
                // cast adapts the parameter array to the nullable element types AddNewFoodTask
                // takes.
                val addFoodTask = AddNewFoodTask(
                    addNewFoodTaskCallback,
                    this@CustomEntryEditAdvancedFragment,
                    requireContext().applicationContext,
                    @Suppress("UNCHECKED_CAST")
                    (parameters() as Array<Array<String?>?>)
                )
                // Gives the task the fragment's lifecycleScope before it is executed.
                addFoodTask.setScope(lifecycleScope)
                addFoodTask.execute()

                // OCR-sourced entries send the per-nutrient scan statuses and the imported-photo
                // flag; other entries send all thirteen nutrients as null and false.
                if (fragmentViewModel.title == "ocr_scanned_result") {
                    val addMethods = mutableListOf(Avo.AddMethod.OCR)
                    if (fragmentViewModel.isLocked) {
                        addMethods.add(Avo.AddMethod.BARCODE_SCAN)
                    }
                    WidgetComponentProvider().getPreferencesStore(requireContext()).saveData().trackNewFoodSave(
                        buildAvoNutrition(fragmentViewModel.items),
                        fragmentViewModel.isDirty
                    )
                } else {
                    val addMethods = if (fragmentViewModel.isLocked) {
                        listOf(Avo.AddMethod.BARCODE_SCAN)
                    } else {
                        emptyList()
                    }
                    WidgetComponentProvider().getPreferencesStore(requireContext()).saveData().trackNewFoodSave(
                        FoodNutrients(
                            null, null, null, null, null, null, null,
                            null, null, null, null, null, null
                        ),
                        false
                    )
                }
            }
        }
    }

    private fun createResultIntent(): Intent {
        // Every editor opened with this intent can report back through resultReceiver under the
        // result codes handled there.
        val intent = Intent().putExtra("result_receiver_result_receiver", resultReceiver)

        return intent
    }

    private var resultReceiver: ResultReceiver =
        object : ResultReceiver(Handler(Looper.getMainLooper())) {
            override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
                fragmentViewModel.run {
                    when (resultCode) {
                        // Code 1 is nutrition facts, 2 the manufacturer, 3 the tag list and 4 the
                        // product name; any other code changes nothing but still triggers a
                        // rebuild.
                        1 -> {
                            if (nutritionFacts == null)
                                nutritionFacts = NutritionFactsBundle()
                            // Codes 1 and 2 require a non-null bundle, because the cast to Bundle
                            // throws on null.
                            nutritionFacts?.bundle = bundle as Bundle
                            isEdited = true
                        }

                        2 -> {
                            if (manufacturer == null)
                                manufacturer = ManufacturerBundle()
                            manufacturer?.bundle = bundle as Bundle
                        }

                        3 -> {
                            // For codes 3 and 4 a null bundle clears the field, which later fails
                            // validation.
                            selectedItems =
                                bundle?.getStringArrayList("others_tag_list")
                        }

                        4 -> {
                            productName =
                                bundle?.getString("others_product_name")
                        }
                    }
                }

                VoidParamsTask(refreshCallback, this@CustomEntryEditAdvancedFragment).execute()
            }
        }

    /**
     * Checks run in a fixed order and the first failure wins. For example, a set brand with an
     * empty product name returns the name error even when nutrition and categories are also
     * missing.
     */
    fun validateSave(): String? {
        val manufacturerBundle = fragmentViewModel.manufacturer
        if (manufacturerBundle == null || manufacturerBundle.isPropertyNameEmpty())
            return getString(StringRes.se_create_food_brand_error_pe_mods)

        if (fragmentViewModel.productName.isNullOrEmpty())
            return getString(StringRes.se_create_food_name_error_pe_mods)

        val nutritionFacts = fragmentViewModel.nutritionFacts
        // A nutrition bundle without calories counts as missing, even if it holds other values.
        if (nutritionFacts == null || nutritionFacts.isCaloriesEmpty())
            return getString(StringRes.se_create_food_nutrition_error_pe_mods)

        if (fragmentViewModel.selectedItems.isNullOrEmpty())
            return getString(StringRes.se_create_food_categories_error_pe_mods)

        return null

    }

    /**
     * Rows in order are the details header, brand, product, nutrition header, nutrients, then the
     * barcode header, barcode and package photos only with a camera, and finally the categories
     * header and tags. That gives 10 rows with a camera and 7 without. Each row receives the view
     * model's values as they are at build time.
     */
    private fun createListItemAdapters(): Array<ViewFactory> {
        if (isLoggingEnabled)
            Logger.debug(TAG, "DA inside listItemAdapters are null")
        Intent().putExtra("result_receiver_result_receiver", resultReceiver)
        val items = ArrayList<ViewFactory>()
        items.add(
            HeaderItem(getString(StringRes.food_details_header))
        )

        items.add(
            BarcodeListItemAdapter(
                AdapterType.Brand,
                getString(StringRes.brand_title),
                fragmentViewModel.nutritionFacts,
                fragmentViewModel.manufacturer,
                fragmentViewModel.productName,
                fragmentViewModel.selectedItems,
                fragmentViewModel.entryBundle
            )
        )

        items.add(
            ActionListItemAdapter(
                AdapterType.Product,
                getString(StringRes.product_title),
                fragmentViewModel.nutritionFacts,
                fragmentViewModel.manufacturer,
                fragmentViewModel.productName,
                fragmentViewModel.selectedItems,
                fragmentViewModel.entryBundle
            )
        )

        items.add(HeaderItem(getString(StringRes.nutrition_header)))
        items.add(
            ReloadItemAdapter(
                AdapterType.Nutrients,
                getString(StringRes.nutrition_title),
                fragmentViewModel.nutritionFacts,
                fragmentViewModel.manufacturer,
                fragmentViewModel.productName,
                fragmentViewModel.selectedItems,
                fragmentViewModel.entryBundle
            )
        )

        // When the fragment has no context, the camera check is skipped and the barcode section is
        // left out.
        val context = context
        if (context != null && UIUtils.hasCamera(context)) {
            items.add(
                HeaderItem(getString(StringRes.barcode_header))
            )
            items.add(
                ExitItemAdapter(
                    AdapterType.Barcode,
                    getString(StringRes.barcode_title),
                    fragmentViewModel.nutritionFacts,
                    fragmentViewModel.manufacturer,
                    fragmentViewModel.productName,
                    fragmentViewModel.selectedItems,
                    fragmentViewModel.entryBundle
                )
            )
            // The package photos row reads its photo counts from the entry bundle that is passed
            // to every row.
            items.add(
                ReturnResultItemAdapter(
                    AdapterType.PackagePhotos,
                    getString(StringRes.package_photos_title),
                    fragmentViewModel.nutritionFacts,
                    fragmentViewModel.manufacturer,
                    fragmentViewModel.productName,
                    fragmentViewModel.selectedItems,
                    fragmentViewModel.entryBundle
                )
            )
        }

        val categoriesTitle = StringRes.categories_title
        items.add(
            HeaderItem(getString(categoriesTitle))
        )
        items.add(
            ConfirmItemAdapter(
                AdapterType.Tags,
                getString(categoriesTitle),
                fragmentViewModel.nutritionFacts,
                fragmentViewModel.manufacturer,
                fragmentViewModel.productName,
                fragmentViewModel.selectedItems,
                fragmentViewModel.entryBundle
            )
        )

        return items.toTypedArray()
    }

    companion object {
        private const val TAG = "CustomEntryEditAdvancedFragment"

        private const val ADD_FOOD_ADVANCED_KEY = "add_food_advanced"
        private const val NUTRITION_BUNDLE_KEY = "key_nutrition_bundle"
        private const val MANUFACTURER_BUNDLE_KEY = "key_manufacturer_bundle"
        private const val PRODUCT_NAME_BUNDLE_KEY = "key_product_name_bundle"
        private const val TAG_LIST_BUNDLE_KEY = "key_tag_list_bundle"
        private const val PACKAGE_PHOTO_BUNDLE_KEY = "key_product_package_photo_bundle"

        /**
         * Ids accepted by showDialog; any other id throws there.
         */
        private const val SERVING_TYPE_DIALOG_ID = 2
        private const val BARCODE_DIALOG_ID = 3

        /**
         * Public accessor so the row adapters can open the barcode choice dialog by long-press.
         */
        val barcodeDialogId: Int
            get() = BARCODE_DIALOG_ID
    }

    class ServingTypeDialog : BaseDialogFragment() {
        /**
         * Set by showDialog before the dialog is shown; a recreated dialog has no listener until
         * one is set again.
         */
        private var onServingTypeListener: ((ServingType) -> Unit)? = null

        fun setOnServingTypeListener(listener: ((ServingType) -> Unit)?) {
            onServingTypeListener = listener
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // The localized units must split on "/" into exactly two parts, for example "100 g /
            // 100 ml" into "100 g" and "100 ml"; any other shape falls back to "100g" and "100ml".
            val servingTypeStrings = getString(StringRes.serving_units).split("/")
            if (servingTypeStrings.size == 2) {
                servingTypeStrings[0].trim()
                servingTypeStrings[1].trim()
            }
            val servingTypePerGram =
                if (servingTypeStrings.size == 2) servingTypeStrings[0].trim() else "100g"
            val servingTypePerMilliliter =
                if (servingTypeStrings.size == 2) servingTypeStrings[1].trim() else "100ml"
            val servingTypeItems = arrayOf<CharSequence>(
                servingTypePerGram,
                servingTypePerMilliliter,
                getString(StringRes.per_serving)
            )

            val context = requireContext()
            return ConfirmationDialogHelper.buildAlertDialog(
                context = context,
                title = getString(StringRes.serving_type_title),
                items = servingTypeItems,
                singleChoiceItemClickListener = { _, which ->
                    val selectedServingType = when (which) {
                        // Indexes follow servingTypeItems: 0 per 100 g, 1 per 100 ml, and any
                        // other index, in practice 2, per serving.
                        0 -> ServingType.Per100g
                        1 -> ServingType.Per100ml
                        else -> ServingType.PerServing
                    }

                    onServingTypeListener?.invoke(selectedServingType)
                    dismiss()

                    val fragment = findParentFragment() as? CustomEntryEditAdvancedFragment
                    if (fragment != null) {
                        // The listener has already stored the serving type; with a camera the OCR
                        // module is installed before capture, and without one the nutrition editor
                        // opens at once. fromDialog true keeps the serving-type dialog from
                        // opening again.
                        fragment.launch {
                            if (UIUtils.hasCamera(fragment.requireContext())) {
                                fragment.installOcrModule(selectedServingType)
                            } else {
                                fragment.startNutritionInputFragment(true, selectedServingType)
                            }
                        }
                    }
                },
            )
        }
    }

    class ChoiceDialog : BaseDialogFragment() {
        private var onChoiceListener: ((Int) -> Unit)? = null

        fun setOnChoiceListener(listener: ((Int) -> Unit)?) {
            this.onChoiceListener = listener
        }

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
            // Index 0 rescans and index 1 removes, matching what handleChoiceResult expects.
            val typeItems =
                arrayOf<CharSequence>(getString(StringRes.rescan_barcode), getString(StringRes.remove_barcode))

            val context = requireContext()
            return ConfirmationDialogHelper.buildAlertDialog(
                context = context,
                items = typeItems,
                singleChoiceItemClickListener = { _, which ->
                    onChoiceListener?.invoke(which)
                    dismiss()
                },
                negativeButtonText = getString(StringRes.cancel),
                negativeButtonClickListener = { dialog, _ ->
                    dialog.dismiss()
                }
            )
        }
    }

    private fun handleChoiceResult(which: Int) {
        // Any index other than 0 or 1 is ignored. Removing clears both the barcode item and the
        // saved image count, so the Barcode row shows no value after the rebuild.
        when (which) {
            0 -> startBarcodeCapture()
            1 -> {
                fragmentViewModel.barcodeItem = null
                fragmentViewModel.entryBundle.setBarcodeCount(0)
                setupViews()
            }
        }
    }

    private fun startBarcodeCapture() {
        // The request code is the one onActivityResult checks before forwarding, and the capture
        // screen is told not to show its barcode-not-match dialog.
        startActivityForResult(
            Intent(activity, MLKitCaptureActivity::class.java)
                .putExtra(
                    "others_show_barcode_not_match_dialog",
                    false
                ), RecipeImageType.Barcode.ordinal
        )
    }

    protected fun showDialog(dialogId: Int) {
        // Unsupported ids throw IllegalArgumentException, so only the two companion ids can be
        // passed.
        val dialog = when (dialogId) {
            SERVING_TYPE_DIALOG_ID -> {
                ServingTypeDialog().apply {
                    setOnServingTypeListener { servingType ->
                        fragmentViewModel.servingType = servingType
                    }
                }
            }

            BARCODE_DIALOG_ID -> {
                ChoiceDialog().apply {
                    setOnChoiceListener { choice ->
                        handleChoiceResult(
                            choice
                        )
                    }
                }
            }

            else -> throw IllegalArgumentException("Dialog id is not supported")
        }
        dialog.parentTag = tag
        // Shown through the activity's fragment manager under the tag "dialog" plus the id, for
        // example "dialog2"; with no activity nothing is shown.
        activity?.supportFragmentManager?.let { supportFragmentManager ->
            dialog.show(supportFragmentManager, "dialog$dialogId")
        }
    }

    fun startNutritionInputFragment(fromDialog: Boolean, servingType: ServingType = ServingType.Per100g) {
        val context = requireContext()
        // The first visit with no edited facts asks for a serving type first, and that dialog then
        // calls back here with fromDialog true. Later visits go straight to the editor; for
        // example, a tap on the Nutrients row after editing opens it with the default per 100 g.
        if (!fromDialog && !fragmentViewModel.isEdited) {
            val cameraAvailable = Ref.BooleanRef()
            launch {
                cameraAvailable.element = UIUtils.hasCamera(context)
            }
            showDialog(SERVING_TYPE_DIALOG_ID)
        } else {
            // The editor also receives the result receiver, so it can report facts back under code
            // 1 as well as through the activity result.
            val bundle = createResultIntent()
            val nutritionFacts = fragmentViewModel.nutritionFacts
            val data: Bundle = nutritionFacts?.bundle ?: Bundle()
            bundle.putExtra(NutritionFactsBundle.nutritionsKey, data)

            // A temporary bundle is used when none exists, only to build the recipe and journal
            // entry extras; it is not stored in the view model.
            val nutritionFacts2: NutritionFactsBundle =
                fragmentViewModel.nutritionFacts ?: NutritionFactsBundle()
            bundle.putExtra(
                FoodEditPreviewComposeFragment.EDITED_FOOD_KEY,
                nutritionFacts2.createRecipe(context)
            )
            bundle.putExtra(
                FoodEditPreviewComposeFragment.EDITED_ENTRY_KEY, nutritionFacts2
                    .createRecipeJournalEntry()
            )
            bundle.putExtra(
                "food_edit_came_from",
                NewFoodEditFragment.CameFromSource.CREATE_FOOD
            )
            bundle.putExtra("serving_type", servingType)
            // handleActivityResult reads this flag back when the editor reports that nothing was
            // saved.
            bundle.putExtra(
                "has_prefilled_results",
                fragmentViewModel.isEdited
            )
            goToNutritionFactsEditForResult(bundle, FoodEditPreviewComposeFragment.REQUEST_CODE)
        }
    }

    private fun openOthersProductEdit() {
        val manufacturer = fragmentViewModel.manufacturer
        // Editing the product name requires a named brand; otherwise only the brand-required
        // message is shown.
        if (manufacturer != null && !manufacturer.isPropertyNameEmpty()) {
            val intent = createResultIntent()
            // Title
            if (fragmentViewModel.productName != null)
                intent.putExtra(
                    "others_product_name",
                    fragmentViewModel.productName
                )

            goToCustomEntryProductEdit(intent)
            return
        }
        showMessage(StringRes.brand_required_for_product)
    }

    private fun openTagListEdit() {
        val bundle = createResultIntent()
        bundle.putExtra(
            "others_tag_list",
            fragmentViewModel.selectedItems
        )
        // The tag editor also receives the manufacturer bundle and product name along with the
        // current tags.
        bundle.putExtra(
            ManufacturerBundle.type,
            fragmentViewModel.manufacturer?.bundle
        )
        bundle.putExtra(
            "others_product_name",
            fragmentViewModel.productName
        )
        goToCustomEntryTagsEdit(bundle)
    }

    /**
     * Label and enabled state change together, so the button reads as saved exactly while it is
     * disabled.
     */
    private fun disableSaveButton() {
        binding.saveButton.text = getString(StringRes.food_saved)
        binding.saveButton.isEnabled = false
    }

    private fun enableSaveButton() {
        binding.saveButton.text = getString(StringRes.save_food)
        binding.saveButton.isEnabled = true
    }


    /**
     * Public entry points for the save button and barcode tap; both call the same paths the rows
     * use.
     */
    fun save() {
        onSave()
    }

    fun onBarcodeCaptureRequested() {
        startBarcodeCapture()
    }

    /**
     * For each nutrient the first matching status is converted by constant name into the Avo enum
     * of that nutrient, and a nutrient that is not in the list gives null. Each Avo enum must
     * contain constants named like NutrientStatus, because valueOf throws for an unknown name.
     */
    private fun buildAvoNutrition(scannedNutrientStatusList: List<ScannedNutrientStatus>): FoodNutrients {
        val energy = scannedNutrientStatusList.firstOrNull { it.nutrientName == NutritionFact.calories }
            ?.let { Avo.Energy.valueOf(getScannedValue(it).name) }
        val protein = scannedNutrientStatusList.firstOrNull { it.nutrientName == NutritionFact.protein }
            ?.let { Avo.Protein.valueOf(getScannedValue(it).name) }
        val fatTotal = scannedNutrientStatusList.firstOrNull { it.nutrientName == NutritionFact.totalFat }
            ?.let { Avo.FatTotal.valueOf(getScannedValue(it).name) }
        val fatSaturated = scannedNutrientStatusList.firstOrNull { it.nutrientName == NutritionFact.saturatedFat }
            ?.let { Avo.FatSaturated.valueOf(getScannedValue(it).name) }
        val fatPolyunsaturated =
            scannedNutrientStatusList.firstOrNull { it.nutrientName == NutritionFact.polyunsaturatedFat }
                ?.let { Avo.FatPolyunsaturated.valueOf(getScannedValue(it).name) }
        val fatMonounsaturated =
            scannedNutrientStatusList.firstOrNull { it.nutrientName == NutritionFact.monounsaturatedFat }
                ?.let { Avo.FatMonounsaturated.valueOf(getScannedValue(it).name) }
        val carbohydratesTotal = scannedNutrientStatusList.firstOrNull { it.nutrientName == NutritionFact.carbohydrate }
            ?.let { Avo.CarbohydratesTotal.valueOf(getScannedValue(it).name) }
        val sugar = scannedNutrientStatusList.firstOrNull { it.nutrientName == NutritionFact.sugar }
            ?.let { Avo.Sugar.valueOf(getScannedValue(it).name) }
        val fibre = scannedNutrientStatusList.firstOrNull { it.nutrientName == NutritionFact.fiber }
            ?.let { Avo.Fibre.valueOf(getScannedValue(it).name) }
        val sodium = scannedNutrientStatusList.firstOrNull { it.nutrientName == NutritionFact.sodium }
            ?.let { Avo.Sodium.valueOf(getScannedValue(it).name) }
        val potassium = scannedNutrientStatusList.firstOrNull { it.nutrientName == NutritionFact.potassium }
            ?.let { Avo.Potassium.valueOf(getScannedValue(it).name) }
        val fatTrans = scannedNutrientStatusList.firstOrNull { it.nutrientName == NutritionFact.transFat }
            ?.let { Avo.FatTrans.valueOf(getScannedValue(it).name) }
        val salt = scannedNutrientStatusList.firstOrNull { it.nutrientName == NutritionFact.salt }
            ?.let { Avo.Salt.valueOf(getScannedValue(it).name) }
        return FoodNutrients(
            energy, protein, fatTotal, fatSaturated, fatPolyunsaturated, fatMonounsaturated,
            carbohydratesTotal, sugar, fibre, sodium, potassium, fatTrans, salt
        )
    }

    /**
     * Name and value detected: the accuracy warning and the user-change flag pick one of four
     * statuses, for example warning and unchanged gives WARNING_BUT_CORRECT. Name without value
     * gives MISSING_VALUE only when changed, and neither detected gives UNDETECTED_NUTRIENT when
     * changed. Any other combination, such as a value without a name, falls to NO_DATA.
     */
    private fun getScannedValue(scannedNutrientStatus: ScannedNutrientStatus): NutrientStatus {
        with(scannedNutrientStatus) {
            return when {
                nutrientNameDetected && valueDetected && isNotAccurateWarning && !isChangedByUser -> NutrientStatus.WARNING_BUT_CORRECT
                nutrientNameDetected && valueDetected && isNotAccurateWarning && isChangedByUser -> NutrientStatus.WARNING_AND_INCORRECT
                nutrientNameDetected && valueDetected && !isNotAccurateWarning && !isChangedByUser -> NutrientStatus.CORRECT
                nutrientNameDetected && valueDetected && !isNotAccurateWarning && isChangedByUser -> NutrientStatus.INCORRECT
                nutrientNameDetected && !valueDetected && isChangedByUser -> NutrientStatus.MISSING_VALUE
                !nutrientNameDetected && !valueDetected && isChangedByUser -> NutrientStatus.UNDETECTED_NUTRIENT
                !nutrientNameDetected && !valueDetected && !isChangedByUser -> NutrientStatus.NO_DATA
                else -> NutrientStatus.NO_DATA
            }
        }
    }

    /**
     * buildAvoNutrition maps these by constant name; the underlying strings are not read there.
     */
    enum class NutrientStatus(val underlying: String) {
        WARNING_BUT_CORRECT("warning_but_correct"),
        WARNING_AND_INCORRECT("warning_and_incorrect"),
        CORRECT("correct"),
        INCORRECT("incorrect"),
        MISSING_VALUE("missing_value"),
        UNDETECTED_NUTRIENT("undetected_nutrient"),
        NO_DATA("no_data")
    }

    /**
     * Selects which value a row displays in CommonListItemAdapter.createView and whether the
     * barcode long-press is offered.
     */
    enum class AdapterType {
        Brand, Product, Nutrients, Tags, PackagePhotos, Barcode
    }

    /**
     * Non-clickable section title that wraps to at most two lines instead of ellipsizing.
     */
    inner class HeaderItem(private val title: String) : ViewFactory {
        override fun isEnabled(): Boolean = false

        override fun createView(context: Context, position: Int): View {
            val view: View = View.inflate(context, Layout.pe_listitem_section, null)
            val titleTextView: TextView? =
                view.findViewById(Id.sectionTitle)
            titleTextView?.text = title
            titleTextView?.isSingleLine = false
            titleTextView?.ellipsize = null
            titleTextView?.maxLines = 2
            // Height is switched to wrap content so a two-line title is not clipped by the
            // layout's fixed height.
            titleTextView?.layoutParams = titleTextView?.layoutParams?.apply {
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            return view
        }

        override fun prepare() {
        }
    }

    /**
     * Holds the values handed over at build time for brand, product, nutrition, tags and photos.
     * The barcode case reads the view model directly, and each subclass supplies only the action
     * in prepare.
     */
    abstract inner class CommonListItemAdapter(
        private val adapterType: AdapterType,
        private val localTitle: String,
        private var nutritionBundle: NutritionFactsBundle?,
        private var manufacturerBundle: ManufacturerBundle?,
        private val productName: String?,
        private val tagList: ArrayList<String>?,
        private val scanBundle: PackagePhotosBundle?,
        private val coroutineScope: CoroutineScope,
    ) : ViewFactory {
        abstract override fun prepare()

        override fun isEnabled(): Boolean {
            return true
        }

        override fun createView(context: Context, position: Int): View {
            val layout =
                View.inflate(context, Layout.pe_keyvalue_list_pair, null)

            // Set up display
            val primary =
                layout.findViewById<TextView>(Id.key)
            val secondary =
                layout.findViewById<TextView>(Id.value)
            primary?.text = localTitle

            var readValue = ""
            val hasValue = Ref.BooleanRef()
            coroutineScope.launch {
                when (adapterType) {
                    AdapterType.Brand -> {
                        val manufacturer = manufacturerBundle
                        hasValue.element = manufacturer != null && !manufacturer.isPropertyNameEmpty()

                        if (manufacturer != null && hasValue.element) {
                            readValue = manufacturer.getPropertyName().orEmpty()
                        }
                    }

                    AdapterType.Product -> {
                        hasValue.element = !productName.isNullOrEmpty()
                        if (hasValue.element) {
                            readValue = productName!!
                        }
                    }

                    AdapterType.Nutrients -> {
                        val nutrition = nutritionBundle
                        if (nutrition != null) {
                            hasValue.element = !nutrition.isCaloriesEmpty()

                            if (hasValue.element) {
                                // Counts the nutrients whose value differs from Double.MIN_VALUE;
                                // with calories, protein and fat set and the rest at that value,
                                // the format receives 3.
                                readValue =
                                    getString(StringRes.nutrients_count).format(NutritionFact.values().count { nutrition.getNutritionValue(it) != Double.MIN_VALUE })
                            }
                        }
                    }

                    AdapterType.Tags -> {
                        hasValue.element = !tagList.isNullOrEmpty()
                        if (hasValue.element) {
                            readValue =
                                getString(StringRes.se_category_name_pe_mods).format(
                                    tagList!!.size
                                )
                        }
                    }

                    AdapterType.PackagePhotos -> {
                        if (scanBundle?.hasAnyImages() == true) {
                            // Sums the four photo categories; for example 2 packaging, 1 nutrition
                            // facts, 0 ingredients and 1 contents gives 4.
                            val count = scanBundle.getPackagingCount() + scanBundle.getNutritionFactsCount() +
                                scanBundle.getIngredientsCount() + scanBundle.getPackageContentsCount()
                            hasValue.element = true
                            readValue =
                                getString(StringRes.se_close_dialog_text_pe_mods).format(count)
                        }
                    }

                    AdapterType.Barcode -> {
                        // A current barcode item takes precedence over the saved image count in
                        // what the row shows.
                        hasValue.element = fragmentViewModel.barcodeItem != null || fragmentViewModel.entryBundle.getBarcodeCount() > 0
                        if (hasValue.element) {
                            readValue = if (fragmentViewModel.barcodeItem != null)
                                getString(StringRes.se_quick_picks_barcode_msg_pe_mods)
                            else getString(StringRes.se_close_dialog_text_pe_mods).format(
                                fragmentViewModel.entryBundle.getBarcodeCount()
                            )
                        }
                    }
                }
            }
            val isEmpty = TextUtils.isEmpty(readValue)
            // The value line is hidden when there is nothing to show, so the title stands alone.
            secondary?.visibility = if (isEmpty) View.GONE else View.VISIBLE
            if (!isEmpty) {
                secondary?.text = readValue
                secondary?.setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (hasValue.element) ColorRes.value_text else ColorRes.hint_text
                    )
                )
            }
            // The row view handles taps itself and runs the subclass action.
            layout.setOnClickListener {
                prepare()
            }
            // A locked barcode, one that came from the launch arguments, cannot be rescanned or
            // removed through the long-press dialog.
            if (adapterType == AdapterType.Barcode && !fragmentViewModel.isLocked) {
                layout.setOnLongClickListener {
                    showDialog(barcodeDialogId)
                    return@setOnLongClickListener true
                }
            }


            return layout
        }
    }

    private inner class BarcodeListItemAdapter(
        adapterType: AdapterType,
        localTitle: String,
        nutritionBundle: NutritionFactsBundle?,
        manufacturerBundle: ManufacturerBundle?,
        productName: String?,
        tagList: ArrayList<String>?,
        scanBundle: PackagePhotosBundle?,
    ) : CommonListItemAdapter(
        adapterType = adapterType,
        localTitle = localTitle,
        nutritionBundle = nutritionBundle,
        manufacturerBundle = manufacturerBundle,
        productName = productName,
        tagList = tagList,
        scanBundle = scanBundle,
        coroutineScope = this@CustomEntryEditAdvancedFragment
    ) {

        override fun prepare() {
            // Opens the brand editor with the result receiver, which reports the manufacturer back
            // under code 2.
            goToCustomEntryBrandEdit(createResultIntent())
        }
    }

    private inner class ActionListItemAdapter(
        adapterType: AdapterType,
        localTitle: String,
        nutritionBundle: NutritionFactsBundle?,
        manufacturerBundle: ManufacturerBundle?,
        productName: String?,
        tagList: ArrayList<String>?,
        scanBundle: PackagePhotosBundle?,
    ) : CommonListItemAdapter(
        adapterType = adapterType,
        localTitle = localTitle,
        nutritionBundle = nutritionBundle,
        manufacturerBundle = manufacturerBundle,
        productName = productName,
        tagList = tagList,
        scanBundle = scanBundle,
        coroutineScope = this@CustomEntryEditAdvancedFragment
    ) {
        override fun prepare() {
            // Opens the product name editor, which requires a brand first.
            openOthersProductEdit()
        }
    }

    private inner class ReloadItemAdapter(
        adapterType: AdapterType,
        localTitle: String,
        nutritionBundle: NutritionFactsBundle?,
        manufacturerBundle: ManufacturerBundle?,
        productName: String?,
        tagList: ArrayList<String>?,
        scanBundle: PackagePhotosBundle?,
    ) : CommonListItemAdapter(
        adapterType = adapterType,
        localTitle = localTitle,
        nutritionBundle = nutritionBundle,
        manufacturerBundle = manufacturerBundle,
        productName = productName,
        tagList = tagList,
        scanBundle = scanBundle,
        coroutineScope = this@CustomEntryEditAdvancedFragment
    ) {
        override fun prepare() {
            // fromDialog false, so an entry with no edited facts asks for a serving type before
            // the editor opens.
            startNutritionInputFragment(false)
        }
    }

    private inner class ConfirmItemAdapter(
        adapterType: AdapterType,
        localTitle: String,
        nutritionBundle: NutritionFactsBundle?,
        manufacturerBundle: ManufacturerBundle?,
        productName: String?,
        tagList: ArrayList<String>?,
        scanBundle: PackagePhotosBundle?,
    ) : CommonListItemAdapter(
        adapterType = adapterType,
        localTitle = localTitle,
        nutritionBundle = nutritionBundle,
        manufacturerBundle = manufacturerBundle,
        productName = productName,
        tagList = tagList,
        scanBundle = scanBundle,
        coroutineScope = this@CustomEntryEditAdvancedFragment
    ) {

        override fun prepare() {
            // Opens the category editor with the current tags, brand and product name.
            openTagListEdit()
        }
    }

    private inner class ExitItemAdapter(
        adapterType: AdapterType,
        localTitle: String,
        nutritionBundle: NutritionFactsBundle?,
        manufacturerBundle: ManufacturerBundle?,
        productName: String?,
        tagList: ArrayList<String>?,
        scanBundle: PackagePhotosBundle?,
    ) : CommonListItemAdapter(
        adapterType = adapterType,
        localTitle = localTitle,
        nutritionBundle = nutritionBundle,
        manufacturerBundle = manufacturerBundle,
        productName = productName,
        tagList = tagList,
        scanBundle = scanBundle,
        coroutineScope = this@CustomEntryEditAdvancedFragment
    ) {
        override fun prepare() {
            // Starts barcode capture, whose result is handled in handleActivityResult's barcode
            // branch.
            startBarcodeCapture()
        }
    }

    private inner class ReturnResultItemAdapter(
        adapterType: AdapterType,
        localTitle: String,
        nutritionBundle: NutritionFactsBundle?,
        manufacturerBundle: ManufacturerBundle?,
        productName: String?,
        tagList: ArrayList<String>?,
        scanBundle: PackagePhotosBundle?,
    ) : CommonListItemAdapter(
        adapterType = adapterType,
        localTitle = localTitle,
        nutritionBundle = nutritionBundle,
        manufacturerBundle = manufacturerBundle,
        productName = productName,
        tagList = tagList,
        scanBundle = scanBundle,
        coroutineScope = this@CustomEntryEditAdvancedFragment
    ) {
        override fun prepare() {
            // Unlike the other editors, this intent carries the entry bundle's data and no result
            // receiver.
            goToCustomEntryPackagePhotos(
                Intent().putExtra(PackagePhotosBundle.type, fragmentViewModel.entryBundle.bundle)
            )
        }
    }
}
