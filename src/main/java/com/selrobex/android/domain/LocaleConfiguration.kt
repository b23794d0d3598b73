/*
 * Holds a chosen market and language, with their display names and the phone's language and
 * market, as a domain object kept in a store. Values leave through writeProperties as named string
 * properties and come back through the setters that addValueSetters registers under the same keys.
 * getInstance builds one shared instance the first time it is called. It loads that instance from
 * the store, or fills it from the preference store when loading does not report true. The market
 * id and language id also serve as the primary and secondary labels, which isSameLocale and
 * resolveLanguageId compare and read.
 */
package com.selrobex.android.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LabelPair
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_entity.domain.BaseDomainObject
import com.selrobex.android.cores.core_entity.domain.CountryDefaults
import com.selrobex.android.cores.core_entity.domain.Market
import com.selrobex.android.cores.core_entity.domain.PropertyWriter
import com.selrobex.android.cores.core_entity.domain.StringValueSetter
import app.factories.WidgetComponentProvider
import shared.StoreManager
import java.util.HashMap

class LocaleConfiguration : BaseDomainObject(), LabelPair {
    /**
     * Starts at the shared default language. clear sets it to null, and writeProperties then
     * leaves it out.
     */
    var languageId: String? = DefaultLanguage.defaultLanguage
    /**
     * Starts at the market default code. Like languageId, it can become null after clear.
     */
    var marketId: String? = Market.defaultCode
    var languageName: String? = null
    var marketName: String? = null
        set(marketName) {
            field = marketName
        }
    var phoneLang: String? = null
        set(phoneLang) {
            field = phoneLang
        }
    var phoneMarket: String? = null
        set(phoneMarket) {
            field = phoneMarket
        }

    /**
     * The primary label is the market id and the secondary label is the language id; the other
     * methods here rely on that pairing.
     */
    override fun getPrimaryLabel(): String? =
        marketId
    override fun getSecondaryLabel(): String? =
        languageId

    fun getMarket(): Market {
        // When marketId is null, toString yields the text "null", and that text becomes the market
        // code.
        return Market(marketId.toString(), marketName)
    }

    /**
     * Copies both the name and the code from the given market, so the two stay in step with each
     * other.
     */
    fun setMarket(mkt: Market) {
        marketName = mkt.name
        marketId = mkt.code
    }

    /**
     * The base state is cleared first, then every locale field is set to null, including the two
     * that started with defaults.
     */
    override fun clear() {
        super.clear()
        languageId = null
        marketId = null
        languageName = null
        marketName = null
        phoneLang = null
        phoneMarket = null
    }

    /**
     * Returns the same store name for every context.
     */
    override suspend fun getStoreName(context: Context): String {
        return "localeConfig"
    }

    override fun includeEnergyUnitParam(): Boolean {
        return false
    }

    override fun includeLangParams(): Boolean {
        return false
    }

    /**
     * Any exception, including a failed cast of the store manager, is logged and reported as false
     * rather than thrown.
     */
    suspend fun deleteFile(context: Context): Boolean {
        return try {
            (getStoreManager(context) as StoreManager).delete()
        } catch (e: Exception) {
            LoggerHolder.logger.logException(LOG_TAG, e)
            false
        }
    }

    /**
     * Each field is written only when non-null, under the same lowercase key that addValueSetters
     * registers. Written values therefore read back into the same fields.
     */
    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        if (languageId != null) {
            writer.writeProperty("languageid", languageId!!)
        }
        if (languageName != null) {
            writer.writeProperty("languagename", languageName!!)
        }
        if (marketId != null) {
            writer.writeProperty("marketid", marketId!!)
        }
        if (marketName != null) {
            writer.writeProperty("marketname", marketName!!)
        }
        if (phoneLang != null) {
            writer.writeProperty("phonelang", phoneLang!!)
        }
        if (phoneMarket != null) {
            writer.writeProperty("phonemarket", phoneMarket!!)
        }
    }

    // Prefers the candidate language when it is supported, otherwise the stored language.
    fun resolveLanguageId(ctx: Context): String? {
        val candidate: String = CountryDefaults.candidateLanguage()
        // For example, a supported candidate "de" returns "de". An unsupported candidate returns
        // the stored languageId, which may be null.
        return if (CountryDefaults.isLanguageSupported(ctx, candidate)) candidate else secondaryLabel
    }

    fun isSameLocale(ctx: Context, obj: Any): Boolean {
        // A match needs both labels on this object to be non-null and equal to obj's. Two
        // configurations whose market ids are both null never match.
        return obj is LocaleConfiguration && secondaryLabel != null && primaryLabel != null && secondaryLabel == obj.secondaryLabel && primaryLabel == obj.primaryLabel
    }

    /**
     * Only languageId and marketId are overwritten; languageName and marketName keep whatever they
     * held before.
     */
    suspend fun setMarketLanguageFromPreference(context: Context) {
        val repository: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(context)
        languageId = repository.getLanguageCode(context)
        marketId = repository.getMarketCode(context)
    }

    /**
     * Keys mirror writeProperties. Each setter assigns the raw string without checking it.
     */
    protected override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        map.put("languageid", object : StringValueSetter {
            public override fun onValue(value: String) {
                languageId = value
            }
        })
        map.put("languagename", object : StringValueSetter {
            public override fun onValue(value: String) {
                languageName = value
            }
        })
        map.put("marketid", object : StringValueSetter {
            public override fun onValue(value: String) {
                marketId = value
            }
        })
        map.put("marketname", object : StringValueSetter {
            public override fun onValue(value: String) {
                marketName = value
            }
        })
        map.put("phonelang", object : StringValueSetter {
            public override fun onValue(value: String) {
                phoneLang = value
            }
        })
        map.put("phonemarket", object : StringValueSetter {
            public override fun onValue(value: String) {
                phoneMarket = value
            }
        })
    }

    companion object {
        private const val LOG_TAG: String = "BaseDomainObject"
        /**
         * Null until the first getInstance call completes. After that, every call returns the same
         * object.
         */
        private var sharedInstance: LocaleConfiguration? = null

        // The shared instance is published only once it has been loaded or filled from preferences.
        suspend fun getInstance(context: Context): LocaleConfiguration? {
            val current = sharedInstance
            if (current != null) {
                return current
            }
            val configuration = LocaleConfiguration()
            // "!= true" treats both a false and a null load result as a failure, which sends the
            // configuration to the preference values.
            if (configuration.loadFromStore(context) != true) {
                configuration.setMarketLanguageFromPreference(context)
            }
            sharedInstance = configuration
            return configuration
        }
    }
}
