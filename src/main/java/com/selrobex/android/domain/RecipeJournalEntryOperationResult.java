/*
 * Result of a recipe journal entry operation, parsed from an XML string, holding the entry ID and
 * the GUIDs before and after the change. populate fills this same instance through
 * DomainObjectFactory and returns it so calls can be chained; the value keyed "newGUID" goes into
 * currentGUID.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.DomainObjectFactory;
import com.selrobex.android.data.ValueSetter;

import java.util.HashMap;

public class RecipeJournalEntryOperationResult extends BaseDomainObject {
    long entryID;
    String previousGUID = "00000000-0000-0000-0000-000000000000";
    String currentGUID = "00000000-0000-0000-0000-000000000000";

    protected void addValueSetters(HashMap map) {
        super.addValueSetters(map);
        map.put("entryID", new ValueSetter() {
            public void setValue(String val) {
                // Long.parseLong throws NumberFormatException for null or non-numeric text.
                entryID = Long.parseLong(val);
            }
        });
        map.put("previousGUID", new ValueSetter() {
            public void setValue(String val) {
                previousGUID = val;
            }
        });
        map.put("newGUID", new ValueSetter() {
            public void setValue(String val) {
                currentGUID = val;
            }
        });
    }

    protected void clear() {
        super.clear();
        // Long.MIN_VALUE marks an entry ID that was not supplied, and the two GUIDs go back to the
        // same defaults as their field initializers.
        entryID = Long.MIN_VALUE;
        currentGUID = "00000000-0000-0000-0000-000000000000";
        previousGUID = "00000000-0000-0000-0000-000000000000";
    }

    public String getCurrentGUID() {
        return currentGUID;
    }

    public long getEntryID() {
        return entryID;
    }

    public String getPreviousGUID() {
        return previousGUID;
    }

    public RecipeJournalEntryOperationResult populate(String xmlData) {
        DomainObjectFactory factory = new DomainObjectFactory();
        factory.populate(xmlData, this);
        return this;
    }
}
