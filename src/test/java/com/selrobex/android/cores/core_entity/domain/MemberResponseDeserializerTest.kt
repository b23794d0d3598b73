/*
 * Reads remote config through MemberResponseDeserializer and checks that the member's
 * "show-recaptcha" flag drives member.isValid(): an explicit false makes the member invalid, and a
 * member without the key keeps the default, which is valid.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import java.lang.reflect.Proxy

class MemberResponseDeserializerTest {
    @Test
    fun readsTheRecaptchaFlagOfTheMemberAndKeepsItsDefaultWithoutOne() {
        // The deserializers only ask the date helper whether a JSON element holds a value.
        GeneralUtilsHolder.generalUtils = Proxy.newProxyInstance(
            DateTimeHelper::class.java.classLoader, arrayOf(DateTimeHelper::class.java)
        ) { _, method, args ->
            check(method.name == "hasValue")
            (args[0] as JsonElement?)?.isJsonNull == false
        } as DateTimeHelper
        // The deserializer is registered for SelroBexRemoteConfigImpl, so each fromJson call below
        // reads the whole {"member":…} object through it.
        val gson = GsonBuilder()
            .registerTypeAdapter(SelroBexRemoteConfigImpl::class.java, MemberResponseDeserializer())
            .create()

        val off = gson.fromJson("""{"member":{"show-recaptcha":false}}""", SelroBexRemoteConfigImpl::class.java)
        val unset = gson.fromJson("""{"member":{}}""", SelroBexRemoteConfigImpl::class.java)

        assertFalse(off.member.isValid())
        assertTrue(unset.member.isValid())
    }
}
