/*
 * Holds app-wide settings for ads, exception logging, cache lifetimes and free-form key/value
 * pairs, loaded through the base class's asynchronous domain-object machinery and stored locally
 * in fs_settings.xml. get returns the instance supplied by the static facade. populateFromRemote
 * calls populate with the push-settings path resource and a resourcelang parameter, and each named
 * value read is then routed to a field by the setters registered in addValueSetters, while each
 * "pair" element becomes a PushPair appended to pairs. writeProperties writes the same names back,
 * so a saved copy reads in the same way. Values for a given screen are found by joining a class
 * name and a suffix into a key and looking it up in a map built lazily from pairs.
 */
package com.selrobex.android.data;

import android.app.Activity;
import android.content.Context;

import com.selrobex.android.CounterApplication;
import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.domain.AbstractAsyncDomainObject;
import com.selrobex.android.domain.BaseDomainObject;
import com.selrobex.android.domain.DomainObject;
import com.selrobex.android.domain.ObjectTagMap;
import com.selrobex.android.domain.ValueSetter;
import com.selrobex.android.domain.XmlWriter;
import com.selrobex.android.lang.LocaleConfiguration;
import com.selrobex.android.store.FileStoreManager;
import com.selrobex.android.store.StoreManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class PushSettings extends AbstractAsyncDomainObject {
	
	/**
	 * The private constructor leaves newObject as the way instances are made;
	 * forceSynchronousRemoteRefresh answers false to the base class.
	 */
	private static AsyncFacade facade = new AsyncFacade() {
		protected AbstractAsyncDomainObject newObject() {
			return new PushSettings();
		}		
		
		protected boolean forceSynchronousRemoteRefresh() {
			return false;
		}
	};
	
	boolean showAds = false;
	boolean logExceptions = false;
	AdServerType adServer = AdServerType.None;

	ArrayList<PushPair> pairs = new ArrayList<PushPair>();
	HashMap<String, String> pairMap;

	/**
	 * Cache lifetimes are in minutes and default to 60, which is 3,600,000 ms once multiplied by
	 * MILLISECS_PER_MINUTE; clear() sets several of them to 0 instead.
	 */
	private int refreshFrequencyMins = 60;
	private int activityTypeCachePeriod = 60;
	private int languageCachePeriod = 60;
	private int quickPickCachePeriod = 60;	
    private int recipeJournalEntryUserStatCacheTimeoutPeriod = 60;
    private int recipeCacheTimeoutPeriod = 60;
    
    /**
     * Starts from the application's built-in key; an "adWhirlApplicationKey" value read later
     * replaces it.
     */
    private String adWhirlApplicationKey = CounterApplication.getAdWhirlApplicationKey();
    /**
     * Measured in seconds, not minutes, and has no millisecond helper.
     */
    private int bannerReloadTimeoutSec = 20;
	
	private PushSettings() {
	}
	
	/**
	 * Resets to zero, not to the 60-minute field defaults, so getCacheTimeoutPeriod returns 0
	 * until new values are read. Setting pairMap to null makes getValue rebuild its map from the
	 * new, empty pairs list.
	 */
	protected void clear() {
		super.clear();

		this.showAds = false;
		this.adServer = AdServerType.None;
		this.quickPickCachePeriod = 0;
		this.languageCachePeriod = this.activityTypeCachePeriod = this.refreshFrequencyMins = 0;

		this.pairs = new ArrayList<PushPair>();
		this.pairMap = null;
	}
	
	/**
	 * Synchronized on the class, so concurrent callers enter facade.getInstance one at a time; the
	 * cast holds because newObject only creates PushSettings.
	 */
	public static synchronized PushSettings get(final Context context) {
		return (PushSettings) facade.getInstance(context);
	}	
	
	protected void populateFromRemote(Context context) throws Exception {
		LocaleConfiguration cfg = SettingsManager.getNearestLocaleConfig(context);
		// Without a nearest locale configuration the language parameter defaults to "en";
		// otherwise it uses the configuration's best language code for this context.
		boolean ok = populate(
            context, 
            R.string.path_push_settings, 
            new String[][] { { "resourcelang", cfg == null ? "en" : cfg.getBestLanguageCode(context) } });
		
		if (!ok) {
			// A false result from populate zeroes timeStamp, including any value the "timeStamp"
			// setter may already have written during the read.
			this.timeStamp = 0;
		}
	}
	
	/**
	 * Base-class hooks: this type answers false here and allows a single try below, and failure is
	 * reported through populate's boolean result above.
	 */
	protected boolean rethrowExceptionOnPopulateError() {
		return false;
	}
	
    protected int populateTryCount() {
    	return 1;
    }
	
	public boolean isShowAds() {
		return showAds;
	}

	public void setShowAds(boolean showAds) {
		this.showAds = showAds;
	}
	
	public boolean isLogExceptions() {
		return logExceptions;
	}

	public void setLogExceptions(boolean logExceptions) {
		this.logExceptions = logExceptions;
	}
	
	public AdServerType getAdServer() {
		return adServer;
	}

	public void setAdServer(AdServerType adServer) {
		this.adServer = adServer;
	}

	public int getRefreshFrequency() {
		return refreshFrequencyMins;
	}
	
	public long getRefreshFrequencyInMsec() {
		// Widened to long before multiplying; 60 minutes gives 3,600,000 ms, and 0 gives 0.
		return (long) refreshFrequencyMins * MILLISECS_PER_MINUTE;
	}

	public int getActivityTypeCachePeriod() {
		return activityTypeCachePeriod;
	}
	
	public long getActivityTypeCachePeriodInMsec() {
		return (long) activityTypeCachePeriod * MILLISECS_PER_MINUTE;
	}	

	public int getLanguageCachePeriod() {
		return languageCachePeriod;
	}
	
	public long getLanguageCachePeriodInMsec() {
		return (long) languageCachePeriod * MILLISECS_PER_MINUTE;
	}

	public int getQuickPickCachePeriod() {
		return quickPickCachePeriod;
	}	

	public long getQuickPickCachePeriodInMsec() {
		return (long) quickPickCachePeriod * MILLISECS_PER_MINUTE;
	}
    /**
     * AdWhirl application key.
     */    
    public String getAdWhirlApplicationKey(){
        return adWhirlApplicationKey;
    }
	public int getRecipeJournalEntryUserStatCacheTimeoutPeriod() {
        return recipeJournalEntryUserStatCacheTimeoutPeriod;
    }

    public int getBannerReloadTimeoutSec() {
        return bannerReloadTimeoutSec;
    }

    public void setBannerReloadTimeoutSec(int bannerReloadTimeoutSec) {
        this.bannerReloadTimeoutSec = bannerReloadTimeoutSec;
    }
	
	/**
	 * Registers the root attributes and their corresponding setters.
	 * @param valueSetMap Map containing value setters.
	 */
	protected void addValueSetters(HashMap<String, ValueSetter> valueSetMap) {
		// Each key is a name the loader may supply, and its setter parses the text into a field.
		// Integer fields use Integer.parseInt, which throws NumberFormatException on non-numeric
		// text; booleans use Boolean.parseBoolean, so anything but a case-insensitive "true"
		// becomes false.
		super.addValueSetters(valueSetMap);
		
		valueSetMap.put("showAds", new ValueSetter() {
			public void setValue(String value) {
				PushSettings.this.showAds = Boolean.parseBoolean(value);
			} 
		});
		
		valueSetMap.put("logExceptions", new ValueSetter() {
			public void setValue(String value) {
				PushSettings.this.logExceptions = Boolean.parseBoolean(value);
			}
		});
		
		valueSetMap.put("adServer", new ValueSetter() {
			public void setValue(String value) {
				// AdServerType.parse throws IllegalArgumentException for a name that is not an
				// exact constant, unlike NutritionFact.parse, which returns null.
				PushSettings.this.adServer = AdServerType.parse(value);
			}
		});		
		
		valueSetMap.put("refreshFrequencyMins", new ValueSetter() {
			public void setValue(String value) {
				PushSettings.this.refreshFrequencyMins = Integer.parseInt(value);
			}
		});		

		valueSetMap.put("timeStamp", new ValueSetter() {
			public void setValue(String value) {
				// Lets a stored or fetched copy carry its own timeStamp; writeProperties writes it
				// under the same key.
				PushSettings.this.timeStamp = Long.parseLong(value);
			}
		});		

		valueSetMap.put("activityTypeCacheTimeoutPeriod", new ValueSetter() {
			public void setValue(String value) {
				PushSettings.this.activityTypeCachePeriod = Integer.parseInt(value);
			}
		});

		valueSetMap.put("languageCacheTimeoutPeriod", new ValueSetter() {
			public void setValue(String value) {
				PushSettings.this.languageCachePeriod = Integer.parseInt(value);
			}
		});
		
		valueSetMap.put("quickPickCacheTimeoutPeriod", new ValueSetter() {
			public void setValue(String value) {
				PushSettings.this.quickPickCachePeriod = Integer.parseInt(value);
			}
		});

        valueSetMap.put("adWhirlApplicationKey", new ValueSetter() {
            public void setValue(String value) {
                PushSettings.this.adWhirlApplicationKey = value;
            }
        });
        
        valueSetMap.put("recipeJournalEntryUserStatCacheTimeoutPeriod", new ValueSetter() {
            public void setValue(String value) {
                PushSettings.this.recipeJournalEntryUserStatCacheTimeoutPeriod = Integer.parseInt(value);
            }
        });

        valueSetMap.put("recipeCacheTimeoutPeriod", new ValueSetter() {
            public void setValue(String value) {
                PushSettings.this.recipeCacheTimeoutPeriod = Integer.parseInt(value);
            }
        });

        valueSetMap.put("bannerReloadTimeoutSec", new ValueSetter() {
            public void setValue(String value) {
                PushSettings.this.bannerReloadTimeoutSec = Integer.parseInt(value);
            }
        });
	}
	
	/**
	 * Add element mappings for the collection.
	 * @param objectMap Collection of elemental mappings.
	 */
	protected void addChildElementMapping(Collection<ObjectTagMap> objectMap) {
		super.addChildElementMapping(objectMap);
		
		// Each "pair" element creates a PushPair and appends it to pairs at creation, while its
		// key and value are still null, so setters fill in an object the list already holds.
		objectMap.add(new ObjectTagMap() {

			public String getTagName() {				
				return "pair";
			}
			
			public DomainObject createObject() {
				PushPair cell = new PushPair();
				PushSettings.this.pairs.add(cell);
				return cell;
			}
			
			public void creationComplete(DomainObject obj) {
				
			}
			
			public DomainObject[] getWritableObjects(DomainObject parentObject) {
				// Writing emits the current pairs as a fresh array snapshot.
				return PushSettings.this.getPairs();
			}
		});
	}
	
	public PushPair[] getPairs() {
		// Copies the list into a new array on each call, so callers changing the array leave pairs
		// untouched.
		return (PushPair[]) pairs.toArray(new PushPair[pairs.size()]);
	}
	
	public String getValue(String key) {
		// Builds the lookup map from pairs on the first call and reuses it until clear() resets it.
		// With duplicate keys, the later pair in the list wins.
		if (pairMap == null) {
			int sz = pairs.size();
			pairMap = new HashMap<String, String>(sz);
			for (int i = 0; i < sz; i++) {
				PushPair pp = pairs.get(i);
				pairMap.put(pp.getKey(), pp.getValue());
			}
		}
		
		return pairMap.get(key);
	}
	
	private String getKey(Activity activity, String suffix) {
		// Uses the runtime class's simple name, so an activity of class DiaryActivity with suffix
		// "_Channel" yields "DiaryActivity_Channel"; subclasses get their own keys.
		return new StringBuilder(activity.getClass().getSimpleName()).append(suffix).toString();
	}
	
	public String getKeywords(Activity activity) {
		String keyName = getKey(activity, "_Keywords");
		return getValue(keyName);
	}
	
	public String getKeywords(String fragmentClassName) {
        // String.replace removes every occurrence, so "DiaryFragment" becomes "Diary" and the key
        // "Diary_Keywords"; a name without "Fragment" passes through unchanged, and a null name
        // throws NullPointerException.
        fragmentClassName = fragmentClassName.replace("Fragment", "");
		String keyName = new StringBuilder(fragmentClassName).append("_Keywords").toString();
		return getValue(keyName);
	}	
	
	public String getAdvertisingChannel(Activity activity) {
		String keyName = getKey(activity, "_Channel");
		return getValue(keyName);
	}
	
	public String getWebEquivalentUrl(Activity activity) {
		String keyName = getKey(activity, "_WebEquivalentUrl");
		return getValue(keyName);
	}

	public int getRecipeCacheTimeoutPeriod() {
		return recipeCacheTimeoutPeriod;
	}

	public void setRecipeCacheTimeoutPeriod(int recipeCacheTimeoutPeriod) {
		this.recipeCacheTimeoutPeriod = recipeCacheTimeoutPeriod;
	}
	
    public void setRecipeEntryUserStatCacheTimeoutPeriod(int recipeEntryUserStatCacheTimeoutPeriod) {
        this.recipeJournalEntryUserStatCacheTimeoutPeriod = recipeEntryUserStatCacheTimeoutPeriod;
    }


	/**
	 * One key/value entry, read and written under the names "key" and "value"; getValue indexes
	 * these pairs by key. Both fields start null.
	 */
	public static class PushPair extends BaseDomainObject {
		
		String key;
		String value;

		public String getKey() {
			return key;
		}
		public void setKey(String key) {
			this.key = key;
		}
		public String getValue() {
			return value;
		}
		public void setValue(String value) {
			this.value = value;
		}	
		
		protected void addValueSetters(HashMap<String, ValueSetter> valueSetMap) { 
			super.addValueSetters(valueSetMap);
			
			valueSetMap.put("key", new ValueSetter() {
				public void setValue(String value) {
					PushPair.this.key = value;
				} 
			});	
			
			valueSetMap.put("value", new ValueSetter() {
				public void setValue(String value) {
					PushPair.this.value = value;
				} 
			});	
		}
		
		public void writeProperties(XmlWriter writer) {
			super.writeProperties(writer);
			
			writer.writeEntityAndValue("key", this.key);
			writer.writeEntityAndValue("value", this.value);
		}
	}
	
	/**
	 * Writes every field under the same name its setter reads, including timeStamp; adServer is
	 * written as its constant name, which AdServerType.parse accepts on reload.
	 */
	public void writeProperties(XmlWriter writer) {
		super.writeProperties(writer);

		writer.writeEntityAndValue("showAds", String.valueOf(showAds));
		writer.writeEntityAndValue("logExceptions", String.valueOf(logExceptions));
		writer.writeEntityAndValue("adServer", adServer.toString());
		writer.writeEntityAndValue("refreshFrequencyMins", String.valueOf(refreshFrequencyMins));

		writer.writeEntityAndValue("timeStamp", String.valueOf(timeStamp));

		writer.writeEntityAndValue("activityTypeCacheTimeoutPeriod", String.valueOf(activityTypeCachePeriod));
		writer.writeEntityAndValue("languageCacheTimeoutPeriod", String.valueOf(languageCachePeriod));
		writer.writeEntityAndValue("quickPickCacheTimeoutPeriod", String.valueOf(quickPickCachePeriod));
		writer.writeEntityAndValue("adWhirlApplicationKey", adWhirlApplicationKey);
        writer.writeEntityAndValue("recipeJournalEntryUserStatCacheTimeoutPeriod",
                String.valueOf(recipeJournalEntryUserStatCacheTimeoutPeriod));
        writer.writeEntityAndValue("recipeCacheTimeoutPeriod",
                String.valueOf(recipeCacheTimeoutPeriod));
        writer.writeEntityAndValue("bannerReloadTimeoutSec", String.valueOf(bannerReloadTimeoutSec));
	}
	
	public StoreManager getStoreManager(Context context) {
		// Creates a new file store over fs_settings.xml on each call.
		return new FileStoreManager(context, this.getStoreName(context), false);
	}
	
	protected String getRootName() {
		return "pushSettings";
	}
	
	protected String getStoreName(Context context) {
		return "fs_settings.xml";
	}

	public boolean includeLangParams() {
		return false;
	}
	
	public boolean includeEnergyUnitParam() {
		return false;
	}

	public long getCacheTimeoutPeriod(Context context) {
		// The whole object expires after refreshFrequencyMins; with the default 60 that is
		// 3,600,000 ms.
		return getRefreshFrequencyInMsec();
	}	
	
	/**
	 * Ad serving options.
	 */
	public enum AdServerType {		
		None,	
		SelroBex,
		Quattro,
		AdSense,
		AdMob,
        AdWhirl;
        
	    /**
	     * Enum.valueOf is case-sensitive and throws on null or unknown names; "admob" fails,
	     * "AdMob" parses.
	     */
	    public static AdServerType parse(String t) {
	    	return Enum.valueOf(AdServerType.class, t);	
	    }

	    public static AdServerType fromOrdinal(int n) {
	        // Indexes follow declaration order, None 0 through AdWhirl 5; any other value throws
	        // ArrayIndexOutOfBoundsException.
	        return AdServerType.values()[n];
	    }
	}

    /**
     * Each constant builds on the one before it, which static initialization in textual order
     * requires: 1000, 60,000, 3,600,000 and 86,400,000 ms.
     */
    public static long MILLISECS_PER_SECOND = 1000;
    public static long MILLISECS_PER_MINUTE = MILLISECS_PER_SECOND * 60;
    public static long MILLISECS_PER_HOUR = MILLISECS_PER_MINUTE * 60;
    public static long MILLISECS_PER_DAY = MILLISECS_PER_HOUR * 24;
}
