/*
 * Classifies a dietary preference as an allergen or a preference. Each holds a mutable type name
 * that fromName matches after trimming and lowercasing its input. Input that matches neither falls
 * back to ALLERGEN, so " Preference " gives PREFERENCE and "unknown" gives ALLERGEN.
 */
package com.selrobex.android.cores.core_entity.enums

/**
 *  The category type of a dietary preference.
 */
enum class DietaryPreferenceType {

    ALLERGEN {

        private var typeName = "allergen"

        override fun getTypeName(): String = typeName

        // Changes state on the enum singleton, so fromName matches the new name from then on. A
        // name with uppercase letters or surrounding spaces can never match.
        override fun setTypeName(typeName: String) {
            this.typeName = typeName
        }

    },
    PREFERENCE {

        private var typeName = "preference"

        override fun getTypeName(): String = typeName

        override fun setTypeName(typeName: String) {
            this.typeName = typeName
        }

    };

    abstract fun getTypeName(): String

    abstract fun setTypeName(typeName: String)

    companion object {

        fun fromName(typeName: String): DietaryPreferenceType {
            return when (typeName.trim().lowercase()) {
                ALLERGEN.getTypeName() -> ALLERGEN
                PREFERENCE.getTypeName() -> PREFERENCE
                else -> ALLERGEN
            }
        }
    }
}
