/*
 * Activity entry with no fields of its own; it adds nothing to the base class child mappings.
 */
package com.selrobex.android.domain;

import com.selrobex.android.cores.core_entity.domain.BaseDomainObject;

import java.util.Collection;

public class RewriteActivityEntry extends BaseDomainObject {
    
    @Override
    protected void addChildElementMapping(Collection mappings) {
        super.addChildElementMapping(mappings);
    }
}
