/*
 * Keeps the configuration and the state of a custom text input and pushes them into views that are
 * assigned from outside. Setters only store values. `setupViews` applies those values to the
 * views, and `bindListeners` attaches the focus, text and trailing-icon handlers. On every text or
 * focus change, the validator's rules are checked in a fixed order to pick one of five visual
 * states. Each state sets the row background, the trailing icon, the header and footer text, and
 * the hint color. The floating hint is drawn onto a caller-supplied canvas: layout callbacks
 * compute its end positions, and an animator moves `expansionFraction` between them. The lateinit
 * views and `context` must be set before any of this runs.
 */
package com.selrobex.android.ui

import android.animation.Animator
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputFilter
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.TextViewCompat
import com.selrobex.android.ApplicationUtils
import com.selrobex.android.cores.core_common_components.FSImageView
import com.selrobex.android.ui.customviews.KeyboardVisibilityListener
import com.selrobex.android.ui.customviews.TextInputActions
import com.selrobex.android.ui.customviews.TextInputRulesCallback
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.drawable as DrawableIds
import com.selrobex.android.R.string as StringIds

class TextInputHelper {

    /**
     * Every callback field starts as a no-op or null-handled value, so handlers can call it
     * without checks before the caller installs a real one.
     */
    private var trailingIconClickListener: View.OnClickListener = View.OnClickListener { }
    var textChangedListener: TextInputActions = NoOpTextChangedListener()
    private var focusChangeListener: KeyboardVisibilityListener = NoOpFocusChangeListener()
    /**
     * Set through `setValidator`. While it is null, the editor-action lambda returns false, so the
     * action is reported as not consumed.
     */
    private var editorActionHandler: ((Int) -> Boolean)? = null
    private var validator: TextInputRulesCallback = NoOpValidator()

    /**
     * This exact instance is removed and re-added in `setText`, so it must stay a single shared
     * object.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val text = s?.toString().orEmpty()
            // The state is chosen with the field's current focus, so typing while focused picks
            // the focused variant of each background.
            validateAndUpdate(text, editText.hasFocus())
            val length = s?.length ?: 0
            updateCounter(length, maxLength)
            animateCounterColor(length)
            // This redraws the parent of the input row, because the hint is painted there. The
            // cast throws if the row has no parent.
            ViewCompat.postInvalidateOnAnimation(inputRowView.parent as View)
            // The external listener runs last, after the state, the counter and the redraw are
            // already updated.
            textChangedListener.afterTextChanged(s)
        }

    }

    private val labelPaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.LINEAR_TEXT_FLAG or Paint.SUBPIXEL_TEXT_FLAG)
    private val hintMeasurePaint = TextPaint(Paint.ANTI_ALIAS_FLAG or Paint.SUBPIXEL_TEXT_FLAG)

    /**
     * The mode used by `setupTrailingIconClick` and `showNormalState`: 0 clears the text, 2
     * toggles the password, and -1 or any other value leaves the icon inert.
     */
    private var trailingIconMode = -1
    /**
     * A scratch rectangle shared by both hint-measuring methods. It is overwritten on every
     * measurement.
     */
    private var textBounds = Rect()

    /**
     * At 0 the hint sits at the collapsed coordinates; at 1 it sits at the expanded ones. Each
     * animation starts from this value.
     */
    private var expansionFraction = 1f
    private var expansionAnimator: ValueAnimator? = null

    private var expandedTextX = 0f
    private var expandedTextY = 0f
    private var collapsedTextX = 0f
    private var collapsedTextY = 0f
    private var collapsedTextSize = 0f
    private var expandedTextSize = 0f
    var collapsedTextColor = 0
    private var focusedTextColor = 0
    var normalTextColor = 0
    var errorTextColor = 0
    private var hintTextSize = 0f
    private var hintX = 0f
    private var hintY = 0f
    private var hintColor = 0
    private var trailingIconOffset = 0
    private var leadingIconMargin = 0
    private var trailingUnderlineDrawable: Drawable? = null
    private var leadingUnderlineDrawable: Drawable? = null
    var isEmphasized = false
    var isBoxed = false

    var hintText: String = ""
    private var leadingText: String = ""
    private var inputType = 0
    private var imeOptions: Int = EditorInfo.IME_ACTION_DONE
    private var leadingIconDrawable: Drawable? = null
    private var normalIconDrawable: Drawable? = null
    private var errorIconDrawable: Drawable? = null
    private var warningIconDrawable: Drawable? = null
    private var defaultTrailingIcon: Drawable? = null
    private var backgroundDrawable: Drawable? = null
    private var errorMessage: String = ""
    private var supportingText: String = ""
    private var currentText: String = ""
    var maxLength = 0
    private var showCounter = false
    private var isInvalid = false
    /**
     * Holds the saved left, top, right and bottom padding; an empty array means nothing is saved.
     */
    private var savedPadding: Array<Int> = arrayOf()
    private var savedGravity = 0
    /**
     * Holds a color resource id, not a resolved color. It is resolved through `ContextCompat` in
     * `setHelperText`.
     */
    private var defaultColor: Int = ColorIds.defaultHelperText

    lateinit var leadingIconEndPaddingView: View
    private var backgroundView: View? = null

    lateinit var trailingIconImageView: FSImageView
    lateinit var leadingIconImageView: FSImageView

    lateinit var leadingTextView: TextView
    lateinit var inputRowView: View
    lateinit var hintTextView: TextView
    lateinit var editText: EditText
    lateinit var headerHelperTextView: TextView
    lateinit var footerHelperTextView: TextView
    var counterTextView: TextView? = null
    lateinit var context: Context

    companion object

    /**
     * With an empty hint, the current padding and gravity are saved only if nothing is saved yet,
     * so repeated calls never overwrite the originals with the zeroed values.
     */
    fun applyHintPadding() {
        if (TextUtils.isEmpty(hintText)) {
            if (savedPadding.isEmpty()) {
                savedPadding = arrayOf(
                    editText.paddingLeft,
                    editText.paddingTop,
                    editText.paddingRight,
                    editText.paddingBottom
                )
                savedGravity = editText.gravity
            }
            editText.setPadding(0, 0, 0, 0)
            editText.gravity = Gravity.CENTER_VERTICAL
        } else if (savedPadding.isNotEmpty()) {
            editText.setPadding(
                savedPadding[0], savedPadding[1],
                savedPadding[2], savedPadding[3]
            )
            editText.gravity = savedGravity
            savedPadding = arrayOf()
        }
    }

    fun setBackgroundDrawable(drawable: Drawable?) {
        backgroundDrawable = drawable
    }

    fun setBackgroundView(view: View?) {
        this.backgroundView = view
    }

    fun setLeadingIconMargin(margin: Int) {
        this.leadingIconMargin = margin
    }

    fun setLeadingText(text: String) {
        this.leadingText = text
    }

    fun setLeadingIconDrawable(drawable: Drawable?) {
        leadingIconDrawable = drawable
    }

    fun setInputType(type: Int) {
        this.inputType = type
    }

    fun setImeOptions(options: Int) {
        this.imeOptions = options
    }

    /**
     * Takes a color resource id and resolves it immediately. The next state change replaces this
     * color through `setHelperText`.
     */
    fun setHelperTextColor(colorRes: Int) {
        footerHelperTextView.setTextColor(ContextCompat.getColor(context, colorRes))
    }

    fun setTrailingIconOffset(offset: Int) {
        this.trailingIconOffset = offset
    }

    fun setCollapsedTextSize(size: Float) {
        this.collapsedTextSize = size
    }

    fun setExpandedTextSize(size: Float) {
        this.expandedTextSize = size
    }

    fun setCurrentText(text: String) {
        this.currentText = text
    }

    fun setInvalid(invalid: Boolean) {
        this.isInvalid = invalid
    }

    /**
     * Returns `focusedTextColor` while the field is focused or empty, otherwise
     * `collapsedTextColor`. `updateHint` uses it as one end of its color blend.
     */
    fun getHintColor(): Int {
        return if (editText.hasFocus() || editText.text.isEmpty()) focusedTextColor else collapsedTextColor
    }

    fun setSupportingText(text: String) {
        this.supportingText = text
    }

    fun setErrorMessage(message: String) {
        this.errorMessage = message
    }

    /**
     * Adds the configured offset to the icon's end margin; for example, 8 plus a 12 margin gives
     * 20. The icon's layout params must be margin params, or the cast throws.
     */
    private fun computeTrailingOffset(): Int {
        return trailingIconOffset + MarginLayoutParamsCompat.getMarginEnd(
            trailingIconImageView.layoutParams as ViewGroup.MarginLayoutParams
        )
    }

    fun setDefaultTrailingIcon(drawable: Drawable?) {
        defaultTrailingIcon = drawable
    }

    fun setNormalIcon(drawable: Drawable?) {
        normalIconDrawable = drawable
    }

    fun setWarningIcon(drawable: Drawable?) {
        warningIconDrawable = drawable
    }

    fun setErrorIcon(drawable: Drawable?) {
        errorIconDrawable = drawable

    }

    /**
     * The watcher is detached so the assignment does not notify `textChangedListener`; the
     * watcher's other steps are then run by hand. The text is read back because input filters may
     * shorten it: with `maxLength` 5, "abcdefg" becomes "abcde" and the counter shows "5 / 5".
     */
    fun setText(text: String) {
        editText.removeTextChangedListener(textWatcher)
        editText.setText(text)
        val shownText = editText.text.toString()
        validateAndUpdate(shownText, editText.hasFocus())
        updateCounter(shownText.length, maxLength)
        animateCounterColor(shownText.length)
        ViewCompat.postInvalidateOnAnimation(inputRowView.parent as View)
        // The cursor is placed after the last character, then the watcher is reattached for later
        // typing.
        editText.setSelection(editText.text.length)
        editText.addTextChangedListener(textWatcher)
    }

    fun setShowCounter(show: Boolean) {
        this.showCounter = show
    }

    /**
     * This installs the handler as the editor-action listener, replacing any other listener on the
     * field. Passing null makes every IME action go unconsumed.
     */
    fun setValidator(handler: ((Int) -> Boolean)?) {
        this.editorActionHandler = handler
        editText.setOnEditorActionListener { _, actionId, _ ->
            editorActionHandler?.invoke(actionId) ?: false
        }
    }

    fun setTrailingIconClickListener(listener: View.OnClickListener) {
        this.trailingIconClickListener = listener
    }

    fun setTrailingIconMode(mode: Int) {
        this.trailingIconMode = mode
    }

    /**
     * Unlike `setText`, this goes through the attached watcher, so validation, the counter and
     * `textChangedListener` all run.
     */
    fun setTextValue(text: String) {
        editText.setText(text)
    }

    fun getTextValue(): String {
        return editText.text.toString()
    }

    fun hasText(): Boolean {
        return editText.text.isNotEmpty()
    }

    // The current text passes the validator's error rule and is not marked invalid.
    fun isValid(): Boolean {
        return !isInvalid && !validator.validateError(getTextValue())
    }

    fun setFocusChangeListener(listener: KeyboardVisibilityListener) {
        this.focusChangeListener = listener
    }

    fun setValidatorCallback(callback: TextInputRulesCallback) {
        this.validator = callback
    }

    /**
     * Order matters: the hint and leading text are set first, and `setMaxLengthFilter` installs
     * the length filter before the counter is drawn. The last step picks the helper or the normal
     * state for the current focus.
     */
    fun setupViews() {
        refreshHint()
        updateLeadingText()
        editText.inputType = inputType
        editText.imeOptions = imeOptions
        setMaxLengthFilter(maxLength)
        setHeaderText(currentText, isInvalid, shouldShowHelper())
        // The footer starts by showing `errorMessage` in the default color, and only when that
        // message is non-empty.
        setHelperText(errorMessage, false, errorMessage.isNotEmpty())
        updateCounter(0, maxLength)
        // The leading icon and its padding view are shown only when a drawable was configured;
        // otherwise their visibility stays as `updateLeadingText` left it.
        leadingIconDrawable?.let {
            leadingIconImageView.setImageDrawable(it)
            setViewVisible(leadingIconImageView, true)
            setViewVisible(leadingIconEndPaddingView, true)
        }
        backgroundDrawable?.let { backgroundView?.background = it }
        // The helper state is chosen when header text is set, the field is not invalid, and the
        // field is empty.
        if (isTextEmptyAndRequired()) {
            showHelperState(editText.hasFocus())
        } else {
            showNormalState(editText.hasFocus())
        }
    }

    /**
     * Call this once. Each call adds `textWatcher` again, which would make every edit handled
     * twice.
     */
    fun bindListeners() {
        editText.setOnFocusChangeListener { _, hasFocus ->
            val text = editText.text?.toString().orEmpty()
            validateAndUpdate(text, hasFocus)
            setFocusedState(hasFocus)
            // The focus flag is passed on as the keyboard-visibility value.
            focusChangeListener.onKeyboardVisibilityChanged(hasFocus)
        }
        setupTrailingIconClick(trailingIconMode)
        addTextWatcher(textWatcher)
    }

    /**
     * With a leading icon, the result is `leadingIconMargin` plus the icon's start margin, without
     * the icon's width. Otherwise it is the text view's laid-out width plus its start margin; for
     * example, 40 + 8 gives 48.
     */
    fun getLeadingWidth(): Int {
        return if (leadingIconDrawable != null) {
            leadingIconMargin + MarginLayoutParamsCompat.getMarginStart(
                leadingIconImageView.layoutParams as ViewGroup.MarginLayoutParams
            )
        } else {
            leadingTextView.width + MarginLayoutParamsCompat.getMarginStart(
                leadingTextView.layoutParams as ViewGroup.MarginLayoutParams
            )
        }
    }

    /**
     * For example, a row 300 wide with padding of 16 on each side and a leading width of 48 leaves
     * 220 for the ellipsized hint.
     */
    private fun availableTextWidth(): Int {
        return inputRowView.width - inputRowView.paddingStart - inputRowView.paddingEnd - getLeadingWidth()
    }

    /**
     * Every state method overwrites this same field through `setFocusedTextColor`, so a color set
     * here lasts only until the next state change.
     */
    fun setFocusedColor(color: Int) {
        this.focusedTextColor = color
    }

    private fun setFocusedTextColor(color: Int) {
        this.focusedTextColor = color
    }

    /**
     * Stores a color resource id that `setHelperText` uses for footer text that is not
     * highlighted.
     */
    fun setStrongColor(colorRes: Int) {
        this.defaultColor = colorRes
    }

    /**
     * Highlighted text uses one of two highlight colors chosen by `isEmphasized`; other text uses
     * the `defaultColor` resource.
     */
    private fun setHelperText(
        text: String,
        isHighlighted: Boolean,
        isVisible: Boolean
    ) {
        footerHelperTextView.text = text
        setViewVisible(
            footerHelperTextView, isVisible
        )
        footerHelperTextView.setTextColor(
            ContextCompat.getColor(
                context,
                if (isHighlighted) {
                    if (isEmphasized) {
                        ColorIds.emphasizedHighlightText
                    } else {
                        ColorIds.highlightText
                    }
                } else {
                    defaultColor
                }
            )
        )
    }

    fun setInputFilters(newFilter: Array<InputFilter>) {
        editText.filters = newFilter
    }

    fun addTextWatcher(textWatcher: TextWatcher) {
        editText.addTextChangedListener(textWatcher)
    }

    /**
     * A value of 0 or less is still stored but installs no filter, so earlier filters stay in
     * place.
     */
    fun setMaxLengthFilter(maxLength: Int) {
        this.maxLength = maxLength
        if (maxLength > 0) {
            setInputFilters(arrayOf(InputFilter.LengthFilter(maxLength)))
        }
        updateCounter(0, maxLength)
    }

    private fun shouldShowHelper(): Boolean {
        return currentText.isNotEmpty() && !isInvalid
    }

    /**
     * This is true only when header text is present, the field is not invalid, and the field is
     * empty.
     */
    private fun isTextEmptyAndRequired(): Boolean {
        return shouldShowHelper() && editText.text.isEmpty()
    }

    private fun setViewVisible(view: View, isVisible: Boolean) {
        view.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * Setting the selected and activated flags lets state-list drawables on the row and the hint
     * view react to focus.
     */
    private fun setFocusedState(hasFocus: Boolean) {
        inputRowView.isSelected = hasFocus
        hintTextView.isActivated = hasFocus
    }

    private fun setHeaderText(text: String, isError: Boolean, isVisible: Boolean) {
        headerHelperTextView.text = text
        setViewVisible(headerHelperTextView, isVisible)
        headerHelperTextView.setTextColor(
            ContextCompat.getColor(
                context,
                if (isError) ColorIds.headerErrorText else ColorIds.headerText
            )
        )
    }

    // The first rule of the validator that matches the input decides the state shown.
    private fun validateAndUpdate(
        input: String,
        hasFocus: Boolean
    ) {
        // Only the first matching rule counts. Text that matches both the warning and the error
        // rules shows the warning state, and the focus rule outranks everything.
        when {
            validator.validateFocus(input) -> showFocusedState(hasFocus)
            validator.validateWarning(input) -> showWarningState(hasFocus)
            validator.validateError(input) -> showErrorState(hasFocus)
            validator.validateHelper(input) -> showHelperState(hasFocus)
            else -> showNormalState(hasFocus)
        }
    }

    /**
     * Mode 1 falls into the inert branch of `setupTrailingIconClick`, and the trailing icon is
     * hidden in this state.
     */
    private fun showFocusedState(hasFocus: Boolean) {
        setupTrailingIconClick(1)
        inputRowView.background =
            ContextCompat.getDrawable(
                context,
                if (hasFocus) DrawableIds.focusedStateFocusedBackground else DrawableIds.focusedStateBackground
            )
        setViewVisible(trailingIconImageView, false)
        setHeaderText("", false, false)
        setFocusedTextColor(ContextCompat.getColor(context, ColorIds.focusedStateText))
        setHelperText(supportingText, true, supportingText.isNotEmpty())
        // This replaces the highlight color that `setHelperText` just applied with the
        // focused-state color.
        footerHelperTextView.setTextColor(
            ContextCompat.getColor(
                context,
                ColorIds.focusedStateText
            )
        )
        updateHintForText(collapsedTextColor)
    }

    /**
     * Uses `errorIconDrawable` with the icon's error styling. The icon stays hidden when that
     * drawable is null.
     */
    fun showWarningState(hasFocus: Boolean) {
        setupTrailingIconClick(1)
        inputRowView.background =
            ContextCompat.getDrawable(
                context,
                if (hasFocus) {
                    if (isEmphasized) DrawableIds.warningStateFocusedEmphasizedBackground else DrawableIds.warningStateFocusedBackground
                } else {
                    if (isEmphasized) DrawableIds.warningStateEmphasizedBackground else DrawableIds.warningStateBackground
                }
            )
        errorIconDrawable?.let {
            trailingIconImageView.setImageDrawable(it)
            trailingIconImageView.setErrorState(context)
        }
        setViewVisible(trailingIconImageView, errorIconDrawable != null)
        setHeaderText("", false, false)
        // `refreshHintState` detects this state by comparing `focusedTextColor` with
        // `errorTextColor`.
        setFocusedTextColor(errorTextColor)
        setHelperText(supportingText, true, supportingText.isNotEmpty())
        updateHintForText(errorTextColor)
    }

    /**
     * Uses `warningIconDrawable` with the validation styling. The footer switches to
     * `errorMessage` in the default color.
     */
    fun showErrorState(hasFocus: Boolean) {
        setupTrailingIconClick(-1)
        inputRowView.background = ContextCompat.getDrawable(context, DrawableIds.errorStateBackground)
        warningIconDrawable?.let {
            trailingIconImageView.setImageDrawable(it)
            trailingIconImageView.setValidationState(context)
        }
        setViewVisible(trailingIconImageView, warningIconDrawable != null)
        setHeaderText("", false, false)
        setFocusedTextColor(normalTextColor)
        setHelperText(errorMessage, false, errorMessage.isNotEmpty())
        updateHintForText(collapsedTextColor)
    }

    /**
     * The header text depends on `isInvalid` and is visible only while the field is unfocused. The
     * icon image is cleared, but its visibility is left as it was.
     */
    fun showHelperState(hasFocus: Boolean) {
        setupTrailingIconClick(-1)
        inputRowView.background = ContextCompat.getDrawable(
            context,
            if (hasFocus) DrawableIds.helperStateFocusedBackground else DrawableIds.helperStateBackground
        )
        val headerText = context.getString(
            if (isInvalid) StringIds.invalidHelperMessage else StringIds.helperMessage
        )
        setHeaderText(headerText, isInvalid, !hasFocus)
        trailingIconImageView.setImageDrawable(null)
        setFocusedTextColor(normalTextColor)
        setHelperText(errorMessage, false, errorMessage.isNotEmpty())
        updateHintForText(collapsedTextColor)
    }

    fun showNormalState(hasFocus: Boolean) {
        setupTrailingIconClick(trailingIconMode)
        inputRowView.background = ContextCompat.getDrawable(context, DrawableIds.normalStateBackground)
        // If the default icon is currently shown, as after a password toggle, it is kept;
        // otherwise the normal icon is used. This preserves the toggle's state across
        // re-validation.
        if (defaultTrailingIcon != null && trailingIconImageView.drawable == defaultTrailingIcon) {
            defaultTrailingIcon?.let {
                trailingIconImageView.setImageDrawable(it)
                trailingIconImageView.setNormalState(context)
            }
        } else {
            normalIconDrawable?.let {
                trailingIconImageView.setImageDrawable(it)
                trailingIconImageView.setNormalState(context)
            }
        }
        // In mode 2 the icon is always visible. In mode 0 it shows only with text, a normal icon
        // and focus. In any other mode it is hidden.
        setViewVisible(
            trailingIconImageView,
            when (trailingIconMode) {
                2 -> true
                0 -> editText.text.isNotEmpty() && normalIconDrawable != null && hasFocus
                else -> false
            }
        )
        setHeaderText("", false, false)
        setFocusedTextColor(normalTextColor)
        setHelperText(errorMessage, false, errorMessage.isNotEmpty())
        updateHintForText(collapsedTextColor)
    }

    /**
     * With `maxLength` 10 and 3 characters, the counter reads "3 / 10". A null counter view is
     * skipped silently.
     */
    private fun updateCounter(currentLength: Int, maxLength: Int) {
        if (!showCounter) {
            counterTextView?.let { setViewVisible(it, false) }
        } else {
            counterTextView?.let { setViewVisible(it, true) }
            counterTextView?.text = "$currentLength / $maxLength"
        }
    }

    // Mode 0 clears the text, mode 2 toggles password visibility; any other mode makes the icon inert.
    private fun setupTrailingIconClick(mode: Int) {
        when (mode) {
            2 -> {
                trailingIconImageView.isClickable = true
                // Order: switch the transformation, swap the icon to match, then notify the
                // external listener.
                trailingIconImageView.setOnClickListener {
                    togglePasswordTransformation()
                    swapTrailingIcon()
                    trailingIconClickListener.onClick(it)
                }
            }

            0 -> {
                trailingIconImageView.isClickable = true
                trailingIconImageView.setOnClickListener {
                    // Clearing goes through the attached watcher, so validation and
                    // `textChangedListener` see the empty text.
                    editText.setText("")
                    trailingIconClickListener.onClick(it)
                }
            }

            else -> {
                trailingIconImageView.isClickable = false
            }
        }
    }

    /**
     * Runs only when the length has reached `maxLength` and the counter is shown. With `maxLength`
     * 10, a length of 10 animates and 9 does not; with 0, any length animates.
     */
    fun animateCounterColor(currentLength: Int) {
        if (currentLength >= maxLength && showCounter) {
            val fromColor = ContextCompat.getColor(context, ColorIds.counterLimitText)
            val toColor = ContextCompat.getColor(context, ColorIds.highlightText)
            // The animator sets the view's `textColor` property by name and blends the values with
            // `ArgbEvaluator` over 400 ms.
            val anim = ObjectAnimator.ofInt(counterTextView, "textColor", fromColor, toColor)
            anim.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    // When the animation ends, the color snaps back to the starting limit color.
                    counterTextView?.setTextColor(fromColor)
                }
                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
            anim.duration = 400
            anim.setEvaluator(ArgbEvaluator())
            anim.start()
        }
    }

    /**
     * A null transformation means plain text is shown. Each call flips between plain and masked,
     * then keeps the cursor at the end.
     */
    private fun togglePasswordTransformation() {
        if (editText.transformationMethod != null) {
            editText.transformationMethod = null
        } else {
            editText.transformationMethod = PasswordTransformationMethod()
        }
        editText.setSelection(editText.text.length)
    }

    /**
     * Swaps between the default and the normal icon, so each toggle shows the other drawable. This
     * happens only in mode 2.
     */
    private fun swapTrailingIcon() {
        if (trailingIconMode == 2) {
            trailingIconImageView.setImageDrawable(
                if (trailingIconImageView.drawable == defaultTrailingIcon) normalIconDrawable else defaultTrailingIcon
            )
        }
    }

    fun refreshHint() {
        hintTextView.text = hintText
        applyHintPadding()
    }

    /**
     * Transparent `ColorDrawable` placeholders are put in the start and end compound slots to
     * reserve the leading width and trailing offset. Their widths are measured once, on the first
     * call, and kept afterwards.
     */
    private fun updateUnderlineBounds(hasFocus: Boolean) {
        if (trailingUnderlineDrawable == null) {
            trailingUnderlineDrawable = ColorDrawable()
            trailingUnderlineDrawable?.setBounds(0, 0, computeTrailingOffset(), 1)
        }
        if (leadingUnderlineDrawable == null) {
            leadingUnderlineDrawable = ColorDrawable()
            leadingUnderlineDrawable?.setBounds(0, 0, getLeadingWidth(), 1)
        }
        // The top and bottom compound drawables are read first so that only the start and end
        // slots are replaced.
        val currentDrawables = TextViewCompat.getCompoundDrawablesRelative(editText)
        TextViewCompat.setCompoundDrawablesRelative(
            editText,
            leadingUnderlineDrawable,
            currentDrawables[1],
            trailingUnderlineDrawable,
            currentDrawables[3]
        )
    }

    /**
     * Both positions share one X: after the row padding and the leading width when a leading icon
     * or text exists, otherwise the edit text's own X.
     */
    private fun updateHintPosition() {
        val startX = if (leadingIconDrawable != null || hasLeadingText()) {
            inputRowView.paddingStart + getLeadingWidth().toFloat()
        } else {
            editText.x
        }
        collapsedTextX = startX
        // The collapsed baseline is the absolute ascent at `expandedTextSize` plus the hint view's
        // top margin; for example, an ascent of -28 with a margin of 4 gives 32.
        collapsedTextY = measureHintAscent(hintMeasurePaint, textBounds, expandedTextSize, hintText)
        expandedTextX = startX
        expandedTextY = computeHintY(
            inputRowView,
            hintMeasurePaint,
            textBounds,
            collapsedTextSize,
            hintText
        )
        // Diagnostic logging happens only while `ApplicationUtils` reports a pending sync.
        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(
                "CustomTextInput",
                "DA is inspecting onlayout, isFocus: ${editText.hasFocus()}, paint.ascent: ${hintMeasurePaint.ascent()}, paint.descent: ${hintMeasurePaint.descent()}"
            )
        }
    }

    /**
     * Returns a baseline that centers the text vertically. For a height of 56, an ascent of -30
     * and a descent of 8: the text height is 38, and 28 + 19 - 8 gives 39.
     */
    fun computeHintY(
        parentView: View,
        targetTextMeasurementPaint: Paint,
        textBound: Rect,
        textSize: Float,
        text: String,
    ): Float {
        targetTextMeasurementPaint.textSize = textSize
        targetTextMeasurementPaint.getTextBounds(text, 0, text.length, textBound)
        val textHeight =
            targetTextMeasurementPaint.descent() - targetTextMeasurementPaint.ascent()
        return parentView.height / 2f + textHeight / 2 - targetTextMeasurementPaint.descent()
    }

    /**
     * A hint view without margin params counts as a top margin of 0.
     */
    private fun measureHintAscent(paint: Paint, rect: Rect, textSize: Float, text: String): Float {
        paint.textSize = textSize
        paint.getTextBounds(text, 0, text.length, rect)
        val topMargin =
            (hintTextView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        return kotlin.math.abs(paint.ascent()) + topMargin
    }

    /**
     * Any running expansion is cancelled first. Unfocused, the hint jumps straight to 0 with the
     * given color. Focused, it animates to 0 and the color is blended instead.
     */
    private fun animateHintState(hasFocus: Boolean, hintColor: Int) {
        expansionAnimator?.takeIf { it.isRunning }?.cancel()
        if (!hasFocus) {
            updateHint(0f, hintColor)
        } else {
            animateExpansion(0f)
        }
    }

    /**
     * An unfocused, empty field expands the hint back into the field; any other case collapses it.
     */
    private fun updateHintForText(color: Int) {
        if (!editText.hasFocus() && editText.text.isEmpty()) {
            animateToExpanded()
        } else {
            animateHintState(hasFocus = editText.hasFocus(), hintColor = color)
        }
    }

    private fun animateToExpanded() {
        expansionAnimator?.takeIf { it.isRunning }?.cancel()
        animateExpansion(1f)
    }

    /**
     * A single animator is created lazily and reused, with a duration of 167 ms. It always starts
     * from `expansionFraction`, so an interrupted move continues from where it stopped: 0.4
     * animates to 1 from 0.4.
     */
    private fun animateExpansion(targetValue: Float) {
        if (expansionAnimator == null) {
            expansionAnimator = ValueAnimator().apply {
                interpolator = AnimationInterpolators().easeInOutInterpolator
                duration = 167
            }
            // Frames call `updateHint` without a color, so the color is blended by the fraction.
            expansionAnimator?.addUpdateListener { animator ->
                updateHint(animator.animatedValue.toString().toFloat())
            }
        }
        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(
                "CustomTextInput",
                "DA is inspecting animation, expansionFraction: $expansionFraction, target: $targetValue"
            )
        }
        expansionAnimator?.setFloatValues(expansionFraction, targetValue)
        expansionAnimator?.start()
    }

    // Int.MIN_VALUE as hintColor blends between the hint colors by the fraction.
    fun updateHint(animatedFraction: Float, hintColor: Int = Int.MIN_VALUE) {
        hintX = Utils.interpolate(
            collapsedTextX,
            expandedTextX,
            animatedFraction,
            expansionAnimator?.interpolator
        )
        hintY = Utils.interpolate(
            collapsedTextY,
            expandedTextY,
            animatedFraction,
            expansionAnimator?.interpolator
        )
        // The size runs the other way round in name: `expandedTextSize` at fraction 0 and
        // `collapsedTextSize` at fraction 1.
        hintTextSize = Utils.interpolate(
            expandedTextSize,
            collapsedTextSize,
            animatedFraction,
            expansionAnimator?.interpolator
        )
        this.hintColor =
            if (hintColor == Int.MIN_VALUE) Utils.blendColors(
                getHintColor(),
                collapsedTextColor,
                animatedFraction
            ) else hintColor
        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(
                "CustomTextInput",
                "DA is inspecting animation, $animatedFraction, currentHintTextY: $hintY, textSize: $hintTextSize"
            )
        }
        // The fraction is stored so the next animation starts here, then the parent is asked to
        // redraw the hint.
        expansionFraction = animatedFraction
        ViewCompat.postInvalidateOnAnimation(inputRowView.parent as View)
    }

    private fun hasLeadingText(): Boolean {
        return !TextUtils.isEmpty(leadingText)
    }

    /**
     * Leading text takes priority: when it is present the text is shown and the icon hidden, and
     * the reverse when it is empty.
     */
    fun updateLeadingText() {
        leadingTextView.text = leadingText
        val showText = hasLeadingText()
        setViewVisible(leadingTextView, showText)
        setViewVisible(leadingIconImageView, !showText)
    }

    /**
     * The measure specs are not used; this only refreshes the compound placeholders.
     */
    fun onMeasureLayout(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        if (ApplicationUtils.getInstance().isSyncPending()) {
            Logger.debug(
                "CustomTextInput",
                "DA is inspecting onMeasure, isFocus: ${editText.hasFocus()}"
            )
        }
        updateUnderlineBounds(editText.hasFocus())
    }

    /**
     * Positions are recomputed on every layout. The hint is settled directly only when no
     * expansion is running, so an animation in progress is not cut short.
     */
    fun onLayoutChange(
        changed: Boolean,
        l: Int,
        t: Int,
        r: Int,
        b: Int,
    ) {
        updateHintPosition()
        if (expansionAnimator == null || expansionAnimator?.isRunning == false) {
            refreshHintState()
        }
    }

    /**
     * Focused shows the collapsed hint in the focused color. Unfocused with text shows it
     * collapsed in the error color while in the warning state, otherwise in the collapsed color.
     * An empty field animates the hint back to expanded.
     */
    private fun refreshHintState() {
        if (editText.hasFocus()) {
            updateHint(0f, focusedTextColor)
        } else if (editText.text.isNotEmpty()) {
            if (focusedTextColor == errorTextColor) {
                updateHint(0f, focusedTextColor)
            } else {
                updateHint(0f, collapsedTextColor)
            }
        } else {
            animateToExpanded()
        }
    }

    /**
     * The hint is cut with an ending ellipsis to the width left after the leading items, then
     * drawn with its baseline at `hintY`.
     */
    fun drawHint(canvas: Canvas) {
        labelPaint.textSize = hintTextSize
        labelPaint.color = hintColor
        val ellipsizedHint = TextUtils.ellipsize(
            hintText, labelPaint, availableTextWidth().toFloat(), TextUtils.TruncateAt.END
        )
        canvas.drawText(
            ellipsizedHint,
            0,
            ellipsizedHint.length,
            hintX,
            hintY,
            labelPaint
        )
    }

    private class NoOpTextChangedListener : TextInputActions {
        override fun afterTextChanged(editable: Editable?) = Unit
    }

    private class NoOpFocusChangeListener : KeyboardVisibilityListener {
        override fun onKeyboardVisibilityChanged(visible: Boolean) = Unit
    }

    /**
     * With this default, every check returns false, so the normal state is always shown and
     * `isValid` depends only on `isInvalid`.
     */
    private class NoOpValidator : TextInputRulesCallback {
        override fun validateError(text: String) = false
        override fun validateWarning(text: String) = false
        override fun validateHelper(text: String) = false
        override fun validateFocus(text: String) = false
    }
}
