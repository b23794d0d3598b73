/*
 * Describes one measurable portion of a recipe: its gram weight, the default amount that weight
 * refers to, and display texts for one unit or many. Fields are filled from keyed string values
 * through the setters in addValueSetters and written back under the same keys by writeProperties,
 * so a key added to one belongs in the other too. The singular and plural getters fall back to the
 * plain description when their own text is null. A shared 100-gram portion is built on first
 * request.
 */
package com.selrobex.android.data.recipe;

import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Defines a portion which is associated with a recipe.
 */
public class RecipePortion extends BaseDomainObject implements Serializable {

	private long id;

	private int seqNo;

	/**
	 * Together with defaultAmount this gives grams per unit of amount: weight 240 over default
	 * amount 1 means 240 g per unit.
	 */
	private double gramWeight;

	private double defaultAmount;

	private String description;
	
	private String singleDescription;
	private String multipleDescription;
	
	private static final long serialVersionUID = 984833159978032L;

	/**
	 * Resets every field to zero or null so the object can be refilled from new values.
	 */
	protected void clear() {
		super.clear();
		id = 0;
		seqNo = 0;
		defaultAmount = 0;
		gramWeight = 0;
		multipleDescription = null;
		singleDescription = null;
		description = null;
	}
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	
	public int getSeqNo() {
		return seqNo;
	}
	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}
	
	public double getGramWeight() {
		return gramWeight;
	}
	public void setGramWeight(double gramWeight) {
		this.gramWeight = gramWeight;
	}
	public double getDefaultAmount() {
		return defaultAmount;
	}
	public void setDefaultAmount(double defaultAmount) {
		this.defaultAmount = defaultAmount;
	}
	
	public String getDescription() {
		return description;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the plain description when no singular text was set; an empty string is returned as
	 * is, not replaced.
	 */
	public String getSingleDescription() {
		return singleDescription == null ? description : singleDescription;
	}

	public void setSingleDescription(String singleDescription) {
		this.singleDescription = singleDescription;
	}

	public String getMultipleDescription() {
		return multipleDescription == null ? description : multipleDescription;
	}

	public void setMultipleDescription(String multipleDescription) {
		this.multipleDescription = multipleDescription;
	}
	
	
	/**
	 * Numeric keys are parsed here, so a non-numeric or empty value makes Long.parseLong,
	 * Integer.parseInt or Double.parseDouble throw NumberFormatException.
	 */
	protected void addValueSetters(HashMap<String, ValueSetter> valueSetters) {
		super.addValueSetters(valueSetters);

		valueSetters.put("id", new ValueSetter() {
			public void setValue(String value) {
				id = Long.parseLong(value);
			}
		});
		valueSetters.put("seqNo", new ValueSetter() {
			public void setValue(String value) {
				seqNo = Integer.parseInt(value);
			}
		});
		valueSetters.put("description", new ValueSetter() {
			public void setValue(String value) {
				description = value;
			}
		});
		valueSetters.put("singleDescription", new ValueSetter() {
			public void setValue(String value) {
				singleDescription = value;
			}
		});
		valueSetters.put("multipleDescription", new ValueSetter() {
			public void setValue(String value) {
				multipleDescription = value;
			}
		});
		valueSetters.put("gramWeight", new ValueSetter() {
			public void setValue(String value) {
				gramWeight = Double.parseDouble(value);
			}
		});
		valueSetters.put("defaultAmount", new ValueSetter() {
			public void setValue(String value) {
				defaultAmount = Double.parseDouble(value);
			}
		});
	}
	
	private static RecipePortion oneHundredGrams;

	/**
	 * Weight 100 over default amount 100 gives 1 g per unit, so an amount of 250 means 250 g. The
	 * same instance is returned on every call, so changes to it affect every caller.
	 */
	public static RecipePortion getOneHundredGrams() {
		if (oneHundredGrams == null) {
			oneHundredGrams = new RecipePortion();

			oneHundredGrams.setDescription("g");
			oneHundredGrams.setDefaultAmount(100);
			oneHundredGrams.setGramWeight(100);
		}

		return oneHundredGrams;
	}
	
	
	/**
	 * Writes the raw fields, not the getter results, so an unset singular or plural text is not
	 * replaced by the plain description.
	 */
	public void writeProperties(XmlWriter xmlWriter) {
		super.writeProperties(xmlWriter);
		xmlWriter.writeEntityAndValue("id", String.valueOf(id));
		xmlWriter.writeEntityAndValue("seqNo", String.valueOf(seqNo));
		xmlWriter.writeEntityAndValue("gramWeight", String.valueOf(gramWeight));
		xmlWriter.writeEntityAndValue("defaultAmount", String.valueOf(defaultAmount));
		xmlWriter.writeEntityAndValue("description", description);
		xmlWriter.writeEntityAndValue("singleDescription", singleDescription);
		xmlWriter.writeEntityAndValue("multipleDescription", multipleDescription);
	}
}
