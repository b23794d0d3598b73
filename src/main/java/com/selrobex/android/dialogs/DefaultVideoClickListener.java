/*
 * Shared no-op click listener; its single instance is the chooser's video default until a caller
 * replaces it.
 */
package com.selrobex.android.dialogs;

import android.view.View;

final class DefaultVideoClickListener
        implements View.OnClickListener
{
    public static final DefaultVideoClickListener instance = new DefaultVideoClickListener();

    DefaultVideoClickListener()
    {
    }

    @Override
    public final void onClick(View view)
    {
    }
}
