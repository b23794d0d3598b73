/*
 * Enumerates dietary restrictions, each tied to a numeric type id, a localized name, an optional
 * info text and a drawable. fromTypeId reverses toTypeId for ids 1 to 12. Any other id, including
 * 0, maps to Other, whose own id is 0, so ids round-trip for every entry. getInfo has three
 * shapes: null for Egg through Milk, an empty string for Peanuts, Sesame and Other, and a
 * localized text for the rest. A check for missing info therefore has to handle both null and
 * empty.
 */
package com.selrobex.android.cores.core_entity.enums

import android.content.Context

import com.selrobex.android.R.drawable as ImageResources
import com.selrobex.android.R.string as StringResources

/**
 * The list of possible values for the dietary restrictions.
 */
enum class DietaryPreference {

    /**
     * Type ids 1 to 12 follow declaration order; Other is declared last but uses 0.
     */
    Egg {
        override fun toTypeId() = 1

        // This toString takes a Context and is a separate overload; the no-argument toString still
        // returns the constant name, such as "Egg".
        override fun toString(ctx: Context): String = ctx.getString(StringResources.egg)

        // Null here means the entry has no extra info text.
        override fun getInfo(ctx: Context): String? = null

        override fun getImageDrawables(): Int = ImageResources.egg

    },

    Fish {
        override fun toTypeId() = 2

        override fun toString(ctx: Context): String = ctx.getString(StringResources.fish)

        override fun getInfo(ctx: Context): String? = null

        override fun getImageDrawables(): Int = ImageResources.fish

    },

    Gluten {
        override fun toTypeId() = 3

        override fun toString(ctx: Context): String = ctx.getString(StringResources.gluten)

        override fun getInfo(ctx: Context): String? = null

        override fun getImageDrawables(): Int = ImageResources.gluten

    },

    Lactose {
        override fun toTypeId() = 4

        override fun toString(ctx: Context): String = ctx.getString(StringResources.lactose)

        override fun getInfo(ctx: Context): String? = null

        override fun getImageDrawables(): Int = ImageResources.lactose

    },

    Milk {
        override fun toTypeId() = 5

        override fun toString(ctx: Context): String = ctx.getString(StringResources.milk)

        override fun getInfo(ctx: Context): String? = null

        override fun getImageDrawables(): Int = ImageResources.milk

    },

    Nuts {
        override fun toTypeId() = 6

        override fun toString(ctx: Context): String = ctx.getString(StringResources.nuts)

        // Info text comes from a string resource, so it follows the device locale.
        override fun getInfo(ctx: Context): String? = ctx.getString(StringResources.nutsInfo)

        override fun getImageDrawables(): Int = ImageResources.nuts

    },

    Peanuts {
        override fun toTypeId() = 7

        override fun toString(ctx: Context): String = ctx.getString(StringResources.peanuts)

        // Returns an empty string rather than null, unlike Egg through Milk.
        override fun getInfo(ctx: Context): String? = ""

        override fun getImageDrawables(): Int = ImageResources.peanuts

    },

    Sesame {
        override fun toTypeId() = 8

        override fun toString(ctx: Context): String = ctx.getString(StringResources.sesame)

        override fun getInfo(ctx: Context): String? = ""

        override fun getImageDrawables(): Int = ImageResources.sesame

    },

    Shellfish {
        override fun toTypeId() = 9

        override fun toString(ctx: Context): String = ctx.getString(StringResources.shellfish)

        override fun getInfo(ctx: Context): String? = ctx.getString(StringResources.shellfishInfo)

        override fun getImageDrawables(): Int = ImageResources.shellfish

    },

    Soy {
        override fun toTypeId() = 10

        override fun toString(ctx: Context): String = ctx.getString(StringResources.soy)

        override fun getInfo(ctx: Context): String? = ctx.getString(StringResources.soyInfo)

        override fun getImageDrawables(): Int = ImageResources.soy

    },

    Vegan {
        override fun toTypeId() = 11

        override fun toString(ctx: Context): String = ctx.getString(StringResources.vegan)

        override fun getInfo(ctx: Context): String? = ctx.getString(StringResources.veganInfo)

        override fun getImageDrawables(): Int = ImageResources.vegan

    },

    Vegetarian {
        override fun toTypeId() = 12

        override fun toString(ctx: Context): String = ctx.getString(StringResources.vegetarian)

        override fun getInfo(ctx: Context): String? = ctx.getString(StringResources.vegetarianInfo)

        override fun getImageDrawables(): Int = ImageResources.vegetarian

    },

    /**
     * Fallback for unknown ids; its name is a fixed English literal rather than a string resource,
     * so it is not localized.
     */
    Other {
        override fun toTypeId() = 0

        override fun toString(ctx: Context): String = "Other"

        // Declared as non-null String, narrowing the abstract String? return type.
        override fun getInfo(ctx: Context): String = ""

        override fun getImageDrawables(): Int = ImageResources.other

    };

    /**
     * Must stay in step with fromTypeId: a new entry whose id is not added there parses back as
     * Other.
     */
    abstract fun toTypeId(): Int

    abstract fun toString(ctx: Context): String

    abstract fun getInfo(ctx: Context): String?

    /**
     * Answer corresponding drawable id
     */
    abstract fun getImageDrawables(): Int

    companion object {

        /**
         * Example: 6 gives Nuts, while 13, -1 or 0 all give Other.
         */
        fun fromTypeId(value: Int): DietaryPreference {
            return when (value) {
                1 -> Egg
                2 -> Fish
                3 -> Gluten
                4 -> Lactose
                5 -> Milk
                6 -> Nuts
                7 -> Peanuts
                8 -> Sesame
                9 -> Shellfish
                10 -> Soy
                11 -> Vegan
                12 -> Vegetarian
                else -> Other
            }
        }
    }
}
