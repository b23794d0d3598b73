/*
 * A titled recipe collection with a path name, filled from the values keyed "title" and "pathname"
 * and written back out by writeProperties; clear sets both fields back to null.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.data.XmlWriter;

import java.util.HashMap;

public class RecipeCollection extends BaseDomainObject {
    String title;
    String pathName;

    protected void addValueSetters(HashMap map) {
        super.addValueSetters(map);
        map.put("title", new ValueSetter() {
            public void setValue(String val) {
                title = val;
            }
        });
        map.put("pathname", new ValueSetter() {
            public void setValue(String val) {
                pathName = val;
            }
        });
    }

    protected void clear() {
        super.clear();
        title = null;
        pathName = null;
    }

    public String getPathName() {
        return pathName;
    }

    public String getTitle() {
        return title;
    }

    public void writeProperties(XmlWriter xm) {
        super.writeProperties(xm);
        xm.writeEntityAndValue("title", title);
        xm.writeEntityAndValue("pathName", pathName);
    }
}
