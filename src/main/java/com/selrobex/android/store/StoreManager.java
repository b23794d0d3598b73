package com.selrobex.android.store;

import com.selrobex.android.data.BaseDomainObject;

/**
 * DAO (Data Access Object) class
 * Implements data retreiving from different datasources (including database, xml, properties, memory, etc)
 */
public interface StoreManager 
{
	/**
	 * Checks whether the store exists
	 */
	boolean isStoreExist();	
	
	/**
	 * Saves data held by domain object
	 */
	boolean save(BaseDomainObject object);

	/**
	 * Loads data into domain object
	 */
	boolean load(BaseDomainObject object);
	
	/**
	 * Delete data in the store.
	 */
	boolean delete();
}
