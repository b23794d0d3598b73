package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import appcheck.AppCheckTokenProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityInstanceProvider
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityReference
import com.selrobex.android.cores.core_common_utils.abstract_entity.SessionProvider
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder

/**
 * The device's credentials for the backend: the server id, secret key and device key that every
 * request carries as c_id, c_s and c_d (with the functional level as c_fl), whether the device is
 * linked to an account, and the account's member name and email. They are kept in their own
 * store, in internal storage, and one copy is shared in memory.
 */
class Credentials(
    var isLinked: Boolean = false,
    var serverId: Long = Long.MIN_VALUE,
    var secretKey: String? = null,
    var deviceKey: String? = null,
    private var emailAddress: String? = null,
    var username: String? = null
) : BaseDomainObject(), EntityReference, EntityInstanceProvider {

    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        map["isLinked"] = object : StringValueSetter {
            override fun onValue(value: String) {
                isLinked = value.toBoolean()
            }
        }
        map["serverid"] = object : StringValueSetter {
            override fun onValue(value: String) {
                serverId = value.toLong()
            }
        }
        map["secretkey"] = object : StringValueSetter {
            override fun onValue(value: String) {
                secretKey = value
            }
        }
        map["devicekey"] = object : StringValueSetter {
            override fun onValue(value: String) {
                deviceKey = value
            }
        }
        map["username"] = object : StringValueSetter {
            override fun onValue(value: String) {
                username = value
            }
        }
        map["email"] = object : StringValueSetter {
            override fun onValue(value: String) {
                emailAddress = value
            }
        }
    }

    override fun clear() {
        super.clear()
        isLinked = false
        serverId = Long.MIN_VALUE
        secretKey = null
        deviceKey = null
        username = null
        emailAddress = null
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        writer.writeProperty("isLinked", isLinked.toString())
        writer.writeProperty("serverid", serverId.toString())
        writePropertiesNonEmpty(writer, "secretkey", secretKey)
        writePropertiesNonEmpty(writer, "devicekey", deviceKey)
        if (!username.isNullOrEmpty()) writer.writeProperty("username", username!!)
        if (!emailAddress.isNullOrEmpty()) writer.writeProperty("email", emailAddress!!)
    }

    override fun getRootName(): String = "credentials"

    override suspend fun getStoreName(context: Context): String = CACHE_NAME

    override fun useReliableStorage(): Boolean = true

    override suspend fun refreshSession(context: Context): EntityReference? = load(context)

    override fun idParamValue(): Long = serverId

    override fun flParamValue(): String = FUNCTIONAL_LEVEL

    override fun sParamValue(): String? = secretKey

    override fun dParamValue(): String? = deviceKey

    override fun userId(): Long = serverId

    override fun userName(): String? = username

    override fun getEmail(): String? = emailAddress

    override fun isActive(): Boolean = isLinked

    override fun getEntityId(): Long = serverId

    override fun getSource(): String = FUNCTIONAL_LEVEL

    override fun getLabel(): String? = secretKey

    override fun getDescription(): String? = deviceKey

    /** The e-mail address: the account page shows it, and the engagement services know the member by it. */
    override fun getTitle(): String? = emailAddress

    /** The member name: the account page shows it, and the feed tells the member's own posts by it. */
    override fun getBrand(): String = username.orEmpty()

    override fun isDefault(): Boolean = false

    override suspend fun getInstance2(context: Context, z: Boolean): EntityInstanceProvider = this

    companion object {
        private const val FUNCTIONAL_LEVEL = "1"
        private const val CACHE_NAME = "fs_credentials"

        @Volatile
        private var current: Credentials? = null

        /** What the app's component hands out for the App Check token that credential calls send. */
        interface EntryPoint {
            fun appCheckTokenProvider(): AppCheckTokenProvider
        }

        /** The credentials in memory, else those in the store; null when the device has none. */
        suspend fun load(context: Context): Credentials? {
            current?.let { return it }
            val stored = Credentials()
            if (stored.loadFromStore(context) != true) return null
            setCurrent(stored)
            return stored
        }

        /** Makes these the credentials that requests carry. */
        fun setCurrent(credentials: Credentials?) {
            current = credentials
            SessionProvider.set(credentials)
        }

        /** True while credentials of a linked account are in memory. */
        fun isSignedIn(): Boolean = current?.isLinked == true

        fun isGuest(credentials: Credentials?): Boolean = credentials == null || !credentials.isLinked

        /** Keeps a new member name in the stored credentials. */
        suspend fun saveMemberName(context: Context, memberName: String): Boolean {
            val credentials = load(context) ?: return false
            credentials.username = memberName
            return credentials.saveToStore(context)
        }

        /**
         * Signs the device out: the stored credentials, the member's diary data and the cached
         * account go. When the account itself was deleted, every cached store goes with them.
         */
        suspend fun clearCredentials(context: Context, accountDeleted: Boolean = false) {
            (current ?: Credentials()).getStoreManager(context).delete()
            setCurrent(null)
            GeneralUtilsHolder.generalUtils.clearData(context)
            FileStoreManager.deleteAll(context, if (accountDeleted) "" else "account")
        }
    }
}
