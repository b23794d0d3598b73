/*
 * Holds an error reply built either from an "ERROR:"-prefixed pipe-delimited string or from named
 * values passed to the element-mapping setters. Both paths fill the same fields: a type, and
 * either a raw message or a message with a numeric code and subcode. hasError decides whether
 * those fields describe an error, and asCredentialsException wraps the object in a
 * CredentialsException only then.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.text.TextUtils

class ErrorResponse : BaseDomainObject {
    private var subType: ErrorSubType? = null
    private var context: Context? = null
    var rawMessage: String? = null
        private set
    private var message: String? = null
    /**
     * Int.MIN_VALUE means not set; hasError needs both codes to differ from it before a structured
     * message counts.
     */
    private var errorCode : Int = Int.MIN_VALUE
    private var errorSubCode : Int = Int.MIN_VALUE
    private var type: ErrorType? = null


    constructor() : super()

    constructor(response: String) : super() {
        // Strings without the case-insensitive prefix leave every field at its default, so type
        // stays null and hasError returns false.
        if (response.length >= ERROR_PREFIX.length && !TextUtils.isEmpty(response)) {
            val errorPrefix = response.substring(0, ERROR_PREFIX.length)
            if (errorPrefix.equals(ERROR_PREFIX, ignoreCase = true)) {
                val message = response.substring(ERROR_PREFIX.length)
                val errRes = message.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // The first field is a position in ErrorType's declaration order, not a
                // backendErrorTypeId: "ERROR:5|Bad" yields InvalidCredentials, whose backend id is
                // 2. A non-numeric or out-of-range field throws.
                this.type = ErrorType.fromIndex(Integer.parseInt(errRes[0]))
                // Up to three fields mean a plain message. Four mean message, code and subcode.
                if (errRes.size <= 3) {
                    // Only the second field is kept; "ERROR:1" alone leaves rawMessage null.
                    this.rawMessage = errRes.getOrNull(1)
                } else {
                    this.message = errRes[1]
                    this.errorCode = Integer.parseInt(errRes[2])
                    this.errorSubCode = Integer.parseInt(errRes[3])
                }
            }
        }
    }

    enum class ErrorType {
        Unknown {
            override val backendErrorTypeId = 0
        },
        AuthenticationError {
            override val backendErrorTypeId = 1
        },
        AuthenticationErrorDuplicateEmail {
            override val backendErrorTypeId = 11
        },
        AuthenticationErrorDuplicateUsername {
            override val backendErrorTypeId = 12
        },
        AuthenticationErrorUnacceptableUsername {
            override val backendErrorTypeId = 13
        },
        InvalidCredentials {
            override val backendErrorTypeId = 2
        },
        SocialLoginError {
            override val backendErrorTypeId = 3
        },
        SocialLoginErrorUserNotFound {
            override val backendErrorTypeId = 31
        },
        UnexpectedError {
            override val backendErrorTypeId = 299
        },
        Empty {
            override val backendErrorTypeId = -1
        };

        abstract val backendErrorTypeId: Int

        companion object {
            fun fromIndex(i: Int): ErrorType {
                return values()[i]
            }

            /**
             * Linear search over backend ids; an id matching no constant maps to Empty rather than
             * throwing.
             */
            fun fromBackendId(i: Int): ErrorType {
                for (errorType in ErrorType.values()) {
                    if (errorType.backendErrorTypeId == i) return errorType
                }
                return Empty
            }
        }
    }

    enum class ErrorSubType {
        Unknown,
        DuplicateName,
        DuplicateEmail;

        companion object {
            fun fromIndex(i: Int): ErrorSubType {
                return values()[i]
            }
        }
    }

    fun asCredentialsException(): CredentialsException? {
        if (!hasError()) return null
        val e = CredentialsException()
        e.errorResponse = this
        return e
    }

    /**
     * A null type passes the first check. Example: rawMessage "Bad" alone is enough, while a
     * message whose errorCode is still Int.MIN_VALUE is not.
     */
    fun hasError(): Boolean {
        return type != ErrorType.Empty &&
            (!TextUtils.isEmpty(rawMessage) || (!TextUtils.isEmpty(message) &&
            errorCode != Int.MIN_VALUE && errorSubCode != Int.MIN_VALUE))
    }

    /** The type read from the reply; Unknown when none was sent. */
    fun getErrorType(): ErrorType = type ?: ErrorType.Unknown

    fun setContext(context: Context?) {
        this.context = context
    }

    override fun addChildElementMapping(map: MutableCollection<ElementMapping>) {
        super.addChildElementMapping(map)
        map.add(ErrorElement())
    }

    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        super.addValueSetters(map)
        // Both id setters index by declaration order, like fromIndex, and throw on non-numeric or
        // out-of-range values.
        map["typeid"] = object : StringValueSetter {
            override fun onValue(value: String) {
                this@ErrorResponse.type = ErrorType.fromIndex(value.toInt())
            }
        }

        map["subtypeid"] = object : StringValueSetter {
            override fun onValue(value: String) {
                this@ErrorResponse.subType = ErrorSubType.fromIndex(value.toInt())
            }
        }

        map["message"] = object : StringValueSetter {
            override fun onValue(value: String) {
                val errRes = value.split("\\|".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // The threshold differs from the string constructor: up to two pieces keep the
                // whole value, pipes included, as rawMessage; "Taken|5|1" instead gives message
                // "Taken", code 5 and subcode 1.
                if (errRes.size <= 2) this@ErrorResponse.rawMessage = value
                else {
                    this@ErrorResponse.message = errRes[0]
                    this@ErrorResponse.errorCode = errRes[1].toInt()
                    this@ErrorResponse.errorSubCode = errRes[2].toInt()
                }
            }
        }
    }

    companion object {
        private val TAG = "ErrorResponse"

        private val ERROR_PREFIX = "ERROR:"
    }
}
