/*
 * Contract for an integer status with a start and an end date.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import java.util.Date;

public interface EntityDates {
    public abstract int getStatus();

    public abstract Date getStartDate();

    public abstract Date getEndDate();
}
