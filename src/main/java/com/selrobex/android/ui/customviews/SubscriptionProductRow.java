/*
 * Custom row view, built from XML, that reads two icon drawables from its styled attributes, tints
 * each with a fixed colour resource, and keeps them in fields. The constructor reads the
 * attributes first and then inflates the row's layout into itself.
 */
package com.selrobex.android.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.selrobex.android.resources.R;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionProductRow extends ConstraintLayout {
    /**
     * Null when the primaryIcon attribute is absent; set only in readStyledAttributes.
     */
    private Drawable primaryDrawable;

    private Drawable secondaryDrawable;

    /**
     * Both arguments must be non-null, otherwise the Intrinsics checks throw before any attribute
     * is read.
     */
    public SubscriptionProductRow(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attributeSet, "attributeSet");
        readStyledAttributes(context, attributeSet);
        // Passing this as the root attaches the inflated views as children of the row.
        LayoutInflater.from(context).inflate(R.layout.subscription_product_row, this);
    }

    private final void readStyledAttributes(Context context, AttributeSet attributeSet) {
        // Zero default style attribute and resource means no default style supplies values.
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.SubscriptionProductRow, 0, 0);
        Intrinsics.checkNotNullExpressionValue(obtainStyledAttributes, "context.obtainStyledAttr\u2026criptionProductRow, 0, 0)");
        try {
            this.primaryDrawable = obtainStyledAttributes.getDrawable(R.styleable.SubscriptionProductRow_primaryIcon);
            Drawable drawable = this.primaryDrawable;
            if (drawable != null) {
                // mutate() comes before tinting, so the tint does not spread to other drawables
                // loaded from the same resource.
                DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), ContextCompat.getColor(context, R.color.subscription_primary_icon_tint));
            }
            this.secondaryDrawable = obtainStyledAttributes.getDrawable(R.styleable.SubscriptionProductRow_secondaryIcon);
            Drawable drawable2 = this.secondaryDrawable;
            if (drawable2 != null) {
                DrawableCompat.setTint(DrawableCompat.wrap(drawable2).mutate(), ContextCompat.getColor(context, R.color.subscription_secondary_icon_tint));
            }
            // The remaining drawable attributes are read but not kept
            obtainStyledAttributes.getDrawable(R.styleable.SubscriptionProductRow_topDrawable);
            obtainStyledAttributes.getDrawable(R.styleable.SubscriptionProductRow_startDrawable);
            obtainStyledAttributes.getDrawable(R.styleable.SubscriptionProductRow_endDrawable);
            obtainStyledAttributes.getDrawable(R.styleable.SubscriptionProductRow_backgroundDrawable);
        } finally {
            // Recycling in finally returns the TypedArray even when reading a drawable throws.
            obtainStyledAttributes.recycle();
        }
    }
}
