/*
 * Turns one recipe JSON object into a CookBookRecipe. It starts from a default instance and
 * overwrites each field whose element JsonPresenceChecker accepts. Scalars are read with Gson's
 * asLong, asInt, asDouble and asString. The three lists are built element by element with the
 * nested deserializers of ImageData, IdDescription and RecipeTypeId, and the same context is
 * passed along to each. Anything the checker rejects keeps its constructor default, so a sparse
 * reply still yields a complete object.
 */
package com.selrobex.android.cores.core_network.dto

import com.selrobex.android.cores.core_network.util.JsonPresenceChecker
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Every property has a default, so the deserializer can create an empty instance and fill in only
 * what the reply carries. These defaults are what callers see for absent keys: status stays
 * "published" and statusId stays 1 when the reply omits them.
 */
class CookBookRecipe(
        var id: Long = 0L,
        var status: String = "published",
        var statusId: Long = 1L,
        var title: String = "",
        var shortDescription: String = "",
        var marketId: Long = 0L,
        var facebookUserId: Long = 0L,
        var dateCreated: String = "",
        var dateModified: String = "",
        var portions: Double = 0.0,
        var gramsPerPortion: Double = 0.0,
        var prepTimeMinutes: Int = 0,
        var cookTimeMinutes: Int = 0,
        var prepAndCookTimeMinutes: Int = 0,
        var energyPerPortion: Double = 0.0,
        var fatPerPortion: Double = 0.0,
        var fatPerPortionPercent: Double = 0.0,
        var carbohydratePerPortion: Double = 0.0,
        var carbohydratePerPortionPercent: Double = 0.0,
        var proteinPerPortion: Double = 0.0,
        var proteinPerPortionPercent: Double = 0.0,
        var defaultImageId: Long = 0L,
        var cookBookRecipeImageList: List<ImageData> = mutableListOf(),
        var cookBookRecipeIngredientList: List<IdDescription> = mutableListOf(),
        var recipeTypeIdList: List<RecipeTypeId> = mutableListOf(),
        var popularity: Int = 0,
        var rating: Int = 0
) {
    companion object

    class CookBookRecipeDeserializer : JsonDeserializer<CookBookRecipe> {
        override fun deserialize(
                json: JsonElement?,
                typeOfT: Type?,
                context: JsonDeserializationContext?
        ): CookBookRecipe {
            // A null json skips the run block and returns the all-default recipe. A json that is
            // not an object makes asJsonObject throw, and nothing here catches it.
            return CookBookRecipe().apply {
                json?.asJsonObject?.run {
                    val idJson = get("id")
                    // Each field is written only inside its own presence check, so one missing key
                    // never affects its neighbours. A present value of the wrong kind, such as an
                    // object where a number is expected, makes the getter throw and aborts the
                    // whole recipe.
                    if (JsonPresenceChecker.isPresentJson(idJson)) id = idJson.asLong
                    val statusJson = get("status")
                    if (JsonPresenceChecker.isPresentJson(statusJson)) status = statusJson.asString
                    val statusIdJson = get("statusId")
                    if (JsonPresenceChecker.isPresentJson(statusIdJson)) statusId = statusIdJson.asLong
                    val titleJson = get("title")
                    if (JsonPresenceChecker.isPresentJson(titleJson)) title = titleJson.asString
                    val shortDescriptionJson = get("shortDescription")
                    if (JsonPresenceChecker.isPresentJson(shortDescriptionJson)) shortDescription = shortDescriptionJson.asString
                    val marketIdJson = get("marketId")
                    if (JsonPresenceChecker.isPresentJson(marketIdJson)) marketId = marketIdJson.asLong
                    val facebookUserIdJson = get("facebookUserId")
                    if (JsonPresenceChecker.isPresentJson(facebookUserIdJson)) facebookUserId = facebookUserIdJson.asLong
                    val dateCreatedJson = get("dateCreated")
                    if (JsonPresenceChecker.isPresentJson(dateCreatedJson)) dateCreated = dateCreatedJson.asString
                    val dateModifiedJson = get("dateModified")
                    if (JsonPresenceChecker.isPresentJson(dateModifiedJson)) dateModified = dateModifiedJson.asString
                    val portionsJson = get("portions")
                    if (JsonPresenceChecker.isPresentJson(portionsJson)) portions = portionsJson.asDouble
                    val gramsPerPortionJson = get("gramsPerPortion")
                    if (JsonPresenceChecker.isPresentJson(gramsPerPortionJson)) gramsPerPortion = gramsPerPortionJson.asDouble
                    val prepTimeMinutesJson = get("prepTimeMinutes")
                    // asInt truncates fractional numbers, so a reply of 12.7 minutes is stored as
                    // 12.
                    if (JsonPresenceChecker.isPresentJson(prepTimeMinutesJson)) prepTimeMinutes = prepTimeMinutesJson.asInt
                    val cookTimeMinutesJson = get("cookTimeMinutes")
                    if (JsonPresenceChecker.isPresentJson(cookTimeMinutesJson)) cookTimeMinutes = cookTimeMinutesJson.asInt
                    // This is read from its own key rather than summed from the two times above.
                    // With prep 10 and cook 20 but no prepAndCookTimeMinutes key, it stays 0.
                    val prepAndCookTimeMinutesJson = get("prepAndCookTimeMinutes")
                    if (JsonPresenceChecker.isPresentJson(prepAndCookTimeMinutesJson)) {
                        prepAndCookTimeMinutes = prepAndCookTimeMinutesJson.asInt
                    }
                    val energyPerPortionJson = get("energyPerPortion")
                    if (JsonPresenceChecker.isPresentJson(energyPerPortionJson)) {
                        energyPerPortion = energyPerPortionJson.asDouble
                    }
                    val fatPerPortionJson = get("fatPerPortion")
                    if (JsonPresenceChecker.isPresentJson(fatPerPortionJson)) {
                        fatPerPortion = fatPerPortionJson.asDouble
                    }
                    // The percent fields are copied as sent, and nothing here checks that the fat,
                    // carbohydrate and protein percentages add up to 100.
                    val fatPerPortionPercentJson = get("fatPerPortionPercent")
                    if (JsonPresenceChecker.isPresentJson(fatPerPortionPercentJson)) {
                        fatPerPortionPercent = fatPerPortionPercentJson.asDouble
                    }
                    val carbohydratePerPortionJson = get("carbohydratePerPortion")
                    if (JsonPresenceChecker.isPresentJson(carbohydratePerPortionJson)) {
                        carbohydratePerPortion = carbohydratePerPortionJson.asDouble
                    }
                    val carbohydratePerPortionPercentJson = get("carbohydratePerPortionPercent")
                    if (JsonPresenceChecker.isPresentJson(carbohydratePerPortionPercentJson)) {
                        carbohydratePerPortionPercent = carbohydratePerPortionPercentJson.asDouble
                    }
                    val proteinPerPortionJson = get("proteinPerPortion")
                    if (JsonPresenceChecker.isPresentJson(proteinPerPortionJson)) {
                        proteinPerPortion = proteinPerPortionJson.asDouble
                    }
                    val proteinPerPortionPercentJson = get("proteinPerPortionPercent")
                    if (JsonPresenceChecker.isPresentJson(proteinPerPortionPercentJson)) {
                        proteinPerPortionPercent = proteinPerPortionPercentJson.asDouble
                    }
                    val defaultImageIdJson = get("defaultImageId")
                    if (JsonPresenceChecker.isPresentJson(defaultImageIdJson)) defaultImageId = defaultImageIdJson.asLong
                    // The list is collected locally and assigned only after the checker passes. An
                    // absent key keeps the default empty list, and a present empty array assigns
                    // an equally empty fresh list. A present value that is not an array makes
                    // asJsonArray throw.
                    val imageList = mutableListOf<ImageData>()
                    val imageListJson = get("cookBookRecipeImageList")
                    if (JsonPresenceChecker.isPresentJson(imageListJson)) {
                        for (elem in imageListJson.asJsonArray) {
                            // A new ImageDataDeserializer is called directly for each element
                            // rather than through context, so that class decodes the element
                            // whatever adapters the surrounding Gson has registered. The context
                            // is only handed on to it.
                            imageList.add(ImageData.ImageDataDeserializer().deserialize(elem, ImageData::class.java, context))
                        }
                        cookBookRecipeImageList = imageList
                    }
                    val ingrList = mutableListOf<IdDescription>()
                    val ingrListJson = get("cookBookRecipeIngredientList")
                    if (JsonPresenceChecker.isPresentJson(ingrListJson)) {
                        for (elem in ingrListJson.asJsonArray) {
                            // Ingredients follow the same collect-then-assign pattern as the
                            // images and keep the array's order.
                            ingrList.add(IdDescription.IdDescriptionDeserializer().deserialize(elem, IdDescription::class.java, context))
                        }
                        cookBookRecipeIngredientList = ingrList
                    }
                    val recipeTypeList = mutableListOf<RecipeTypeId>()
                    val recipeTypeListJson = get("recipeTypeIdList")
                    if (JsonPresenceChecker.isPresentJson(recipeTypeListJson)) {
                        for (elem in recipeTypeListJson.asJsonArray) {
                            // Recipe types use the same pattern, again keeping the array's element
                            // order.
                            recipeTypeList.add(RecipeTypeId.RecipeTypeIdDeserializer().deserialize(elem, RecipeTypeId::class.java, context))
                        }
                        recipeTypeIdList = recipeTypeList
                    }
                    val popularityJson = get("popularity")
                    // popularity and rating are read with asInt like the time fields, so
                    // fractional values are truncated the same way.
                    if (JsonPresenceChecker.isPresentJson(popularityJson)) popularity = popularityJson.asInt
                    val ratingJson = get("rating")
                    if (JsonPresenceChecker.isPresentJson(ratingJson)) rating = ratingJson.asInt
                }
            }
        }
    }
}
