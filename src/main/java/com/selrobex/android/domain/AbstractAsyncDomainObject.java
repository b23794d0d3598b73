/*
 * Keeps a domain object loaded from a local store or a remote source, and refreshes it once its
 * age in minutes reaches the cache timeout. An AsyncFacade subclass holds the current instance.
 * The first getInstance creates it, wires an AsyncObjectSupport back to the facade and loads it,
 * while later calls only check whether it is stale. A refresh never rewrites the current object:
 * RemoteGetter asks the support for a brand-new object, populates and saves it, then hands it to
 * objectUpdated, which swaps it into the facade. The locale captured at construction lets the
 * facade tell whether the instance still matches the current settings.
 */
package com.selrobex.android.domain;

import android.content.Context;
import android.util.Log;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.data.recipe.Recipe;
import com.selrobex.android.lang.LocaleConfiguration;
import com.selrobex.android.store.FileStoreManager;
import com.selrobex.android.store.StoreManager;
import com.selrobex.android.util.Logger;

import java.util.HashMap;

public abstract class AbstractAsyncDomainObject extends BaseDomainObject {

    private final static String LOG_TAG = "AbstractAsyncDomainObject";
    /**
     * Holds the creation time until a stored value is read through the timeStamp setter; clear
     * resets it to now and writeProperties persists it, so isOld measures the age of the loaded
     * data.
     */
    protected long timeStamp = System.currentTimeMillis();

    private AsyncObjectSupport support;
    protected LocaleConfiguration loadedLocaleConfig = null;


    public static interface AsyncObjectSupport {

        AbstractAsyncDomainObject newObject();

        void objectUpdated(AbstractAsyncDomainObject obj);
    }

    public static abstract class AsyncFacade {

        /**
         * Volatile because objectUpdated may replace it from a background refresh thread while
         * other threads call hasInstance or getInstance.
         */
        private volatile AbstractAsyncDomainObject obj;
        String[][] params;

        public void instantiate(Context ctx) {
            // Dropping the instance first makes getInstance build and load a new one.
            obj = null;
            getInstance(ctx);
        }

        public boolean hasInstance() {
            return obj != null;
        }

        public void clearInstance() {
            obj = null;
        }

        public String[][] getParams() {
            return params;
        }

        public Recipe getInstance(Context ctx, String[][] params) {

            this.params = params;
            // newObject must return a Recipe on this path, otherwise the cast throws
            // ClassCastException.
            return (Recipe) getInstance(ctx);

        }

        public synchronized AbstractAsyncDomainObject getInstance(Context ctx) {

            AbstractAsyncDomainObject ifo = obj;
            if (ifo == null) {
                ifo = newObject();
                ifo.setSupport(new AsyncObjectSupport() {

                    public void objectUpdated(AbstractAsyncDomainObject newObject) {
                        obj = newObject;
                    }

                    public AbstractAsyncDomainObject newObject() {
                        return AsyncFacade.this.newObject();
                    }
                });
                // Published before load so that a synchronous refresh inside load can replace it
                // through objectUpdated.
                obj = ifo;
                ifo = ifo.load(ctx, forceSynchronousRemoteRefresh());
            } else {
                // An existing instance is returned as is; if it is stale, touch starts a
                // background refresh and the replacement arrives later through objectUpdated.
                ifo.touch(ctx);
            }
            // After a synchronous refresh, obj holds the freshly fetched object while ifo is still
            // the original, so obj wins; ifo is only a fallback if clearInstance, which is not
            // synchronized, emptied obj meanwhile.
            AbstractAsyncDomainObject result = obj;
            if (result == null) {
                result = ifo;
            }
            return result;
        }


        public boolean isValid() {
            LocaleConfiguration currentConfig = SettingsManager.getLocaleConfig();
            // False when any of the three is null; otherwise true only when the locale captured at
            // construction equals the current one.
            return obj != null && currentConfig != null && obj.getLoadedLocaleConfig() != null && obj.getLoadedLocaleConfig().equals(currentConfig);
        }

        protected boolean forceSynchronousRemoteRefresh() {
            // With true, a store miss on the first load blocks the caller until the remote fetch
            // finishes; a subclass returning false gets the unpopulated object back at once.
            return true;
        }

        protected abstract AbstractAsyncDomainObject newObject();
    }

    protected AbstractAsyncDomainObject() {

        // Captures the locale at construction; isValid compares against it later.
        setLoadedLocaleConfig(SettingsManager.getLocaleConfig());
    }

    protected void setSupport(AsyncObjectSupport support) {
        this.support = support;
    }

    private void touch(Context ctx) {
        if (isOld(ctx)) {
            // Stale objects are refreshed asynchronously, so the caller keeps using the old data
            // for now.
            forceRefresh(ctx, false);
        }
    }

    @Override
    protected void clear() {
        super.clear();
        timeStamp = System.currentTimeMillis();
    }

    private AbstractAsyncDomainObject load(Context ctx, boolean forceSynchronousRefresh) {
        // Goes remote only when the store yields nothing; the facade decides whether that fetch
        // blocks.
        if (!loadFromStore(ctx)) {
            forceRefresh(ctx, forceSynchronousRefresh);
        }
        return this;
    }

    private void forceRefresh(Context ctx, boolean sync) {
        RemoteGetter rg = new RemoteGetter(ctx);
        rg.get(sync);
    }

    private long getTimeStamp() {
        return this.timeStamp;
    }

    @Override
    protected void addValueSetters(HashMap<String, ValueSetter> valueSetters) {
        super.addValueSetters(valueSetters);
        valueSetters.put("timeStamp", new ValueSetter() {

            public void setValue(String value) {
                timeStamp = Long.parseLong(value);
            }
        });
    }

    public void writeProperties(XmlWriter writer) {
        super.writeProperties(writer);
        writer.writeEntityAndValue("timeStamp", String.valueOf(timeStamp));
    }

    public void setLoadedLocaleConfig(LocaleConfiguration loadedLocaleConfig) {
        this.loadedLocaleConfig = loadedLocaleConfig;
    }

    public LocaleConfiguration getLoadedLocaleConfig() {

        return loadedLocaleConfig;
    }

    protected boolean isOld(Context ctx) {

        boolean rez = false;
        long now = System.currentTimeMillis();
        long age = now - getTimeStamp();
        // A zero or negative age, such as a timestamp ahead of the clock, never counts as old.
        if (age > 0) {
            // age in whole minutes
            int d = (int) (age / 60000.0);
            int cacheTO = getCacheTimeoutPeriod(ctx);

            // Minutes are truncated: 150000 ms gives 2, so with a timeout of 2 the object is old,
            // while 119999 ms gives 1 and is not.
            rez = d >= cacheTO;
        }
        return rez;
    }

    @Override
    public StoreManager getStoreManager(Context ctx) {
        return new FileStoreManager(ctx, getStoreName(ctx), false) {
            @Override
            protected boolean hasValidCache(long casheTimeoutPeriod) {
                // With both the default language and the default market, the store reports a valid
                // cache and an existing store without asking the base class.
                if (SettingsManager.isDefaultLanguage() && SettingsManager.isDefaultMarket()) {
                    return true;
                } else {
                    return super.hasValidCache(casheTimeoutPeriod);
                }
            }

            @Override
            public boolean isStoreExist() {
                if (SettingsManager.isDefaultLanguage() && SettingsManager.isDefaultMarket()) {
                    return true;
                } else {
                    return super.isStoreExist();
                }
            }
        };
    }

    @Override
    protected String getStoreName(Context ctx) {
        LocaleConfiguration lc = SettingsManager.getNearestLocaleConfig(ctx);
        StringBuffer rez = new StringBuffer();
        rez.append(getRootName());
        rez.append("_");
        // Without a nearest locale the name falls back to en and US, so a root name of results
        // gives results_enUS_ followed by the app version; the version in the name gives each app
        // version its own store.
        rez.append(lc != null ? lc.getLanguageCode() : "en");
        rez.append(lc != null ? lc.getMarketCode() : "US");
        rez.append("_");
        rez.append(CounterApplication.getAppVersion());
        return rez.toString();
    }

    /**
     * Set by get and cleared in run's finally block, so a second refresh request on this object is
     * ignored while one is running.
     */
    private boolean isRemoteGetting;
    private boolean remoteLoadError;

    public boolean hasRemoteLoadError() {

        return remoteLoadError;
    }

    protected abstract void populateFromRemote(Context ctx) throws Exception;

    private class RemoteGetter implements Runnable {

        Context ctx;

        RemoteGetter(Context ctx) {

            this.ctx = ctx;
        }

        public void run() {
            try {
                AbstractAsyncDomainObject obj = null;
                try {
                    // The refresh fills a new object from the support, not this one; a null
                    // support raises NullPointerException, which is caught below as a load error.
                    obj = support.newObject();
                    Log.d(LOG_TAG, "START reloading " + obj.getClass().getName());
                    obj.populateFromRemote(ctx);
                    obj.saveToStore(ctx);
                    // The new object inherits the support, so its own later refreshes report to
                    // the same facade.
                    obj.support = support;
                    obj.support.objectUpdated(obj);
                    // Success clears the error flag on both the old and the new object.
                    remoteLoadError = false;
                    obj.remoteLoadError = false;
                    Log.d(LOG_TAG, "REMOTE LOAD finished");
                } catch (java.lang.Exception t) {
                    // On failure the facade keeps its current object and only the error flags are
                    // set.
                    remoteLoadError = true;
                    if (obj != null) {
                        obj.remoteLoadError = true;
                    }
                    Logger.e(LOG_TAG, "Error loading remote data", t);
                }
            } finally {
                isRemoteGetting = false;
            }
        }

        void get(boolean sync) {
            if (!isRemoteGetting) {
                isRemoteGetting = true;
                // A synchronous refresh runs on the caller's thread; otherwise a new RemoteGetter
                // with the same context runs on a new thread and shares this object's flags.
                if (sync) {
                    run();
                } else {
                    (new Thread(new RemoteGetter(ctx))).start();
                }
            }
        }
    }
}
