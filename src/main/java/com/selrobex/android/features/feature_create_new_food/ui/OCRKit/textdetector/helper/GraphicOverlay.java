/*
 * An abstract Android View subclass that only passes its XML-inflation constructor arguments up to
 * View.
 */
package com.selrobex.android.features.feature_create_new_food.ui.OCRKit.textdetector.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class GraphicOverlay extends View
{
    /**
     * The layout inflater uses this constructor when the view is declared in XML.
     */
    public GraphicOverlay(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
