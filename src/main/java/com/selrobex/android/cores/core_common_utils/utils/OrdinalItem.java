package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

/**
 * Exposes an ordinal and two string forms. Only the second string form needs a context.
 * OrdinalLeanPlumItem is the same interface under another name.
 */
public interface OrdinalItem extends OrdinalLeanPlumItem {
    int getOrdinalFun();
    String toLeanPlumString();
    String toLatestString(Context context);
}
