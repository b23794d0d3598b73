/*
 * Holds a single mutable reCAPTCHA token string, empty until one is assigned.
 */
package com.selrobex.android.cores.core_entity.domain

data class RecaptchaInfo (
    var token: String = "",
)
