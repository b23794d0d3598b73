package com.selrobex.android.domain;

import android.content.Context;
import android.util.Log;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.store.CacheDataBase;
import com.selrobex.android.store.CacheDataBaseStoreManager;
import com.selrobex.android.store.StoreManager;

/**
 * A domain object kept in a cache database
 */
public abstract class CacheableDomainObject extends BaseDomainObject {
    /**
     * The object is updated - has valid data
     */
    protected final static int STATE_OK = 0;
    /**
     * The object's data should be refreshed
     */
    protected final static int STATE_DIRTY = 1;
    /**
     * The object is just creating and has invalid data
     */
    protected final static int STATE_NEW = 2;

    /**
     * The id of the current application session
     */
    protected String sessionId = null;
    /**
     * The object's date in int format
     */
    protected int dateInt = 0;
    /**
     * The object's state from the list of the possible states returned by getStatus
     */
    protected int status = STATE_NEW;
    private static String LOG_TAG = "CacheableDomainObject";

    public CacheableDomainObject() {
        super();
    }

    /**
     * Create the object with defined date
     *
     * @param dateInt The object's date
     */
    public CacheableDomainObject(int dateInt) {
        // Only this constructor records the session. The default one leaves sessionId null, so
        // isValidSession returns false for it.
        super();
        this.dateInt = dateInt;
        sessionId = CounterApplication.getSessionId();
    }

    /**
     * Get the id of the session which is created this object
     *
     * @return The session's id
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * Set the id of the session which created this object
     *
     * @param sessionId The session's id
     */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * @return The object's date
     */
    public int getDateInt() {
        return dateInt;
    }

    /**
     * Set the object's date
     *
     * @param dateInt The object's date
     */
    public void setDateInt(int dateInt) {
        this.dateInt = dateInt;
    }

    /**
     * @return The object's state from the list of the possible states
     */
    public int getStatus() {
        return status;
    }

    /**
     * Set the object's state
     *
     * @param status The object's state
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Set the status of the object just ok
     */
    public void setStatusOK() {
        status = STATE_OK;
    }

    /**
     * Set dirty status for the object
     */
    public void setStatusDirty() {
        status = STATE_DIRTY;
    }

    /**
     * @return True if the object has just created status
     */
    public boolean isStatusNew() {
        return status == STATE_NEW;
    }

    /**
     * @return True if the object is dirty
     */
    public boolean isStatusDirty() {
        return status == STATE_DIRTY;
    }

    /**
     * Clear the all statuses of the object
     */
    public void clearStatus() {
        // MIN_VALUE matches no STATE_ constant, so isStatusNew and isStatusDirty both return false
        // afterwards.
        status = Integer.MIN_VALUE;
    }

    /**
     * Check if the current object has the session's id as a current one
     *
     * @return True if the object were created within current application session
     */
    public boolean isValidSession() {
        // Comparing the current session id against a null id gives false.
        boolean rez = CounterApplication.getSessionId().equals(getSessionId());
        if (!rez) {
            Log.d(LOG_TAG, "Not valid sessionId ");
        }
        return rez;
    }

    @Override
    protected StoreManager getStoreManager(Context ctx) {
        // Every call builds a new manager over a newly created cache database.
        return new CacheDataBaseStoreManager(createCacheDatabase(ctx));
    }

    /**
     * Marks the stored record for dateInt dirty but leaves this object's status field unchanged.
     * The cast requires getStoreManager to return a CacheDataBaseStoreManager.
     */
    protected void invalidate(Context ctx) {
        ((CacheDataBaseStoreManager) getStoreManager(ctx)).updateStatus(dateInt, STATE_DIRTY);
    }

    /**
     * Create the cache database
     *
     * @param ctx The context
     * @return The object's cache database
     */
    protected abstract CacheDataBase createCacheDatabase(Context ctx);
}
