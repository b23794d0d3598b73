/*
 * ImageView that tints its image through a SRC_IN color filter using two stored colors: a current
 * tint, which is disabled_tint unless set in XML, and a default tint, which is enabled_tint unless
 * set. The constructor applies the current tint, and each state setter loads a color resource into
 * the current tint and reapplies it. applyDefaultTint shows the default color without changing the
 * current one, and removeTint clears the filter but keeps both colors, so applyCurrentTint can
 * restore it.
 */
package com.selrobex.android.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.selrobex.android.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class FSImageView extends ImageView {
    private int currentTintColor;
    private int defaultTintColor;

    public FSImageView(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FSImageView, 0, 0);
        try {
            this.currentTintColor = typedArray.getColor(R.styleable.FSImageView_currentTintColor, ContextCompat.getColor(context, R.color.disabled_tint));
            this.defaultTintColor = typedArray.getColor(R.styleable.FSImageView_defaultTintColor, ContextCompat.getColor(context, R.color.enabled_tint));
        } finally {
            typedArray.recycle();
        }
        setCustomTintColor(this.currentTintColor);
    }

    /**
     * Default-argument form: bit 4 in mask means the style argument was left out, so the
     * two-argument constructor's mask of 4 gives (4 & 4) != 0 and a style of 0.
     */
    public FSImageView(Context context, AttributeSet attributeSet, int i, int mask, DefaultConstructorMarker marker) {
        this(context, attributeSet, (mask & 4) != 0 ? 0 : i);
    }

    public FSImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    private final void setCustomTintColor(int tintColor) {
        // Any exception from setting the filter is caught and ignored, so callers never see it.
        try {
            setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        } catch (Exception e2) {
        }
    }

    public final void removeTint() {
        setColorFilter((ColorFilter) null);
    }

    public final void applyDefaultTint() {
        setCustomTintColor(this.defaultTintColor);
    }

    public final void applyCurrentTint() {
        setCustomTintColor(this.currentTintColor);
    }

    /**
     * Overwrites the current tint, so any later applyCurrentTint call keeps this state's color.
     */
    public final void setDisabledState(Context context) {
        this.currentTintColor = ContextCompat.getColor(context, R.color.disabled_tint);
        applyCurrentTint();
    }

    public final void setEnabledState(Context context) {
        this.currentTintColor = ContextCompat.getColor(context, R.color.enabled_tint);
        applyCurrentTint();
    }

    public final void setErrorState(Context context) {
        this.currentTintColor = ContextCompat.getColor(context, R.color.error_tint);
        applyCurrentTint();
    }

    public final void setNormalState(Context context) {
        this.currentTintColor = ContextCompat.getColor(context, R.color.normal_tint);
        applyCurrentTint();
    }

    public final void setValidationState(Context context) {
        this.currentTintColor = ContextCompat.getColor(context, R.color.validation_tint);
        applyCurrentTint();
    }
}
