/*
 * Carries no message or cause, so callers can tell it apart only by its type.
 */
package com.selrobex.android.cores.core_entity.domain

class RequiredRecaptchaException : Exception()
