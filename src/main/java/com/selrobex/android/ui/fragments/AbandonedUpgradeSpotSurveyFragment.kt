/*
 * Runs a feedback survey on an abandoned upgrade, with five fixed reasons plus an "other" row that
 * has a radio button and free text. The send icon in the options menu is tinted green while an
 * answer is valid and grey otherwise. Each click, touch and text listener re-runs that check, and
 * the code itself keeps "other" and the fixed options mutually exclusive. Submitting records the
 * answer once, clears the survey-prompted setting, shows a snackbar and finishes the activity one
 * second later. Leaving with back records a close event instead.
 */
package com.selrobex.android.ui.fragments

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.content.ContextCompat
import com.selrobex.android.AppSettings
import com.selrobex.android.R
import com.selrobex.android.R.id as ViewIds
import com.selrobex.android.util.ViewUtils
import com.selrobex.android.ui.ScreenInfo
import com.selrobex.android.ui.ScreenType
import com.google.android.material.snackbar.Snackbar

class AbandonedUpgradeSpotSurveyFragment : AbstractFragment(ScreenInfo.spotSurveyHeroNutrientScreen) {

    /**
     * This stays null until the options menu is created, so tint calls made before then do
     * nothing.
     */
    private var sendIcon: Drawable? = null

    /**
     * Blocks a second submission from repeated taps during the one-second wait before the activity
     * finishes.
     */
    private var isSurveySubmitted = false

    override fun getTextStyle(): ScreenType {
        return ScreenType.NewBlackText
    }

    override fun getScreenTitle(): String {
        return getString(R.string.AT_feedback)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.spot_survey, menu)
        val surveyMenuItem = menu.findItem(R.id.action_send_survey)
        surveyMenuItem.setOnMenuItemClickListener {
            submitSurvey()
        }
        sendIcon = surveyMenuItem.icon
        // Applies the first tint right after the icon is captured, so the icon reflects any
        // selection that already exists.
        updateSendButton()
    }

    /**
     * "Other" counts only with non-empty text. For example, "other" checked with a blank field
     * gives false, and the icon stays grey.
     */
    private fun isAnyOptionChosen(): Boolean {
        return (requireView().findViewById<RadioButton>(ViewIds.option1).isChecked ||
                requireView().findViewById<RadioButton>(ViewIds.option2).isChecked ||
                requireView().findViewById<RadioButton>(ViewIds.option3).isChecked ||
                requireView().findViewById<RadioButton>(ViewIds.option4).isChecked ||
                requireView().findViewById<RadioButton>(ViewIds.option5).isChecked ||
                (requireView().findViewById<RadioButton>(ViewIds.otherRowRadio).isChecked && !TextUtils.isEmpty(requireView().findViewById<EditText>(ViewIds.otherRowInputText).text.toString())))
    }

    /**
     * The first checked option wins. "Other" is sent as a label, and its free text is passed
     * separately when submitting. With nothing checked, the result is an empty string.
     */
    private fun getSelectedReason(): String {
        if (requireView().findViewById<RadioButton>(ViewIds.option1).isChecked) {
            return "I was just curious, I’ll consider buying Premium later"
        }
        if (requireView().findViewById<RadioButton>(ViewIds.option2).isChecked) {
            return "More exercise tracking"
        }
        if (requireView().findViewById<RadioButton>(ViewIds.option3).isChecked) {
            return "Competitive pricing"
        }
        if (requireView().findViewById<RadioButton>(ViewIds.option4).isChecked) {
            return "Better insights and reporting"
        }
        if (requireView().findViewById<RadioButton>(ViewIds.option5).isChecked) {
            return "Personalised meal plans and advice"
        }
        return if (requireView().findViewById<RadioButton>(ViewIds.otherRowRadio).isChecked) "Other" else ""
    }

    private fun updateSendButton() {
        if (isAnyOptionChosen()) {
            enableSendIcon()
        } else {
            disableSendIcon()
        }
    }

    /**
     * A fixed option always makes the answer valid, so the icon is enabled directly without
     * calling isAnyOptionChosen().
     */
    @Suppress("UNUSED_PARAMETER")
    fun onOptionSelected(view: View) {
        requireView().findViewById<RadioButton>(ViewIds.otherRowRadio).isChecked = false
        setUnderlineGrey()
        enableSendIcon()
    }

    /**
     * Always returns false, so the menu click is not consumed and normal options-item dispatch
     * still runs.
     */
    private fun submitSurvey(): Boolean {
        if (!isSurveySubmitted && isAnyOptionChosen()) {
            isSurveySubmitted = true
            // The "other" text is sent even when a fixed option is the chosen reason.
            recordSurveyResponse(requireContext(), "premiumsurvey_abandoned_upgrade", getSelectedReason(), requireView().findViewById<EditText>(ViewIds.otherRowInputText).text.toString())
            AppSettings.setSurveyPrompted(context ?: requireContext(), false)
            view?.let {
                Snackbar.make(it, getString(R.string.AT_thanks_for_feedback), Snackbar.LENGTH_SHORT).show()
            }
            // The one-second sleep gives the snackbar time to appear before the screen closes.
            val thread = Thread(object : Runnable {
                override fun run() {
                    try {
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    // The activity may already be gone by then, and in that case nothing happens.
                    activity?.finish()
                }
            })

            thread.start()
        }
        return false
    }

    fun disableSendIcon() {
        // mutate() gives this drawable its own state, so the color filter does not tint other
        // users of the same icon resource.
        sendIcon?.mutate()
        sendIcon?.setColorFilter(Color.rgb(208, 208, 208), PorterDuff.Mode.SRC_ATOP)
    }

    fun enableSendIcon() {
        sendIcon?.mutate()
        sendIcon?.setColorFilter(Color.parseColor("#259B24"), PorterDuff.Mode.SRC_ATOP)
    }

    fun setUnderlineGrey() {
        // The cast requires the underline's background to be a GradientDrawable, or it throws.
        val view:View = requireView().findViewById(ViewIds.otherUnderline)
        (view.background as GradientDrawable).setColor(Color.parseColor("#828282"))
    }

    fun highlightOtherUnderline() {
        val view:View = requireView().findViewById(ViewIds.otherUnderline)
        (view.background as GradientDrawable).setColor(ContextCompat.getColor(requireContext(), R.color.bg_primary_selrobex))
    }

    /**
     * Dismissing with back records "survey_close" with no free text and also clears the prompted
     * setting before the normal back handling runs.
     */
    override fun onBackPressed() : Boolean {
        recordSurveyResponse(requireContext(), "premiumsurvey_abandoned_upgrade", "survey_close")
        AppSettings.setSurveyPrompted(context ?: requireContext(), false)
        return super.onBackPressed()
    }

    override fun attachListeners() {
        super.attachListeners()

        // Focusing the row container keeps the EditText from taking focus, and so the keyboard,
        // when the screen opens.
        requireView().findViewById<LinearLayout>(ViewIds.otherRowLayout).requestFocus()

        requireView().findViewById<EditText>(ViewIds.otherRowInputText).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Returning false lets the EditText still handle the touch, such as placing the
                // cursor.
                return onOtherInputTouched()
            }
        })

        requireView().findViewById<RadioButton>(ViewIds.otherRowRadio).setOnClickListener {
            resetSurveyForm()
        }

        requireView().findViewById<RadioButton>(ViewIds.option1).setOnClickListener {
            onOptionSelected(it)
        }

        requireView().findViewById<RadioButton>(ViewIds.option2).setOnClickListener {
            onOptionSelected(it)
        }

        requireView().findViewById<RadioButton>(ViewIds.option3).setOnClickListener {
            onOptionSelected(it)
        }

        requireView().findViewById<RadioButton>(ViewIds.option4).setOnClickListener {
            onOptionSelected(it)
        }

        requireView().findViewById<RadioButton>(ViewIds.option5).setOnClickListener {
            onOptionSelected(it)
        }

        // Only onTextChanged acts; every edit re-checks whether the send icon should be enabled.
        requireView().findViewById<EditText>(ViewIds.otherRowInputText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                onOtherTextChanged(s ?: "")
            }

        })
    }

    /**
     * Clears the fixed options, highlights the underline, focuses the text field and opens the
     * keyboard. It does not check the "other" radio itself.
     */
    fun resetSurveyForm() {
        requireView().findViewById<RadioGroup>(ViewIds.optionsGroup).clearCheck()
        requireView().findViewById<RadioButton>(ViewIds.option1).isChecked = false
        requireView().findViewById<RadioButton>(ViewIds.option2).isChecked = false
        requireView().findViewById<RadioButton>(ViewIds.option3).isChecked = false
        requireView().findViewById<RadioButton>(ViewIds.option4).isChecked = false
        requireView().findViewById<RadioButton>(ViewIds.option5).isChecked = false
        highlightOtherUnderline()
        requireView().findViewById<EditText>(ViewIds.otherRowInputText).requestFocus()
        ViewUtils.showKeyboard(requireView().findViewById<EditText>(ViewIds.otherRowInputText))
        updateSendButton()
    }

    fun onOtherInputTouched(): Boolean {
        resetSurveyForm()
        // The reset has already evaluated the form with "other" unchecked, so the check is
        // evaluated again after "other" is checked.
        requireView().findViewById<RadioButton>(ViewIds.otherRowRadio).isChecked = true
        updateSendButton()
        return false
    }

    fun onOtherTextChanged(text : CharSequence) {
        // Skipped until the menu exists, because before then there is no icon to tint.
        sendIcon?.let {
            updateSendButton()
        }
    }
}
