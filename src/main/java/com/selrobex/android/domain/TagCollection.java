/*
 * Fetches suggested tags for a product of a given manufacturer and collects them. populate sends a
 * request only when the bundle and its type are present, passing the type's ordinal, the
 * manufacturer name and the product name; otherwise it returns an empty collection. Each
 * "suggestedtag" element becomes a Tag that is appended once its creation completes. The same list
 * backs both the writable objects and asArray.
 */
package com.selrobex.android.domain;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.bundle.ManufacturerBundle;
import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.DomainObject;
import com.selrobex.android.data.ObjectTagMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class TagCollection extends BaseDomainObject {
    ArrayList entries;
    
    /**
     * Populates the tag collection view data onto 
     * the holding <code>TagCollection</code> object.   
     * 
     * @param context   the runtime component environment
     * @param bService  the brand information object
     * @param productName  the product name to query 
     * @return  the view information holder
     */
    public static TagCollection populate(
            Context context, 
            ManufacturerBundle bService, 
            String productName) {
        
        TagCollection tc = new TagCollection();
        // Without a bundle or a type no request is made, and the returned collection keeps entries
        // null, so asArray gives null.
        if (bService != null && bService.getType() != null) {
            tc.populate(context, R.string.fs_rest_autocomplete_url, 
                    new String[][] {
                            { "manufacturerType", String.valueOf(bService.getType().ordinal()) },
                            { "manufacturerName", bService.getName() },
                            { "productName", productName }
                    });
            
        }
        return tc;
    }
    
    @Override
    protected void addChildElementMapping(Collection mappings) {
        super.addChildElementMapping(mappings);
        mappings.add(new ObjectTagMap() {
            @Override
            public DomainObject createObject() {
                return new Tag();
            }
            @Override
            public String getTagName() {
                return "suggestedtag";
            }
            @Override
            public void creationComplete(DomainObject dobj) {
                Tag tag = (Tag) dobj;
                // The list is created on the first tag, so it stays null when no tag element was
                // parsed.
                if (TagCollection.this.entries == null) {
                    TagCollection.this.entries = new ArrayList();
                }
                TagCollection.this.entries.add(tag);
            }
            @Override
            public DomainObject[] getWritableObjects(DomainObject dobj) {
                // Returns a new array copy of the current tags, or null when there are none.
                return TagCollection.this.entries != null ? (DomainObject[])TagCollection.this.entries.toArray(new DomainObject[TagCollection.this.entries.size()]) : null;
            }
        });
    }
    
    @Override
    protected void addValueSetters(HashMap valueSetters) {
        super.addValueSetters(valueSetters);
    }
    
    public Tag[] asArray() {
        // Gives null rather than an empty array when no tag was parsed or after clear.
        return entries != null ? (Tag[])entries.toArray(new Tag[entries.size()]) : null;
    }
    
    @Override
    protected void clear() {
        super.clear();
        this.entries = null;
    }
}
