/*
 * Binds views: onAttach takes a Context, and bindViews receives four views, one of them through a
 * VisibilityTarget.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.content.Context;
import android.view.View;

public interface ViewBinder {
    public abstract void onAttach(Context context);

    public abstract void bindViews(View view, VisibilityTarget visibilityTarget, View view2, View view3);
}
