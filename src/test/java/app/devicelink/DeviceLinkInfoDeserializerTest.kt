/*
 * Checks that DeviceLinkInfo's Gson deserializer fills the link flag, server id and both keys from
 * one JSON object, while userName, sent as JSON null, and email, absent, stay unset. A reflective
 * proxy is installed as the shared date helper before Gson is built with the deserializer
 * registered, so the deserializer's value checks run without the app.
 */
package app.devicelink

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.selrobex.android.cores.core_common_utils.utils.DateTimeHelper
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.lang.reflect.Proxy

class DeviceLinkInfoDeserializerTest {
    @Test
    fun readsTheLinkedDeviceAndLeavesNullOrAbsentMembersUnset() {
        // The deserializer only asks the date helper whether a JSON element holds a value.
        GeneralUtilsHolder.generalUtils = Proxy.newProxyInstance(
            DateTimeHelper::class.java.classLoader, arrayOf(DateTimeHelper::class.java)
        ) { _, method, args ->
            check(method.name == "hasValue")
            (args[0] as JsonElement?)?.isJsonNull == false
        } as DateTimeHelper
        val gson = GsonBuilder()
            .registerTypeAdapter(DeviceLinkInfo::class.java, DeviceLinkInfo.DeviceLinkInfoDeserializer())
            .create()

        val info = gson.fromJson(
            """{"isLinked":true,"serverId":"42","deviceKey":"dk","secretKey":"sk","userName":null}""",
            DeviceLinkInfo::class.java
        )

        assertEquals(true, info.isLinked)
        // serverId arrives as the JSON string "42" and is expected back as the number 42.
        assertEquals(42, info.serverId)
        assertEquals("dk", info.deviceKey)
        assertEquals("sk", info.secretKey)
        assertNull(info.userName)
        assertNull(info.email)
    }
}
