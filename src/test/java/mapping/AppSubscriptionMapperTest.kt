/*
 * Checks the JSON body that AppSubscriptionMapper and the DTO's save serializer build from a
 * purchase, with and without purchase info.
 */
package mapping

import android.app.Application
import com.selrobex.android.cores.core_entity.model.AppSubscription
import com.selrobex.android.cores.core_network.dto.DTOAppSubscription
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppSubscriptionMapperTest {

    /**
     * Registering the save serializer means the body's shape comes from that serializer rather
     * than from the DTO's fields.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(DTOAppSubscription::class.java, DTOAppSubscription.DTOAppSubscriptionSaveSerializer())
        .create()

    @Test
    fun purchaseBecomesTheSubscriptionSaveBody() {
        val subscription = AppSubscription()
        subscription.applyPurchase("token-1", "{\"orderId\":\"GPA.1\"}")

        val body = gson.toJson(AppSubscriptionMapper().toDto(subscription))

        // The token becomes id, and the purchase JSON is stored as a string under data, so its
        // quotes are escaped once more.
        assertEquals("{\"subscriptionInfo\":{\"id\":\"token-1\",\"data\":\"{\\\"orderId\\\":\\\"GPA.1\\\"}\"}}", body)
        // a subscription without purchase info sends an empty object
        assertEquals("{}", gson.toJson(AppSubscriptionMapper().toDto(AppSubscription(null))))
    }
}
