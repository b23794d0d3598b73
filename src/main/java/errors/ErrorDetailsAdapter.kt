package errors

import app.core.ErrorDetails
import com.selrobex.android.cores.core_entity.domain.ErrorResponse
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Reads the server's error body, {"typeId": "2", "message": "..."}, either at the top level or
 * inside an "error" object, into the error type its backend id names and the message.
 */
class ErrorDetailsAdapter : JsonDeserializer<ErrorDetails> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ErrorDetails {
        val root = json.asJsonObject
        val error = root.get("error")?.takeIf { it.isJsonObject }?.asJsonObject ?: root
        val details = ErrorDetails()
        error.get("typeId")?.takeIf { !it.isJsonNull }?.let {
            details.setErrorType(ErrorResponse.ErrorType.fromBackendId(it.asString.trim().toInt()))
        }
        error.get("message")?.takeIf { !it.isJsonNull }?.let { details.setErrorMessage(it.asString) }
        return details
    }
}
