/*
 * Narrows the database base to a single cache table keyed by an integer date. Schema creation and
 * removal go to the table SQL, and subclasses add the record operations that
 * CacheDataBaseStoreManager calls.
 */
package com.selrobex.android.store;

import android.content.Context;

import com.selrobex.android.domain.CacheableDomainObject;

public abstract class CacheDataBase extends AbstractDataBase {

	public CacheDataBase(Context ctx) {
		super(ctx);
	}

	@Override
	protected String getSqlCreateDb() {
		return getSqlCreateCacheTable();
	}

	@Override
	protected String getSqlDeleteDb() {
		return getSqlDropCacheTable();
	}

	protected abstract String getSqlCreateCacheTable();

	protected abstract String getSqlDropCacheTable();

	protected abstract long insert(CacheableDomainObject data) throws Exception;

	protected abstract long update(CacheableDomainObject data) throws Exception;

	/**
	 * The store manager treats the boolean returned by both query methods as whether the passed
	 * object was filled.
	 */
	protected abstract boolean queryByDate(CacheableDomainObject toObj);

	protected abstract boolean queryByLastAvailable(CacheableDomainObject toObj);

	protected abstract void updateStatus(int updateDateInt, int status)
			throws Exception;

	protected abstract boolean isRecordExists(int dateInt);

}
