/*
 * Checks that toCampaignsByLocation reads a CleverTap display unit's custom key-values as one
 * campaign list per page key, where each value is a JSON array string.
 */
package com.selrobex.android

import android.app.Application
import com.clevertap.android.sdk.displayunits.model.CleverTapDisplayUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NativeDisplayParamsTest {

    @Test
    fun campaignsAreReadPerPageAndAnUnreadableListLeavesThatPageEmpty() {
        val unit = CleverTapDisplayUnit.toDisplayUnit(
            JSONObject()
                .put("wzrk_id", "unit-1")
                .put(
                    "custom_kv",
                    JSONObject()
                        .put("me", """[{"position":2,"name":"Spring","lightImageUrl":"https://l.png","darkImageUrl":null,"link":"diary"}]""")
                        .put("diary", "{not a list")
                )
        )

        val byPage = unit.toCampaignsByLocation()

        // The unit's wzrk_id becomes the campaign id and the page key becomes its location; the
        // null darkImageUrl stays null.
        assertEquals(
            listOf(DisplayCampaign("unit-1", "me", 2, null, "Spring", "https://l.png", "diary")),
            byPage["me"]
        )
        // A value that is not a readable list gives that page an empty list instead of failing the
        // whole unit.
        assertEquals(emptyList<DisplayCampaign>(), byPage["diary"])
    }
}
