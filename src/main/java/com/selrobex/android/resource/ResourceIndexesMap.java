/*
 * On first lookup builds a singleton map from each int field name of R.string to its resource id
 * as a decimal string; getKeyIndex reads that map and returns null for unknown names.
 */
package com.selrobex.android.resource;

import android.util.Log;

import com.selrobex.android.R;

import java.lang.reflect.Field;
import java.util.Hashtable;

public class ResourceIndexesMap {

    // Integer representation constant
    private final String INT_TYPE = "int";

    private static ResourceIndexesMap _instance;
    private Hashtable<String, String> map;

    private ResourceIndexesMap() {
        map = new Hashtable<String, String>();
        fillMap();
    }

    private static ResourceIndexesMap getInstance() {
        if (_instance == null) {
            _instance = new ResourceIndexesMap();
        }
        return _instance;
    }

    private void fillMap() {
        for (Field f : R.string.class.getFields()) {
            // Non-int fields are skipped; a field whose read throws is logged and left out instead
            // of stopping the fill.
            if (f.getType().getName().equals(INT_TYPE)) {
                try {
                    // R.string fields are static, so the object passed to getInt is ignored.
                    map.put(f.getName(), String.valueOf(f.getInt(f)));
                } catch (Exception e) {
                    Log.e("ResourceIndexesMap", "Error during reflection process: " + e.getMessage());
                }
            }
        }
    }

    public static String getKeyIndex(String key) {
        return ResourceIndexesMap.getInstance().map.get(key);
    }
}
