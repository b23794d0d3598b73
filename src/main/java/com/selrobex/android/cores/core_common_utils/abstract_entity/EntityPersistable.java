/*
 * Entity with a long local id that can persist itself using a Context.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.content.Context;

public interface EntityPersistable {
    public abstract long getLocalId();

    public abstract void persist(Context context);
}
