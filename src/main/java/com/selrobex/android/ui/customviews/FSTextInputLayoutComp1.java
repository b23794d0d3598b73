/*
 * A custom view that inflates a Material text field from a layout, takes its hint and input type
 * from XML attributes, and offers reading, writing and a non-empty check of its text. It shows the
 * end icon only while that icon is enabled, the field has focus and the field holds text. A text
 * watcher and a focus listener both call one update routine, so the icon is recomputed on every
 * edit and every focus change. Child views are found through a lazily built id cache.
 */
package com.selrobex.android.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.selrobex.android.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.HashMap;

public final class FSTextInputLayoutComp1 extends FrameLayout {
    /**
     * Keys are boxed view ids and values are the child views found for them.
     */
    private HashMap viewCache;
    private TextWatcher textWatcher;
    public String hintText;
    private int inputType;

    public FSTextInputLayoutComp1(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);

        this.textWatcher = new TextInputTextWatcher();
        // Inflation must come first: preInitView and addTextWatcher look up children that exist
        // only after this call.
        LayoutInflater.from(ctx).inflate(R.layout.text_input_layout_comp_1, this, true);
        preInit(ctx, attrs);
        preInitView();

        // Instance initializers run right after super(), so clearIconEnabled is already true when
        // this watcher first fires.
        addTextWatcher(this.textWatcher);
    }

    public final String getText() {
        TextInputEditText editText = (TextInputEditText) findCachedView(R.id.edit_text);

        Editable editable;
        // Falls back to "" when the field has no Editable, so callers never get null.
        if((editable = editText.getText()) != null) {
            String value;
            if((value = editable.toString()) != null) {
                return value;
            }
        }

        return "";
    }

    public final boolean hasText() {
        TextInputEditText editText = (TextInputEditText) findCachedView(R.id.edit_text);
        // Returns false for null or zero-length text; whitespace such as "  " still counts as
        // text.
        CharSequence text = editText.getText();
        return text != null && text.length() > 0;
    }

    public final void addTextWatcher(TextWatcher textWatcher) {
        ((TextInputEditText) findCachedView(R.id.edit_text)).addTextChangedListener(textWatcher);
    }

    private void preInit(Context context, AttributeSet attrs) {
        // The attribute array must be recycled, which the finally block does even if a read
        // throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FSTextInputLayoutComp1, 0, 0);
        try {
            // Index 1 is read as the hint; a missing value becomes "".
            String hintTextValue = typedArray.getString(1);
            this.hintText = (hintTextValue != null) ? hintTextValue : "";
            // Index 0 is read as the input type, defaulting to 0 when unset.
            this.inputType = typedArray.getInt(0, 0);
        } finally {
            typedArray.recycle();
        }
    }

    private void preInitView() {
        TextInputLayout inputLayout = (TextInputLayout) findCachedView(R.id.input_layout);

        inputLayout.setHint(this.hintText);
        TextInputEditText editText = (TextInputEditText) findCachedView(R.id.edit_text);
        editText.setInputType(this.inputType);
        ((TextInputEditText) findCachedView(R.id.edit_text)).setOnFocusChangeListener(new TextInputFocusChangeListener(this));
    }

    // Looks up a child view by id and caches the result.
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        // A null result is stored too, but a null hit looks the same as a miss, so that id is
        // looked up again on the next call.
        if((view = (View)this.viewCache.get(id)) == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    private boolean clearIconEnabled = true;

    /**
     * Turns the clear-text icon on or off. When on, it shows while the field has focus and text.
     */
    public final void setClearIconVisible(boolean visible) {
        this.clearIconEnabled = visible;
        updateClearIcon();
    }

    /**
     * A field counts as valid once it holds text.
     */
    public final boolean isValid() {
        // Same rule as hasText, so " " is valid and "" is not.
        return hasText();
    }

    /**
     * setText notifies the text watcher, so the clear icon updates after a programmatic change.
     */
    public final void setEditText(String text) {
        ((TextInputEditText) findCachedView(R.id.edit_text)).setText(text);
    }

    private void updateClearIcon() {
        TextInputLayout inputLayout = (TextInputLayout) findCachedView(R.id.input_layout);
        View editText = findCachedView(R.id.edit_text);
        // All three conditions must hold: with the icon enabled and focus held, typing "a" shows
        // it and deleting back to "" hides it.
        inputLayout.setEndIconVisible(clearIconEnabled && editText.hasFocus() && hasText());
    }

    /** Keeps the clear icon in step with the text. */
    private final class TextInputTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after each edit, once the new text is in place, so hasText sees the updated
            // content.
            updateClearIcon();
        }
    }

    /** Shows the clear icon only while the field is focused. */
    private static final class TextInputFocusChangeListener implements View.OnFocusChangeListener {
        private final FSTextInputLayoutComp1 layout;

        TextInputFocusChangeListener(FSTextInputLayoutComp1 layout) {
            this.layout = layout;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Both gaining and losing focus recompute the icon, so it hides when focus leaves.
            layout.updateClearIcon();
        }
    }
}
