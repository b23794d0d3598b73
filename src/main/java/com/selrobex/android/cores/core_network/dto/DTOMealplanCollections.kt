/*
 * Groups a guid with three meal-plan lists: plans read from JSON, and inserts and deletes queued
 * locally as schedule changes. CollectionsDeserializer fills only guid and plans.
 * DTOMealPlanCollectionsScheduleDatesSerializer writes only inserts and deletes, so guid and plans
 * are never emitted by it. The JSON key names are private constants exposed through read-only
 * companion getters, so both adapters share one spelling.
 */
package com.selrobex.android.cores.core_network.dto

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class DTOMealplanCollections {

    companion object{
        val guidKey: String
            get() {
                return GUID_KEY
            }
        private const val GUID_KEY = "guid"

        val plansKey: String
            get() {
                return PLANS_KEY
            }
        private const val PLANS_KEY = "plans"

        val deletesKey: String
            get() {
                return DELETES_KEY
            }
        private const val DELETES_KEY = "deletes"

        val insertsKey: String
            get() {
                return INSERTS_KEY
            }
        private const val INSERTS_KEY = "inserts"
    }

    /**
     * Stays null unless the deserializer finds a non-null guid entry.
     */
    var guid: String? = null
    /**
     * The getters return these same mutable instances typed as List, so entries added later are
     * visible through a list obtained earlier.
     */
    private val plans: MutableList<DTOMealPlan> = mutableListOf()
    private val inserts: MutableList<DTOMealPlan> = mutableListOf()
    private val deletes: MutableList<DTOMealPlan> = mutableListOf()

    class CollectionsDeserializer : JsonDeserializer<DTOMealplanCollections>{
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext
        ): DTOMealplanCollections {
            val result = DTOMealplanCollections()
            // This cast is outside the try, so a non-object element makes the deserializer throw
            // instead of returning an empty result.
            val jsonObject = json.asJsonObject

            try{

                // A missing key is skipped by ?.let, and an explicit JSON null is skipped by the
                // isJsonNull check, so guid stays null in both cases.
                jsonObject.get(guidKey)?.let { entry ->
                    if (!entry.isJsonNull) {
                        result.guid =  entry.asString
                    }
                }

                // A missing key yields null and is skipped. A key that is present but not an array
                // makes Gson's cast throw, which the catch below absorbs, keeping any guid already
                // read.
                jsonObject.getAsJsonArray(plansKey)?.let { arr ->

                    val count = arr.size()
                    if (count > 0){

                        // The Gson instance is built once per array and registers
                        // BasicDeserializer, so every element is parsed by that adapter regardless
                        // of what the outer context has registered.
                        val gson: Gson = GsonBuilder()
                                .registerTypeAdapter(DTOMealPlan::class.java, DTOMealPlan.BasicDeserializer())
                                .create()

                        (0 until count).forEach { i->
                            val dtoMealPlan = gson.fromJson(arr.get(i), DTOMealPlan::class.java)

                            // fromJson returns null for a JSON null element, and such entries are
                            // skipped rather than added.
                            dtoMealPlan?.let {
                                result.addPlan(it)
                            }
                        }
                    }
                }
            } catch (e: Exception){
                // parse failures are ignored; whatever was read so far is returned
            }
            // If the third element throws, the first two plans are kept and the rest are not read.
            return result
        }
    }

    fun getPlans():List<DTOMealPlan>{
        return plans
    }

    fun getInserts(): List<DTOMealPlan>{
        return inserts
    }

    fun getDeletes(): List<DTOMealPlan>{
        return deletes
    }

    fun addPlan(dtoMealPlan: DTOMealPlan){
        plans.add(dtoMealPlan)
    }

    /**
     * Builds a bare DTOMealPlan holding only the id and the week numbers. Calling this twice with
     * the same id queues two entries, because nothing checks for duplicates.
     */
    fun addDeleteSchedule(mealPlanId: Long, scheduleDeleteDuration: List<Int>){
        DTOMealPlan().also { mealPlan ->
            mealPlan.mealPlanId = mealPlanId
            mealPlan.setWeekNumbersFromNumbers(scheduleDeleteDuration)
            deletes.add(mealPlan)
        }
    }

    fun addInsertSchedule(mealPlanId: Long, scheduleInsertDuration: List<Int>){
        DTOMealPlan().also { mealPlan ->
            mealPlan.mealPlanId = mealPlanId
            mealPlan.setWeekNumbersFromNumbers(scheduleInsertDuration)
            inserts.add(mealPlan)
        }
    }


    class DTOMealPlanCollectionsScheduleDatesSerializer: JsonSerializer<DTOMealplanCollections> {
        override fun serialize(
                src: DTOMealplanCollections,
                typeOfSrc: Type,
                context: JsonSerializationContext
        ): JsonElement {
            // Both arrays are written every time, empty when nothing is queued. Each entry goes
            // through DTOMealPlanScheduleSerializer directly, with this context passed along.
            return JsonObject().also { collectionsDatesJSONObject ->

                src.getInserts().also { insertsList ->
                    collectionsDatesJSONObject.add(insertsKey, JsonArray().also { arr ->
                        insertsList.forEach {
                            arr.add(DTOMealPlan.DTOMealPlanScheduleSerializer().serialize(it, DTOMealPlan::class.java, context))
                        }
                    })
                }

                src.getDeletes().also { deletesList ->
                    collectionsDatesJSONObject.add(deletesKey, JsonArray().also { arr ->
                        deletesList.forEach {
                            arr.add(DTOMealPlan.DTOMealPlanScheduleSerializer().serialize(it, DTOMealPlan::class.java, context))
                        }
                    })
                }
            }
        }
    }
}
