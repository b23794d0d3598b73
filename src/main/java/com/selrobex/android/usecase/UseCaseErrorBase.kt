/*
 * Sealed root for use-case errors, so a when over its subclasses can be exhaustive.
 */
package com.selrobex.android.usecase

sealed class UseCaseErrorBase
