/*
 * Editable group of six string fields, only the first two of which have setters, plus a unit
 * spinner item. The other four fields are read-only through this contract.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import com.selrobex.android.cores.core_common_utils.utils.OrdinalLeanPlumItem;

public interface EntityEditor {
    public abstract String getFirstField();

    public abstract String getFifthField();

    public abstract String getFourthField();

    public abstract String getSecondField();

    /**
     * Returns the OrdinalLeanPlumItem that backs the unit choice.
     */
    OrdinalLeanPlumItem getUnitSpinner();

    String getSixthField();

    String getThirdField();

    void setFirstField(String firstField);

    void setSecondField(String secondField);
}
