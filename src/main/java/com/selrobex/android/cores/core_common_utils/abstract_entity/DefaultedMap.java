/*
 * Contract pairing a raw map with a default string value.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import java.util.Map;

public interface DefaultedMap {

    public abstract Map getMap();

    String getDefault();
}
