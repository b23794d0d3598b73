package com.selrobex.android;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

/**
 * The interface to define viewable object
 */
public interface ViewFactory {
    /**
     * @return <code>true</code> - if this object is enabled
     */
    boolean isEnabled();

    /**
     * Routines to execute before views are created by this object
     */
    void prepare();

    /**
     * Creates a view object for a particular context depending on a layout id
     * @param context the context which defines the view
     * @param layoutId the layout resource id for the view
     * @return the view creation result
     */
    View createView(@NonNull Context context, @LayoutRes int layoutId);
}
