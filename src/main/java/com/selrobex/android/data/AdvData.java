/*
 * Keeps advertising profile data, a birth-date integer and a gender code, as one shared instance
 * that is fetched remotely and cached in the file "addata.xml". A post code is also derived from
 * the last known location when the instance is set up. A remote refresh is not forced
 * synchronously and is tried once. Populate errors are not rethrown. The data counts as old only
 * while dobint is 0, and then the 30-day cache period applies.
 */
package com.selrobex.android.data;

import android.content.Context;
import android.location.Location;

import com.selrobex.android.LaunchMapSupport;
import com.selrobex.android.R;
import com.selrobex.android.domain.AbstractAsyncDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;
import com.selrobex.android.store.FileStoreManager;
import com.selrobex.android.store.StoreManager;
import com.selrobex.android.util.Utils;

import java.util.HashMap;

/**
 * Provides dynamic data for advertising engine
 */
public class AdvData extends AbstractAsyncDomainObject {

    /**
     * 30 days in milliseconds: 30 × 24 × 60 × 60 × 1000 = 2,592,000,000. The L suffix keeps the
     * product in long, because that value exceeds the int maximum of about 2.147 billion.
     */
    private static final long CHECK_DATA_PERIOD_MSEC = 30L * 24 * 60 * 60 * 1000;
    
    /**
     * -1 marks a value not yet received; clear restores it.
     */
    private int dobint = -1;
    private int sex = -1;
    /**
     * Static, so clear never resets it and every instance shares it.
     */
    private static String postCode;

    @Override
    protected void clear() {
        super.clear();
        dobint = -1;
        sex = -1;
    }
    
    private static AsyncFacade facade = new AsyncFacade() {

        @Override
        protected AbstractAsyncDomainObject newObject() {
            return new AdvData();
        }

        @Override
        protected boolean forceSynchronousRemoteRefresh() {
            return false;
        }

    };

    public static void instantiate(Context ctx){
        // The post code is resolved before the facade creates or loads the instance.
        initPostCode(ctx);
        facade.instantiate(ctx);
    }
    
    public static boolean hasInstance(){
        return facade.hasInstance();
    }

    public static synchronized AdvData getInstance(Context ctx) {
        return (AdvData)facade.getInstance(ctx);
    }
    
    @Override
    protected void populateFromRemote(Context ctx) throws Exception {
        populate(ctx, R.string.path_ad_data, null);
    }

    @Override
    protected void addValueSetters(HashMap<String, ValueSetter> map) {
        super.addValueSetters(map);
        
        map.put("dobint", new ValueSetter() {
            @Override
            public void setValue(String value) {
                // Integer.parseInt throws on a non-numeric value.
                dobint = Integer.parseInt(value);
            }
        });

        map.put("sex", new ValueSetter() {
            @Override
            public void setValue(String value) {
                sex = Integer.parseInt(value);
            }
        });
    }
  
    private static void initPostCode(Context ctx){
    	Location loc = LaunchMapSupport.getLastLocation(ctx);
    	// Without a last known location, postCode keeps its previous value, which is null if it
    	// was never set.
    	if(loc != null)
    		postCode = Utils.getPostCode(ctx, loc.getLatitude(), loc.getLongitude());
    }

    public int getBirthDate(){
        return dobint;
    }

    public int getGender(){
        return sex;
    }

    public String getPostCode(){
        return postCode;
    }

    @Override
    public StoreManager getStoreManager(Context ctx) {
        return new FileStoreManager(ctx, getStoreName(ctx), false);
    }

    @Override
    public void writeProperties(XmlWriter writer) {
        super.writeProperties(writer);
        
        // Both fields are written as strings under the same names the value setters read, so a
        // stored file reloads into the same fields.
        writer.writeEntityAndValue("dobint", String.valueOf(dobint));
        writer.writeEntityAndValue("sex", String.valueOf(sex));
    }

    @Override
    protected boolean isOld(Context ctx) {
        // Only a dobint of exactly 0 defers to the base age check. For example, -1 or 19800101
        // returns false and is never treated as old.
        return dobint == 0 ? super.isOld(ctx) : false;
    }

    @Override
    protected boolean rethrowExceptionOnPopulateError() {
        return false;
    }

    @Override
    protected int populateTryCount() {
        return 1;
    }

    @Override
    protected String getRootName() {
        return "addata";
    }

    @Override
    protected String getStoreName(Context ctx) {
        return "addata.xml";
    }

    @Override
    public long getCacheTimeoutPeriod(Context ctx) {
        return CHECK_DATA_PERIOD_MSEC;
    }

    @Override
    public boolean includeLangParams() {
        return false;
    }

    @Override
    public boolean includeEnergyUnitParam() {
        return false;
    }

}
