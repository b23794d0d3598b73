/*
 * Holds the outcome of a remote operation through AbstractResult, with one shared empty instance
 * each for plain success and plain failure.
 */
package com.selrobex.android.cores.core_network.task

import android.os.Bundle

class RemoteOpResult : AbstractResult {

    companion object {
        /**
         * Failure instance with no extra bundle and no exception; every failure() call returns
         * this same object.
         */
        private var EMPTY_FAILURE_RESULT: RemoteOpResult = RemoteOpResult(
            false,
            null,
            null
        )
        /**
         * Built with the no-argument constructor, so its fields are whatever AbstractResult sets
         * by default.
         */
        private var EMPTY_SUCCESSFUL_RESULT: RemoteOpResult =
            RemoteOpResult()

        /**
         * Returns an instance representing a failed operation.
         */
        fun failure(): RemoteOpResult {
            return EMPTY_FAILURE_RESULT
        }

        /**
         * Returns an instance representing a success operation.
         */
        fun success(): RemoteOpResult {
            return EMPTY_SUCCESSFUL_RESULT
        }
    }

    constructor(
        success: Boolean,
        additionalInfo: Bundle?,
        exceptionInfo: Exception?
    ) : super(success, additionalInfo, exceptionInfo)
    constructor() : super()
}
