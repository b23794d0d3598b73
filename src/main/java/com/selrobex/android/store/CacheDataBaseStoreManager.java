/*
 * Loads and saves cacheable objects through a CacheDataBase, casting each domain object to
 * CacheableDomainObject to fit the StoreManager interface. A load tries the exact date first.
 * Failing that, it falls back to the most recent earlier record and marks the object dirty, since
 * its data may be stale. Each operation closes the database afterwards, so no connection is held
 * between calls.
 */
package com.selrobex.android.store;

import android.util.Log;

import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.CacheableDomainObject;

import junit.framework.Assert;

/**
 * Stores cacheable domain objects in a cache database.
 *
 */
public class CacheDataBaseStoreManager implements StoreManager {

	protected static final String LOG_TAG = "DataBaseStoreManager";

	private CacheDataBase _db;

	public CacheDataBaseStoreManager(CacheDataBase db) {
		Assert.assertNotNull("Null database", db);
		_db = db;
	}

	@Override
	public boolean load(BaseDomainObject toObject) {
		Assert.assertNotNull("Null data object", toObject);
		return load((CacheableDomainObject) toObject);
	}

	@Override
	public boolean save(BaseDomainObject data) {
		Assert.assertNotNull("Null data object", data);
		return save((CacheableDomainObject) data);
	}

	private boolean load(CacheableDomainObject toObj) {
		Log.d(LOG_TAG, "Start to load record for date " + toObj.getDateInt());

		boolean isLoaded = _db.queryByDate(toObj);
		if (isLoaded) {
			// A row for the exact date that fails isValidSession is kept, but it is flagged dirty
			// so that it gets refreshed.
			if (!toObj.isValidSession()) {
				toObj.setStatusDirty();
			}
		} else {
			// A fallback row belongs to an earlier date, so the object is flagged dirty even when
			// no row is found.
			isLoaded = _db.queryByLastAvailable(toObj);
			toObj.setStatusDirty();
		}
		_db.close();

		return isLoaded;
	}

	private boolean save(CacheableDomainObject data) {
		Log.d(LOG_TAG, "Start to save record");

		long rowsCount = -1L;
		try {
			if (_db.isRecordExists(data.getDateInt())) {
				rowsCount = _db.update(data);
			} else {
				rowsCount = _db.insert(data);
			}

		} catch (Exception e) {
			Log.e(LOG_TAG, "Error saving object: " + e.getMessage());
		} finally {
			_db.close();
		}

		// An exception leaves the count at -1, so false means the write threw or the insert
		// reported failure.
		return rowsCount != -1L;
	}

	public void updateStatus(int dateInt, int newState) {
		try {
			_db.updateStatus(dateInt, newState);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error updating status: " + e.getMessage());
		} finally {
			_db.close();
		}
	}

	@Override
	public boolean isStoreExist() {
		return true;
	}

	@Override
	public boolean delete() {
		return true;
	}

}
