/*
 * A single numbered recipe step with its description text, read from the values keyed "number" and
 * "description" and written back out under those same names.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.data.XmlWriter;

import java.util.HashMap;

public class RecipeStep extends BaseDomainObject {
    int number;
    String description;

    protected void addValueSetters(HashMap map) {
        super.addValueSetters(map);
        map.put("number", new ValueSetter() {
            public void setValue(String val) {
                // Integer.parseInt throws NumberFormatException for null or non-numeric text.
                number = Integer.parseInt(val);
            }
        });
        map.put("description", new ValueSetter() {
            public void setValue(String val) {
                description = val;
            }
        });
    }

    protected void clear() {
        super.clear();
        // Integer.MIN_VALUE marks a step with no number; a cleared step writes that value as
        // "-2147483648".
        number = Integer.MIN_VALUE;
        description = null;
    }

    public String getDescription() {
        return description;
    }

    public int getNumber() {
        return number;
    }

    public void writeProperties(XmlWriter xm) {
        super.writeProperties(xm);
        xm.writeEntityAndValue("number", String.valueOf(number));
        xm.writeEntityAndValue("description", description);
    }
}
