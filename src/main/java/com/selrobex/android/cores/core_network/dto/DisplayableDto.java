/*
 * Contract for items that expose an id, a display order and display text that depends on a flag
 * and a Context.
 */
package com.selrobex.android.cores.core_network.dto;

import android.content.Context;

public interface DisplayableDto {
    int getId();

    String getDisplayText(boolean flag, Context context);

    int getDisplayOrder();
}
