/*
 * Holds the result of a recipe journal entry operation, parsed from a response string: the entry
 * ID plus the previous and new GUID. populate fills this object and returns it, so a call can be
 * chained onto construction.
 */
package com.selrobex.android.data;

import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObjectFactory;
import com.selrobex.android.domain.ValueSetter;

import java.util.HashMap;

public class RecipeJournalEntryOperationResult extends BaseDomainObject {

	private long entryID;
	private String previousGUID;
	private String currentGUID;
	
	public long getEntryID() { return entryID; }
	public String getPreviousGUID() { return previousGUID; }
	public String getCurrentGUID() { return currentGUID; }
	
    protected void addValueSetters(HashMap<String, ValueSetter> map) {
        super.addValueSetters(map);

        map.put("entryID", new ValueSetter() {
            public void setValue(String val) {
            	// Long.parseLong throws NumberFormatException for null, empty or non-numeric text.
            	entryID = Long.parseLong(val);
            }
        });
        
        map.put("previousGUID", new ValueSetter() {
            public void setValue(String val) {
            	previousGUID = val;
            }
        });
        
        // The response tag "newGUID" is stored as currentGUID.
        map.put("newGUID", new ValueSetter() {
            public void setValue(String val) {
            	currentGUID = val;
            }
        });
    }

    public RecipeJournalEntryOperationResult populate(String response) {
        	DomainObjectFactory f = new DomainObjectFactory();
        	f.populate(response, this);
        	return this;
    }
}
