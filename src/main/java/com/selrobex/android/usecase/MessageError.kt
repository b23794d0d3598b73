/*
 * An error that carries a message, empty by default, within the sealed use-case error hierarchy.
 */
package com.selrobex.android.usecase

class MessageError(val message: String = "") : UseCaseErrorBase()
