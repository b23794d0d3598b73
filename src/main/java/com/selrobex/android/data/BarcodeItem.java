/*
 * Looks up a scanned barcode on the server and records new barcode entries. search presets the
 * type and code on a new object, then populate fills id, code, description, additional text and
 * best-match recipe id through the value setters. The static update and save methods send "update"
 * and "save" actions to the same action path and return the server's boolean result. The nested
 * enum maps ZXing barcode formats to the supported types, with everything else mapped to Other.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.R;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.google.zxing.BarcodeFormat;

import java.util.HashMap;

/**
 * Provides search for barcode item
 */
public class BarcodeItem extends BaseDomainObject {

	long bestMatchRecipeID;
    long id;
    String additional;
    String code;
    String description;
    BarcodeItemType type;
    
    @Override
    protected void clear() {
        super.clear();
        // type is not reset here, so it survives a clear.
        bestMatchRecipeID = 0;
        id = 0;
        additional = null;
        description = null;
        code = null;
    }

    public static BarcodeItem search(Context ctx, String code, BarcodeItemType type) throws Exception {
    	BarcodeItem result = new BarcodeItem();
    	// Set before populate so they are kept if the response omits them; a "code" value in the
    	// response overwrites the code.
    	result.type = type;
    	result.code = code;
        result.populate(ctx, R.string.path_barcode_query, new String[][]{{"code", code}, {"type", type.toString()}}, false);
        return result;
    }
    
    /**
     * Barcode types
     */
    public static enum BarcodeItemType {
    	UPC_A,
    	UPC_E,
    	EAN_8,
    	EAN_13,
    	Other;
    	
    	public static BarcodeItemType valueOf(BarcodeFormat format){
    		// Only the four listed ZXing formats map to themselves; any other, such as QR_CODE,
    		// becomes Other.
    		return format == BarcodeFormat.UPC_A ? UPC_A :
    				format == BarcodeFormat.UPC_E ? UPC_E :
    					format == BarcodeFormat.EAN_8 ? EAN_8 :
    						format == BarcodeFormat.EAN_13 ? EAN_13 : Other;
    	}
    	
    	/**
    	 * Falls back to Other for any name that is not an exact constant name, including null. For
    	 * example, "EAN_13" gives EAN_13 and "ean13" gives Other.
    	 */
    	public static BarcodeItemType parse(String value){
    		BarcodeItemType result = Other;
    		try {
				 result = Enum.valueOf(BarcodeItemType.class, value);
			} catch (Exception ex){
			}
    		
    		return result;
    	}
    }
    
    public BarcodeItemType getItemType(){
    	return type;
    }
    
    public long getID(){
    	return id;
    }

    public long getBestMatchRecipeID() {
		return bestMatchRecipeID;
	}
    
    public String getCode(){
    	return code;
    }
    
    public void setCode(String value){
    	code = value;
    }
    
    public String getDescription(){
    	return description;
    }
    
    public void setDescription(String value){
    	description = value;
    }
    
    public String getAdditional(){
    	return additional;
    }
    
    @Override
    protected void addValueSetters(HashMap<String, ValueSetter> map) {
        super.addValueSetters(map);
        
        map.put("id", new ValueSetter() {
            public void setValue(String value) {
                // Long.parseLong throws on a non-numeric id.
                id = Long.parseLong(value);
            }
        });
        
        map.put("code", new ValueSetter() {
            public void setValue(String value) {
                code = value;
            }
        });
        
        map.put("description", new ValueSetter() {
            public void setValue(String value) {
                description = value;
            }
        });
        
        map.put("additional", new ValueSetter() {
            public void setValue(String value) {
                additional = value;
            }
        });

        map.put("bestMatchRecipeID", new ValueSetter() {
            public void setValue(String value) {
            	bestMatchRecipeID = Long.parseLong(value);
            }
        });
    }
    
    public static boolean update(Context ctx, long id, long rid) throws Exception {
        // Links barcode entry id to recipe rid on the server.
        return executeBool(ctx, R.string.path_barcode_action, new String[][]{{"action", "update"}, {"id", String.valueOf(id)}, {"rid", String.valueOf(rid)}}, false);
    }

    public static boolean save(Context ctx, String code, String description, String additional, long rid, BarcodeItemType type) throws Exception {
        // type.toString() yields the constant name because the enum does not override it, which
        // matches what parse accepts.
        return executeBool(ctx, R.string.path_barcode_action, new String[][]{{"action", "save"}, {"code", code}, {"description", description}, {"additional", additional}, {"rid", String.valueOf(rid)}, {"type", type.toString()}}, false);
    }

}
