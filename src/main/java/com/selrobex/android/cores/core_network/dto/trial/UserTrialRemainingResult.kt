/*
 * Models three outcomes of a remaining-trial lookup: a count, a reported absence or a failure.
 * Each has describe() return a short label of the form outcome:detail. Reason and Reported supply
 * the detail labels, and describeException adds a bounded exception name to failures that carry a
 * cause.
 */
package com.selrobex.android.cores.core_network.dto.trial

sealed interface UserTrialRemainingResult {

    fun describe(): String

    data class Value(val remaining: Int) : UserTrialRemainingResult {
        /**
         * The count is left out, so Value(0) and Value(5) both describe as success:value.
         */
        override fun describe(): String = "success:value"
    }

    data class NoValue(val reported: Reported) : UserTrialRemainingResult {
        override fun describe(): String = "success:${reported.label}"
    }

    data class Failure(
        val reason: Reason,
        val cause: Exception? = null
    ) : UserTrialRemainingResult {
        override fun describe(): String {
            // With no cause nothing is appended: Failure(EMPTY_BODY) gives failure:empty_body,
            // while Failure(EXCEPTION) with a SocketTimeoutException gives
            // failure:exception:SocketTimeoutException.
            val causeName = cause?.let { ":${describeException(it)}" } ?: ""
            return "failure:${reason.label}$causeName"
        }
    }

    enum class Reason(val label: String) {
        EXCEPTION("exception"),
        EMPTY_BODY("empty_body"),
        NOT_ARRAY_OF_TRIAL_OBJECTS("not_array_of_trial_objects"),
        NO_ATTRIBUTABLE_ELEMENT("no_attributable_element")
    }

    enum class Reported(val label: String) {
        TRIAL_ABSENT_FROM_EMPTY_LIST("absent_empty_list"),
        TRIAL_ABSENT_FROM_NON_EMPTY_LIST("absent_from_list"),
        TRIAL_PRESENT_WITHOUT_VALUE("present_without_value")
    }

    companion object {
        private val KNOWN_EXCEPTION_NAMES = setOf(
            "HttpForbiddenException",
            "HttpGatewayTimeOutException",
            "FSNetworkException",
            "UnknownHostException",
            "SocketTimeoutException",
            "ConnectException",
            "SSLException",
            "SSLHandshakeException",
            "SSLPeerUnverifiedException",
            "IOException",
            "InterruptedIOException",
            "JsonParseException",
            "JsonSyntaxException",
            "IllegalStateException",
            "Exception"
        )

        // Known exception class names are reported as-is, anything else as a generic label.
        fun describeException(cause: Exception): String {
            // Only the simple class name is compared, so a subclass with its own name reports
            // other, and an anonymous class, whose simple name is empty, reports anonymous.
            val name = cause::class.java.simpleName
            return when {
                name.isEmpty() -> "anonymous"
                name in KNOWN_EXCEPTION_NAMES -> name
                else -> "other"
            }
        }
    }
}
