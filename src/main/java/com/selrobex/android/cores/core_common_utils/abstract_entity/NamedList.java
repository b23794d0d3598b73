/*
 * Contract pairing a name with a raw list of items.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import java.util.List;

public interface NamedList {

    public abstract String getName();

    List getItems();
}
