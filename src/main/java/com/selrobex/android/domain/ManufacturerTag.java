/*
 * A manufacturer tag label with a highlight flag, read from and written back under the names
 * "label" and "highlight". The flag is parsed with Boolean.parseBoolean, so only "true" in any
 * letter case sets it. Any other text, or null, leaves it false.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.BaseDomainObject;
import com.selrobex.android.data.ValueSetter;
import com.selrobex.android.data.XmlWriter;

import java.util.HashMap;

public class ManufacturerTag extends BaseDomainObject {

	String label;
	boolean highlight;

	public ManufacturerTag() {
		super();
	}

	protected void addValueSetters(HashMap setMap) {
		super.addValueSetters(setMap);
		setMap.put("label", new ValueSetter() {
			public void setValue(String v) {
				label = v;
			}
		});
		setMap.put("highlight", new ValueSetter() {
			public void setValue(String v) {
				highlight = Boolean.parseBoolean(v);
			}
		});
	}

	protected void clear() {
		super.clear();
		label = null;
		highlight = false;
	}
	
	public String getLabel() {
		return label;
	}
	
	public boolean isHighlight() {
		return highlight;
	}
	
	public void writeProperties(XmlWriter w) {
		super.writeProperties(w);
		// String.valueOf turns a null label into the text "null".
		w.writeEntityAndValue("label", String.valueOf(label));
		w.writeEntityAndValue("highlight", String.valueOf(highlight));
	}
}
