/*
 * ImageView that keeps a state tint color and a brand tint color and paints the image in one of
 * them through an SRC_IN color filter. The constructor reads both colors from attributes, falls
 * back to color resources, and applies the state color. Each state setter stores a new state color
 * and applies it, while applyBrandTint and clearTint only change the filter, so applyCurrentTint
 * brings back the last state color afterwards.
 */
package com.selrobex.android;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class FSImageView
        extends ImageView
{

    private int currentTintColor;
    private int brandTintColor;

    public FSImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * SRC_IN keeps the image's alpha and replaces its color; any exception from setColorFilter is
     * caught and dropped, leaving the previous filter in place.
     */
    private final void setCustomTintColor(int color)
    {
        try
        {
            this.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } catch (Exception ignored)
        {
        }
    }

    /**
     * Removes the filter but keeps currentTintColor for a later applyCurrentTint.
     */
    public final void clearTint()
    {
        this.setColorFilter(null);
    }

    public final void applyBrandTint()
    {
        setCustomTintColor(brandTintColor);
    }

    public final void applyCurrentTint()
    {
        setCustomTintColor(currentTintColor);
    }

    public final void setDisabledState(Context context)
    {
        currentTintColor = ContextCompat.getColor(context, R.color.fs_color_black_20);
        this.applyCurrentTint();
    }

    public final void setEnabledState(Context context)
    {
        currentTintColor = ContextCompat.getColor(context, R.color.fs_color_brand_primary);
        this.applyCurrentTint();
    }

    public final void setErrorState(Context context)
    {
        currentTintColor = ContextCompat.getColor(context, R.color.text_input_error_color);
        this.applyCurrentTint();
    }

    public final void setNormalState(Context context)
    {
        currentTintColor = ContextCompat.getColor(context, R.color.fs_color_black_38);
        this.applyCurrentTint();
    }

    public final void setValidationState(Context context)
    {
        currentTintColor = ContextCompat.getColor(context, R.color.text_input_validated_color);
        this.applyCurrentTint();
    }

    public FSImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        // Attribute index 1 is the state color and index 0 the brand color; both style defaults
        // are 0 here, while defStyleAttr goes only to super.
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.FSImageView, 0, 0);
        try
        {
            this.currentTintColor =
                    attributes.getColor(1,
                            ContextCompat.getColor(context,
                                    R.color.fs_color_black_20));
            this.brandTintColor =
                    attributes.getColor(0,
                            ContextCompat.getColor(context,
                                    R.color.fs_color_brand_primary));
        } finally
        {
            attributes.recycle();
        }
        this.setCustomTintColor(this.currentTintColor);
    }
}
