/*
 * Height units that map to and from the lowercase strings "cm" and "inch". fromServerValue falls
 * back to Cm for unknown text, while fromName throws on an unknown name.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity

enum class HeightMeasure : OrdinalProvider {
    Cm,
    Inch;

    override fun getMOrdinal() = ordinal

    override fun toLeanPlumString() =
        when (this) {
            Cm -> "cm"
            else -> "inch"
        }

    companion object {
        fun fromOrdinal(id: Int) = values()[id]
        fun fromServerValue(serverValue: String): HeightMeasure =
            when (serverValue) {
                "cm" -> Cm
                "inch" -> Inch
                else -> Cm
            }

        fun fromName(value: String) = valueOf(value)
    }
}
