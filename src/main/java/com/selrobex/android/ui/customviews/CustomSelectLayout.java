/*
 * Compound select row that inflates its own layout into itself, reads an optional leading and
 * trailing drawable from XML, and shows each icon with its spacer only when a drawable is set.
 * Child views are reached through findCachedView, which searches for each id once and keeps the
 * result in a map. Clicks go to the inner container, wrapped in a ClickListenerDelegate, and the
 * no-op EmptyClickListener sits there until setClickListener is called. The selected item and text
 * are only stored here and never change what is shown.
 */
package com.selrobex.android.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Space;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.selrobex.android.R;

import java.util.HashMap;

public final class CustomSelectLayout extends ConstraintLayout {
    /**
     * Created on first use by findCachedView; maps a view id to the view found for it.
     */
    private HashMap viewCache;

    private Drawable leadingDrawable;
    private Drawable trailingDrawableNormal;

    private SelectItemModel selectedItem = new SelectItemModel(null, 1, null);

    private String selectedText = "";

    private View.OnClickListener defaultClickListener;

    public CustomSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultClickListener = EmptyClickListener.INSTANCE;
        // Attaches the children to this layout; this must come before setClickListener and
        // updateIcons, which both look them up.
        LayoutInflater.from(context).inflate(R.layout.custom_select_layout, this, true);

        readStyleAttributes(context, attrs);
        setClickListener(defaultClickListener);
        updateIcons();
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        // Recycled in finally so the array is released even if reading a drawable throws; a
        // missing attribute gives null, which hides that icon.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSelectLayout, 0, 0);
        try {
            leadingDrawable = typedArray.getDrawable(R.styleable.CustomSelectLayout_leadingDrawable);
            trailingDrawableNormal = typedArray.getDrawable(R.styleable.CustomSelectLayout_trailingDrawableNormal);
        } finally {
            typedArray.recycle();
        }
    }

    private void updateIcons() {
        // An icon and its spacer share one flag, so with no drawable both are gone and no gap is
        // left.
        boolean leadingVisible = leadingDrawable != null;
        FSImageView leading_icon = (FSImageView) findCachedView(R.id.leading_icon);
        setViewVisible(leading_icon, leadingVisible);
        Space space_1 = (Space) findCachedView(R.id.space_1);
        setViewVisible(space_1, leadingVisible);
        Drawable leadingDrawableValue = this.leadingDrawable;
        if (leadingDrawableValue != null) {
            ((FSImageView) findCachedView(R.id.leading_icon)).setImageDrawable(leadingDrawableValue);
        }
        boolean trailingVisible = trailingDrawableNormal != null;
        FSImageView trailing_icon = (FSImageView) findCachedView(R.id.trailing_icon);
        setViewVisible(trailing_icon, trailingVisible);
        Space space_2 = (Space) findCachedView(R.id.space_2);
        setViewVisible(space_2, trailingVisible);
        Drawable trailingDrawable = this.trailingDrawableNormal;
        if (trailingDrawable != null) {
            ((FSImageView) findCachedView(R.id.trailing_icon)).setImageDrawable(trailingDrawable);
        }
    }

    /**
     * Each call replaces the container's listener with a new wrapper around the given one; the
     * outer layout itself gets no listener.
     */
    public final void setClickListener(View.OnClickListener clickListener) {
        ((ConstraintLayout) findCachedView(R.id.custom_select_container)).setOnClickListener(new ClickListenerDelegate(clickListener));
    }

    private void setViewVisible(View view, boolean show) {
        // 0 is View.VISIBLE and 8 is View.GONE, so hidden views give up their space.
        view.setVisibility(show ? 0 : 8);
    }

    public final Drawable getLeadingDrawable() {
        return this.leadingDrawable;
    }

    public final SelectItemModel getSelectedItem() {
        return this.selectedItem;
    }

    public final String getSelectedText() {
        return this.selectedText;
    }

    public final Drawable getTrailingDrawableNormal() {
        return this.trailingDrawableNormal;
    }

    /**
     * Passing null hides the leading icon and its spacer at once.
     */
    public final void setLeadingDrawable(Drawable drawable) {
        this.leadingDrawable = drawable;
        updateIcons();
    }

    public final void setSelectedItem(SelectItemModel selectItemModel) {
        this.selectedItem = selectItemModel;
    }

    public final void setSelectedText(String str) {
        this.selectedText = str;
    }

    public final void setTrailingDrawableNormal(Drawable drawable) {
        this.trailingDrawableNormal = drawable;
        updateIcons();
    }

    /**
     * A missing or null entry triggers findViewById and caches the result: the first call for
     * leading_icon searches and later ones reuse it, while a null result is searched for again on
     * the next call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}
