/*
 * Turns a food recognition JSON reply into a FoodRecognitionResponseDTO by walking the Gson tree
 * by hand instead of binding fields by reflection. deserialize reads the identifier first. It then
 * either stops at an error object or builds one FoodResultDTO per object in food_response, handing
 * the eaten, suggested_serving and food sub-objects to parseEaten, parseSuggestedServing and
 * parseFood. parseFood sends each serving through parseServingDetail, which fills its nutrients
 * with parseServingNutrition, while parseEaten fills its totals with parseNutrition. Every leaf
 * value passes through the readField extension, so a key that is missing or fails the hasValue
 * check leaves that DTO property untouched.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.EatenDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.ErrorDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.FoodDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.FoodResultDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.NutritionalContentDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.ServingDetailDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.ServingsDTO
import com.selrobex.android.cores.core_network.dto.FoodRecognitionResponseDTO.SuggestedServingDTO
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.lang.reflect.Type

/**
 * Declares no fields, so nothing is carried between calls and each deserialize builds a fresh DTO
 * graph from scratch.
 */
class FoodResponseDeserializer : JsonDeserializer<FoodRecognitionResponseDTO> {

    /**
     * There is no try/catch anywhere in this class, so a Gson conversion failure in any leaf ends
     * the whole parse with an exception instead of skipping that one field. One example is asLong
     * on a non-numeric string.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): FoodRecognitionResponseDTO {
        val dto = FoodRecognitionResponseDTO()
        // Throws if the top-level JSON is not an object, for example a bare array or string.
        val jsonObject = json.asJsonObject
        
        // Parse analytics_identifier
        jsonObject.get("analytics_identifier")?.let { if (GeneralUtilsHolder.generalUtils.hasValue(it)) dto.identifier = it.asString }
        
        // Parse error object
        jsonObject.get("error")?.let { errorElement ->
            if (GeneralUtilsHolder.generalUtils.hasValue(errorElement) && errorElement.isJsonObject) {
                val errorObj = errorElement.asJsonObject
                // takeUnless turns an explicit JSON null into a Kotlin null, so both {"code":null}
                // and a missing code give a null errorCode instead of calling asString on
                // JsonNull, which would throw.
                val errorCode = errorObj.get("code")?.takeUnless { it.isJsonNull }?.asString
                val errorMessage = errorObj.get("message")?.takeUnless { it.isJsonNull }?.asString
                dto.error = ErrorDTO(errorCode, errorMessage)
                // An error reply never gets a foodResponse, even when the array is also present,
                // but the identifier read above is kept. An error value that is not an object,
                // such as a plain string, skips this branch and parsing goes on.
                return dto // If there is an error, we can stop parsing here
            }
        }

        // Parse food_response array
        jsonObject.get("food_response")?.let { foodResponseElement ->
            if (GeneralUtilsHolder.generalUtils.hasValue(foodResponseElement) && foodResponseElement.isJsonArray) {
                val foodList = mutableListOf<FoodResultDTO>()
                
                // Entries that are not objects, such as nulls or numbers inside the array, are
                // skipped. The result list can therefore be shorter than the JSON array: [{...},
                // null, {...}] gives two results.
                for (foodResultElement in foodResponseElement.asJsonArray) {
                    if (foodResultElement.isJsonObject) {
                        val foodResultObj = foodResultElement.asJsonObject
                        // A new FoodResultDTO per entry; any key absent from the JSON leaves that
                        // property at the default FoodResultDTO declares.
                        val foodResult = FoodResultDTO()
                        
                        // Parse food_id
                        foodResultObj.readField("food_id") { foodResult.foodId = it.asLong }
                        // Parse food_entry_name
                        foodResultObj.readField("food_entry_name") { foodResult.foodEntryName = it.asString }
                        // Parse brand_name
                        foodResultObj.readField("brand_name") { foodResult.brandName = it.asString }
                        
                        // Parse eaten object
                        parseEaten(foodResultObj, foodResult)
                        
                        // Parse suggested_serving object
                        parseSuggestedServing(foodResultObj, foodResult)
                        
                        // Parse food object
                        parseFood(foodResultObj, foodResult)
                        
                        // Each result is added only after its three sub-parsers have run, so a
                        // half-filled entry is never left in the list.
                        foodList.add(foodResult)
                    }
                }
                
                // Assigned only once the loop finishes. An empty array therefore yields an empty
                // list, while a missing or non-array food_response leaves dto.foodResponse as it
                // was.
                dto.foodResponse = foodList
            }
        }
        
        return dto
    }
    
    /**
     * Builds an EatenDTO only when eaten is an object that passes hasValue; otherwise
     * foodResult.eaten is never assigned.
     */
    private fun parseEaten(foodResultObj: JsonObject, foodResult: FoodResultDTO) {
        foodResultObj.get("eaten")?.let { eatenElement ->
            if (GeneralUtilsHolder.generalUtils.hasValue(eatenElement) && eatenElement.isJsonObject) {
                val eatenObj = eatenElement.asJsonObject
                val eaten = EatenDTO()
                
                eatenObj.readField("food_name_singular") { eaten.singularFoodName = it.asString }
                eatenObj.readField("food_name_plural") { eaten.pluralFoodName = it.asString }
                eatenObj.readField("singular_description") { eaten.singularDescription = it.asString }
                eatenObj.readField("plural_description") { eaten.pluralDescription = it.asString }
                // asDouble accepts a JSON number and also a numeric string, so "1.5" gives 1.5,
                // but a non-numeric string throws NumberFormatException.
                eatenObj.readField("units") { eaten.units = it.asDouble }
                eatenObj.readField("metric_description") { eaten.metricDescription = it.asString }
                eatenObj.readField("total_metric_amount") { eaten.totalMetricAmount = it.asDouble }
                eatenObj.readField("per_unit_metric_amount") { eaten.perUnitMetricAmount = it.asDouble }
                
                // Parse total_nutritional_content
                eatenObj.get("total_nutritional_content")?.let { nutritionElement ->
                    if (GeneralUtilsHolder.generalUtils.hasValue(nutritionElement) && nutritionElement.isJsonObject) {
                        val nutritionObj = nutritionElement.asJsonObject
                        val nutritionDto = NutritionalContentDTO()
                        parseNutrition(nutritionObj, nutritionDto)
                        eaten.totalNutritionalContent = nutritionDto
                    }
                }
                
                // Assigned after all properties are filled, so foodResult.eaten is either absent
                // or fully parsed.
                foodResult.eaten = eaten
            }
        }
    }
    
    /**
     * Same guard as parseEaten: a suggested_serving that is not an object leaves
     * foodResult.suggestedServing unassigned.
     */
    private fun parseSuggestedServing(foodResultObj: JsonObject, foodResult: FoodResultDTO) {
        foodResultObj.get("suggested_serving")?.let { servingElement ->
            if (GeneralUtilsHolder.generalUtils.hasValue(servingElement) && servingElement.isJsonObject) {
                val servingObj = servingElement.asJsonObject
                val suggestedServing = SuggestedServingDTO()
                
                servingObj.readField("serving_id") { suggestedServing.servingId = it.asLong }
                servingObj.readField("serving_description") { suggestedServing.servingDescription = it.asString }
                servingObj.readField("metric_serving_description") { suggestedServing.metricServingDescription = it.asString }
                servingObj.readField("metric_measure_amount") { suggestedServing.metricMeasureAmount = it.asDouble }
                // number_of_units is kept as text here, unlike units in EatenDTO, which is read as
                // a double. A JSON number 2 becomes the string "2".
                servingObj.readField("number_of_units") { suggestedServing.numberOfUnits = it.asString }
                servingObj.readField("single_portion_description") { suggestedServing.singlePortionDescription = it.asString }
                servingObj.readField("multiple_portion_description") { suggestedServing.multiplePortionDescription = it.asString }
                servingObj.readField("custom_serving_description") { suggestedServing.customServingDescription = it.asString }
                
                foodResult.suggestedServing = suggestedServing
            }
        }
    }
    
    /**
     * Reads the food object and normalises its nested servings into a list. Nothing is assigned to
     * foodResult.food when food is missing or is not an object.
     */
    private fun parseFood(foodResultObj: JsonObject, foodResult: FoodResultDTO) {
        foodResultObj.get("food")?.let { foodElement ->
            if (GeneralUtilsHolder.generalUtils.hasValue(foodElement) && foodElement.isJsonObject) {
                val foodObj = foodElement.asJsonObject
                val food = FoodDTO()
                
                foodObj.readField("food_id") { food.foodId = it.asLong }
                foodObj.readField("food_name") { food.foodName = it.asString }
                foodObj.readField("brand_name") { food.brandName = it.asString }
                foodObj.readField("food_type") { food.foodType = it.asString }
                foodObj.readField("food_url") { food.foodUrl = it.asString }
                
                // Parse servings
                foodObj.get("servings")?.let { servingsElement ->
                    if (GeneralUtilsHolder.generalUtils.hasValue(servingsElement) && servingsElement.isJsonObject) {
                        val servingsObj = servingsElement.asJsonObject
                        val servings = ServingsDTO()
                        
                        // Parse serving, which may be an array or a single object
                        servingsObj.get("serving")?.let { servingElement ->
                            if (GeneralUtilsHolder.generalUtils.hasValue(servingElement)) {
                                // Both shapes end up as a list, so consumers have one format to
                                // handle. For example, {"serving_id":5} becomes a one-element
                                // list, and an array holding two objects and one null becomes a
                                // two-element list.
                                if (servingElement.isJsonArray) {
                                    val servingList = mutableListOf<ServingDetailDTO>()
                                    for (servingItem in servingElement.asJsonArray) {
                                        if (servingItem.isJsonObject) {
                                            val servingItemObj = servingItem.asJsonObject
                                            val servingDetail = parseServingDetail(servingItemObj)
                                            servingList.add(servingDetail)
                                        }
                                    }
                                    servings.serving = servingList
                                } else if (servingElement.isJsonObject) {
                                    val servingObj = servingElement.asJsonObject
                                    val servingDetail = parseServingDetail(servingObj)
                                    // listOf gives a read-only list here, while the array branch
                                    // stores a MutableList, so the concrete list type depends on
                                    // the JSON shape.
                                    servings.serving = listOf(servingDetail)
                                }
                            }
                        }
                        
                        // servings is attached even when serving was missing or unusable; in that
                        // case its serving property keeps the ServingsDTO default.
                        food.servings = servings
                    }
                }
                
                foodResult.food = food
            }
        }
    }
    
    /**
     * Always returns a new ServingDetailDTO, even for an empty object, so an entry with no known
     * keys still adds an element holding only defaults.
     */
    private fun parseServingDetail(servingObj: JsonObject): ServingDetailDTO {
        val servingDetail = ServingDetailDTO()
        
        servingObj.readField("serving_id") { servingDetail.servingId = it.asLong }
        servingObj.readField("serving_description") { servingDetail.servingDescription = it.asString }
        servingObj.readField("serving_url") { servingDetail.servingUrl = it.asString }
        // Metric amounts stay strings, unlike the doubles in EatenDTO; a JSON number 100.0 is
        // stored as "100.0".
        servingObj.readField("metric_serving_amount") { servingDetail.metricServingAmount = it.asString }
        servingObj.readField("metric_serving_unit") { servingDetail.metricServingUnit = it.asString }
        // For a JSON string, asBoolean is true only for "true" in any letter case, so "1" or the
        // number 1 gives false.
        servingObj.readField("is_default") { servingDetail.isDefault = it.asBoolean }
        servingObj.readField("number_of_units") { servingDetail.numberOfUnits = it.asString }
        servingObj.readField("measurement_description") { servingDetail.measurementDescription = it.asString }
        
        // Parse nutritional content
        parseServingNutrition(servingObj, servingDetail)
        
        return servingDetail
    }
    
    /**
     * Reads the same nineteen keys as parseNutrition, but writes them as flat properties on the
     * serving instead of into a nested object. Adding a nutrient key means changing both methods
     * to keep them in step.
     */
    private fun parseServingNutrition(servingObj: JsonObject, servingDetail: ServingDetailDTO) {
        servingObj.readField("calories") { servingDetail.calories = it.asString }
        servingObj.readField("carbohydrate") { servingDetail.carbohydrate = it.asString }
        servingObj.readField("protein") { servingDetail.protein = it.asString }
        servingObj.readField("fat") { servingDetail.fat = it.asString }
        servingObj.readField("saturated_fat") { servingDetail.saturatedFat = it.asString }
        servingObj.readField("polyunsaturated_fat") { servingDetail.polyunsaturatedFat = it.asString }
        servingObj.readField("monounsaturated_fat") { servingDetail.monounsaturatedFat = it.asString }
        servingObj.readField("cholesterol") { servingDetail.cholesterol = it.asString }
        servingObj.readField("sodium") { servingDetail.sodium = it.asString }
        servingObj.readField("potassium") { servingDetail.potassium = it.asString }
        servingObj.readField("fiber") { servingDetail.fiber = it.asString }
        servingObj.readField("sugar") { servingDetail.sugar = it.asString }
        servingObj.readField("added_sugar") { servingDetail.addedSugar = it.asString }
        servingObj.readField("vitamin_a") { servingDetail.vitaminA = it.asString }
        servingObj.readField("vitamin_c") { servingDetail.vitaminC = it.asString }
        servingObj.readField("calcium") { servingDetail.calcium = it.asString }
        servingObj.readField("iron") { servingDetail.iron = it.asString }
        servingObj.readField("trans_fat") { servingDetail.transFat = it.asString }
        servingObj.readField("vitamin_d") { servingDetail.vitaminD = it.asString }
    }
    
    /**
     * Fills the totals for the eaten portion. Every nutrient is read with asString, so a number
     * 250 becomes "250", and an object or array under one of these keys throws.
     */
    private fun parseNutrition(nutritionObj: JsonObject, nutritionDto: NutritionalContentDTO) {
        nutritionObj.readField("calories") { nutritionDto.calories = it.asString }
        nutritionObj.readField("carbohydrate") { nutritionDto.carbohydrate = it.asString }
        nutritionObj.readField("protein") { nutritionDto.protein = it.asString }
        nutritionObj.readField("fat") { nutritionDto.fat = it.asString }
        nutritionObj.readField("saturated_fat") { nutritionDto.saturatedFat = it.asString }
        nutritionObj.readField("polyunsaturated_fat") { nutritionDto.polyunsaturatedFat = it.asString }
        nutritionObj.readField("monounsaturated_fat") { nutritionDto.monounsaturatedFat = it.asString }
        nutritionObj.readField("cholesterol") { nutritionDto.cholesterol = it.asString }
        nutritionObj.readField("sodium") { nutritionDto.sodium = it.asString }
        nutritionObj.readField("potassium") { nutritionDto.potassium = it.asString }
        nutritionObj.readField("fiber") { nutritionDto.fiber = it.asString }
        nutritionObj.readField("sugar") { nutritionDto.sugar = it.asString }
        nutritionObj.readField("added_sugar") { nutritionDto.addedSugar = it.asString }
        nutritionObj.readField("vitamin_a") { nutritionDto.vitaminA = it.asString }
        nutritionObj.readField("vitamin_c") { nutritionDto.vitaminC = it.asString }
        nutritionObj.readField("calcium") { nutritionDto.calcium = it.asString }
        nutritionObj.readField("iron") { nutritionDto.iron = it.asString }
        nutritionObj.readField("trans_fat") { nutritionDto.transFat = it.asString }
        nutritionObj.readField("vitamin_d") { nutritionDto.vitaminD = it.asString }
    }
    
    // Runs block with the named field only when that field holds a value
    private fun JsonObject.readField(name: String, block: (JsonElement) -> Unit) {
        // get returns null for an absent key and JsonNull for an explicit null; both are passed to
        // hasValue, which alone decides whether block runs.
        val element = get(name)
        if (GeneralUtilsHolder.generalUtils.hasValue(element)) {
            // The conversion inside block is not guarded here, so a present value of the wrong
            // shape throws straight out through the calling parse method.
            block.invoke(element)
        }
    }
}
