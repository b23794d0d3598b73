/*
 * An EditText that shows a clear icon in its end compound-drawable slot while it holds text, and
 * empties itself when that icon is tapped. The view registers itself as its own touch and focus
 * listener through the super setters. Its overridden setters only store the caller's listeners,
 * which it forwards to. Text changes arrive through an EditTextWatcher, which toggles the icon and
 * notifies textChangedInfoProvider. The view also rewrites IME options when an input connection is
 * created, and hides the keyboard on back.
 */
package com.selrobex.android.ui.customviews

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.View.OnTouchListener
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.selrobex.android.R.bool as BoolIds
import com.selrobex.android.R.styleable as StyleableIds
import com.selrobex.android.EditTextWatcher
import com.selrobex.android.cores.core_utils.UIUtils
import com.selrobex.android.dialogs.InputDialogWithIcon

/*
 *   A convenience text field that shows a clear icon inside the field
 *   to make it easy for the user to clear the field.
 */

open class ClearableEditText(
    context: Context,
    attrs: AttributeSet
) :
    AppCompatEditText(
        context,
        attrs
    ),
    OnTouchListener,
    OnFocusChangeListener, EditTextWatcher.TextChangeListener {
    interface EditTextListener {

    }

    /**
     * Loaded and sized from XML in readStyledAttributes. It is null when no clearIcon attribute is
     * given, and then no icon is ever shown and the touch area adds no width.
     */
    private var clearIcon: Drawable? = null

    /* listener previously provided by the user. */
    private var touchListener: OnTouchListener? = null
    private var focusChangeListener: OnFocusChangeListener? = null

    /**
     * Decides which side of the field counts as the icon's touch area in onTouch.
     */
    private var isRtl = false

    var showMaskImeAction = true
    /**
     * When true, a back press that hides the keyboard is also passed on to the default handling
     * instead of being consumed here.
     */
    var usedInDialog = false

    var textChangedInfoProvider :InputDialogWithIcon.TextChangedInfoProvider? = null

    companion object {
        /**
         * Walks the chain of base contexts until an Activity is found. It returns null for a null
         * context, or when the chain ends at a context that is not a wrapper.
         */
        private fun findActivityRecursive(context: Context?): Activity? {
            if (context == null) return null
            if (context is Activity) return context

            // ContextThemeWrapper (and other wrappers) can wrap another Context.
            if (context is ContextWrapper) {
                return findActivityRecursive(context.baseContext)
            }
            return null
        }

        // Control usage of compound drawables
        private val useRelativeDrawables: Boolean = true

        private val useLegacyDrawables: Boolean = false
    }

    init {
        // Attributes are read first so clearIcon is in place before the text watcher starts
        // toggling the icon.
        readStyledAttributes(
            context,
            attrs
        )
        initView()
    }

    fun setListener(listener: EditTextListener) {
    }

    @SuppressLint("NewApi")
    private fun initView() {
        // Read the RTL flag from the resources
        if (useLegacyDrawables || useRelativeDrawables) {
            isRtl = resources.getBoolean(BoolIds.isRtl)
        }
        /* Set invisible initially  */
        setClearIconVisible(false)
        // Registers this view through the super setters, because the overrides of
        // setOnTouchListener and setOnFocusChangeListener only store a listener for forwarding.
        super.setOnTouchListener(this) // call super: intercept user's listener
        super.setOnFocusChangeListener(this) // call super: intercept user's listener
        this.addTextChangedListener(
            EditTextWatcher(
                this,
                this
            )
        )
    }

    private fun readStyledAttributes(
        context: Context,
        attributeSet: AttributeSet?
    ) {
        val a = context.obtainStyledAttributes(
            attributeSet,
            StyleableIds.ClearableEditText
        )
        try {
            clearIcon = a.getDrawable(StyleableIds.ClearableEditText_clearIcon)
            clearIcon?.apply {
                // Set bounds width & height according to the bitmap intrinsic
                // width & height
                setBounds(
                    0,
                    0,
                    intrinsicWidth,
                    intrinsicHeight
                )
                // White serves as the absent value, so a tint of exactly white is never applied.
                // mutate keeps the tint from being shared with other drawables loaded from the
                // same resource.
                val tint = a.getColor(
                    StyleableIds.ClearableEditText_clearIconTint,
                    Color.WHITE
                )
                if (tint != Color.WHITE) {
                    DrawableCompat.setTint(
                        DrawableCompat.wrap(this).mutate(),
                        tint
                    )
                }
            }
        } finally {
            a.recycle()
        }
    }

    override fun onTextValueChanged(
        v: EditText?,
        text: String?
    ) {
        // enable or disable the clear icon accordingly
        setClearIconVisible(!TextUtils.isEmpty(text))

        textChangedInfoProvider?.onTextChanged(text)
    }

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection? {
        val ic = super.onCreateInputConnection(outAttrs)
        if (showMaskImeAction) {
            val imeActions =
                outAttrs.imeOptions and EditorInfo.IME_MASK_ACTION
            // Replace the action with IME_ACTION_SEARCH when any of its bits are set
            if ((outAttrs.imeOptions and EditorInfo.IME_ACTION_SEARCH) != 0) {
                // The xor with the masked action bits clears the action field, and the or then
                // sets IME_ACTION_SEARCH. Flags outside IME_MASK_ACTION are kept.
                outAttrs.imeOptions = outAttrs.imeOptions xor imeActions or EditorInfo.IME_ACTION_SEARCH
            }
            // Allow the enter action
            if ((outAttrs.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
                outAttrs.imeOptions = outAttrs.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION.inv()
            }
        }
        return ic
    }

    override fun onFocusChange(
        v: View,
        hasFocus: Boolean
    ) {
        // This only forwards. The view itself does nothing on focus change, and without a stored
        // listener the event is dropped.
        if (focusChangeListener != null) {
            focusChangeListener?.onFocusChange(
                v,
                hasFocus
            )
        }
    }

    override fun onKeyPreIme(
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        // Acts only when back is pressed while the soft keyboard is showing. Other keys, or back
        // with the keyboard hidden, go straight to the default handling.
        if (event.keyCode == KeyEvent.KEYCODE_BACK &&
            ViewCompat.getRootWindowInsets(this)?.isVisible(WindowInsetsCompat.Type.ime()) == true
        ) {
            val activity = findActivityRecursive(context)
            if (activity != null) {
                UIUtils.hideSoftKeyboard(activity)
            }
            // Outside a dialog the back key is consumed here
            return if (usedInDialog) {
                super.onKeyPreIme(
                    keyCode,
                    event
                )
            } else {
                true
            }
        }
        return super.onKeyPreIme(
            keyCode,
            event
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(
        view: View,
        motionEvent: MotionEvent
    ): Boolean {
        // The touch area is the padding on the icon's side plus the icon's intrinsic width. With
        // useRelativeDrawables true, the padding part is paddingEnd when an end drawable is set,
        // otherwise 0.
        var clearClickArea: Int
        clearClickArea =
            if (useRelativeDrawables) {
                val relativeCompoundDrawables =
                    compoundDrawablesRelative
                if (relativeCompoundDrawables[2] != null) {
                    paddingEnd
                } else {
                    0
                }
            } else if (useLegacyDrawables) {
                val compoundDrawables =
                    compoundDrawables
                if (isRtl) {
                    if (compoundDrawables[0] != null) {
                        paddingLeft
                    } else {
                        paddingRight
                    }
                } else {
                    paddingRight
                }
            } else {
                val compoundDrawables =
                    compoundDrawables
                if (compoundDrawables[2] != null) {
                    paddingRight
                } else {
                    0
                }
            }
        // Example: paddingEnd 16 and a 24 px icon give 40. In left-to-right layout, a touch with x
        // greater than width minus 40 then hits the icon.
        clearClickArea += (clearIcon?.intrinsicWidth ?: 0)
        // With RTL the clear icon sits at the left edge
        val touchClearIcon =
            if (useRelativeDrawables || useLegacyDrawables) {
                if (isRtl) motionEvent.x < clearClickArea
                else motionEvent.x > width - clearClickArea
            } else motionEvent.x > width - clearClickArea

        // Every event in the icon area returns true, so the field's own touch handling never sees
        // it. The text is cleared only on ACTION_UP.
        if (touchClearIcon) {
            if (motionEvent.action == MotionEvent.ACTION_UP) {
                // Clear the text and enable the focus
                setText("")
                requestFocus()
                UIUtils.showKeyboard(this)
            }
            // consume the touch on the icon
            return true
        }
        // Outside the icon the stored listener decides. Returning false lets the EditText handle
        // the touch as usual.
        return if (touchListener != null)
            touchListener?.onTouch(
                view,
                motionEvent
            ) == true
        else false
    }

    @SuppressLint("NewApi")
    // Shows or hides the clear icon
    fun setClearIconVisible(isVisible: Boolean) {
        // Passing null removes the icon. The remaining slots are read back and set again
        // unchanged.
        val newIcon =
            if (isVisible) clearIcon else null
        if (useRelativeDrawables) {
            setCompoundDrawablesRelative(
                compoundDrawablesRelative[0],
                compoundDrawablesRelative[1],
                newIcon,
                compoundDrawablesRelative[3]
            )
        } else if (useLegacyDrawables) {
            setCompoundDrawables(
                if (isRtl) newIcon else compoundDrawables[0],
                compoundDrawables[1],
                if (isRtl) compoundDrawables[2] else newIcon,
                compoundDrawables[3]
            )
        } else {
            val compoundDrawables =
                compoundDrawables
            setCompoundDrawables(
                compoundDrawables[0],
                compoundDrawables[1],
                newIcon,
                compoundDrawables[3]
            )
        }
    }

    override fun setOnFocusChangeListener(
        l: OnFocusChangeListener
    ) {
        // Stores the listener instead of registering it, so this view stays the registered
        // listener and forwards focus events from onFocusChange.
        this.focusChangeListener = l
    }

    override fun setOnTouchListener(l: OnTouchListener) {
        this.touchListener = l
    }


}
