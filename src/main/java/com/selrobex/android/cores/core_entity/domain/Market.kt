/*
 * Models one market record that is filled from string attributes and compared by its code. A
 * parser gets setters from addValueSetters, keyed by attribute name, and calls each with the raw
 * string; clear returns every field to its initial value so the object can be refilled. Equality,
 * hashing and ordering all depend on the code alone. getNutritionFactsOrder turns the
 * comma-separated visibleNutrients text into NutritionFact values in their listed order.
 */
package com.selrobex.android.cores.core_entity.domain

import com.selrobex.android.cores.core_common_utils.abstract_entity.InputFormattable
import com.selrobex.android.cores.core_common_utils.utils.CodedItem
import java.io.Serializable
import java.util.HashMap
import java.util.StringTokenizer

class Market() : BaseDomainObject(), Comparable<Any?>, Serializable, CodedItem {

    /**
     * Holds the value returned by getCode and written by setCode.
     */
    private var marketCode: String? = null
    override fun getCode(): String? = marketCode
    fun setCode(value: String?) {
        marketCode = value
    }
    var name: String? = null
    var visibleNutrients: String? = null
    var defaultSodiumUnit: String? = null
    var defaultCholesterolUnit: String? = null
    var defaultPotassiumUnit: String? = null
    var isWebLive: Boolean = false
    var mobileHostName: String? = null

    companion object {
        /**
         * Sentinel code that hasNonDefinedCode treats the same as a missing code.
         */
        private val NON_DEFINED_CODE = "NON_DEFINED_CODE"
        private val DEFAULT_MKT_CODE = "US"

        /**
         * Read-only access to the default market code, "US".
         */
        val defaultCode: String
            get() = DEFAULT_MKT_CODE
    }

    @JvmOverloads
    constructor(id: String, iName: String? = null) : this() {
        this.code = id
        this.name = iName
    }

    /**
     * Keys must match the incoming attribute names as written: "isweblive" and "mobilehostname"
     * are all lowercase, while the other keys are camelCase.
     */
    override fun addValueSetters(map: HashMap<String, StringValueSetter>) {
        // The base class setters are added first, so any key that is also put below replaces the
        // base entry in the HashMap.
        super.addValueSetters(map)
        map.apply {
            put("id", object : StringValueSetter {
                override fun onValue(value: String) {
                    this@Market.code = value
                }
            })
            put("name", object : StringValueSetter {
                override fun onValue(value: String) {
                    this@Market.name = value
                }
            })
            put("visibleNutrients", object : StringValueSetter {
                override fun onValue(value: String) {
                    this@Market.visibleNutrients = value
                }
            })
            put("defaultSodiumUnit", object : StringValueSetter {
                override fun onValue(value: String) {
                    this@Market.defaultSodiumUnit = value
                }
            })
            put("defaultCholesterolUnit", object : StringValueSetter {
                override fun onValue(value: String) {
                    this@Market.defaultCholesterolUnit = value
                }
            })
            put("defaultPotassiumUnit", object : StringValueSetter {
                override fun onValue(value: String) {
                    this@Market.defaultPotassiumUnit = value
                }
            })
            put("isweblive", object : StringValueSetter {
                override fun onValue(value: String) {
                    // parseBoolean yields true only for "true" in any letter case; any other text,
                    // such as "1" or "yes", gives false.
                    this@Market.isWebLive = java.lang.Boolean.parseBoolean(value)
                }
            })
            put("mobilehostname", object : StringValueSetter {
                override fun onValue(value: String) {
                    this@Market.mobileHostName = value
                }
            })
        }
    }

    override fun clear() {
        super.clear()
        this.code = null
        this.name = null
        this.visibleNutrients = null
        this.defaultSodiumUnit = null
        this.defaultCholesterolUnit = null
        this.defaultPotassiumUnit = null
        // After clear, isWebLive is false, as for a newly built Market.
        this.isWebLive = false
        this.mobileHostName = null
    }

    /**
     * Orders markets by comparing code strings: a null code on this side is compared as "-1", and
     * one on the other side as "null"; for example "CA" against "US" is negative. Non-Market
     * arguments compare as equal (0).
     */
    override fun compareTo(another: Any?): Int {
        return if (another is Market) {
            (code ?: "-1").compareTo(another.code.toString())
        } else {
            0
        }
    }

    /**
     * Two markets are equal when their codes match, including when both codes are null, which fits
     * hashCode returning 0 for a null code.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Market) {
            other.code == code
        } else {
            false
        }
    }

    override fun hashCode(): Int = code?.hashCode() ?: 0

    // Parses the comma-separated visible nutrients, skipping unknown entries
    fun getNutritionFactsOrder(): Array<InputFormattable> {
        // A null visibleNutrients is read as empty, which yields an empty array; StringTokenizer
        // also skips empty entries, so "a,,b" gives two tokens, and tokens are not trimmed.
        val st = StringTokenizer(this.visibleNutrients ?: "", ",")
        return if (st.countTokens() > 0) {
            mutableListOf<InputFormattable>().let {
                while (st.hasMoreTokens()) {
                    // Tokens that valueOrNull does not recognize are dropped, so for "x,y" with
                    // only x known the result holds one element.
                    NutritionFact.valueOrNull(st.nextToken())?.let { fct ->
                        it.add(fct)
                    }
                }

                it.toTypedArray() 
            }
        } else {
            arrayOf()
        }
    }

    override fun hasNonDefinedCode() = code == null || code == NON_DEFINED_CODE

    /**
     * Shows the name, or "null" when no name is set.
     */
    override fun toString() = name.toString()
}
