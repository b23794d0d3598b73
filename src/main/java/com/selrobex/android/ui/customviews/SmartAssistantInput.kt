/*
 * A composite input bar with a text field, a 1000-character counter, delete and send icons, and a
 * record button that swaps places with a pulsing overlay while recording is in progress. The init
 * block wires the field, its listeners and the pulse animation. User actions leave the view only
 * through the public lambda properties. The host pushes state back in through setRecordingState,
 * onExternalTextUpdate and the hint methods. Every edit passes through InputTextWatcher to refresh
 * the counter and icon tint. editButtonJob tracks the single pending delayed reveal of the edit
 * icon.
 */
package com.selrobex.android.ui.customviews

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.transition.AutoTransition
import androidx.transition.TransitionManager
import androidx.transition.TransitionSet
import com.selrobex.android.cores.core_common_utils.utils.UIUtilsHolder
import com.selrobex.android.cores.core_common_utils.utils.setVisibleOrGone
import app.ui.binding.FabFormBinding
import textfield.bind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.selrobex.android.R

class SmartAssistantInput(
    context: Context, attrs: AttributeSet,
) : ConstraintLayout(context, attrs) {

    /**
     * Inflated with attachToRoot true, so the layout's views become direct children of this
     * ConstraintLayout.
     */
    private val binding = FabFormBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds at most one pending reveal; onExternalTextUpdate cancels it before scheduling another.
     */
    private var editButtonJob: Job? = null

    private val textWatcher = InputTextWatcher()

    /**
     * Starts as an empty set and is replaced during init; animateStateChange starts and cancels
     * it.
     */
    private var pulseAnimator = AnimatorSet()

    /**
     * Runs after the property initializers above, so binding, textWatcher and pulseAnimator
     * already exist here.
     */
    init {
        setupInputField()
        setupListeners()
        setupPulseAnimators()
    }

    // region Initializers
    private fun setupPulseAnimators() {
        // A single-value ofFloat animates from the view's current scale up to 1.1. INFINITE with
        // REVERSE makes each divider grow for 800 ms, shrink for 800 ms, and keep repeating.
        val secondDividerScaleX =
            PropertyValuesHolder.ofFloat("scaleX", 1.1f)
        val secondDividerScaleY =
            PropertyValuesHolder.ofFloat("scaleY", 1.1f)
        val secondDividerAnimator = ObjectAnimator.ofPropertyValuesHolder(
            binding.secondDividerView,
            secondDividerScaleX,
            secondDividerScaleY,
        ).apply {
            duration = 800
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }

        val firstDividerScaleX =
            PropertyValuesHolder.ofFloat("scaleX", 1.1f)
        val firstDividerScaleY =
            PropertyValuesHolder.ofFloat("scaleY", 1.1f)
        val firstDividerAnimator = ObjectAnimator.ofPropertyValuesHolder(
            binding.firstDividerView,
            firstDividerScaleX,
            firstDividerScaleY,
        ).apply {
            duration = 800
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }

        // playTogether keeps both dividers pulsing in step.
        pulseAnimator = AnimatorSet().apply {
            playTogether(secondDividerAnimator, firstDividerAnimator)
        }
    }

    private fun setupListeners() {
        binding.inputField.addTextChangedListener(textWatcher)

        // Focus shows the delete icon, send icon and counter; losing focus hides them and restores
        // the default hint.
        binding.inputField.setOnFocusChangeListener { _, hasFocus ->
            binding.startIconView.setVisibleOrGone(hasFocus)
            binding.endIconView.setVisibleOrGone(hasFocus)
            binding.helperView.setVisibleOrGone(hasFocus)
            if (!hasFocus) {
                binding.inputField.hint = context.getString(R.string.smart_assistant_input_hint)
            }
        }

        // Only changes the hint, hides the edit icon and notifies the host; the switch to the
        // overlay happens later, when the host calls setRecordingState.
        binding.actionFab.setOnClickListener {
            binding.inputField.hint = context.getString(R.string.smart_assistant_recorder_started)
            binding.iconView.visibility = GONE
            onIdleMicPressed()
        }

        // If there is text, the edit icon is placed at the cursor and shown. The host receives the
        // current text even when it is empty.
        binding.firstOverlayView.setOnClickListener {
            val text = binding.inputField.text.toString()
            if (text.isNotEmpty()) {
                positionEditIcon()
                binding.iconView.visibility = VISIBLE
            }
            onInProgressMicPressed(text)
        }

        // The host is notified before clearing. setText("") then fires the watcher, so the counter
        // drops to "0 / 1000" and onTextChanged("") is also delivered.
        binding.startIconView.setOnClickListener {
            onDeleteClicked()
            binding.inputField.setText("")
            binding.inputField.clearFocus()
            UIUtilsHolder.uiUtils.hideSoftKeyboard(context)
        }

        binding.endIconView.setOnClickListener {
            val text = binding.inputField.text
            // Whitespace-only text is ignored, but accepted text is sent untrimmed.
            if (text.isNullOrEmpty() || text.toString().trim().isEmpty()) {
                return@setOnClickListener
            }
            onSendClicked(binding.inputField.text.toString())
        }

        // Returning true for every actionId consumes all editor actions, including those other
        // than send.
        binding.inputField.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                val text = binding.inputField.text
                if (!text.isNullOrEmpty() && text.toString().trim().isNotEmpty()) {
                    onSendClicked(binding.inputField.text.toString())
                }
            }
            true
        }

        // Returning false lets the EditText still handle the touch, for example to place the
        // cursor and open the keyboard.
        binding.inputField.setOnTouchListener { _, motionEvent ->
            if (MotionEvent.ACTION_UP == motionEvent.action) {
                binding.inputField.hint = context.getString(R.string.smart_assistant_input_hint_pressed)
                onInputBoxKeyboardTapped(true)
            }
            false
        }
    }

    private fun setupInputField() {
        binding.inputField.apply {
            setRawInputType(InputType.TYPE_CLASS_TEXT)
            // Shows the send action on the keyboard with a custom label; the listener at the
            // editor-action handler reacts to it.
            setImeActionLabel(resources.getString(R.string.adb__create_article_done), EditorInfo.IME_ACTION_SEND)
            imeOptions = EditorInfo.IME_ACTION_SEND
        }
    }
    // endregion

    // region Button Key Behaviours

    private fun animateStateChange(isInProgress: Boolean, text: String) {
        // Only the FAB and overlay are targeted. beginDelayedTransition must run before the
        // visibility changes below so it captures the before state.
        val transitionOld = AutoTransition()
        transitionOld.addTarget(binding.actionFab)

        val transitionNew = AutoTransition()
        transitionNew.addTarget(binding.firstOverlayView)

        val transitionSet = TransitionSet()
        transitionSet.addTransition(transitionOld)
        transitionSet.addTransition(transitionNew)

        TransitionManager.beginDelayedTransition(binding.firstOverlayView.parent as ViewGroup, transitionSet)
        updateInProgressEnabled(text)
        setInProgressVisibility(isInProgress)

        // Pulsing stops when not recording or when the text reaches the limit: 999 chars keeps
        // pulsing, 1000 stops it.
        if (!isInProgress || text.length >= 1000) {
            pulseAnimator.cancel()
        } else {
            pulseAnimator.start()
        }
    }

    /**
     * Callbacks default to no-ops until the host assigns them.
     */
    var onIdleMicPressed: () -> Unit = {}
    var onInProgressMicPressed: (String) -> Unit = {}

    var onTextChanged: (String) -> Unit = {}
    var onDeleteClicked: () -> Unit = {}
    var onSendClicked: (String) -> Unit = {}
    var onInputBoxKeyboardTapped: (Boolean) -> Unit = {}

    private fun updateInProgressEnabled(text: String) {
        // Enabled strictly below the limit: 999 chars is enabled, 1000 is disabled.
        val enabled = text.length < 1000
        binding.firstOverlayView.isEnabled = enabled
        binding.firstDividerView.isEnabled = enabled
        binding.secondDividerView.isEnabled = enabled
    }

    private fun setInProgressVisibility(isInProgress: Boolean) {
        // The overlay and dividers are always shown opposite the record FAB.
        binding.firstOverlayView.setVisibleOrGone(isInProgress)
        binding.firstDividerView.setVisibleOrGone(isInProgress)
        binding.secondDividerView.setVisibleOrGone(isInProgress)
        binding.actionFab.setVisibleOrGone(!isInProgress)
    }

    // endregion

    // region FABs and Editable Text helper methods

    private fun updateCounterColor(text: String) {
        // Exactly 1000 gives highlight; 980 to 999 gives warning; anything else gives the default
        // color. Any length above 1000, such as 1001, also falls to warning.
        binding.helperView.setTextColor(ContextCompat.getColor(context, when {
            text.length == 1000 -> R.color.highlight
            text.length >= 980 -> R.color.warning
            else -> R.color.counterDefault
        }))
    }

    private fun positionEditIcon() {
        // Does nothing if the field has no layout yet. The cursor's horizontal offset and line
        // baseline become top-left margins for the icon.
        val cursorPosition = binding.inputField.selectionStart

        binding.inputField.layout?.let { layout ->
            val line = layout.getLineForOffset(cursorPosition)
            val x = layout.getPrimaryHorizontal(cursorPosition).toInt()

            // x is relative to the parent, while y is the baseline within the text layout only.
            val absoluteX = binding.inputField.x.toInt() + x
            val absoluteY = layout.getLineBaseline(line)

            val params = binding.iconView.layoutParams as ConstraintLayout.LayoutParams
            val dp = resources.getDimensionPixelOffset(R.dimen.editIconOffset)

            val leftMargin = resources.getDimensionPixelOffset(R.dimen.editIconMargin)
            val inputFieldEndX = (binding.inputField.x + binding.inputField.width).toFloat()

            // Example: absoluteX 300, offset 8, icon width 24 and margin 4 give 336. If the field
            // ends at 330, the icon wraps to the start of the next line.
            if (((absoluteX + dp + binding.iconView.width + leftMargin)) > inputFieldEndX) {
                // Not enough room after the cursor: move the icon to the start of the next line
                params.setMargins(
                    binding.inputField.x.toInt(),
                    absoluteY + binding.inputField.lineHeight,
                    0,
                    0
                )
                binding.iconView.layoutParams = params
            } else {
                params.setMargins(absoluteX + dp, absoluteY, 0, 0)
                binding.iconView.layoutParams = params
            }
        }
    }

    /**
     * Each call makes its own main-thread scope, so the returned Job is the only handle for
     * cancelling it. Positioning happens at once, while visibility is decided after one second
     * using the state at that moment.
     */
    private fun scheduleEditButtonShow() = CoroutineScope(Dispatchers.Main).launch {
        positionEditIcon()
        delay(1000)
        binding.iconView.visibility =
            if (binding.firstOverlayView.visibility == VISIBLE && binding.inputField.text.isNotEmpty()) {
                VISIBLE
            } else {
                GONE
            }
    }

    private fun updateCounter(text: String) {
        // e.g. 985 characters shows "985 / 1000" in the warning color.
        binding.helperView.text = "${text.length} / 1000"
        updateCounterColor(text)
    }

    /**
     * Only the after-change hook does work; the before and during hooks are no-ops.
     */
    private fun InputTextWatcher.defaultBeforeAction(charSequence: CharSequence?) = Unit

    /**
     * Order is counter, then tint, then the host callback, so the view is updated before the host
     * sees the text.
     */
    private fun InputTextWatcher.defaultAfterAction(e: Editable?) {
        val s = e.toString()
        this@SmartAssistantInput.updateCounter(s)
        this@SmartAssistantInput.updateButtonTint(s)
        this@SmartAssistantInput.onTextChanged(s)
    }

    private fun InputTextWatcher.defaultDuringAction(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) = Unit

    fun onKeyboardVisibilityChanged(isKeyboardVisible: Boolean) {
        // Only hides the icon; it reappears through an overlay tap or a scheduled reveal.
        if (isKeyboardVisible) binding.iconView.visibility = GONE
    }

    fun setRecordingState(isRecording: Boolean, inputText: String) {
        if (isRecording) {
            // Focus is requested only when entering recording from the idle state, i.e. when none
            // of the in-progress views is visible yet.
            if (binding.firstOverlayView.visibility != VISIBLE
                && binding.firstDividerView.visibility != VISIBLE
                && binding.secondDividerView.visibility != VISIBLE
            ) {
                binding.inputField.requestFocus()
            }
            animateStateChange(isInProgress = true, inputText)
        } else {
            // Stopping animates only if the FAB is hidden, meaning the view was in progress. An
            // empty field also loses focus.
            if (binding.actionFab.visibility != VISIBLE) {
                if (binding.inputField.text.isEmpty()) binding.inputField.clearFocus()
                animateStateChange(isInProgress = false, inputText)
            }
        }
    }

    fun onExternalTextUpdate(
        newText: String,
        shouldUpdateTextInInputField: Boolean,
        lastText: String,
    ) {
        // Any change of text hides the edit icon, and any pending reveal is always cancelled.
        if (newText != lastText) {
            binding.iconView.visibility = GONE
        }
        editButtonJob?.cancel()
        // Text over 1000 chars, or a false flag, leaves the field, counter and reveal untouched.
        // Otherwise the caret moves to the end and the counter refreshes.
        if (newText.length <= 1000 && shouldUpdateTextInInputField) {
            binding.inputField.bind(textWatcher, newText)
            binding.inputField.setSelection(binding.inputField.length())
            updateCounter(newText)

            // A reveal is scheduled only when the text actually changed.
            if (newText != lastText) {
                editButtonJob = scheduleEditButtonShow()
            } else {
                editButtonJob?.cancel()
            }
        }
    }

    fun showListeningHint() {
        binding.inputField.hint = context.getString(R.string.smart_assistant_input_hint_pressed)
    }

    fun resetInputHint() {
        // Clearing focus also fires the focus listener, which hides the delete and send icons and
        // the counter.
        binding.inputField.clearFocus()
        binding.inputField.hint = context.getString(R.string.smart_assistant_input_hint)
    }

    fun showTypingHint() {
        binding.inputField.hint = context.getString(R.string.smart_assistant_recorder_started)
    }

    fun updateButtonTint(text: String) {
        // Trimming keeps whitespace-only text untinted, matching the send guards.
        if (text.trim().isNotEmpty()) {
            binding.startIconView.setColorFilter(ContextCompat.getColor(context, R.color.highlight))
            binding.endIconView.setColorFilter(ContextCompat.getColor(context, R.color.sendActive))
        } else {
            binding.startIconView.clearColorFilter()
            binding.endIconView.clearColorFilter()
        }
    }
    // endregion

    // region Private class
    private inner class InputTextWatcher: TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) =
            defaultBeforeAction(s)

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) =
            defaultDuringAction(s, start, before, count)

        /**
         * The inner class can reach the outer view's extension helpers; only afterTextChanged does
         * real work.
         */
        override fun afterTextChanged(s: Editable?) = defaultAfterAction(s)
    }
    // endregion

    companion object
}
