/*
 * Account-scoped counts record: an account id, an enabled flag, three integer counts and a long
 * timestamp whose units are set by implementers.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface EntityCounts {
    public abstract long getAccountId();

    public abstract boolean isEnabled();

    public abstract int getFirstCount();

    public abstract int getSecondCount();

    public abstract long getTimestamp();

    public abstract int getThirdCount();
}
