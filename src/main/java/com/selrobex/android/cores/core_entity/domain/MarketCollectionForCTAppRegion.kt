/*
 * Keeps the markets parsed from the marketsForCtAppRegion raw resource, with a cache kept apart
 * from MarketCollection's. The parser builds a Market for each "market" element and appends it
 * through setElement, in document order. Its companion exposes three public functions:
 * ensureLoaded parses only while the cache is null, reload always parses again, and
 * getCurrentMarket loads if needed and then matches codes ignoring case. There is no reset,
 * getMarkets or hasMarket here.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.raw as RawResources
import java.io.IOException
import java.io.InputStream
import java.util.Vector

class MarketCollectionForCTAppRegion : BaseDomainObject() {

    /**
     * Null until the first market element is parsed.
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
     * Clearing drops the list to null, as for a new collection.
     */
    override fun clear() {
        super.clear()
        markets = null
    }

    companion object {
        private var instance: MarketCollectionForCTAppRegion? = null
        private val TAG = "EnglishMarketCollection"

        // Loads the bundled region markets only once
        fun ensureLoaded(ctx: Context) {
            // The cache is null both before the first load and after a failed one, so either case
            // triggers a new parse.
            if (instance != null) {
                return
            }
            reload(ctx)
        }

        /**
         * Returns the first match on the helper's market code, ignoring case, and throws
         * IllegalArgumentException when no market matches.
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
         * Replaces the cache with the new result, which is null when loading fails.
         */
        fun reload(ctx: Context) {
            instance = loadFromXml(ctx)
        }

        /**
         * Any exception is logged under this class's tag and results in null; the stream is closed
         * in finally, and an IOException from close is ignored.
         */
        protected fun loadFromXml(ctx: Context): MarketCollectionForCTAppRegion? {
            val region = MarketCollectionForCTAppRegion()
            var stream: InputStream? = null
            try {
                stream = ctx.resources.openRawResource(RawResources.marketsForCtAppRegion)
                DomainObjectXmlParser().parse(stream, region)
                return region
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
