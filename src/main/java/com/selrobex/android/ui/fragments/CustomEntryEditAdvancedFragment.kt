/*
 * Runs a form screen for creating a custom food entry. It shows a list of brand, product name,
 * nutrition facts, optional package photos and tags, and each row opens its own editor; Save and
 * Cancel buttons sit below. Editors send results back through resultReceiver, or through
 * handleActivityResult for nutrition, which update the matching field and then start a task whose
 * callback calls setupViews to rebuild the list. C2 registers the scan receiver and seeds state
 * from arguments or from a bundle written by Y2, and H2 unregisters it. Save checks the fields in
 * a fixed order, builds requestBody and runs SubmitEntryTask, whose callback either shows the
 * error or queues a photo upload and then closes the screen or opens the new food.
 */
package com.selrobex.android.ui.fragments

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.selrobex.android.AppSettings
import com.selrobex.android.FileStore
import com.selrobex.android.ListRow
import com.selrobex.android.R
import com.selrobex.android.domain.AccountManager
import com.selrobex.android.domain.BarcodeEntry
import com.selrobex.android.domain.FoodSearchGroup
import com.selrobex.android.domain.ManufacturerRegistry
import com.selrobex.android.domain.MealType
import com.selrobex.android.domain.RemoteTag
import com.selrobex.android.domain.ServingType
import com.selrobex.android.editdata.BrandEditState
import com.selrobex.android.editdata.FoodEditArgs
import com.selrobex.android.editdata.PhotoData
import com.selrobex.android.service.ProductPackageImageUploadService
import com.selrobex.android.task.BaseAsyncTask
import com.selrobex.android.task.DeleteRequestTask
import com.selrobex.android.task.SubmitEntryTask
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.selrobex.android.util.Broadcasts
import com.selrobex.android.util.DebugLog
import com.selrobex.android.util.FormatHelper
import com.selrobex.android.util.ViewUtils
import java.util.ArrayList
import java.util.Arrays

class CustomEntryEditAdvancedFragment : AbstractListFragment(ScreenInfo.customEntryPackagePhotosScreen) {

    /**
     * Starts non-null so that C2 can restore into it with fromBundle. setupViews and
     * resultReceiver may replace or refill it, and it is empty until a brand is set or prefilled.
     */
    private var brandData: BrandEditState? = BrandEditState()
    /**
     * Holds the nutrition values sent to the preview editor, and its toRequestParams output
     * becomes the base of requestBody. It starts non-null so that restoring from a saved bundle
     * has an object to fill.
     */
    private var nutritionData: FoodEditArgs? = FoodEditArgs()
    private var tagList: ArrayList<String>? = null
    private var productName: String? = null
    private var barcode: BarcodeEntry? = null

    /**
     * Set in submitCallback.beforeRun and cleared in afterRun. setupViews reads it, so a redraw
     * during a submit keeps the Save button disabled.
     */
    private var saving: Boolean = false
    /**
     * Becomes true once nutrition values come back from an editor. After that,
     * launchFoodEditPreview no longer asks for the serving type.
     */
    private var nutritionChanged: Boolean = false
    /**
     * When true, a successful save sends a refresh broadcast and closes this screen instead of
     * opening the food info screen.
     */
    private var isFromFoodScanRequest = false
    /**
     * Set only when C2 starts without saved state and without a barcode argument. loadViewData
     * then clears old photo files if photoData holds none.
     */
    private var isFreshStart = false

    private val photoData: PhotoData = PhotoData()

    /**
     * Receives barcode scan broadcasts while registered, between C2 and H2. It takes the barcode
     * out of the extras, removes that key, and loads the remaining extras into photoData. It then
     * starts a task with scanRefreshCallback so that the list is rebuilt.
     */
    private val scanResultReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val extras = intent?.extras
            barcode = extras?.getParcelable<BarcodeEntry>("parcelable_barcode")
            extras?.remove("parcelable_barcode")
            photoData.fromBundle(extras as Bundle)

            DeleteRequestTask(scanRefreshCallback, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Task callback used after a scan result. afterRun redraws only while the fragment is still
     * attached to an activity.
     */
    val scanRefreshCallback: BaseAsyncTask.TaskCallback<Void> = object : BaseAsyncTask.TaskCallback<Void> {
        override fun beforeRun() {
        }

        override fun onCancel() {
        }

        override fun afterRun(result: Void?) {
            if (activity == null) return
            setupViews()
        }
    }

    /**
     * Passed to every editor inside its Intent under "result_receiver_result_receiver". The result
     * code selects the field to update: 2 refills brandData, 1 refills nutritionData and marks it
     * changed, 3 replaces the tag list and 4 replaces the product name. Any other code changes
     * nothing but still triggers the refresh task.
     */
    private val resultReceiver = object : ResultReceiver(Handler()) {
        override fun onReceiveResult(resultCode: Int, bundle: Bundle?) {
            when (resultCode) {
                2 -> {
                    // Recreates the holder if it was cleared, so that fromBundle always has a
                    // target.
                    if (brandData == null) {
                        brandData = BrandEditState()
                    }
                    brandData?.fromBundle(bundle as Bundle)
                }
                1 -> {
                    if (nutritionData == null) {
                        nutritionData = FoodEditArgs()
                    }
                    nutritionData?.fromBundle(bundle as Bundle)
                    nutritionChanged = true
                }
                3 -> {
                    tagList = bundle?.getStringArrayList("others_tag_list")
                }
                4 -> {
                    productName = bundle?.getString("others_product_name")
                }
            }
            // For every code, the refresh task is started with editRefreshCallback so that the
            // rows show the new values.
            DeleteRequestTask(editRefreshCallback, this@CustomEntryEditAdvancedFragment).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
    }

    /**
     * Refresh callback for edits. It skips the redraw when isFragmentActive reports false, so a
     * result arriving after the view is gone does not touch it.
     */
    val editRefreshCallback: BaseAsyncTask.TaskCallback<Void> = object : BaseAsyncTask.TaskCallback<Void> {
        override fun beforeRun() {
        }

        override fun onCancel() {
        }

        override fun afterRun(result: Void?) {
            if (!isFragmentActive()) return
            setupViews()
        }
    }

    override fun getScreenType(): ScreenType {
        return ScreenType.New
    }

    /**
     * Rebuilds the list adapter and button listeners on every call. It then tries to prefill the
     * brand from the quick-picks search arguments and finally restores the Save button state from
     * saving.
     */
    override fun setupViews() {
        super.setupViews()
        if (isDebugLoggingEnabled()) DebugLog.d(TAG, "DA inside setupViews")

        // Returns early when there is no view, because the helpers below call requireView.
        view ?: return
        val context = requireContext()

        bindListAdapter()
        bindButtonListeners()

        val args = arguments ?: return
        val searchExp = args.getString("quick_picks_search_exp")
        var manufacturerType = args.getInt("quick_picks_search_type", -1)
        // The search text is used as a brand only if no manufacturer name list exists, or if
        // binarySearch finds the text in that list.
        if (searchExp != null) {
            val manufacturerNames = ManufacturerRegistry.getManufacturerNames(context)
            if (manufacturerNames == null || (Arrays.binarySearch(manufacturerNames, searchExp) > -1)) {
                // When no type was passed, it is taken from the first active FoodSearchGroup whose
                // name equals the search text. For example, a match whose type has ordinal 3 gives
                // manufacturerType 3.
                if (manufacturerType == -1) {
                    val manufacturers = FoodSearchGroup.getAll(context)
                    for (entry in manufacturers) {
                        if (entry == null) continue
                        if (entry.isActive() && entry.getName(context) == searchExp) {
                            manufacturerType = entry.getType().ordinal
                            break
                        }
                    }
                }

                // Prefills only when a type was found and no brand is set yet, so a brand the user
                // already chose is never overwritten by a later redraw.
                if (manufacturerType != -1 && (brandData == null || brandData!!.isEmpty())) {
                    brandData = BrandEditState(searchExp, manufacturerType)
                }
            }
        }

        if (saving) disableSaveButton() else enableSaveButton()
    }

    private fun disableSaveButton() {
        val saveBtn = requireView().findViewById<Button>(R.id.custom_entry_advanced_ok)
        saveBtn.text = getString(R.string.shared_saving)
        saveBtn.isEnabled = false
    }

    private fun enableSaveButton() {
        val saveBtn = requireView().findViewById<Button>(R.id.custom_entry_advanced_ok)
        saveBtn.text = getString(R.string.shared_save)
        saveBtn.isEnabled = true
    }

    /**
     * Loads the manufacturer registry and the account before the base class loads. isDataLoaded
     * checks both of these.
     */
    override fun loadViewData(ctx: Context): AbstractFragment.FragmentState {
        ManufacturerRegistry.load(ctx)
        AccountManager.load(ctx)
        // On a fresh start with no photos in photoData, leftover photo files from an earlier
        // session are cleared.
        if (isFreshStart && !photoData.hasPhotos()) FileStore.clearPhotoFiles(ctx)
        return super.loadViewData(ctx)
    }

    /**
     * Unregisters the scan receiver that C2 registered, before the base class runs.
     */
    override fun H2() {
        Broadcasts.unregisterReceiver(requireContext(), scanResultReceiver)
        super.H2()
    }

    /**
     * Writes every edit field, the barcode and the scan-request flag into outState. The keys match
     * those read back in the else branch of C2.
     */
    override fun Y2(outState: Bundle) {
        super.Y2(outState)
        outState.putBundle(KEY_NUTRITION_BUNDLE, nutritionData?.toBundle())
        outState.putBundle(KEY_MANUFACTURER_BUNDLE, brandData?.toBundle())
        outState.putBundle(KEY_PACKAGE_PHOTO_BUNDLE, photoData.toBundle())
        outState.putString(KEY_PRODUCT_NAME_BUNDLE, productName)
        outState.putStringArrayList(KEY_TAG_LIST_BUNDLE, tagList)
        outState.putParcelable("parcelable_barcode", barcode)
        outState.putBoolean("food_scan_request_is_from_food_scan_request", isFromFoodScanRequest)
    }

    /**
     * Registers the scan receiver, then fills the fields. With no bundle, values come from the
     * fragment arguments; with a bundle, they are restored from the state saved by Y2.
     */
    override fun C2(bundle: Bundle?) {
        super.C2(bundle)
        val context = requireContext()
        Broadcasts.registerReceiver(context, scanResultReceiver, Broadcasts.barcodeScanAction())

        if (bundle == null) {
            val args = arguments
            if (args != null) {
                val barcodeEntry = args.getParcelable<BarcodeEntry>("parcelable_barcode")
                // A barcode argument ends setup early, so the scan-request fields are not read,
                // isFreshStart stays false and only the barcode analytics event is logged. A
                // barcode without a description logs "no_desc_barcode".
                if (barcodeEntry != null) {
                    barcode = barcodeEntry
                    logAnalyticsEvent(ANALYTICS_SCREEN_NAME, (if (barcodeEntry.getDescription() == null) "no_desc" else barcodeEntry.getDescription()) + "_barcode")
                    return
                }

                val comingFromScanRequest = args.getString("food_scan_request_brand")
                val mType = args.getInt("food_scan_request_manufacturer_type")
                // A brand is created only when the scan-request brand text is non-empty; mType is
                // 0 when that key is absent.
                if (!TextUtils.isEmpty(comingFromScanRequest))
                    brandData = BrandEditState(comingFromScanRequest ?: "", mType)
                productName = args.getString("food_scan_request_title")
                isFromFoodScanRequest = args.getBoolean("food_scan_request_is_from_food_scan_request")
            }
            isFreshStart = true

            logAnalyticsEvent(ANALYTICS_SCREEN_NAME, "no_barcode")
        } else {
            val nutritionBundle = bundle.getBundle(KEY_NUTRITION_BUNDLE)
            // fromBundle is applied only to holders that are non-null. At this point they still
            // hold their initial objects.
            if (nutritionBundle != null) nutritionData?.fromBundle(nutritionBundle)
            val brandBundle = bundle.getBundle(KEY_MANUFACTURER_BUNDLE)
            if (brandBundle != null) brandData?.fromBundle(brandBundle)
            val packagePhotoBundle = bundle.getBundle(KEY_PACKAGE_PHOTO_BUNDLE)
            if (packagePhotoBundle != null) photoData.fromBundle(packagePhotoBundle)

            productName = bundle.getString(KEY_PRODUCT_NAME_BUNDLE)
            tagList = bundle.getStringArrayList(KEY_TAG_LIST_BUNDLE)
            barcode = bundle.getParcelable("parcelable_barcode")
            isFromFoodScanRequest = bundle.getBoolean("food_scan_request_is_from_food_scan_request")
        }
    }

    override fun isDataLoaded(): Boolean {
        return (ManufacturerRegistry.isLoaded(requireContext()) && AccountManager.isLoaded())
    }

    /**
     * Acts only on RESULT_OK for the nutrition edit request code: it refills nutritionData, marks
     * it changed and starts the refresh. It returns true for every request.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent): Boolean {
        if (Activity.RESULT_OK == resultCode && requestCode == FoodEditPreviewFragment.editRequestCode()) {
            if (nutritionData == null) {
                nutritionData = FoodEditArgs()
            }
            // Missing extras are replaced by an empty Bundle, so fromBundle always receives a
            // non-null argument.
            nutritionData?.fromBundle(data.extras ?: Bundle())
            nutritionChanged = true
            DeleteRequestTask(editRefreshCallback, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }
        return true
    }

    /**
     * Wraps listItemAdapters in a BaseAdapter. Each call to getCount, isEnabled or getView reads
     * the property, which builds a new array of rows from the current fields.
     */
    private fun bindListAdapter() {
        val callback = object : BaseAdapter() {
            override fun getCount(): Int {
                return listItemAdapters.size
            }

            override fun getItem(position: Int): Any {
                return position
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            // Heading rows return false here, so only the editable rows respond to clicks.
            override fun isEnabled(position: Int): Boolean {
                return listItemAdapters[position].isEnabled()
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val item = listItemAdapters[position]
                return item.getRowView(requireContext(), position)
            }
        }

        setListAdapter(callback)
    }

    private fun bindButtonListeners() {
        val btnSave = requireView().findViewById<Button>(R.id.custom_entry_advanced_ok)
        btnSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(btn: View) {
                onSaveClicked()
            }
        })

        val btnCancel = requireView().findViewById<Button>(R.id.custom_entry_advanced_cancel)
        btnCancel.setOnClickListener(object : View.OnClickListener {
            override fun onClick(btn: View) {
                onCancelClicked()
            }
        })
    }

    fun onSaveClicked() {
        submitEntry()
    }

    fun onCancelClicked() {
        closeScreen()
    }

    override fun getActionBarTitle(): String {
        return getString(R.string.custom_entry_edit_title)
    }

    override fun onListItemClick(l: ListView, v: View, position: Int, id: Long) {
        val item = listItemAdapters[position]
        item.onRowClick()
    }

    /**
     * Builds the rows in a fixed order: heading, Brand, Product, heading, Nutrients, then heading
     * and PackagePhotos only if the device supports package photos, then heading and Tags. That
     * gives 9 rows with photos and 7 without, so positions shift after Nutrients. Each BaseItem
     * copies the current field values when it is built, so rows only show fresh data because the
     * array is rebuilt on every access.
     */
    private val listItemAdapters: Array<ListRow>
        get() {
            if (isDebugLoggingEnabled()) DebugLog.d(TAG, "DA inside listItemAdapters are null")
            val resultReceiverIntent = Intent()
            resultReceiverIntent.putExtra("result_receiver_result_receiver", resultReceiver)

            val _listItemAdapters: ArrayList<ListRow> = ArrayList()
            var itemDescription = getString(R.string.custom_entry_edit_regional_brand_and_product)
            _listItemAdapters.add(HeadingItem(itemDescription))
            // Opens the brand editor with an Intent carrying resultReceiver, so its answer arrives
            // under result code 2.
            _listItemAdapters.add(object : BaseItem(AdapterType.Brand, getString(R.string.shared_brand), nutritionData, brandData, productName, tagList, photoData) {
                override fun onRowClick() {
                    showBrandEdit(createResultIntent())
                }
            })
            _listItemAdapters.add(object : BaseItem(AdapterType.Product, getString(R.string.shared_product), nutritionData, brandData, productName, tagList, photoData) {
                override fun onRowClick() {
                    launchProductNameEdit()
                }
            })

            itemDescription = getString(R.string.custom_entry_edit_regional_add_edit_serving)
            _listItemAdapters.add(HeadingItem(itemDescription))
            _listItemAdapters.add(object : BaseItem(AdapterType.Nutrients, getString(R.string.shared_nutrition_facts), nutritionData, brandData, productName, tagList, photoData) {
                override fun onRowClick() {
                    launchFoodEditPreview(false)
                }
            })

            val ctx = context
            if (ctx != null && ViewUtils.supportsPackagePhotos(ctx)) {
                itemDescription = getString(R.string.product_photos_photos)
                _listItemAdapters.add(HeadingItem(itemDescription))
                // The row title depends on whether photoData's summary is empty, so the wording
                // changes once photos exist.
                _listItemAdapters.add(object : BaseItem(AdapterType.PackagePhotos, getString(if (TextUtils.isEmpty(photoData.getSummary(activity as Context))) R.string.photos_images_submit else R.string.product_photos_add_edit_photos), nutritionData, brandData, productName, tagList, photoData) {
                    override fun onRowClick() {
                        val result = Intent()
                        // Sends the current photo state to the photos screen under
                        // PhotoData.bundleKey.
                        result.putExtra(PhotoData.bundleKey(), this@CustomEntryEditAdvancedFragment.photoData.toBundle())
                        showPackagePhotos(result)
                    }
                })
            }

            itemDescription = getString(R.string.custom_entry_edit_regional_add_edit_tag)
            _listItemAdapters.add(HeadingItem(itemDescription))
            _listItemAdapters.add(object : BaseItem(AdapterType.Tags, getString(R.string.custom_entry_edit_regional_add_edit_tag), nutritionData, brandData, productName, tagList, photoData) {
                override fun onRowClick() {
                    launchTagEdit()
                }
            })

            return _listItemAdapters.toTypedArray()
        }

    /**
     * Starts from the nutrition request parameters and appends the action, brand type and name,
     * product name, tags joined with "|", salt mode and, only when a barcode exists, its value and
     * type. Any exception while appending leaves the list with the pairs added so far.
     */
    private val requestBody: Array<Array<String>>?
        get() {
            val body = nutritionData?.toRequestParams(requireContext()) as MutableList<Array<String>>

            try {
                body.add(arrayOf("action", "saveregional"))
                body.add(arrayOf("manufacturerType", (brandData?.getType()).toString()))
                body.add(arrayOf("manufacturerName", brandData?.getName().toString()))
                body.add(arrayOf("productName", productName.toString()))
                val _tagList = RemoteTag.joinTags(tagList, "|", "")
                body.add(arrayOf("tags", _tagList))
                body.add(arrayOf("isSalt", AppSettings.isSaltMode(requireContext()).toString()))

                if (barcode != null) {
                    body.add(arrayOf("barcode", barcode?.getBarcode().toString()))
                    body.add(arrayOf("barcodeType", barcode?.getBarcodeType().toString()))
                }
            } catch (ex: Exception) {
            }

            val _body: Array<Array<String>> = body.toTypedArray()
            return _body
        }

    @SuppressLint("StaticFieldLeak")
    private fun submitEntry() {
        val errorMessage = validateEntry()
        if (errorMessage == null) {
            val typedResult = submitCallback
            val context = requireContext()
            SubmitEntryTask(typedResult, this, context.applicationContext, requestBody).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            showErrorMessage(errorMessage)
        }
    }

    private fun setServingType(servingType: ServingType) {
        nutritionData?.setServingType(servingType)
    }

    /**
     * Only SERVING_TYPE_DIALOG_ID is accepted, and any other id throws. The dialog is shown only
     * while a fragment manager is available; without one, nothing appears.
     */
    protected fun showDialog(dialogId: Int) {
        if (dialogId != SERVING_TYPE_DIALOG_ID) {
            throw IllegalArgumentException("Dialog id is not supported")
        }
        val dialog = ServingTypeDialog()
        dialog.setHostFragment(c2())
        val fragmentManager = activity?.supportFragmentManager
        if (fragmentManager != null) {
            dialog.show(fragmentManager, "dialog$dialogId")
        }
    }

    /**
     * isEditing is false when the Nutrients row is tapped and true when it is called back from
     * ServingTypeDialog. Only on the first entry, before any nutrition has been saved, is a
     * serving type chosen: by the dialog, or set to perServing directly when per-serving is the
     * default.
     */
    private fun launchFoodEditPreview(isEditing: Boolean) {
        val appContext = requireContext()

        if (!isEditing && !nutritionChanged) {
            // Ask for the serving type unless per-serving is the default
            if (!AppSettings.isPerServingDefault(appContext)) {
                // Returns here; the dialog's click listener sets the type and calls back with
                // isEditing true, so this branch is not repeated.
                showDialog(SERVING_TYPE_DIALOG_ID)
                return
            }
            nutritionData?.setServingType(ServingType.perServing)
        }

        val resultIntent = createResultIntent()

        // A fresh FoodEditArgs stands in when nutritionData is null, so the preview and serving
        // extras can still be built.
        resultIntent.putExtra(FoodEditArgs.bundleKey(), nutritionData?.toBundle() ?: Bundle())
        val foodEditArgs = nutritionData ?: FoodEditArgs()

        resultIntent.putExtra(FoodEditPreviewFragment.previewExtraKey(), foodEditArgs.previewExtra(appContext))
        resultIntent.putExtra(FoodEditPreviewFragment.servingExtraKey(), foodEditArgs.servingExtra())
        resultIntent.putExtra("food_edit_came_from", NewFoodEditFragment.CameFrom.CREATE_FOOD)

        // The result comes back through handleActivityResult with this same request code.
        showFoodEditPreviewForResult(resultIntent, FoodEditPreviewFragment.editRequestCode())
    }

    /**
     * A product name can only be edited once a brand exists; otherwise a message is shown instead
     * of the editor.
     */
    private fun launchProductNameEdit() {
        if (brandData == null || brandData!!.isEmpty()) {
            showMessageRes(R.string.custom_entry_regional_no_brand)
        } else {
            val resultIntent = createResultIntent()
            if (productName != null) {
                resultIntent.putExtra("others_product_name", productName)
            }
            showProductNameEdit(resultIntent)
        }
    }

    private fun launchTagEdit() {
        val resultIntent = createResultIntent()
        resultIntent.putExtra("others_tag_list", tagList)
        resultIntent.putExtra(BrandEditState.bundleKey(), brandData?.toBundle())
        resultIntent.putExtra("others_product_name", productName)

        showTagEdit(resultIntent)
    }

    /**
     * Every editor Intent carries resultReceiver under this key, which is how edits reach
     * onReceiveResult.
     */
    private fun createResultIntent(): Intent {
        val resultIntent = Intent()
        resultIntent.putExtra("result_receiver_result_receiver", resultReceiver)
        return resultIntent
    }

    /**
     * Checks in this order and returns the first failing message: brand, product name, nutrition,
     * then tags. For example, with a brand and name set but empty nutrition, the nutrition message
     * is returned even if tags are also missing. It returns null only when all four are filled.
     */
    fun validateEntry(): String? {
        if (brandData == null || brandData!!.isEmpty()) {
            return getString(R.string.custom_entry_regional_empty_brand)
        } else if (TextUtils.isEmpty(productName)) {
            return getString(R.string.custom_entry_regional_product_required)
        } else if (nutritionData != null && !nutritionData!!.isEmpty()) {
            if (tagList == null || tagList!!.isEmpty()) {
                return getString(R.string.custom_entry_regional_tag_required)
            }

            return null
        } else {
            return getString(R.string.custom_entry_regional_nutrition_required)
        }
    }

    /**
     * beforeRun disables Save and sets saving. afterRun clears saving first, so any return path
     * leaves it false, then reads the result.
     */
    private val submitCallback: BaseAsyncTask.TaskCallback<AbstractFragment.FragmentResult> = object : BaseAsyncTask.TaskCallback<AbstractFragment.FragmentResult> {
        override fun beforeRun() {
            disableSaveButton()
            saving = true
        }

        override fun afterRun(result: AbstractFragment.FragmentResult?) {
            saving = false

            try {
                // If the screen is gone, it stops after clearing saving and leaves the button
                // untouched.
                if (!isFragmentActive()) return
                if (result == null || !result.isSuccessful()) {
                    enableSaveButton()
                    handleErrorResult(result)
                    return
                }

                val data = result.getBundle()
                val resultBundle = if (data != null) data else Bundle()
                val asynMessage = resultBundle.getString("others_async_message")
                // Success requires the message to start with "SUCCESS:". A null message or any
                // other text is shown as an error and Save is enabled again.
                if (asynMessage == null || asynMessage.indexOf("SUCCESS:") != 0) {
                    showErrorMessage(asynMessage)
                    enableSaveButton()
                } else {
                    // Enqueue background upload of the package photos for the new food
                    val foodId = asynMessage.substring(8).toLong()
                    val uploadContext = requireContext()
                    ProductPackageImageUploadService.enqueueUpload(
                        uploadContext.applicationContext,
                        foodId,
                        FormatHelper.getCurrentDate()
                    )
                    // Scan-request flows broadcast a refresh and close this screen; other flows
                    // keep Save enabled and open the new food's info screen.
                    if (isFromFoodScanRequest) { // coming from a food scan request
                        Broadcasts.sendRefreshBroadcast(requireContext())
                        closeScreen()
                    } else {
                        enableSaveButton()
                        openFoodInfo(foodId)
                    }
                }
            } catch (e: Exception) {
                enableSaveButton()
                showErrorMessage(e.message)
            }
        }

        override fun onCancel() {
        }

        // Copies all arguments into the new Intent. An int meal type is converted with
        // MealType.fromId; otherwise the serializable value is copied as is. The meal-plan flag
        // takes precedence over the saved-meal flag when choosing the source.
        private fun openFoodInfo(foodId: Long) {
            val args = arguments
            val resultIntent = Intent()
            if (args != null) {
                resultIntent.putExtras(args)
                if (arguments?.getInt("foods_meal_type", -1) != -1) {
                    resultIntent.putExtra("foods_meal_type", MealType.fromId(arguments?.getInt("foods_meal_type") as Int))
                } else {
                    resultIntent.putExtra("foods_meal_type", arguments?.getSerializable("foods_meal_type"))
                }
            }
            val isFromMealPlan = arguments?.getBoolean("meal_plan_is_from_meal_plan")
            val isFromSavedMealAdd = arguments?.getBoolean("is_from_saved_meal_add")
            resultIntent.putExtra("foods_recipe_id", foodId)
            resultIntent.putExtra("others_action_bar_title", productName)
            resultIntent.putExtra("others_use_android_manifest_theme", false)
            val cameFrom: FoodInfoFragment.FoodInfoSource = if (isFromMealPlan == true) {
                FoodInfoFragment.FoodInfoSource.ADD_NEW_FOOD_WHILE_MEAL_PLAN_EDITING
            } else if (isFromSavedMealAdd == true) {
                FoodInfoFragment.FoodInfoSource.ADD_NEW_FOOD_WHILE_ADDING_FOOD_TO_SAVED_MEAL
            } else {
                FoodInfoFragment.FoodInfoSource.ADD_NEW_FOOD
            }
            resultIntent.putExtra("came_from", cameFrom)
            // The cookbook flag is read from the copied arguments, so go-home-on-close is true
            // unless the caller set that flag.
            resultIntent.putExtra("others_go_home_on_close", !resultIntent.getBooleanExtra("is_from_cookbook_add_new_food", false))

            val activity = activity
            // close the hosting activity
            activity?.finish()
            showFoodInfo(resultIntent)
        }
    }

    /**
     * Editable row whose displayed value is chosen by adapterType from the constructor snapshots,
     * which shadow the fragment's fields. Subclasses supply onRowClick.
     */
    abstract inner class BaseItem(
        private val adapterType: AdapterType,
        private val localTitle: String,
        private val nutritionData: FoodEditArgs?,
        private val brandData: BrandEditState?,
        private val productName: String?,
        private val tagList: ArrayList<String>?,
        private val photoData: PhotoData?
    ) : ListRow {

        override fun getRowView(context: Context, position: Int): View {
            val layoutView = View.inflate(context, R.layout.custom_entry_adv_list_item_row, null)

            val rowTitle: TextView? = layoutView.findViewById(R.id.custom_entry_product_info_row_title)
            val rowValue: TextView? = layoutView.findViewById(R.id.custom_entry_product_info_row_value)
            rowTitle?.text = localTitle

            // someDataPresent stays true unless a branch finds only a placeholder. The
            // PackagePhotos branch never changes it.
            var value: String? = ""
            var someDataPresent = true
            when (adapterType) {
                AdapterType.Brand -> {
                    value = brandData?.getName()
                    someDataPresent = !TextUtils.isEmpty(value)
                    if (!someDataPresent) {
                        value = getString(R.string.custom_entry_edit_regional_empty_brand)
                    }
                }
                AdapterType.Product -> {
                    someDataPresent = !TextUtils.isEmpty(productName)
                    if (someDataPresent) {
                        value = productName
                    } else {
                        value = getString(R.string.custom_entry_edit_regional_empty_product)
                    }
                }
                AdapterType.Nutrients -> {
                    if (nutritionData != null) {
                        value = nutritionData.getSummary(activity as Context)
                    }
                    someDataPresent = !TextUtils.isEmpty(value)
                    if (!someDataPresent) {
                        value = getString(R.string.custom_entry_edit_regional_empty_nutrition)
                    }
                }
                AdapterType.Tags -> {
                    val emptyTagText = getString(R.string.custom_entry_edit_regional_enter_tag)
                    value = RemoteTag.joinTags(tagList, ", ", emptyTagText)
                    // joinTags returns emptyTagText when there are no tags, so matching it,
                    // ignoring case, marks the row as a placeholder.
                    someDataPresent = !value.equals(emptyTagText, ignoreCase = true)
                }
                AdapterType.PackagePhotos -> {
                    value = photoData?.getSummary(context)
                }
            }

            // An empty value hides the value line. Otherwise placeholder text is drawn in the
            // lighter thirty-percent color and real data in the fifty-four-percent color.
            if (TextUtils.isEmpty(value)) {
                rowValue?.visibility = View.GONE
            } else {
                rowValue?.visibility = View.VISIBLE
                rowValue?.text = value
                rowValue?.setTextColor(ContextCompat.getColor(context, if (someDataPresent) R.color.fifty_four_percent_alpha_black_text else R.color.thirty_percent_alpha_black_text))
            }

            // The inflated row handles clicks itself; onListItemClick reaches the same onRowClick
            // by position.
            layoutView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(btn: View) {
                    this@BaseItem.onRowClick()
                }
            })

            return layoutView
        }

        override fun isEnabled(): Boolean = true

        abstract override fun onRowClick()
    }

    /**
     * Section title row; isEnabled is false and onRowClick does nothing, so it never opens an
     * editor.
     */
    inner class HeadingItem(private val title: String) : ListRow {

        override fun getRowView(context: Context, position: Int): View {
            val layoutView = View.inflate(context, R.layout.shared_heading_small_row, null)
            val rowText: TextView? = layoutView.findViewById(R.id.row_text)
            rowText?.text = title

            return layoutView
        }

        override fun isEnabled(): Boolean = false

        override fun onRowClick() {
        }
    }

    /**
     * Lists two serving choices, per 100 g first and per serving second. The host fragment is
     * found through getHostFragment and cast.
     */
    class ServingTypeDialog : BaseDialogFragment() {
        override fun e4(savedInstanceState: Bundle?): Dialog {
            val f = getHostFragment() as? CustomEntryEditAdvancedFragment
            // The order of these strings must match ServingTypeClickListener, which maps index 0
            // to per100g and any other index to perServing.
            val choices = arrayOf<String>(
                getString(R.string.custom_entry_edit_serving_size_choice_100),
                getString(R.string.custom_entry_edit_serving_size_choice_serving)
            )
            val dialog = AlertDialog.Builder(requireContext())
            with(dialog) {
                setTitle(getString(R.string.custom_entry_edit_serving_size_label))
                setItems(choices, ServingTypeClickListener(f))
            }

            return dialog.create()
        }

        /**
         * Does nothing when the host is null. Otherwise it sets the chosen serving type and
         * reopens the preview with isEditing true, which skips the dialog.
         */
        class ServingTypeClickListener(private val f: CustomEntryEditAdvancedFragment?) : android.content.DialogInterface.OnClickListener {
            override fun onClick(d: android.content.DialogInterface?, which: Int) {
                if (f != null) {
                    val type = if (which == 0) ServingType.per100g else ServingType.perServing
                    f.setServingType(type)
                }
                if (f != null) {
                    f.launchFoodEditPreview(true)
                }
            }
        }
    }

    /**
     * Selects how BaseItem fills its value text; order does not matter, since only identity is
     * used in the when.
     */
    enum class AdapterType {
        Brand,
        Product,
        Nutrients,
        Tags,
        PackagePhotos
    }

    companion object {
        /**
         * Bundle keys used by Y2 and C2 to save and restore the edit fields; the analytics name is
         * passed to logAnalyticsEvent in C2.
         */
        private val TAG = "CustomEntryEditAdvancedFragment"
        private val ANALYTICS_SCREEN_NAME = "add_food_advanced"
        private val KEY_NUTRITION_BUNDLE = "key_nutrition_bundle"
        private val KEY_MANUFACTURER_BUNDLE = "key_manufacturer_bundle"
        private val KEY_PRODUCT_NAME_BUNDLE = "key_product_name_bundle"
        private val KEY_TAG_LIST_BUNDLE = "key_tag_list_bundle"
        private val KEY_PACKAGE_PHOTO_BUNDLE = "key_product_package_photo_bundle"
        /**
         * The only id that showDialog accepts.
         */
        private val SERVING_TYPE_DIALOG_ID = 2
    }
}
