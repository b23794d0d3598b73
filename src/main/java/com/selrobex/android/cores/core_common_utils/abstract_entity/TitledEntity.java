/*
 * Contract with a mutable section title and key, read-only label, hint, unit and footer strings,
 * and an OrdinalItem formatter.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import com.selrobex.android.cores.core_common_utils.utils.OrdinalItem;

public interface TitledEntity {
    String getSectionTitle();
    void setSectionTitle(String value);
    String getSectionKey();
    void setSectionKey(String value);
    OrdinalItem getFormatter();
    String getLabel();
    String getHint();
    String getUnit();
    String getFooter();
}
