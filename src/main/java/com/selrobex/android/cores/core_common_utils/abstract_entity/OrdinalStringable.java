/*
 * Contract for an ordinal and a Context-based string form.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.content.Context;

public interface OrdinalStringable {

    public abstract int getOrdinal();

    public abstract String toString(Context context);
}
