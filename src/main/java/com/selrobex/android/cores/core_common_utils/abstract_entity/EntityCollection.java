/*
 * Collection contract with a raw item list and a separate long total count.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import java.util.ArrayList;

public interface EntityCollection {
    public abstract ArrayList getItems();

    public abstract long getTotalCount();
}
