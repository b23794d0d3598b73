/*
 * Holds a mutable pair of an optional error type and a message, with equality and hashing over
 * both fields, and can read the message as a pipe-separated user record when the type is
 * SocialLoginErrorUserNotFound.
 */
package app.core

import com.selrobex.android.cores.core_entity.domain.ErrorResponse

class ErrorDetails(
    private var errorType: ErrorResponse.ErrorType? = null,
    private var errorMessage: String = ""
) {

    /**
     * True only when the type is null and the message is empty at the same time.
     */
    val isEmpty: Boolean
        get() = errorType == null && errorMessage.isEmpty()


    /**
     * Returns null for any other type, or when the message has fewer than three fields or a
     * non-integer second or third field, because the index and toInt exceptions are caught; for
     * example "abc|12|3" gives ("abc", 12, 3).
     */
    fun parseUserTriple(): Triple<String, Int, Int>? {
        return try {
            if (errorType == ErrorResponse.ErrorType.SocialLoginErrorUserNotFound){
                errorMessage.split("""\|""".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                    .let {
                        Triple(
                            it[0],
                            it[1].toInt(),
                            it[2].toInt()
                        )
                    }
            } else null
        } catch (ex: Exception){
            null
        }
    }


    fun getErrorMessage(): String {
        return errorMessage
    }

    fun getErrorType(): ErrorResponse.ErrorType? {
        return errorType
    }

    fun setErrorMessage(errorMessage: String) {
        this.errorMessage = errorMessage
    }

    fun setErrorType(errorType: ErrorResponse.ErrorType?) {
        this.errorType = errorType
    }

    override fun equals(other: Any?): Boolean {
        if (other === this) return true
        if (other !is ErrorDetails) return false
        if (errorType != other.errorType) return false
        return !(errorMessage != other.errorMessage)
    }

    override fun hashCode(): Int {
        var result = if (errorType == null) 0 else errorType.hashCode()
        result = result * 31 + errorMessage.hashCode()
        return result
    }

    override fun toString(): String {
        return "NewErrorResponse(type=" + errorType + ", errorMessage=" + errorMessage + ")"
    }
}
