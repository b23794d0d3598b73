/*
 * Carries one mutable minimumCId value with a fixed default of 143482123.
 */
package com.selrobex.android.cores.core_entity.domain

data class NewFoodLoggingExperience(
    var minimumCId: Long = 143482123
){}
