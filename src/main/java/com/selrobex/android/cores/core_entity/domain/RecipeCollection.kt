/*
 * Holds a recipe collection's title and path name in private fields that are filled only through
 * the setter map registered in addValueSetters. clear resets both to null, writeProperties emits
 * only the fields that are set, and the nested Gson serializer turns an instance into a JSON
 * object with the same two keys.
 */
package com.selrobex.android.cores.core_entity.domain

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class RecipeCollection : BaseDomainObject() {
    private var title: String? = null

    fun getTitle(): String? {
        return title
    }

    private var pathName: String? = null

    fun getPathName(): String? {
        return pathName
    }

    companion object {
        private const val TITLE_KEY: String = "title"
        private const val PATH_NAME_KEY: String = "pathName"

        fun getPathNameKey(): String {
            return PATH_NAME_KEY
        }

        fun getTitleKey(): String {
            return TITLE_KEY
        }
    }

    override fun addValueSetters(map: HashMap<String, StringCallback>) {
        super.addValueSetters(map)
        map[TITLE_KEY.lowercase()] = object : StringCallback {
            override fun onValue(value: String) {
                title = value
            }
        }
        // The literal "pathname" equals PATH_NAME_KEY.lowercase(), so both setter keys take the
        // lowercase form, while writeProperties below writes the mixed-case "pathName".
        map["pathname"] = object : StringCallback {
            override fun onValue(value: String) {
                pathName = value
            }
        }
    }

    override fun clear() {
        super.clear()
        this.title = null
        this.pathName = null
    }

    override fun writeProperties(writer: PropertyWriter) {
        super.writeProperties(writer)
        // A null field is skipped rather than written, so a cleared collection writes nothing
        // beyond what the superclass writes.
        if (this.title != null) {
            writer.writeProperty("title", this.title!!)
        }
        if (this.pathName != null) {
            writer.writeProperty("pathName", this.pathName!!)
        }
    }

    class RecipeCollectionSerializer : JsonSerializer<RecipeCollection> {
        override fun serialize(src: RecipeCollection?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {
            val rootObject = JsonObject()
            // A null source yields an empty object. Gson's addProperty stores a null string as
            // JSON null, so unset fields still appear here, unlike in writeProperties.
            if (src != null) {
                rootObject.addProperty(RecipeCollection.getTitleKey(), src.getTitle())
                rootObject.addProperty(RecipeCollection.getPathNameKey(), src.getPathName())
            }
            return rootObject
        }
    }
}
