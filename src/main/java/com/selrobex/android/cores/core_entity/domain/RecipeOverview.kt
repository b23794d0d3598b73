/*
 * Holds a recipe's summary (id, title, and energy, carbohydrate, protein and fat per portion) and
 * converts it between three forms. String-keyed setters fill it from parsed text, and
 * writeProperties writes it back under the same keys. writeToParcel and CREATOR carry it across
 * Android parcels in a fixed field order. As a Displayable it reports a fixed amount of one
 * portion, uses energy per portion as its ratio, and builds its detail text from the portion
 * strings in the companion, which also holds the shared property key names.
 */
package com.selrobex.android.cores.core_entity.domain

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.R

class RecipeOverview : BaseDomainObject, BaseDomainObject.Displayable {
    private var id: Int = 0
    private var title: String? = null
    private var energyPerPortion: Double = 0.0
    private var carbohydratePerPortion: Double = 0.0
    private var proteinPerPortion: Double = 0.0
    private var fatPerPortion: Double = 0.0

    /**
     * Every argument has a default, so RecipeOverview() gives id 0, a null title and zero
     * nutrients; RecipeOverviewCollection creates this empty form and parsed values are then set
     * into it.
     */
    constructor(id: Int = 0, title: String? = null, energyPerPortion: Double = 0.0, carbohydratePerPortion: Double = 0.0,
                proteinPerPortion: Double = 0.0, fatPerPortion: Double = 0.0) : super() {
        this.id = id
        this.title = title
        this.energyPerPortion = energyPerPortion
        this.carbohydratePerPortion = carbohydratePerPortion
        this.proteinPerPortion = proteinPerPortion
        this.fatPerPortion = fatPerPortion
    }

    fun setId(id: Int) {
        this.id = id
    }

    fun setTitle(title: String?) {
        this.title = title
    }

    fun setEnergyPerPortion(energyPerPortion: Double) {
        this.energyPerPortion = energyPerPortion
    }

    fun setCarbohydratePerPortion(carbohydratePerPortion: Double) {
        this.carbohydratePerPortion = carbohydratePerPortion
    }

    fun setProteinPerPortion(proteinPerPortion: Double) {
        this.proteinPerPortion = proteinPerPortion
    }

    fun setFatPerPortion(fatPerPortion: Double) {
        this.fatPerPortion = fatPerPortion
    }

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map["id"] = object : StringCallback {
            override fun onValue(value: String) {
                id = value.toInt()
            }

        }
        map[TITLE] = object : StringCallback {
            override fun onValue(value: String) {
                title = value
            }

        }
        map[ENERGY_PER_PORTION] = object : StringCallback {
            override fun onValue(value: String) {
                energyPerPortion = value.toDouble()
            }
        }
        map[CARBOHYDRATE_PER_PORTION] = object : StringCallback {
            override fun onValue(value: String) {
                carbohydratePerPortion = value.toDouble()
            }
        }

        map[PROTEIN_PER_PORTION] = object : StringCallback {
            override fun onValue(value: String) {
                proteinPerPortion = value.toDouble()
            }
        }

        map[FAT_PER_PORTION] = object : StringCallback {
            override fun onValue(value: String) {
                fatPerPortion = value.toDouble()
            }
        }
    }

    /**
     * Fixed at one portion, so loadDetails always takes the single-portion branch.
     */
    override fun getAmount(): Double = 1.0

    override fun getRatio(): Double = energyPerPortion

    override fun getRecipe(): AbstractRecipe.RecipeSource = AbstractRecipe.RecipeSource.MD

    /**
     * A null title becomes the text "null" through toString.
     */
    override fun getDisplayTitle(): String = title.toString()

    override fun getSubtitle(): String = ""

    /**
     * Returns the numeric id widened to Long, because no separate timestamp field is stored.
     */
    override fun getLastModified(): Long = id.toLong()

    override fun getCount(): Long = 0L

    /**
     * Writes the same keys that addValueSetters reads, so written output can be read back. The
     * title is skipped when null, while the four nutrient values are always written as
     * Double.toString text such as "12.5".
     */
    override fun writeProperties(p: PropertyWriter) {
        super.writeProperties(p)
        p.writeProperty("id", id.toString())
        title?.let { p.writeProperty(TITLE, it) }
        p.writeProperty(ENERGY_PER_PORTION, energyPerPortion.toString())
        p.writeProperty(CARBOHYDRATE_PER_PORTION, carbohydratePerPortion.toString())
        p.writeProperty(PROTEIN_PER_PORTION, proteinPerPortion.toString())
        p.writeProperty(FAT_PER_PORTION, fatPerPortion.toString())
    }

    /**
     * Because getAmount is fixed at 1.0, this always returns the _1_portion string.
     */
    override suspend fun loadDetails(context: Context): String {
        return getDisplayCurrentPortionDescription(context, getAmount())
    }

    companion object {
        private const val TITLE = "title"
        private const val ENERGY_PER_PORTION = "energyPerPortion"
        private const val CARBOHYDRATE_PER_PORTION = "carbohydratePerPortion"
        private const val PROTEIN_PER_PORTION = "proteinPerPortion"
        private const val FAT_PER_PORTION = "fatPerPortion"

        /**
         * Picks the singular string only when amount is exactly 1.0. Any other value, such as 2.0
         * or 0.5, is formatted into x_portions through String.format, so that resource needs a
         * placeholder for the fraction text. The comparison is exact, so a computed value like
         * 0.9999 takes the plural form.
         */
        suspend fun getDisplayCurrentPortionDescription(context: Context, amount: Double): String {
            val uiUtils = GeneralUtilsHolder.generalUtils
            val formattedAmount = uiUtils.printFraction(context, amount)
            return if (amount == 1.0) {
                context.getString(R.string._1_portion)
            } else {
                String.format(context.getString(R.string.x_portions), formattedAmount)
            }
        }

        /**
         * Uses the same exact 1.0 test as above to choose between the singular and plural unit
         * word.
         */
        fun getDisplayUnitDescription(ctx: Context, amount: Double): String {
            return ctx.getString(if (amount == 1.0) R.string.c_portion else R.string.c_portions)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<RecipeOverview> = object : Parcelable.Creator<RecipeOverview> {
            // Reads the fields in the order writeToParcel writes them: id, title, then energy,
            // carbohydrate, protein and fat. Changing either side alone assigns values to the
            // wrong fields.
            override fun createFromParcel(parcel: Parcel): RecipeOverview {
                return RecipeOverview(parcel.readInt(),
                    parcel.readString(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble(), parcel.readDouble())
            }

            override fun newArray(i: Int): Array<RecipeOverview?> {
                return arrayOfNulls(i)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel exactly.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeDouble(energyPerPortion)
        dest.writeDouble(carbohydratePerPortion)
        dest.writeDouble(proteinPerPortion)
        dest.writeDouble(fatPerPortion)
    }
}
