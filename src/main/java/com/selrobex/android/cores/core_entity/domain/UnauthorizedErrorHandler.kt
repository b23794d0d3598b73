/*
 * Decides whether a failed request means the signed-in user's credentials are no longer accepted.
 * When they are not, it notifies the single registered listener with the application context and
 * the user's id and name, then throws HttpUnauthorizedException. checkCredentials decides from the
 * error type. checkUnauthorizedResponse decides from the HTTP status and a JSON error body. An
 * error code in handledErrorCodes, or a missing user, never starts this flow.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import com.selrobex.android.cores.core_common_utils.abstract_entity.EntityReference
import com.selrobex.android.cores.core_entity.HttpUnauthorizedException
import com.google.gson.JsonParser
import com.selrobex.android.R.string as Strings

object UnauthorizedErrorHandler {

    interface UnauthorizedListener {
        fun onUnauthorized(context: Context, userId: Long?, userName: String?)
    }

    /**
     * Volatile, so a listener registered on one thread is seen by threads that later call
     * notifyListener.
     */
    @Volatile
    private var listener: UnauthorizedListener? = null

    // Errors that never start the unauthorized flow
    private val handledErrorCodes = setOf(
        Strings.keepSignedInError1,
        Strings.keepSignedInError2,
        Strings.keepSignedInError3,
        Strings.keepSignedInError4,
        Strings.keepSignedInError5,
        Strings.keepSignedInError6,
        Strings.keepSignedInError7,
        Strings.keepSignedInError8,
        Strings.keepSignedInError9,
    )

    /**
     * True when the error body is a JSON object whose `typeId` is the string "2".
     */
    fun isTypeTwoResponse(errorResponse: String?): Boolean {
        // Null, empty or whitespace-only bodies return false without parsing.
        if (errorResponse.isNullOrBlank()) return false
        return try {
            val root = JsonParser.parseString(errorResponse)
            // A top-level array, primitive or null gives false.
            val obj = root.takeIf { it.isJsonObject }?.asJsonObject ?: return false
            // asString also turns a JSON number into text, so a typeId of 2 matches just as "2"
            // does, while 2.0 gives "2.0" and does not match. A JSON null or an object yields
            // null.
            val typeId = obj["typeId"]?.takeIf { it.isJsonPrimitive }?.asString
            typeId == "2"
        } catch (e: Exception) {
            false
        }
    }

    fun isInvalidCredentials(
        errorType: ErrorResponse.ErrorType,
        hasUser: Boolean,
        errorCode: Int?
    ): Boolean {
        // All three must hold: the type is InvalidCredentials, there is a user, and the code is
        // not one of the handled codes.
        return errorType == ErrorResponse.ErrorType.InvalidCredentials &&
            hasUser &&
            errorCode !in handledErrorCodes
    }

    fun isUnauthorizedResponse(
        httpStatusCode: Int,
        hasUser: Boolean,
        errorCode: Int?,
        errorResponse: String?
    ): Boolean {
        // The checks short-circuit left to right, so the JSON body is parsed only when the cheaper
        // checks pass. For example, a status of 403 returns false without parsing.
        return hasUser &&
            errorCode !in handledErrorCodes &&
            (httpStatusCode == 401 || httpStatusCode == 400) &&
            isTypeTwoResponse(errorResponse)
    }

    fun isSameUser(
        userId: Long,
        accessToken: String?,
        lastRegisteredUserId: Long,
        lastRegisteredAccessToken: String?
    ): Boolean {
        // Both the id and the token must match. Two null tokens count as equal.
        return userId == lastRegisteredUserId && accessToken == lastRegisteredAccessToken
    }

    fun notifyListener(context: Context, userId: Long?, userName: String?) {
        // Does nothing when no listener is registered. The listener gets the application context
        // rather than the caller's context.
        listener?.onUnauthorized(context.applicationContext, userId, userName)
    }

    fun registerListener(listener: UnauthorizedListener?) {
        // Replaces any earlier listener, and passing null removes it.
        this.listener = listener
    }

    /**
     * Notifies the listener and throws [HttpUnauthorizedException] when the error type
     * means invalid credentials for a signed-in user.
     */
    @Throws(HttpUnauthorizedException::class)
    fun checkCredentials(
        context: Context,
        errorType: ErrorResponse.ErrorType,
        user: EntityReference?,
        errorCode: Int?
    ) {
        // A null user makes hasUser false, so without a user this never notifies or throws.
        if (isInvalidCredentials(errorType, user != null, errorCode)) {
            // The listener runs before the throw, so it is notified even though the caller then
            // gets an exception.
            notifyListener(context, user?.userId(), user?.userName())
            throw HttpUnauthorizedException()
        }
    }

    /**
     * Checks the HTTP status code and the error body (`typeId` of "2"); when they mean the
     * user is unauthorized, notifies the listener and throws [HttpUnauthorizedException].
     */
    @Throws(HttpUnauthorizedException::class)
    fun checkUnauthorizedResponse(
        context: Context,
        httpStatusCode: Int,
        user: EntityReference?,
        errorCode: Int?,
        errorResponse: String?
    ) {
        // The same order as checkCredentials: notify first, then throw. A null user never triggers
        // it.
        if (isUnauthorizedResponse(httpStatusCode, user != null, errorCode, errorResponse)) {
            notifyListener(context, user?.userId(), user?.userName())
            throw HttpUnauthorizedException()
        }
    }
}
