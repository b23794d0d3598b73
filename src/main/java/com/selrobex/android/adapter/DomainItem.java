/*
 * An AdapterItem that also exposes a domain entity with its displayable type, an amount, a
 * timestamp and a score.
 */
package com.selrobex.android.adapter;

import com.selrobex.android.cores.core_entity.domain.BaseDomainObject;
import com.selrobex.android.cores.core_entity.domain.DomainEntity;

public interface DomainItem extends AdapterItem {
    BaseDomainObject.DisplayableParcel getDomainType();

    DomainEntity getEntity();

    double getAmount();

    long getTimestamp();

    double getScore();
}
