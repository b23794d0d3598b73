/*
 * Exposes one EntityLoader through the read-only dataSource property.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

interface IDataSourceProvider {
    val dataSource: EntityLoader
}
