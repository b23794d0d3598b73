package com.selrobex.android.ui.fragments;

import com.selrobex.android.cores.core_network.dto.DisplayableDto;

/**
 * Callback receiving a DisplayableDto; the interface has no separate error method.
 */
public interface NetworkResponseListener {
    void onResponse(DisplayableDto response);
}
