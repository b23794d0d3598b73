/*
 * Holds the list of activity types as one shared instance, created and cached through a static
 * facade. With the default language and market, it loads the list from a bundled raw XML resource
 * using a SAX handler. Otherwise it defers to the base class store and remote path, where each
 * "activitytype" child element is appended to entries through a tag mapping. The raw XML path
 * collects "item" elements into a separate list and swaps it in at the end of the document. Lookup
 * by id is a linear scan over an array copy of entries.
 */
package com.selrobex.android.data;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.AbstractAsyncDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Provides array of all biometric activities
 */
public class ActivityTypeCollection extends AbstractAsyncDomainObject {

	private static final String LOG_TAG = "ActivityTypeCollection";
	
    /**
     * Stays null until the first child element arrives or a raw parse finishes, so both getters
     * return null rather than an empty array in that case.
     */
    private ArrayList<ActivityType> entries;
    
    @Override
    protected void clear() {
        super.clear();
        // Resetting to null makes the next load build a new list instead of appending to entries
        // left from an earlier load.
        entries = null;
    }
    
    /**
     * Creates and caches the single instance; newObject is what it calls when it needs a fresh
     * object.
     */
    private static AsyncFacade facade = new AsyncFacade() {

        @Override
        protected AbstractAsyncDomainObject newObject() {
        	return new ActivityTypeCollection();
        }
        
    };
    
    public static void instantiate(Context ctx){
    	facade.instantiate(ctx);
    }
    
    public static synchronized ActivityTypeCollection getInstance(Context ctx) {
        return (ActivityTypeCollection)facade.getInstance(ctx);
    }

    public static boolean isValid(){
        return facade.isValid();
    }

    @Override
    protected void addChildElementMapping(Collection<ObjectTagMap> map) {
        super.addChildElementMapping(map);
        map.add(new ObjectTagMap() {
            public String getTagName() {
                return "activitytype";
            }

            @Override
            public DomainObject createObject() {
                ActivityType entry = new ActivityType();
                return entry;
            }

            @Override
            public void creationComplete(DomainObject o) {
                ActivityType entry = (ActivityType)o;
                // Created lazily on the first parsed element, which is why an empty response
                // leaves entries null.
                if(entries == null){
                    entries = new ArrayList<ActivityType>();
                }
                entries.add(entry);
            }

            @Override
			public DomainObject[] getWritableObjects(DomainObject container) {
				// Supplies the entries to be written back under this tag, or null when none were
				// loaded.
				return entries != null ? entries.toArray(new DomainObject[entries.size()]) : null;
			}
        });
    }

    public ActivityType[] getActivityTypes(){
    	return entries != null ? entries.toArray(new ActivityType[entries.size()]) : null;
    }
    
    /**
     * Scans every loaded type and returns the first whose id matches; returns null when nothing is
     * loaded or no id matches, e.g. asking for 5 when the ids are 1 to 4.
     */
    public synchronized static ActivityType getActivityType(Context ctx, long id){
    	ActivityType[] all = getInstance(ctx).getActivityTypes();
    	if(all != null){
    		for(ActivityType at : all){
    			if(at.getId() == id)
    				return at;
    		}
    	}

    	return null;
    }
    
    protected boolean populateRawXml(Context ctx) {
    	Log.d(LOG_TAG, "populate activities from XML");
    	
    	boolean success = true;
    	InputStream is = null;
    	// Any failure, including a NumberFormatException from a missing or non-numeric attribute,
    	// is caught and reported as false; the finally block closes the stream either way.
    	try {
    		is = ctx.getResources().openRawResource(R.raw.activities);
            Xml.parse(is, Xml.Encoding.UTF_8, new ActivityTypeFileLoader());
    	} catch(Exception ex){
    		Log.e(LOG_TAG, "Error loading from xml: " + ex.getMessage());
    		success = false;
    	} finally {
			try {
				if(is != null)
					is.close();
			} catch (IOException e) {
			}
    	}
    	return success;
    }
    
    @Override
    public boolean loadFromStore(Context ctx) {
    	// Default language and market read the bundled XML and skip the store entirely; any other
    	// combination uses the base class loading.
    	return SettingsManager.isDefaultLanguage() && SettingsManager.isDefaultMarket() ? populateRawXml(ctx) : super.loadFromStore(ctx);	
    }
    
    @Override
    protected boolean isOld(Context ctx) {
    	// The bundled data is never reported as old; other settings fall back to the base class
    	// age check.
    	return SettingsManager.isDefaultLanguage() && SettingsManager.isDefaultMarket() ? false : super.isOld(ctx);
    }

    @Override
    protected void populateFromRemote(Context ctx) throws Exception {
        populate(ctx, R.string.path_activity_list, null);
    }

    @Override
    public long getCacheTimeoutPeriod(Context ctx) {
        return PushSettings.get(ctx).getActivityTypeCachePeriodInMsec();
    }

    @Override
    protected String getRootName() {
        return "activities";
    }

    @Override
    public boolean includeEnergyUnitParam() {
    	return false;
    }
    
    private class ActivityTypeFileLoader extends DefaultHandler2 {
    	
    	/**
    	 * Collected apart from entries and assigned only in endDocument, so a parse that throws
    	 * partway leaves entries as they were.
    	 */
    	ArrayList<ActivityType> all = new ArrayList<ActivityType>();
    	
        @Override
        public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
        	super.startElement(uri, localName, name, attributes);
        	
        	// Only "item" elements are read; a missing numeric attribute makes the parse call
        	// throw, which aborts the whole parse.
        	if("item".equals(localName)){
        		ActivityType atp = new ActivityType();
        		atp.id = Long.parseLong(attributes.getValue("id"));
        		atp.intensity = Integer.parseInt(attributes.getValue("intensity"));
        		atp.scope = Integer.parseInt(attributes.getValue("scope"));
        		atp.name = attributes.getValue("name");
        		atp.mets = Double.parseDouble(attributes.getValue("mets"));
        		all.add(atp);
        	}
        }
        
        @Override
        public void endDocument() throws SAXException {
        	super.endDocument();
        	// Replaces any earlier list instead of merging with it.
        	entries = all;
        }
    }
}
