/*
 * Describes one portion unit for a food, with singular, plural and general descriptions, its gram
 * weight and a default amount. Values arrive through the camel-case field mappings, and
 * populateRecord writes the same keys back. Equality and hashing use only the id.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.BaseEntity;
import com.selrobex.android.data.DataField;
import com.selrobex.android.data.DataRecord;

import java.io.Serializable;
import java.util.HashMap;

public class RecipePortion extends BaseEntity  implements Serializable {

	private static final long serialVersionUID = 984833159978032L;
	
	long id;
	
	int seqNo;
	
	String description;
	
	String singleDescription;
	
	String multipleDescription;
	
	double gramWeight;
	
	double defaultAmount;
	
	public RecipePortion() {
		
	}
	
	@Override
	protected void resetState() {
		super.resetState();
		id = 0;
		seqNo = 0;
		defaultAmount = 0;
		gramWeight = 0;
		multipleDescription = null;
		singleDescription = null;
		description = null;	
	}

	
	public double getDefaultAmount() {
		return defaultAmount;
	}
	
	/**
	 * The keys are camel case and match populateRecord exactly, so a record written by one
	 * instance reads back into another.
	 */
	@Override
	protected void addFieldMappings(HashMap<String, DataField> fieldMappings) {
		super.addFieldMappings(fieldMappings);
		fieldMappings.put("id", new PortionRecordIdField(this));
		fieldMappings.put("seqNo", new SeqNoField(this));
		fieldMappings.put("description", new PortionNameField(this));
		fieldMappings.put("singleDescription", new SingleDescriptionField(this));
		fieldMappings.put("multipleDescription", new MultipleDescriptionField(this));
		fieldMappings.put("gramWeight", new GramWeightField(this));
		fieldMappings.put("defaultAmount", new DefaultAmountField(this));
	}

	
	public String getDescription() {
		return description;
	}


	public void setId(long id) {
		this.id = id;
	}


	@Override
	public void populateRecord(DataRecord record) {
		super.populateRecord(record);
		record.add("id", String.valueOf(this.id));
		record.add("seqNo", String.valueOf(this.seqNo));
		record.add("gramWeight", String.valueOf(this.gramWeight));
		record.add("defaultAmount", String.valueOf(this.defaultAmount));
		record.add("description", this.description);
		record.add("singleDescription", this.singleDescription);
		record.add("multipleDescription", this.multipleDescription);
	}


	public double getGramWeight() {
		return gramWeight;
	}


	public String getMultipleDescription() {
		// Falls back to the general description when no plural form was given.
		// getSingleDescription does the same for the singular form.
		return multipleDescription  == null ? description : multipleDescription;
	}


	public String getSingleDescription() {
		return singleDescription == null ? description : singleDescription;
	}

	  @Override
	    public boolean equals(Object o) {
	  // The instanceof check lets subclasses with the same id compare equal. Description and
	  // weight play no part.
	  return o != null && (o instanceof RecipePortion) &&
              id == ((RecipePortion)o).getId();
	    }

	    @Override
	    public int hashCode() {
	        // Casting keeps only the low 32 bits of the id, so ids differing only above bit 31
	        // share a hash code. equals still tells them apart.
	        return (int) id;
	    }  
	    
	public long getId() {
		return id;
	}

}
