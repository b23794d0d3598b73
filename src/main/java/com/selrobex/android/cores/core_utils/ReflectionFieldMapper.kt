/*
 * Turns an object into a map from each field declared on its runtime class to that value's
 * toString text, with "null" for null. Inherited fields are left out.
 */
package com.selrobex.android.cores.core_utils

import app.recipe.widget.MapConverter
import java.util.HashMap

object ReflectionFieldMapper : MapConverter {
    override fun toMap(obj: Any): HashMap<String, String> {
        val clazz = obj::class.java
        val result = HashMap<String, String>()

        for (field in clazz.declaredFields) {
            val fieldName = field.name
            // Needed so that private fields can be read.
            field.isAccessible = true
            try {
                val value = field.get(obj)
                val valueString = value?.toString() ?: "null"
                result[fieldName] = valueString
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        return result
    }

}
