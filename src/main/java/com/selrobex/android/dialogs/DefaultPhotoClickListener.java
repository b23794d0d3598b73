/*
 * Shared no-op click listener; its single instance is the chooser's photo default until a caller
 * replaces it.
 */
package com.selrobex.android.dialogs;

import android.view.View;

final class DefaultPhotoClickListener
        implements View.OnClickListener
{
    public static final DefaultPhotoClickListener instance = new DefaultPhotoClickListener();

    DefaultPhotoClickListener()
    {
    }

    @Override
    public final void onClick(View view)
    {
    }
}
