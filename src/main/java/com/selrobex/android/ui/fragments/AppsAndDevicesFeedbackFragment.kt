/*
 * A feedback screen where the user picks one third-party fitness source from radio rows, or types
 * a custom name, and sends it. Every row click, focus gain and edit in the free-text field goes
 * through updateSelection, which stores selectedSource and then syncs the keyboard, the radio
 * buttons, the send button's enabled state and its tint. The send button sits in the action bar's
 * custom view and is found in initViews. The selection is kept across recreation as an integer
 * code: onCreate reads it back and initViews reapplies it once views exist.
 */
package com.selrobex.android.ui.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RelativeLayout
import com.selrobex.android.AppSettings
import com.selrobex.android.FSImageView
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.util.Broadcasts
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.selrobex.android.ui.activity.HostActivity

class AppsAndDevicesFeedbackFragment : AbstractFragment(ScreenInfo.calendarHistoryScreen) {

    /**
     * Each source has two encodings: a string key that is logged with the feedback, and an integer
     * code that is kept in the saved state.
     */
    enum class FeedbackSource {
        Other, GoogleFit, SamsungHealth, Runtastic, Garmin, Strava, Runkeeper, MiBand;

        fun getKey(): String {
            return when (this) {
                Garmin -> "garmin"
                SamsungHealth -> "samsung_health"
                Runkeeper -> "runkeeper"
                Runtastic -> "runtastic"
                Strava -> "strava"
                GoogleFit -> "google_fit"
                MiBand -> "miband"
                else -> "other" // Other.
            }
        }

        // Value kept in the saved instance state
        val code: Int
            get() =
                when (this) {
                    // Codes start at 1, so 0 belongs to Other and stays distinct from the -1 used
                    // for "nothing selected".
                    GoogleFit -> 1
                    SamsungHealth -> 2
                    Runtastic -> 3
                    Garmin -> 4
                    Strava -> 5
                    Runkeeper -> 6
                    MiBand -> 7
                    else -> 0
                }
        companion object {
            /**
             * Reverses code; any unmatched value falls through to Other, e.g. 7 gives MiBand but 0
             * or 42 give Other. Negative values are filtered out by onCreate before this is
             * called.
             */
            fun fromCode(code: Int): FeedbackSource {
                return if (GoogleFit.code == code) {
                    GoogleFit
                } else if (SamsungHealth.code == code) {
                    SamsungHealth
                } else if (Runtastic.code == code) {
                    Runtastic
                } else if (Garmin.code == code) {
                    Garmin
                } else if (Strava.code == code) {
                    Strava
                } else if (Runkeeper.code == code) {
                    Runkeeper
                } else if (MiBand.code == code) {
                    MiBand
                } else {
                    Other
                }
            }
        }
    }

    /**
     * Null until the user picks something, and the send button stays disabled while it is null.
     */
    private var selectedSource: FeedbackSource? = null

    /**
     * Stays null when the action bar has no custom view, so callers go through null checks.
     */
    private var sendImageView: FSImageView? = null

    /**
     * Also called from initViews to reapply a restored choice, so it must only touch views after
     * the fragment view exists.
     */
    private fun updateSelection(source: FeedbackSource) {
        selectedSource = source

        val isRunkeeper = FeedbackSource.Runkeeper == source
        val isRuntastic = FeedbackSource.Runtastic == source
        val isGarmin = FeedbackSource.Garmin == source
        val isStrava = FeedbackSource.Strava == source
        val isMiBand = FeedbackSource.MiBand == source
        val isOther = FeedbackSource.Other == source

        // The first requestFocus on the field fires its focus listener, which calls this method
        // once more for Other; by then the field already has focus, so the nesting stops there.
        if (isOther) {
            requireView().findViewById<EditText>(ViewIds.other_row_input_text)
                .apply {
                    ViewUtils.showKeyboard(this)
                    requestFocus()
                }
        } else {
            requireView().findViewById<EditText>(ViewIds.other_row_input_text)
                .clearFocus()
            ViewUtils.hideKeyboard(requireContext())
        }

        // Each radio is set separately because they sit in separate rows. GoogleFit and
        // SamsungHealth have no radio here, so picking either leaves all of these unchecked.
        requireView().findViewById<RadioButton>(ViewIds.runtastic_row_radio)
            .isChecked = isRuntastic
        requireView().findViewById<RadioButton>(ViewIds.garmin_row_radio)
            .isChecked = isGarmin
        requireView().findViewById<RadioButton>(ViewIds.strava_row_radio)
            .isChecked = isStrava
        requireView().findViewById<RadioButton>(ViewIds.runkeeper_row_radio)
            .isChecked = isRunkeeper
        requireView().findViewById<RadioButton>(ViewIds.miband_row_radio)
            .isChecked = isMiBand
        requireView().findViewById<RadioButton>(ViewIds.other_row_radio)
            .isChecked = isOther

        updateSendButton()

        // Other with empty text gets the current tint, matching the disabled button. Every other
        // case gets the brand tint.
        if (isOther) {
            val input = requireView().findViewById<EditText>(ViewIds.other_row_input_text)
            if (TextUtils.isEmpty(input.text.toString())) sendImageView?.applyCurrentTint()
            else sendImageView?.applyBrandTint()
        } else sendImageView?.applyBrandTint()
    }

    /**
     * The button is enabled only when a source is chosen and, for Other, the field is non-empty.
     * For example, Other with "" gives disabled, while Other with "abc" or Strava gives enabled.
     */
    private fun updateSendButton() {
        val sendImageView = sendImageView
        if (null == sendImageView) return

        val selectedSource = selectedSource
        var buttonEnabled = null != selectedSource

        if (FeedbackSource.Other == selectedSource) {
            val input = requireView().findViewById<EditText>(ViewIds.other_row_input_text)
            if (TextUtils.isEmpty(input.text.toString())) buttonEnabled = false
        }
        sendImageView.isEnabled = buttonEnabled
    }

    /**
     * Sends the enum key, e.g. Strava sends "strava". For Other, the typed text replaces the key.
     */
    private fun submitFeedback() {
        val selectedSource = selectedSource
        var sourceKey = selectedSource?.getKey()

        if (FeedbackSource.Other == selectedSource) {
            val input = requireView().findViewById<EditText>(ViewIds.other_row_input_text)
            sourceKey = input.text.toString()
        }

        logFeedback(requireContext(), feedbackType = "exercise",
            feedbackCategory = "wish_list", feedbackText = sourceKey)

        // Marking and broadcasting happen after logging and before the screen closes.
        AppSettings.markAppsAndDevicesFeedbackSent(requireContext())
        Broadcasts.sendAppsAndDevicesFeedbackSent(requireContext())

        closeFragment()
    }

    private fun setUpListeners() {
        requireView().findViewById<RelativeLayout>(ViewIds.runtastic_row)
            .setOnClickListener {
                updateSelection(FeedbackSource.Runtastic)
            }
        requireView().findViewById<RelativeLayout>(ViewIds.garmin_row)
            .setOnClickListener {
                updateSelection(FeedbackSource.Garmin)
            }
        requireView().findViewById<RelativeLayout>(ViewIds.strava_row)
            .setOnClickListener {
                updateSelection(FeedbackSource.Strava)
            }
        requireView().findViewById<RelativeLayout>(ViewIds.runkeeper_row)
            .setOnClickListener {
                updateSelection(FeedbackSource.Runkeeper)
            }
        requireView().findViewById<RelativeLayout>(ViewIds.miband_row)
            .setOnClickListener {
                updateSelection(FeedbackSource.MiBand)
            }

        requireView().findViewById<RelativeLayout>(ViewIds.other_row)
            .setOnClickListener {
                updateSelection(FeedbackSource.Other)
            }

        // Focusing or typing in the field counts as choosing Other. Every keystroke re-runs
        // updateSelection, so the button's state and tint follow the text as it is typed.
        requireView().findViewById<EditText>(ViewIds.other_row_input_text)
            .apply {
                onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) updateSelection(FeedbackSource.Other)
                }
                addTextChangedListener(object : TextWatcher {
                    override fun afterTextChanged(s: Editable?) {}
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        updateSelection(FeedbackSource.Other)
                    }
                })
            }
    }

    /**
     * Only the selection is restored here, before any view exists; it is applied to the views in
     * initViews. A fresh start calls selectDefault instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (null != savedInstanceState) {
            // -1 marks "nothing selected" and leaves selectedSource null.
            val selectedSourceCode = savedInstanceState.getInt(SELECTED_FEEDBACK_ITEM_KEY, -1)
            if (selectedSourceCode >= 0) selectedSource = FeedbackSource.fromCode(selectedSourceCode)
        } else selectDefault(THIRD_PARTY_EXERCISE)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Writes -1 when nothing is selected, which onCreate skips on restore.
        outState.putInt(SELECTED_FEEDBACK_ITEM_KEY, selectedSource?.code ?: -1)
    }

    override fun getScreenTitle(): String = getString(R.string.AT_feedback)

    override fun initViews() {
        super.initViews()

        setUpListeners()

        // Caps the custom source text at MAX_INPUT_LENGTH characters.
        val inputFilters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_INPUT_LENGTH))

        requireView().findViewById<EditText>(ViewIds.other_row_input_text)
            .filters = inputFilters

        val activity = appCompatActivityOrNull
        val actionBar = activity?.supportActionBar
        val customView = actionBar?.customView
        // Without a custom action bar view no send listener is attached.
        if (null != customView) {
            sendImageView = customView.findViewById<View>(R.id.send_image_view) as FSImageView
            sendImageView?.setOnClickListener {
                submitFeedback()
            }
            // Runs here because updateSendButton did nothing while sendImageView was null.
            updateSendButton()
        }

        // Reapplies a selection restored in onCreate now that the views and the send button exist.
        selectedSource?.apply {
            updateSelection(this)
        }
    }

    override fun getScreenType(): ScreenType = ScreenType.AppsAndDevicesFeedback

    override fun getCloseButtonType(): HostActivity.ActionBarButton {
        return HostActivity.ActionBarButton.CancelGray
    }

    companion object {

        /**
         * Bundle key for the selected source's code.
         */
        private const val SELECTED_FEEDBACK_ITEM_KEY = "selected_feedback_item_key"

        private const val THIRD_PARTY_EXERCISE = "third_party_exercise"

        /**
         * Longest custom source name, in characters.
         */
        private const val MAX_INPUT_LENGTH = 50
    }
}
