/*
 * Keeps one cached domain object per facade. The facade creates it, stamps it with the current
 * locale configuration and tries to load it from a file store, fetching it remotely when that load
 * reports false. A remote fetch builds a fresh object through the support callback, saves it, and
 * only then hands it to the facade, so callers keep the old instance until the new one is ready. A
 * volatile flag, checked under a lock on the object, allows one fetch at a time. Later getInstance
 * calls start a background refresh once the object is older than the cache timeout, measured in
 * minutes.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.utils.LabelPair
import com.selrobex.android.cores.core_common_utils.utils.LoggerHolder
import com.selrobex.android.cores.core_common_utils.utils.SuspendDataStore
import com.selrobex.android.cores.core_common_utils.utils.isMainDispatcher
import com.selrobex.android.domain.LocaleConfiguration
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.factories.WidgetComponentProvider
import kotlin.coroutines.coroutineContext

abstract class AbstractAsyncDomainObject : BaseDomainObject() {
    /**
     * Set by assignSupport; RemoteGetter.run dereferences it with !!, so a fetch on an object with
     * no support ends in its catch block and marks the object failed.
     */
    private var support: AsyncObjectSupport? = null
    @Volatile
    private var remoteGetting = false
    /**
     * Set by a failed remote load and cleared by a successful one; isValid treats a failed
     * instance as invalid.
     */
    var failed = false
        private set

    var storedConfiguration: LabelPair? = null
    /**
     * Defaults to creation time, is restored from the store through the "timeStamp" setter and is
     * reset by clear; isOld measures age from it.
     */
    var timeStamp: Long = System.currentTimeMillis()

    interface AsyncObjectSupport {
        fun setObject(obj: AbstractAsyncDomainObject)
        fun createObject(): AbstractAsyncDomainObject
    }

    abstract class AsyncFacade {
        @Volatile
        private var instance: AbstractAsyncDomainObject? = null
        var arguments: Array<Array<String?>>? = null
            private set

        inner class AsyncFacadeSupport : AsyncObjectSupport {
            override fun setObject(obj: AbstractAsyncDomainObject) {
                instance = obj
            }

            override fun createObject(): AbstractAsyncDomainObject {
                return createInstance()
            }
        }

        fun clearInstance() {
            instance = null
        }

        protected abstract fun createInstance(): AbstractAsyncDomainObject
        protected open fun shouldReload(): Boolean = true
        /**
         * Returns instance ?: current because a fetch may have swapped in a newer object through
         * setObject during touch or load; the newest published object wins.
         */
        suspend fun getInstance(context: Context): AbstractAsyncDomainObject {
            val current = instance
            if (current != null) {
                current.touch(context)
                return instance ?: current
            }
            val created = createInstance()
            created.storedConfiguration = LocaleConfiguration.getInstance(context)
            created.assignSupport(AsyncFacadeSupport())
            // Published before load runs, so a forced fetch that replaces it through setObject is
            // the one returned below.
            instance = created
            created.load(
                context,
                shouldReload()
            )
            return instance ?: created
        }

        suspend fun getRecipeInstance(
            context: Context,
            arguments: Array<Array<String?>>
        ): Recipe {
            // Stored on the facade before the lookup; the cast throws ClassCastException if
            // createInstance builds something other than a Recipe.
            this.arguments = arguments
            return getInstance(context) as Recipe
        }

        /**
         * Refreshes instance
         */
        suspend fun refreshInstance(context: Context) {
            instance = null
            getInstance(context)
        }

        /**
         * True only when an instance exists, has a stored configuration, has not failed, and its
         * locale matches the current configuration.
         */
        suspend fun isValid(context: Context): Boolean {
            val currentConfiguration = LocaleConfiguration.getInstance(context)
            val current = instance
            var res = false
            if (current != null && current.storedConfiguration != null) {
                if (LoggerHolder.logger.isEnabled()) {
                    LoggerHolder.logger.debug(
                        TAG,
                        "DA inside isValid, first condition, obj: " + current.storedConfiguration
                            ?.secondaryLabel + ":" + current.storedConfiguration?.primaryLabel + ", currentConfig: " + currentConfiguration?.secondaryLabel + ":" + currentConfiguration?.primaryLabel
                    )
                }
                if (!current.failed) {
                    res =
                        currentConfiguration?.isSameLocale(context, current.storedConfiguration as LocaleConfiguration) == true
                }
                return res
            } else {
                if (LoggerHolder.logger.isEnabled()) LoggerHolder.logger.debug(TAG, "DA inside isValid, second condition")
            }
            return false
        }
    }

    private inner class RemoteGetter(val context: Context) : Runnable {

        override fun run() {
            var object1: AbstractAsyncDomainObject? = null
            try {
                // Fills a new object rather than this one, so readers of the current object never
                // see half-loaded data.
                object1 = support!!.createObject()
                if (LoggerHolder.logger.isEnabled()) LoggerHolder.logger.debug(
                    TAG,
                    "START reloading " + object1.javaClass.name
                )
                // Each runBlocking blocks the running thread, so fetch, save and the configuration
                // stamp always happen in that order.
                runBlocking { object1!!.fetchRemoteData(context) }
                runBlocking {
                    object1!!.saveToStore(context)
                    object1!!.storedConfiguration = LocaleConfiguration.getInstance(context)
                }
                // The new object inherits the support so it can refresh itself later, and
                // setObject makes it the facade's instance.
                object1.support = support
                object1.support!!.setObject(object1)
                failed = false
                object1.failed = false
                if (LoggerHolder.logger.isEnabled()) LoggerHolder.logger.debug(TAG, "REMOTE LOAD finished")
            } catch (e: Exception) {
                failed = true
                if (object1 != null) {
                    object1.failed = true
                }
                LoggerHolder.logger.reportError(
                    TAG,
                    "Error loading remote data",
                    e
                )
            } finally {
                // Cleared even on failure, so a later call can retry.
                remoteGetting = false
            }
        }

        suspend operator fun get(force: Boolean) {
            if (LoggerHolder.logger.isEnabled()) LoggerHolder.logger.debug(
                TAG, "DA inside get isRemoteGetting: " + remoteGetting
            )
            // Check-and-set under the outer object's lock lets only one caller start a fetch; any
            // other caller returns at once without waiting for it.
            synchronized(this@AbstractAsyncDomainObject) {
                if (remoteGetting) return
                remoteGetting = true
            }
            // Forced reloads finish before returning, others run on a separate thread
            if (force) {
                // Off the main dispatcher the blocking work moves to the IO dispatcher; on the
                // main dispatcher it runs directly in the caller.
                if (!coroutineContext.isMainDispatcher) {
                    withContext(Dispatchers.IO) {
                        RemoteGetter(context).run()
                    }
                    return
                }
                RemoteGetter(context).run()
            } else {
                Thread(RemoteGetter(context)).start()
            }
        }
    }

    private suspend fun fetchRemote(context: Context, force: Boolean) = RemoteGetter(context).get(force)

    protected abstract suspend fun fetchRemoteData(context: Context)

    private suspend fun load(
        context: Context,
        shouldReload: Boolean
    ): AbstractAsyncDomainObject {
        val res = loadFromStore(context)
        if (LoggerHolder.logger.isEnabled()) LoggerHolder.logger.debug(TAG, "load method$res")
        // Only a false store result triggers a fetch. It is forced when the facade's shouldReload
        // returns true (the default), so a first load waits for the remote data.
        if (res == false) {
            fetchRemote(context, shouldReload)
        }
        return this
    }

    /**
     * Example: with a timeStamp 45 minutes ago and a timeout of 30, 45 >= 30 gives true. A
     * timeStamp in the future makes the difference non-positive, so the object is not old.
     */
    protected open suspend fun isOld(context: Context): Boolean {
        val current = System.currentTimeMillis()
        val difference = (current - timeStamp).toDouble()
        if (difference > 0) {
            // Truncates toward zero: 90,500 ms becomes 1.508 and then 1 minute.
            val minutesDifference = (difference / (60 * 1000)).toInt().toLong()
            if (minutesDifference >= getCacheTimeoutPeriod(context)) {
                return true
            }
        }
        return false
    }

    /**
     * A stale object starts a non-forced fetch on a new thread, so the caller gets the current
     * object right away.
     */
    private suspend fun touch(context: Context) {
        if (!isOld(context)) return
        fetchRemote(context, false)
    }

    /**
     * The stored string is parsed with toLong; a non-numeric value throws NumberFormatException.
     */
    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map.put("timeStamp",
            object :
                StringCallback {

                override fun onValue(value: String) {
                    timeStamp = value.toLong()
                }
            })
    }

    override fun clear() {
        super.clear()
        timeStamp = System.currentTimeMillis()
    }

    public override suspend fun getStoreManager(context: Context): FileStoreManager {
        val storeName = getStoreName(context)
        val watchHelper: SuspendDataStore = WidgetComponentProvider().getUtilityHelper(context)
        // Both flags are read once, when the manager is built, and the override below keeps using
        // those values.
        val z = watchHelper.isCacheNeverExpireAllowed(context)
        val h = watchHelper.isCacheNeverExpireEnabled(context)
        return object : FileStoreManager(
            context,
            storeName,
            true,
            useReliableStorage(),
            isLoadingFileLoggingEnabled()
        ) {
            // The cache never expires while both flags are set
            protected override fun isCacheValid(l: Long): Boolean {
                if (h && z) {
                    return true
                }
                return super.isCacheValid(l)
            }
        }
    }

    override suspend fun getStoreName(context: Context): String {
        val res = StringBuffer()
        val config = LocaleConfiguration.getInstance(context)
        res.append(getRootName()).append("_").append(config?.secondaryLabel)
            .append(config?.primaryLabel).append("_")
            .append("11.10.0.3")
        return res.toString()
    }

    protected fun assignSupport(support: AsyncObjectSupport) {
        this.support = support
    }

    /**
     * Writes the same "timeStamp" key that addValueSetters reads back.
     */
    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("timeStamp", timeStamp.toString())
    }

    companion object {
        private val TAG = "AbstractAsyncDomainObject"
    }
}
