/*
 * Reads attribute values from TypedArrays and tracks which configuration changes they depend on.
 * Each read method delegates to TypedArray or TypedArrayUtils and then ORs the array's
 * changingConfigurations into the private config bitmask. So after a run of reads, config holds
 * the union of every array's flags. The named variants also pass xmlParser, so TypedArrayUtils can
 * check whether the attribute is present in the XML before reading the index. Callers should get
 * arrays through obtainAttributes, which records the flags of the array it returns.
 */
package android.vector

import android.content.res.ColorStateList
import android.content.res.Resources
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.compose.ui.graphics.vector.PathParser
import androidx.core.content.res.ComplexColorCompat
import androidx.core.content.res.TypedArrayUtils
import org.xmlpull.v1.XmlPullParser

/**
 * As a data class, equals, hashCode and copy cover only xmlParser and the accumulated config. The
 * tree field is not included.
 */
internal data class AndroidVectorParser(val xmlParser: XmlPullParser, private var config: Int = 0) {
    @JvmField
    val tree = PathParser()

    private fun addChangingConfigurations(config: Int) {
        // OR only adds bits and never clears them. For example, arrays with flags 0x1 and then 0x4
        // leave config at 0x5.
        this.config = this.config or config
    }

    fun readDimension(a: TypedArray, index: Int, defaultValue: Float): Float =
        a.getDimension(index, defaultValue).also {
            addChangingConfigurations(a.changingConfigurations)
        }

    fun readFloat(a: TypedArray, index: Int, defaultValue: Float): Float =
        a.getFloat(index, defaultValue).also {
            addChangingConfigurations(a.changingConfigurations)
        }

    fun readInt(a: TypedArray, index: Int, defaultValue: Int): Int =
        a.getInt(index, defaultValue).also {
            addChangingConfigurations(a.changingConfigurations)
        }

    fun readBoolean(a: TypedArray, name: String, index: Int, defaultValue: Boolean): Boolean =
        TypedArrayUtils.getNamedBoolean(a, xmlParser, name, index, defaultValue).also {
            addChangingConfigurations(a.changingConfigurations)
        }

    fun readColorStateList(
        a: TypedArray,
        theme: Resources.Theme?,
        name: String,
        index: Int
    ): ColorStateList? =
        TypedArrayUtils.getNamedColorStateList(a, xmlParser, theme, name, index).also {
            addChangingConfigurations(a.changingConfigurations)
        }

    fun readComplexColor(
        a: TypedArray,
        theme: Resources.Theme?,
        name: String,
        index: Int,
        defaultColor: Int
    ): ComplexColorCompat? =
        TypedArrayUtils.getNamedComplexColor(a, xmlParser, theme, name, index, defaultColor).also {
            addChangingConfigurations(a.changingConfigurations)
        }

    fun readNamedFloat(a: TypedArray, name: String, index: Int, defaultValue: Float): Float =
        TypedArrayUtils.getNamedFloat(a, xmlParser, name, index, defaultValue).also {
            addChangingConfigurations(a.changingConfigurations)
        }

    fun readNamedInt(a: TypedArray, name: String, index: Int, defaultValue: Int): Int =
        TypedArrayUtils.getNamedInt(a, xmlParser, name, index, defaultValue).also {
            addChangingConfigurations(a.changingConfigurations)
        }

    fun readString(a: TypedArray, index: Int): String? =
        a.getString(index).also {
            addChangingConfigurations(a.changingConfigurations)
        }

    /**
     * Flags are taken from the returned array itself, so they are recorded before any read on it.
     */
    fun obtainAttributes(res: Resources, theme: Resources.Theme?, set: AttributeSet, attrs: IntArray): TypedArray =
        TypedArrayUtils.obtainAttributes(res, theme, set, attrs).also {
        addChangingConfigurations(it.changingConfigurations)
    }
}
