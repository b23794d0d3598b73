/*
 * Converts a SavedStateHandle into a Bundle by reading each key and writing its value with the
 * Bundle setter that matches its runtime type.
 */
package com.selrobex.android.ui.food_edit.viewmodel

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import java.io.Serializable

/**
 * Copies the values of a SavedStateHandle into a Bundle.
 */
class SavedStateBundleMapper {

    fun toBundle(stateHandle: SavedStateHandle): Bundle {
        val bundle = Bundle()
        // The order of the type checks matters: Bundle is itself Parcelable, and String and boxed
        // numbers are Serializable, so the typed setters must come first. Null values and values
        // of any other type are dropped, so the Bundle can have fewer keys than the handle.
        stateHandle.keys().forEach { key: String ->
            when (val value: Any? = stateHandle.get<Any>(key)) {
                is String -> bundle.putString(key, value)
                is Double -> bundle.putDouble(key, value)
                is Int -> bundle.putInt(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Long -> bundle.putLong(key, value)
                is Bundle -> bundle.putBundle(key, value)
                is Parcelable -> bundle.putParcelable(key, value)
                is Serializable -> bundle.putSerializable(key, value)
                else -> Unit
            }
        }
        return bundle
    }
}
