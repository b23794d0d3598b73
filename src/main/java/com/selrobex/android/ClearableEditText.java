/*
 * EditText that shows a clear icon at its end edge while it holds text, empties itself when that
 * icon is tapped, and hides the keyboard on back. setUp registers the view as its own touch and
 * focus listener through super, so the public setOnTouchListener and setOnFocusChangeListener only
 * store caller listeners that the view then forwards to. Text changes come back through the
 * TextChangeListener callback and drive setClearIconVisible. Which drawable slot and which padding
 * are used depends on the API flags set once in the static block and on the isRtl resource flag
 * read in setUp.
 */
package com.selrobex.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.selrobex.android.dialogs.InputDialogWithIcon;
import com.selrobex.android.util.ViewUtils;

public class ClearableEditText
        extends EditText
        implements View.OnTouchListener, View.OnFocusChangeListener,
                   EditTextWatcher.TextChangeListener
{

    /**
     * Its constructor is private, so this is the only instance and the outer class reaches
     * findActivity through it.
     */
    public static final Companion     companion    = new Companion();
    /**
     * Set once in the static block: isApi17 only on SDK 17, isApi18Plus on 18 and above; both are
     * false below 17, which selects the plain left/right drawable paths.
     */
    private static final boolean isApi17;
    private static final boolean isApi18Plus;
    /**
     * Starts true in the constructor; while true, onCreateInputConnection rewrites the IME action
     * and clears the no-enter flag.
     */
    private        boolean            showMaskImeAction;
    /**
     * May be null; when set, it is handed every new text after the clear icon has been updated.
     */
    private        InputDialogWithIcon.TextChangedInfoProvider
                                      textChangedInfoProvider;
    /**
     * Read from attribute index 0 with its bounds already set; when null, showing the icon empties
     * the end slot and the touch zone in onTouch is only the padding.
     */
    private        Drawable           clearIcon;
    /**
     * Caller listeners are kept here because the view itself is the listener registered with the
     * platform; onFocusChange and onTouch forward to them.
     */
    private        OnFocusChangeListener
                                      userFocusListener;
    private        OnTouchListener    userTouchListener;
    private        ClearListener      clearListener;
    /**
     * When true, onKeyPreIme returns the result of super after hiding the keyboard instead of
     * consuming the back key.
     */
    private        boolean            usedInDialog;
    /**
     * Only read from R.bool.isRTL on API 17 and up; on older versions it stays false, so the right
     * side is always used there.
     */
    private        boolean            isRtl;

    /**
     * Called once from the constructor: hides the icon, registers this view through super so the
     * overriding setters below don't capture it, then attaches the text watcher.
     */
    @SuppressLint("NewApi")
    private final void setUp()
    {
        if (isApi17 || isApi18Plus)
            isRtl = this.getResources().getBoolean(R.bool.isRTL);
        this.setClearIconVisible(false);
        super.setOnTouchListener((OnTouchListener)this);
        super.setOnFocusChangeListener((OnFocusChangeListener)this);
        this.addTextChangedListener(new EditTextWatcher(this, this));
    }

    /**
     * Attribute 0 is the clear icon and attribute 1 an optional tint color; the default -1 marks
     * that no tint is applied.
     */
    private final void applyAttributes(Context context, AttributeSet attrs)
    {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                                                              R.styleable.ClearableEditText);
        try
        {
            Drawable extractedDrawable = attributes.getDrawable(0);
            clearIcon = extractedDrawable;
            if (extractedDrawable != null)
            {
                // Bounds must be set here because setCompoundDrawables and
                // setCompoundDrawablesRelative draw with a drawable's existing bounds, not its
                // intrinsic size.
                extractedDrawable.setBounds(0, 0,
                                            extractedDrawable.getIntrinsicWidth(),
                                            extractedDrawable.getIntrinsicHeight());
                int color = attributes.getColor(1, -1);
                // mutate() gives the wrapped drawable its own state, so the tint does not spread
                // to other drawables loaded from the same resource.
                if (color != -1)
                    DrawableCompat.setTint(DrawableCompat.wrap(extractedDrawable).mutate(),
                                           color);
            }
        }
        finally
        {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            attributes.recycle();
        }
    }

    /**
     * XOR with true negates isEmpty, so the icon shows for any non-empty text and hides for null
     * or empty text; the provider then gets the same text.
     */
    @Override
    public void onTextValueChanged(EditText view, String text)
    {
        this.setClearIconVisible(TextUtils.isEmpty((CharSequence)text) ^
                                 true);
        InputDialogWithIcon.TextChangedInfoProvider textChangedInfo = this.textChangedInfoProvider;
        if (textChangedInfo != null)
            textChangedInfo.onTextChanged(text);
    }

    public boolean getShowMaskImeAction()
    {
        return this.showMaskImeAction;
    }

    /**
     * Changes outAttrs after super has filled it, so these edits override the imeOptions that
     * super put there.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        if (this.getShowMaskImeAction())
        {
            // Replace the requested editor action with the search action
            if ((outAttrs.imeOptions & 255 & EditorInfo.IME_ACTION_SEARCH)
                != 0)
            {
                // x ^ (x & 255) clears the low byte, the action field: for imeOptions 0x10000006
                // the test sees 6 & 3 = 2, the value becomes 0x10000000 and then 0x10000003.
                outAttrs.imeOptions = outAttrs.imeOptions ^ outAttrs.imeOptions & 255;
                outAttrs.imeOptions |= EditorInfo.IME_ACTION_SEARCH;
            }
            // Drop the "no enter action" flag so the enter key triggers the action
            if ((outAttrs.imeOptions & 1073741824) != 0)
            {
                // -1073741825 is the bitwise complement of 1073741824, so only that one flag bit
                // is cleared and every other option is kept.
                outAttrs.imeOptions = outAttrs.imeOptions & -1073741825;
            }
        }
        return connection;
    }

    /**
     * Only forwards; focus changes do not touch the clear icon.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        OnFocusChangeListener f = this.userFocusListener;
        if (f != null)
            f.onFocusChange(v, hasFocus);
    }

    /**
     * On back with the keyboard showing, it notifies clearListener, hides the keyboard through the
     * hosting Activity if one is found, then decides whether to consume; other keys go straight to
     * super.
     */
    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event)
    {
        // Only the key code and the keyboard are checked, so both the down and the up event of a
        // back press take this branch while the keyboard is up.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(this);
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && insets != null
                && insets.isVisible(WindowInsetsCompat.Type.ime()))
        {
            if (clearListener != null)
            {
                ClearListener clearListener = this.clearListener;
                clearListener.onClear();
            }

            Activity activity = companion.findActivity(this.getContext());
            if (activity != null)
                ViewUtils.hideKeyboard(activity);

            // Outside a dialog this returns true without calling super; with usedInDialog set, the
            // result of super is returned.
            return !this.usedInDialog || super.onKeyPreIme(keyCode, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * Tests whether the touch falls in a strip of end padding plus icon width at the end edge and
     * clears the text on release; touches in that strip never reach userTouchListener.
     */
    @Override
    @SuppressLint("NewApi")
    public boolean onTouch(View v, MotionEvent event)
    {
        // On API 18 and up the padding counts only when an end drawable is present; on API 17 one
        // side padding is always used; below 17 the right padding counts only with a right
        // drawable.
        int paddingEnd;
        if (isApi18Plus)
        {
            if (this.getCompoundDrawablesRelative()[2] != null)
                paddingEnd = this.getPaddingEnd();
            else paddingEnd = 0;
        } else if (isApi17)
        {
            if (isRtl && this.getCompoundDrawables()[0] != null)
                paddingEnd = this.getPaddingLeft();
            else paddingEnd = this.getPaddingRight();
        } else if (this.getCompoundDrawables()[2] != null)
            paddingEnd = this.getPaddingRight();
        else paddingEnd = 0;
        Drawable icon = this.clearIcon;
        int iconWidth = icon != null ? icon.getIntrinsicWidth() : 0;
        boolean touchedClearIcon;
        // LTR example: width 400, paddingEnd 16 and icon width 48 make any x above 336 a hit; in
        // RTL x below 64 hits. iconWidth comes from clearIcon whether or not it is currently
        // shown.
        if ((isApi18Plus || isApi17) && isRtl)
        {
            if (event.getX() < (float)(paddingEnd + iconWidth))
                touchedClearIcon = true;
            else touchedClearIcon = false;
        } else if (event.getX() > (float)(this.getWidth() - paddingEnd - iconWidth))
            touchedClearIcon = true;
        else touchedClearIcon = false;
        if (touchedClearIcon)
        {
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                this.setText((CharSequence)"");
                this.requestFocus();
                ViewUtils.showKeyboard((View)this);
            }
            // Every event in the zone returns true, down and move included, so EditText's own
            // touch handling skips them and the text is cleared once, on ACTION_UP.
            return true;
        }
        OnTouchListener onTouch = this.userTouchListener;
        return onTouch != null ? onTouch.onTouch(v, event) : false;
    }

    /**
     * Replaces only one slot and re-reads the other three, so existing start, top and bottom
     * drawables are kept: the relative end slot on API 18 and up, the left slot on API 17 in RTL,
     * otherwise the right slot.
     */
    @SuppressLint("NewApi")
    public final void setClearIconVisible(boolean visible)
    {
        Drawable drawable = null;
        if (visible)
            drawable = this.clearIcon;

        if (isApi18Plus)
        {
            this.setCompoundDrawablesRelative(this.getCompoundDrawablesRelative()[0],
                                              this.getCompoundDrawablesRelative()[1],
                                              drawable,
                                              this.getCompoundDrawablesRelative()[3]);
        } else if (isApi17 && isRtl)
        {
            this.setCompoundDrawables(drawable, this.getCompoundDrawables()[1],
                                      this.getCompoundDrawables()[2], this.getCompoundDrawables()[3]);
        } else
        {
            this.setCompoundDrawables(this.getCompoundDrawables()[0],
                                      this.getCompoundDrawables()[1],
                                      drawable,
                                      this.getCompoundDrawables()[3]);
        }
    }

    /**
     * Stores the listener that onKeyPreIme notifies; null turns the notification off.
     */
    public final void setListener(ClearListener listener)
    {
        clearListener = listener;
    }

    /**
     * Keeps the caller's listener instead of replacing this view's own registration made in setUp.
     */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener f)
    {
        userFocusListener = f;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l)
    {
        userTouchListener = l;
    }

    public final void setShowMaskImeAction(boolean b)
    {
        showMaskImeAction = b;
    }

    public final void setTextChangedInfoProvider(InputDialogWithIcon.TextChangedInfoProvider textChangedInfoProvider)
    {
        this.textChangedInfoProvider = textChangedInfoProvider;
    }

    public final void setUsedInDialog(boolean b)
    {
        usedInDialog = b;
    }

    /**
     * Notified from onKeyPreIme when back is pressed with the keyboard up, not when the clear icon
     * is tapped.
     */
    public interface ClearListener
    {
        void onClear();
    }

    public static final class Companion
    {
        private Companion()
        {
        }

        // Walks the wrapper chain until the hosting activity is found
        private final Activity findActivity(Context context)
        {
            Activity activity;
            // A null context or one that is neither an Activity nor a ContextWrapper ends the walk
            // with null; each wrapper recurses into its base context.
            if (context == null)
                activity = (Activity)null;
            else if (context instanceof Activity)
                activity = (Activity)context;
            else if (context instanceof ContextWrapper)
                activity = this.findActivity(((ContextWrapper)context).getBaseContext());
            else activity = (Activity)null;

            return activity;
        }
    }

    /**
     * Runs once at class load; at most one of the two flags is true.
     */
    static
    {
        int sdkVersion = Build.VERSION.SDK_INT;
        isApi18Plus = sdkVersion > 17;
        isApi17 = sdkVersion == 17;
    }

    /**
     * The only constructor: showMaskImeAction starts true, then the icon attributes are read and
     * the listeners installed.
     */
    public ClearableEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        showMaskImeAction = true;
        this.applyAttributes(context, attrs);
        this.setUp();
    }

}
