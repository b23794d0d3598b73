/*
 * Keeps the markets parsed from a bundled raw XML resource and caches one parsed collection in a
 * companion field. The element mapping tells the parser that each "market" element creates a new
 * Market, and setElement appends the filled Market. The companion lookups call ensureLoaded first,
 * which parses only while the cache is null; reload always parses again, and reset drops the cache
 * so the next lookup parses. Matching compares each market's code, ignoring case, with the market
 * code from the utility helper.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.raw as RawResources
import java.io.IOException
import java.io.InputStream
import java.util.Vector

class MarketCollection : BaseDomainObject() {

    /**
     * Stays null until the first market element arrives; after that, entries are in document
     * order.
     */
    private var markets: Vector<Market>? = null

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(object : ElementMapping {
            override fun getElementName(): String {
                return "market"
            }

            override fun getElement(): DomainObject {
                return Market()
            }

            override fun setElement(result: DomainObject) {
                val market = result as Market
                if (markets == null) {
                    markets = Vector()
                }
                markets?.addElement(market)
            }

            override fun findChildren(container: DomainObject): Array<DomainObject>? {
                return null
            }
        })
    }

    /**
     * Sets the list back to null rather than emptying it, as for a new collection.
     */
    override fun clear() {
        super.clear()
        markets = null
    }

    companion object {
        private var instance: MarketCollection? = null
        private val TAG = "MarketCollection"

        // Loads the bundled markets only once
        fun ensureLoaded(ctx: Context) {
            // A failed load leaves the cache null, so each later call tries to parse again.
            if (instance != null) {
                return
            }
            reload(ctx)
        }

        /**
         * Returns the first market whose code matches, ignoring case, and throws
         * IllegalArgumentException when none does.
         */
        suspend fun getCurrentMarket(context: Context): Market {
            ensureLoaded(context)
            val marketCode = WidgetComponentProvider().getUtilityHelper(context).getMarketCode(context)
            for (market in instance?.markets as Vector<Market>) {
                if (market.code.equals(marketCode, ignoreCase = true)) {
                    return market
                }
            }
            throw IllegalArgumentException("no matching marketCode")
        }

        /**
         * Copies the list into a new array, so changes to the array do not change the cached list;
         * the Market objects themselves are shared.
         */
        fun getMarkets(ctx: Context): Array<Market?>? {
            ensureLoaded(ctx)
            val marketArray = instance?.markets?.let { arrayOfNulls<Market>(it.size) }
            instance?.markets?.copyInto(marketArray)
            return marketArray
        }

        /**
         * Overwrites the cache even when parsing fails and returns null.
         */
        fun reload(ctx: Context) {
            instance = loadFromXml(ctx)
        }

        fun reset() {
            instance = null
        }

        /**
         * Uses the same case-insensitive code match as getCurrentMarket, but returns false instead
         * of throwing.
         */
        fun hasMarket(ctx: Context, marketCode: String): Boolean {
            ensureLoaded(ctx)
            for (market in instance?.markets as Vector<Market>) {
                if (market.code.equals(marketCode, ignoreCase = true)) {
                    return true
                }
            }
            return false
        }

        /**
         * Any exception while opening or parsing is logged and turned into a null result; the
         * stream is closed in finally, and an IOException from close is ignored.
         */
        protected fun loadFromXml(ctx: Context): MarketCollection? {
            val collection = MarketCollection()
            var stream: InputStream? = null
            try {
                stream = ctx.resources.openRawResource(RawResources.markets)
                DomainObjectXmlParser().parse(stream, collection)
                return collection
            } catch (e: Exception) {
                LoggerHolder.logger.reportError(TAG, "Error loading from xml: ", e)
            } finally {
                try {
                    stream?.close()
                } catch (e: IOException) {
                }
            }
            return null
        }
    }
}
