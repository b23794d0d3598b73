/*
 * Domain object cached in a file store named per locale and app version, and reloaded from a
 * remote source when the store is missing or its timestamp is older than the cache timeout.
 * AsyncFacade holds the current instance: the first getInstance creates it and calls load, and
 * later calls use touch. A refresh builds a new object through AsyncObjectSupport.newObject, fills
 * it with populateFromRemote, saves it, then hands it to objectUpdated, which swaps it into the
 * facade. The owner's isRemoteGetting flag stops a new refresh from starting while one is flagged,
 * and remoteLoadError records whether the last refresh failed.
 */
package com.selrobex.android.data;

import android.content.Context;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.LocaleConfiguration;
import com.selrobex.android.domain.Recipe;
import com.selrobex.android.store.FileStoreManager;
import com.selrobex.android.store.StoreManager;
import com.selrobex.android.util.Logger;

import java.util.HashMap;

public abstract class AbstractAsyncDomainObject extends BaseDomainObject {
	private static final String LOG_TAG = "AbstractAsyncDomainObject";
	/**
	 * Set by RemoteGetter.get before a refresh starts, and cleared in run's finally block even
	 * when the refresh fails.
	 */
	boolean isRemoteGetting;
	boolean remoteLoadError;
	
	
	/**
	 * Creation time in milliseconds; a stored "timeStamp" value replaces it on load, clear resets
	 * it, and isOld measures age from it.
	 */
	public long timeStamp = System.currentTimeMillis();
	
	protected LocaleConfiguration loadedLocaleConfig = null; 
	
	/**
	 * Copied from the facade-created instance to each refreshed copy, so later refreshes of the
	 * copy still report to the same facade.
	 */
	AsyncObjectSupport support;

	public interface AsyncObjectSupport {
		AbstractAsyncDomainObject newObject();
		void objectUpdated(AbstractAsyncDomainObject obj);
	}
	
	private void forceRefresh(Context ctx, boolean forceSynchronousRefresh) {
		new RemoteGetter(this, ctx).get(forceSynchronousRefresh);
	}

	private long getTimeStamp() {
		return this.timeStamp;
	}
	
	/**
	 * If loadFromStore fails, remote data is fetched either synchronously or on a new thread; this
	 * same object is returned in both cases, and on the thread path it stays unfilled until
	 * objectUpdated swaps in the new copy.
	 */
	final AbstractAsyncDomainObject load(Context ctx, boolean forceSynchronousRefresh) {
		
		boolean bLoaded = loadFromStore(ctx);
		
		if (Logger.isDebugEnabled())
			Logger.d(LOG_TAG, "load method" + bLoaded);
		
		if (!bLoaded) {
			forceRefresh(ctx, forceSynchronousRefresh);
		}
		return this;
	}

	protected abstract void populateFromRemote(Context ctx);

	/**
	 * Starts only a background refresh, so the caller keeps the current, possibly stale, object.
	 */
	final void touch(Context ctx) {
		if (isOld(ctx)) {
			forceRefresh(ctx, false);
		}
	}

	@Override
	protected void addValueSetters(HashMap tmp) {
		super.addValueSetters(tmp);
		
		tmp.put("timeStamp", new ValueSetter() {
			@Override
			public void setValue(String val) {
				// Throws NumberFormatException if the stored value is not a long.
				timeStamp = Long.parseLong(val);
			}
		});
	}
	
	@Override
	protected void clear() {
		super.clear();
		timeStamp = System.currentTimeMillis();
	}

	@Override
	public StoreManager getStoreManager(final Context ctx) {
		// the store for the default language and market is always treated as present and valid
		return new FileStoreManager(ctx, getStoreName(ctx), false, useReliableStorage()) {
			@Override
			protected boolean hasValidCache(long time) {
				return SettingsManager.isDefaultLanguage(ctx) && SettingsManager.isDefaultMarket(ctx) ? true
						: super.hasValidCache(time);
			}

			@Override
			public boolean isStoreExist() {
				return SettingsManager.isDefaultLanguage(ctx) && SettingsManager.isDefaultMarket(ctx) ? true
						: super.isStoreExist();
			}
		};
	}

	@Override
	protected String getStoreName(Context ctx) {
		// The name is root name, "_", language and market codes run together, "_", app version;
		// with root R, language de and market DE it is "R_deDE_" plus the version, and en and US
		// are used when no locale is configured.
		LocaleConfiguration localeConfig = SettingsManager.getLocaleConfig(ctx);
		return new StringBuffer().append(getRootName()).append("_")
				.append(localeConfig != null ? localeConfig.getLanguageCode() : "en")
				.append(localeConfig != null ? localeConfig.getMarketCode() : "US").append("_")
				.append(CounterApplication.getAppVersion()).toString();
	}

	public boolean hasRemoteLoadError() {
		return remoteLoadError;
	}
	
	protected boolean isOld(Context ctx) {
		// Elapsed milliseconds since timeStamp; a timestamp in the future gives a non-positive
		// value, and the object counts as fresh.
		long μs = System.currentTimeMillis() - getTimeStamp();
		if (μs > 0) {
			// Converts to whole minutes, truncated: 179999 ms becomes 2, so it is not old against
			// a timeout of 3 from getCacheTimeoutPeriod.
			int dt = (int) ((double) μs / 60000D);
			boolean loadData =  dt >= getCacheTimeoutPeriod(ctx);
			return loadData;
		} else
			return false;
	}
	
	/**
	 * Must be set before any refresh runs, because run calls owner.support.newObject().
	 */
	protected void setSupport(AsyncObjectSupport support) {
		this.support = support;
	}

	@Override
	public void writeProperties(XmlWriter writer) {
		super.writeProperties(writer);
		writer.writeEntityAndValue("timeStamp", String.valueOf(timeStamp));
	}
	
	/**
	 * Runs one remote refresh for an owner: get checks and sets the owner's flag, and run does the
	 * loading.
	 */
	static class RemoteGetter implements Runnable {
		final AbstractAsyncDomainObject owner;
		Context ctx;

		RemoteGetter(AbstractAsyncDomainObject owner, Context ctx) {
			this.owner = owner;
			this.ctx = ctx;
		}
		
		void get(boolean forceSynchroneousRefresh) {
			if (Logger.isDebugEnabled())
				Logger.d(LOG_TAG, "DA inside get isRemoteGetting: " + owner.isRemoteGetting);
			if (!owner.isRemoteGetting) {
				AbstractAsyncDomainObject.RemoteGetter rg;
				owner.isRemoteGetting = true;
				rg = new AbstractAsyncDomainObject.RemoteGetter(owner, ctx);
				if (forceSynchroneousRefresh) {
					// On the synchronous path, the caller blocks until the remote load and the
					// save have finished.
					rg.run();
				}
				else {
					new Thread(rg).start();
				}
			}
		}
		
		@Override
		public void run() {
			AbstractAsyncDomainObject ado = null;
			try {
				// A new object is filled rather than the owner, so anyone reading the owner never
				// sees a half-populated instance.
				ado = owner.support.newObject();
				if (Logger.isDebugEnabled())
					Logger.d(LOG_TAG, "START reloading " + ado.getClass().getName());
				ado.populateFromRemote(ctx);
				// The save happens before objectUpdated, so the store already holds the new data
				// when the facade switches to it.
				ado.saveToStore(ctx);
				ado.setLoadedLocaleConfig(SettingsManager.getLocaleConfig(ctx));
				ado.support = owner.support;
				ado.support.objectUpdated(ado);
				owner.remoteLoadError = ado.remoteLoadError = false;
				if (Logger.isDebugEnabled())
					Logger.d(LOG_TAG, "REMOTE LOAD finished");
				
			} catch (Exception e) {
				// Any failure, including from newObject or populateFromRemote, leaves the facade's
				// object unchanged and marks the owner, and the copy if one was made, as failed.
				owner.remoteLoadError = true;
				if (ado != null)
					ado.remoteLoadError = true;
				Logger.e(LOG_TAG, "Error loading remote data", e);
			} finally {
				// Cleared in every case, so a later load or touch can start another refresh.
				owner.isRemoteGetting = false;
			}
		}
	}
	
	public LocaleConfiguration getLoadedLocaleConfig() {
		return loadedLocaleConfig;
	}

	public void setLoadedLocaleConfig(LocaleConfiguration loadedLocaleConfig) {
		this.loadedLocaleConfig = loadedLocaleConfig;
	}
	
	/**
	 * Holds the lazily created instance for one kind of object; subclasses supply newObject, and
	 * first loads run synchronously unless forceSynchronousRemoteRefresh is overridden.
	 */
	public abstract static class AsyncFacade {
		AbstractAsyncDomainObject obj;

		protected abstract AbstractAsyncDomainObject newObject();

		public synchronized void clearInstance() {
			obj = null;
		}
		
		protected boolean forceSynchronousRemoteRefresh() {
			return true;
		}
		
		public synchronized AbstractAsyncDomainObject getInstance(final Context ctx) {
			AbstractAsyncDomainObject rv = this.obj;

			if (rv == null) {
				rv = newObject();
				rv.setLoadedLocaleConfig(SettingsManager.getLocaleConfig(ctx));
				rv.setSupport(new AsyncObjectSupport() {
					@Override
					public AbstractAsyncDomainObject newObject() {
						return AsyncFacade.this.newObject();
					}

					@Override
					public void objectUpdated(AbstractAsyncDomainObject obj) {
						synchronized (AsyncFacade.this) {
							AbstractAsyncDomainObject current = AsyncFacade.this.obj;
							// The held object is replaced only if it still carries this same
							// support; after clearInstance or instantiate, a late result from an
							// earlier refresh is dropped.
							if (current != null && current.support == this)
								AsyncFacade.this.obj = obj;
						}
					}
				});
				// Stored before load, so that objectUpdated from a synchronous refresh finds it
				// and can replace it.
				this.obj = rv;
				rv.load(ctx, forceSynchronousRemoteRefresh());
			} else {
				rv.touch(ctx);
			}
			
			// Returns the held object, which after a synchronous load is the refreshed copy rather
			// than rv.
			return this.obj != null ? this.obj : rv;
		}
		
		String[][] params;

		/**
		 * Stores params on the facade before delegating, and the cast requires newObject to
		 * produce a Recipe.
		 */
		public Recipe getInstance(final Context ctx, String[][] params) {
			this.params = params;
			return (Recipe) getInstance(ctx);
		}
		
		public String[][] getParams() {
			return params;
		}
		
		public boolean hasInstance() {
			return obj != null;		
		}
		
		/**
		 * Drops the held object, so getInstance builds and loads a new one.
		 */
		public synchronized void instantiate(final Context ctx) {
			obj = null;
    		getInstance(ctx);			
		}
		
		/**
		 * True only when an object is held, both it and the current settings have a locale config,
		 * its last remote load did not fail, and the two configs match by isEqual.
		 */
		public boolean isValid(final Context ctx) {
			LocaleConfiguration currentConfig = SettingsManager.getLocaleConfig(ctx);
			AbstractAsyncDomainObject current = this.obj;
			if (current != null && currentConfig != null && current.getLoadedLocaleConfig() != null) {
				if (Logger.isDebugEnabled())
					Logger.d(LOG_TAG, "DA inside isValid, first condition, obj: " + current.getLoadedLocaleConfig().getLanguageCode()+ ":" + current.getLoadedLocaleConfig().getMarketCode() + ", currentConfig: " + currentConfig.getLanguageCode() + ":" + currentConfig.getMarketCode());
				return !current.hasRemoteLoadError() && currentConfig.isEqual(ctx, current.getLoadedLocaleConfig());
			} else {
				if (Logger.isDebugEnabled())
				Logger.d(LOG_TAG, "DA inside isValid, second condition");
			}
			return false;
		}
	}

}
