/*
 * Edits the name of a custom product and hands it back to the caller. When loading finishes, the
 * name is read from the arguments into a single-line field, which gets focus and the keyboard.
 * Each edit records in the view model whether the text is non-blank and refreshes the menu, so the
 * done action appears only then. The done action or Enter sends the text through the
 * ResultReceiver in the arguments, hides the keyboard and navigates back.
 */
package com.selrobex.android.features.feature_create_new_food.ui.fragments

import android.os.Bundle
import android.os.ResultReceiver
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.ui.ActionBarLayoutType
import com.selrobex.android.ui.fragments.AbstractFragment
import com.selrobex.android.util.Logger
import com.selrobex.android.viewmodel.CustomEntryProductEditFragmentViewModel
import com.selrobex.android.R.id as Id
import com.selrobex.android.R.layout as Layout
import com.selrobex.android.R.menu as Menu2
import com.selrobex.android.R.string as StringRes
import app.customentry.ui.CustomEntryPageSpec

class CustomEntryProductEditFragment : AbstractFragment(CustomEntryPageSpec.getProductEditPage()) {

    companion object {
        private const val TAG = "CustomEntryProductEditFragment"
        private const val SCREEN_NAME = "CustomEntryProductEdit"
    }

    /**
     * The cast throws if the base class supplies a view model of another type.
     */
    val viewModel: CustomEntryProductEditFragmentViewModel
        get() = getViewModel() as CustomEntryProductEditFragmentViewModel

    /**
     * Assigned only in onFinishLoading when arguments exist; saveAndReturn reads this field, so
     * without arguments it finds empty text and does nothing.
     */
    private var editText: EditText? = null

    /**
     * Nothing to fetch; the name arrives in the arguments.
     */
    override fun startDataLoad() {}

    override fun onFinishLoading() {
        super.onFinishLoading()
        val args = arguments
        // With no arguments this only logs, and only when logging is enabled; the field stays
        // unbound.
        if (args == null) {
            isLoggingEnabled.takeIf { it }?.let {
                Logger.debug(TAG, "DA inside setupViews(), arguments are null")
            }
        } else {
            // The result bundle in saveAndReturn uses this same key.
            viewModel.productName = args.getString("others_product_name")
            editText = view?.findViewById<EditText>(Id.product_name_text)
            editText?.let { configureEditText(it) }
            // A missing name shows as an empty field rather than failing.
            editText?.setText(viewModel.productName.orEmpty())
            editText?.requestFocus()
            // The listener returns false, so the key event still reaches the field after a save.
            editText?.setOnKeyListener { v, keyCode, event ->
                handleEnterKey(v, keyCode, event)
            }
            editText?.let { UIUtils.showKeyboard(it) }
        }
    }

    override fun isCachedContentAvailable(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The save action is this screen's menu.
        setHasOptionsMenu(true)
    }

    override fun createScreenView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(Layout.custom_entry_product_edit, container, false)

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(Menu2.menu_meal_edit_done, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            Id.menu_action_done -> {
                saveAndReturn()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        val item = menu.findItem(Id.menu_action_done)
        // Hidden until afterTextChanged sets isChanged; its call to invalidateOptionsMenu makes
        // this run again.
        item.isVisible = viewModel.isChanged
    }

    override fun getSubtitle(): String =
        getString(StringRes.review_title)

    override fun getScreenTitle(): String =
        getString(StringRes.add_food_custom_product_cta)

    override fun getViewModelClass(): Class<*> = CustomEntryProductEditFragmentViewModel::class.java

    override fun getActionBarLayoutType(): ActionBarLayoutType {
        return ActionBarLayoutType.CommonBlack
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val editText = view.findViewById<EditText>(Id.product_name_text)
        // Appends to the existing filters so any already on the field keep working.
        editText.setFilters(editText.filters + LeadingSpaceFilter())
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Any non-blank text counts as a change, even if it equals the original name.
                this@CustomEntryProductEditFragment.viewModel.isChanged = !s.isNullOrBlank()
                activity?.invalidateOptionsMenu()
            }
        })
    }

    // One line: Enter saves the name (handleEnterKey) instead of breaking the line.
    private fun configureEditText(editText: EditText) {
        editText.setSingleLine()
        editText.imeOptions = EditorInfo.IME_ACTION_DONE
    }

    /**
     * Only ACTION_DOWN triggers a save, so one Enter press saves once rather than on both down and
     * up.
     */
    private fun handleEnterKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            saveAndReturn()
        }
        return false
    }

    private fun saveAndReturn() {
        val text = editText?.text?.toString().orEmpty()
        // Blank text does nothing and the screen stays open. Trailing spaces are sent as typed.
        if (text.isNotBlank()) {
            // Without arguments it returns before storing the name.
            val bundle = arguments ?: return
            viewModel.productName = text
            // If no receiver was passed, the screen still hides the keyboard and goes back, but
            // sends no result.
            val resultReceiver = bundle.getParcelable<ResultReceiver>("result_receiver_result_receiver")
            resultReceiver?.let { receiver ->
                val resultData = Bundle().apply {
                    putString("others_product_name", viewModel.productName)
                }
                // Result code 4 carries the name under the key it was read from.
                receiver.send(4, resultData)
            }
            activity?.let { UIUtils.hideSoftKeyboard(it) }
            goBack()
        }
    }
}
