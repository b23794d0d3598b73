/*
 * Turns a food described by a NutritionValues2 record into a RecipeJournalEntry for the selected
 * date, using either the user's recently eaten stats or a ranked set of search drafts.
 * getFoodFromUserRecentlyEaten is the first step; resolveFood is the fallback and runs five match
 * steps in a fixed order over user-created, branded and generic drafts. The chosen RecipeDraft
 * then goes to returnResultRecipeJournalEntry, which works out its portion, serving text and
 * amount, writes them into the draft itself and converts it to an entry. Recent-stat lookups run
 * on Dispatchers.IO, and every entry point is a suspend function.
 */
package com.selrobex.android

import android.content.Context
import android.util.Log
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.cores.core_common_utils.abstract_entity.NutritionValues2
import com.selrobex.android.cores.core_common_utils.utils.GeneralUtilsHolder
import com.selrobex.android.cores.core_entity.domain.MealType
import com.selrobex.android.cores.core_entity.domain.NewRecipeSummaryCollection
import com.selrobex.android.cores.core_entity.domain.Recipe
import com.selrobex.android.cores.core_entity.domain.RecipeDraft
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntry
import com.selrobex.android.cores.core_entity.domain.RecipeJournalEntryUserStat
import com.selrobex.android.cores.core_entity.domain.RecipePortion
import com.selrobex.android.cores.core_entity.domain.TemplateJournalEntry
import com.selrobex.android.usecase.FoodSearchUseCase
import com.selrobex.android.util.Logger
import com.selrobex.android.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.ArrayList
import java.util.Locale

/**
 * Holds no state of its own beyond the context and the search gateway, but it mutates the
 * RecipeDraft objects passed to it (portionId, portionName, instructions), so a draft handed in
 * should be one the caller is willing to have changed.
 */
class GetFoodShownListHelper(
    val appCtx: Context,
    private val gateway: FoodSearchUseCase,
) {
    /**
     * The text of the app's string resource with this name; a name with no such string is shown as
     * it is.
     */
    private fun getStringByName(name: String): String {
        // getIdentifier yields 0 when no resource of that name exists, which is what selects the
        // fallback below.
        val id = appCtx.resources.getIdentifier(name, "string", appCtx.packageName)
        return if (id != 0) appCtx.getString(id) else name
    }

    /**
     * Returns the first recent stat for the meal type whose title and brand match the food, and
     * also its serving description unless needCheckServingDescription is false; null when nothing
     * matches or the stat lookup returns null.
     */
    private suspend fun checkIfInUserRecentlyEaten(
        food: NutritionValues2,
        needCheckServingDescription: Boolean = true,
        type: MealType,
    ): RecipeJournalEntryUserStat? {
        if (Logger.isEnabled()) Log.d("Food Logic Tree", "now we entering the logic of checking if the food is in user's recently eaten")

        // Titles compare case-insensitively; Locale.ROOT keeps lowercasing independent of the
        // device language.
        val targetTitle = food.primaryLabel.lowercase(Locale.ROOT)
        // The target brand has only spaces removed, while the stored brand below also loses
        // apostrophes, so "Ben & Jerry's" only matches a stored brand whose apostrophe-free form
        // is the same text.
        val targetBrand = food.secondaryLabel.replace(" ", "").lowercase(Locale.ROOT)

        // The stats query runs on the IO dispatcher; iteration over its result continues on the
        // caller's dispatcher.
        withContext(Dispatchers.IO) {
            RecipeJournalEntryUserStat.findStats(
                appCtx,
                type,
                TemplateJournalEntry.JournalEntryFindType.Recent
            )
        }?.forEach {
            val foodTitle = (it.recipeTitle ?: "").lowercase(Locale.ROOT)
            val brandName = it.recipeManufacturerName?.replace(" ", "")?.replace("'", "")?.lowercase(Locale.ROOT) ?: ""
            val fullTitle = it.getFullTitle()?.lowercase(Locale.ROOT) ?: ""
            val reverseFullTitle = it.getReversedFullTitle()?.lowercase(Locale.ROOT) ?: ""
            // The full title and its reversed form are also accepted as the brand, and below as
            // the name, so a stat whose combined title equals the target text matches either way.
            val isBrandExactlyMatches = brandName == targetBrand || fullTitle == targetBrand || reverseFullTitle == targetBrand
            val isFoodNameExactlyMatches = targetTitle == foodTitle || fullTitle == targetTitle || reverseFullTitle == targetTitle
            // Unlike titles and brands, serving descriptions are compared exactly, with case and
            // spaces kept, against either the unit name or the tertiary label.
            val isMatchingServingDescription = food.unitName == it.portionDescription || food.tertiaryLabel == it.portionDescription

            if (Logger.isEnabled()) {
                Log.d("Food Logic Tree", "checking if matches recently eaten food, if Brand Name Exact Matches: $isBrandExactlyMatches")
                Log.d("Food Logic Tree", "checking if matches recently eaten food, if Food Name Exact Matches: $isFoodNameExactlyMatches")
                Log.d("Food Logic Tree", "checking if matches recently eaten food, if Matching any Serving Description: $isMatchingServingDescription")
            }

            // The first stat in query order that passes wins; later stats are never looked at.
            if (needCheckServingDescription) {
                if (isBrandExactlyMatches && isFoodNameExactlyMatches && isMatchingServingDescription) {
                    return it
                }
            } else {
                if (isBrandExactlyMatches && isFoodNameExactlyMatches) {
                    return it
                }
            }
        }

        return null
    }

    // every portion paired with each of its lowercase descriptions
    private fun getLowercasePortionDescriptions(
        draft: RecipeDraft,
    ): ArrayList<Pair<RecipePortion, String>> {
        // A portion can add up to three pairs, one per non-null description, in portion order;
        // equal descriptions are not merged, so the same text can appear more than once.
        return arrayListOf<Pair<RecipePortion, String>>().apply {
            draft.portions.forEach { portion ->
                portion.description?.lowercase(Locale.ROOT)?.let { add(portion to it) }
                portion.singleDescription?.lowercase(Locale.ROOT)?.let { add(portion to it) }
                portion.multipleDescription?.lowercase(Locale.ROOT)?.let { add(portion to it) }
            }
        }
    }

    /**
     * Builds an entry from a draft whose portionId and portionName have already been chosen;
     * portionAmount is taken as given and not checked against the portion.
     */
    private suspend fun convertNewRecipeSummaryToRecipeJournalEntry(
        context: Context,
        targetRecipeSummary: RecipeDraft,
        portionAmount: Double,
        type: MealType,
    ): RecipeJournalEntry {
        val defaultPortionId = targetRecipeSummary.portionId
        if (Logger.isEnabled()) {
            Log.d("Serving Logic Tree", "portionID: $defaultPortionId")
            Log.d("Serving Logic Tree", "portionAmount: $portionAmount")
        }

        // The recipe title with brand prefix becomes the entry name, and portionName is copied
        // into servingDescription after creation.
        val recipe = targetRecipeSummary.toRecipe()

        return RecipeJournalEntry.create(
            context,
            GeneralUtilsHolder.generalUtils.getSelectedDateInt(),
            0,
            0,
            recipe,
            type,
            recipe.titleWithBrandPrefix,
            defaultPortionId,
            portionAmount,
        ).apply { servingDescription = targetRecipeSummary.portionName }
    }

    /**
     * Rebuilds an entry from a recent stat; throws IllegalStateException when the recipe behind
     * the stat cannot be loaded.
     */
    private suspend fun convertRecipeJournalEntryUserStatToRecipeJournalEntry(
        context: Context,
        targetRecipeStat: RecipeJournalEntryUserStat,
        type: MealType,
    ): RecipeJournalEntry {
        // These start from the stat's values and are replaced below when the loaded recipe still
        // has that portion.
        var defaultPortionId = targetRecipeStat.recipePortionID
        var portionAmount = targetRecipeStat.portionAmount
        if (Logger.isEnabled()) {
            Log.d("Serving Logic Tree", "portionID: $defaultPortionId")
            Log.d("Serving Logic Tree", "portionAmount: $portionAmount")
        }
        val recipe = Recipe.loadRecipe(context, targetRecipeStat.id)
        if (recipe.failed) throw IllegalStateException("Cannot load recipe")

        // With no manufacturer the title is just the display title; otherwise it is the subtitle,
        // a space, then the display title.
        val servingTitle = "${if (targetRecipeStat.recipeManufacturerName.isNullOrEmpty()) "" else "${targetRecipeStat.getSubtitle()} "}${targetRecipeStat.getDisplayTitle()}"
        // When the portion exists its defaultAmount replaces the amount stored in the stat, so the
        // stat's own amount survives only when the portion is missing from the recipe.
        recipe.getPortion(defaultPortionId)?.let {
            defaultPortionId = it.id
            portionAmount = it.defaultAmount
        }

        return RecipeJournalEntry.create(
            context,
            GeneralUtilsHolder.generalUtils.getSelectedDateInt(),
            0,
            0,
            recipe,
            type,
            servingTitle,
            defaultPortionId,
            portionAmount,
        ).apply { servingDescription = targetRecipeStat.loadDetails(context) }
    }

    /**
     * Keeps drafts, in input order, whose title and brand both equal the food's, ignoring case and
     * spaces; a draft with no manufacturer counts as brand "" and so matches a food whose
     * secondary label is blank or spaces only.
     */
    private fun filterByExactBrandAndName(
        food: NutritionValues2,
        summaries: List<RecipeDraft>,
    ): List<RecipeDraft> {
        val targetTitle = food.primaryLabel.lowercase(Locale.ROOT)
        val targetBrand = food.secondaryLabel.replace(" ", "").lowercase(Locale.ROOT)

        return arrayListOf<RecipeDraft>().apply {
            summaries.forEach {
                val foodTitle = it.title.lowercase(Locale.ROOT)
                val brandName = it.getManufacturerName()?.replace(" ", "")?.lowercase(Locale.ROOT) ?: ""
                val isBrandExactlyMatches = brandName == targetBrand
                val isFoodNameExactlyMatches = foodTitle == targetTitle

                if (isBrandExactlyMatches && isFoodNameExactlyMatches) {
                    add(it)
                }
            }
        }
    }

    /**
     * Same as the brand-and-name filter but compares titles only, so any brand, or none, passes.
     */
    private fun filterByExactName(
        food: NutritionValues2,
        summaries: List<RecipeDraft>,
    ): List<RecipeDraft> {
        return arrayListOf<RecipeDraft>().apply {
            summaries.forEach {
                val foodTitle = it.title.lowercase(Locale.ROOT)
                val targetTitle = food.primaryLabel.lowercase(Locale.ROOT)
                if (foodTitle == targetTitle) {
                    add(it)
                }
            }
        }
    }

    /**
     * First draft of the list matching both brand and name, or null when the list is empty or none
     * match.
     */
    private fun findFirstExactMatch(
        food: NutritionValues2,
        summaries: List<RecipeDraft>,
    ): RecipeDraft? {
        return filterByExactBrandAndName(food, summaries).firstOrNull()
    }

    /**
     * First draft of the list matching the name alone, whatever its brand.
     */
    private fun findFirstBrandStrippedMatch(
        food: NutritionValues2,
        summaries: List<RecipeDraft>,
    ): RecipeDraft? {
        return filterByExactName(food, summaries).firstOrNull()
    }

    /**
     * Final fallback over branded drafts, using their rank in the full result list to decide how
     * far to look for a matching portion; may set portionId on the returned draft.
     */
    private fun pickBestMatch(
        food: NutritionValues2,
        summaries: List<RecipeDraft>,
        originalSummaries: List<RecipeDraft>,
    ): RecipeDraft? {
        val exactNameMatches = filterByExactName(food, summaries)
        // Name matches are visited in the order of summaries; indexOf gives -1 for a draft not in
        // originalSummaries, which also counts as top 10.
        exactNameMatches.forEach {
            // only the top 10 search results are checked for a matching serving description
            if (originalSummaries.indexOf(it) < 10) {
                // The first portion description the food accepts fixes the draft's portion and
                // ends the search.
                getLowercasePortionDescriptions(it).forEach { (portion, description) ->
                    if (food.matchesName(description)) {
                        if (Logger.isEnabled()) Log.d("Food Logic Tree", "in the top 10 exact matches branded food, we find serving size / description matches with user provided one, so we grab the highest ranked matched branded food with user provided serving size / description from search")
                        it.portionId = portion.id
                        return it
                    }
                }
            } else {
                // The first name match ranked 10th or lower stops the loop: with matches at ranks
                // 3 and 12 and no portion match at rank 3, the overall top result is returned, not
                // the rank 3 draft.
                if (Logger.isEnabled()) Log.d("Food Logic Tree", "We enter the bottom of the food logic tree, didn't find any food name matches branded food in top 10 list(don't care about the brand name), so just grab top result food (generic or branded) from search")
                return originalSummaries.firstOrNull()
            }
        }

        if (Logger.isEnabled()) Log.d("Food Logic Tree", "in the top 10 exact matches branded food, we don't find serving size / description matches with user provided one, so we grab the highest ranked matched branded food from search")
        // Reached when no name match is ranked 10th or lower and none had a matching portion; null
        // only if both lists are empty.
        return exactNameMatches.firstOrNull() ?: originalSummaries.firstOrNull()
    }

    /**
     * Chooses portion, serving text and amount for the chosen draft, writes them into the draft,
     * converts it to an entry and tags pendingSyncText with defaultSyncText or "recentlyeaten".
     */
    private suspend fun returnResultRecipeJournalEntry(
        targetRecipeSummary: RecipeDraft,
        food: NutritionValues2,
        logMessage: String,
        type: MealType,
        defaultSyncText: String,
    ): RecipeJournalEntry? {
        // Localized unit names used both to spot gram and ml portions and as the unit label
        // written into the serving text.
        val gramKey = appCtx.getString(StringIds.unit_gram)
        val mlKey = appCtx.getString(StringIds.unit_ml)
        var gramPortionRule: Pair<RecipePortion, String>? = null
        var mlPortionRule: Pair<RecipePortion, String>? = null
        // 1.0 is the amount used when no step below picks another one.
        var entryPortionAmount = 1.0
        var isCalorieAmountFoundByGrid = false

        // Every portion description is visited with no early exit, so when several descriptions
        // match the food, the last one decides portionId, portionName and amount.
        getLowercasePortionDescriptions(targetRecipeSummary).forEach { (portion, description) ->
            if (Logger.isEnabled()) {
                Log.d("Serving Logic Tree", "now check if the serving size and description exist in our database, will iterate through all available portions for this food to check it")
                Log.d("Serving Logic Tree", "In iteration for available portions now: current portion ID: $portion,, current portion name: $description")
            }

            // food.calories is used here as the serving amount: it is printed at the front of the
            // serving text and passed on as the entry's portion amount.
            food.matchesName(description).let {
                if (it) {
                    val commonServingSizeCalories = food.calories
                    if (Logger.isEnabled()) Log.d("Serving Logic Tree", "we successfully match the serving description from AI extract endpoint with a current portion of this food in db: $description")
                    targetRecipeSummary.portionId = portion.id

                    // A description with digits has them removed by stripNumbers before the amount
                    // is prefixed, so the printed amount is not followed by a second number from
                    // the description.
                    val servingSize = when {
                        description.containsDigit() ->
                                "${Utils.printNaturallyRounded(appCtx, commonServingSizeCalories)} ${description.stripNumbers()}"
                        else -> {
                            "${Utils.printNaturallyRounded(appCtx, commonServingSizeCalories)} $description"
                        }
                    }
                    targetRecipeSummary.portionName = servingSize
                    entryPortionAmount = commonServingSizeCalories
                    isCalorieAmountFoundByGrid = true

                    if (Logger.isEnabled()) Log.d("Serving Logic Tree", "we successfully match the serving description in db, some info we set here: defaultPortionId: ${targetRecipeSummary.portionId},, servingAmount: ${targetRecipeSummary.amount}, servingSize: ${targetRecipeSummary.portionName}, portionAmount: $commonServingSizeCalories")
                }

                // Runs for every description, matched or not; descriptions are lowercase, so a
                // localized unit name with capitals only matches through the literal "g" or "ml".
                when (description) {
                    gramKey, "g" -> {
                        if (Logger.isEnabled()) Log.d("Serving Logic Tree", "we successfully match the serving description in db, and the portion is g")
                        gramPortionRule = portion to description
                    }
                    mlKey, "ml" -> {
                        if (Logger.isEnabled()) Log.d("Serving Logic Tree", "we successfully match the serving description in db, and the portion is ml")
                        mlPortionRule = portion to description
                    }
                }
            }
        }

        // no portion matched, so build the serving size from the values the AI provided
        if (!isCalorieAmountFoundByGrid) {
            // From here on, gram and ml portions found in the loop are used only because no
            // description matched the food.
            if (Logger.isEnabled()) {
                Log.d("Serving Logic Tree", "we didn't match the serving description from AI extract endpoint with any current portion of this food in db")
                Log.d("Serving Logic Tree", "so now will get the servingSize from AI to check if Mg/ml conversion available from AI")
            }
            // The amount picks the format and unit: 0.5 uses the fraction format with the unit
            // name, exactly 1.0 uses the serving format with the unit name, and 2.5 uses the
            // serving format with the tertiary label.
            val servingSizeFromAI = if (food.calories < 1.0) {
                appCtx.getString(StringIds.serving_size_fraction_format)
                    .format(
                        GeneralUtilsHolder.generalUtils.printFraction(appCtx, food.calories),
                        getStringByName(food.unitName),
                    )
            } else {
                appCtx.getString(StringIds.serving_size_format)
                    .format(
                        GeneralUtilsHolder.generalUtils.printFraction(appCtx, food.calories),
                        getStringByName(
                            when (food.calories) {
                                1.0 -> food.unitName
                                else -> food.tertiaryLabel
                            },
                        ),
                    )
            }

            if (Logger.isEnabled()) {
                Log.d("Serving Logic Tree", "servingSizeFromAI: $servingSizeFromAI")
                Log.d("Serving Logic Tree", "if the food can be converted to g: ${food.hasFiber()}, if the food can be converted to ml: ${food.isEnabled()}")
            }

            when {
                // now we found this can be converted to grams based on user portion and serving description, so we set some result values here
                (food.hasFiber() && gramPortionRule != null && servingSizeFromAI.hasLetter()) -> {
                    if (Logger.isEnabled()) Log.d("Serving Logic Tree", "meet the condition of g conversion available from AI, set all the serving value here")
                    // hasFiber gates the gram branch; the gram portion is chosen, food.carbs
                    // becomes the amount and the serving text gains that amount in grams in
                    // brackets.
                    targetRecipeSummary.portionId = gramPortionRule!!.first.id
                    entryPortionAmount = food.carbs
                    targetRecipeSummary.instructions = gramKey
                    targetRecipeSummary.portionName = "$servingSizeFromAI (${Utils.printNaturallyRounded(appCtx, food.carbs)} $gramKey)"
                }
                // now we found this can be converted to ml (liquid) based on user portion and serving description, so we set some result values here
                (food.isEnabled() && mlPortionRule != null && servingSizeFromAI.hasLetter()) -> {
                    if (Logger.isEnabled()) Log.d("Serving Logic Tree", "meet the condition of ml conversion available from AI, set all the serving value here")
                    // Tried only when the gram branch fails; isEnabled gates it, and food.fat
                    // becomes the amount in millilitres.
                    targetRecipeSummary.portionId = mlPortionRule!!.first.id
                    targetRecipeSummary.instructions = mlKey
                    entryPortionAmount = food.fat
                    targetRecipeSummary.portionName = "$servingSizeFromAI (${Utils.printNaturallyRounded(appCtx, food.fat)} $mlKey)"
                }
                else -> {
                    // no conversion is available, proceed to the next step in the tree
                    if (Logger.isEnabled()) Log.d("Serving Logic Tree", "doesn't meet the condition of g or ml conversion available from AI, check the following steps in the tree")

                    // check if the food is in user's recently eaten; if found, use its portion size and portion ID
                    val foodInUserRecentlyEatenFound = checkIfInUserRecentlyEaten(
                        food = food,
                        needCheckServingDescription = false,
                        type = type
                    )
                    if (Logger.isEnabled()) Log.d("Serving Logic Tree", "then check is the food in user's recently eaten")

                    // Here the recent-stat match ignores serving descriptions, so only title and
                    // brand have to agree.
                    if (foodInUserRecentlyEatenFound != null) {
                        if (Logger.isEnabled()) Log.d("Serving Logic Tree", "now checked the food is in user's recently eaten, just use serving size form the food last entered in user's recently eaten")
                        targetRecipeSummary.portionId = foodInUserRecentlyEatenFound.recipePortionID
                        targetRecipeSummary.portionName = foodInUserRecentlyEatenFound.portionDescription ?: ""
                        entryPortionAmount = foodInUserRecentlyEatenFound.portionAmount
                    } else {
                        if (Logger.isEnabled()) Log.d("Serving Logic Tree", "now checked the food is not in user's recently eaten, will check if there's most commonly used serving size for this food")
                        // Asks the search gateway for the most common serving of this draft; a
                        // null or empty answer leaves the draft's own portion and the 1.0 amount
                        // in place.
                        gateway.loadById(targetRecipeSummary.id).let {
                            if (Logger.isEnabled()) Log.d("Serving Logic Tree", "the common serving size for this food we just got is: $it")
                            // avg is used both in the serving text and, as a Double, as the entry
                            // amount.
                            if (it != null && !it.isEmpty()) {
                                if (Logger.isEnabled()) Log.d("Serving Logic Tree", "we have got the common serving size, just use the most commonly used serving size")
                                targetRecipeSummary.portionId = it.recipePortionId
                                targetRecipeSummary.portionName = "${it.avg} ${it.servingDescription}"
                                entryPortionAmount = it.avg.toDouble()
                            }
                        }

                        if (Logger.isEnabled()) Log.d("Serving Logic Tree", "we enter the bottom of the logic tree and didn't fit in any steps, so just use the default serving option")
                    }
                }
            }
        }

        if (Logger.isEnabled()) {
            Log.d("Serving Logic Tree", "----------- the following is the final result we got from the serving logic tree: -----------")
            Log.d("Serving Logic Tree", "targetRecipeSummary.defaultPortionId: ${targetRecipeSummary.portionId}")
            Log.d("Serving Logic Tree", "targetRecipeSummary.servingAmount: ${targetRecipeSummary.amount}")
            Log.d("Serving Logic Tree", "targetRecipeSummary.servingAmountUnit: ${targetRecipeSummary.instructions}")
            Log.d("Serving Logic Tree", "targetRecipeSummary.servingSize: ${targetRecipeSummary.portionName}")
            Log.d("Serving Logic Tree", "portionAmount: $entryPortionAmount")
        }

        // The conversion reads the portionId and portionName written into the draft above.
        val entry = convertNewRecipeSummaryToRecipeJournalEntry(
            context = appCtx,
            targetRecipeSummary = targetRecipeSummary,
            portionAmount = entryPortionAmount,
            type = type,
        )

        if (Logger.isEnabled()) Log.d("Food Logic Tree", "We finally get this food $logMessage, food name: ${entry.name};; brand name: ${entry.getSubtitle()}")

        // The default tag is replaced whenever a recent stat matches by title and brand, which is
        // a second stats query regardless of which branch chose the portion.
        entry.pendingSyncText = defaultSyncText
        if (checkIfInUserRecentlyEaten(food, false, type) != null) {
            entry.pendingSyncText = "recentlyeaten"
        }
        return entry
    }

    /**
     * First step of the lookup: returns an entry built from a recent stat only when title, brand
     * and serving description all match, else null; may throw if that stat's recipe cannot be
     * loaded.
     */
    suspend fun getFoodFromUserRecentlyEaten(
        food: NutritionValues2,
        type: MealType,
    ): RecipeJournalEntry? {
        val foodInUserRecentlyEatenFound = checkIfInUserRecentlyEaten(
            food = food,
            type = type
        )
        if (Logger.isEnabled()) Log.d("Food Logic Tree", "We start to check the food logic tree, the first step is to check if the food is in user's recently eaten foods")

        // The entry takes its portion and serving details from the stat and its recipe, not from
        // the food's own values.
        if (foodInUserRecentlyEatenFound != null) {
            val entry = convertRecipeJournalEntryUserStatToRecipeJournalEntry(
                context = appCtx,
                targetRecipeStat = foodInUserRecentlyEatenFound,
                type = type,
            )

            if (Logger.isEnabled()) Log.d("Food Logic Tree", "We successfully get the food is in user's recently eaten foods,  food name is: ${entry.name};; food brand is: ${entry.getSubtitle()}")

            // Marks the entry as coming from recently eaten foods, the same tag
            // returnResultRecipeJournalEntry uses.
            entry.pendingSyncText = "recentlyeaten"
            return entry
        } else {
            return null
        }
    }

    /**
     * Picks one draft from the search results through five steps, stopping at the first that finds
     * a draft, and builds the entry from it.
     */
    suspend fun resolveFood(
        food: NutritionValues2,
        allSummaries: NewRecipeSummaryCollection,
        type: MealType,
    ): RecipeJournalEntry? {
        // The first part holds user-created drafts, the second branded and the third generic; the
        // full ranked list in allSummaries.summaries is still used by the last step.
        val (userCreatedSummaries, brandedSummaries, genericSummaries) = allSummaries.partitionSummaries()

        // user created food that exactly matches the food
        findFirstExactMatch(food, userCreatedSummaries)?.let {
            // Step one, user-created with same brand and name; tagged "usercreated".
            return returnResultRecipeJournalEntry(
                targetRecipeSummary = it,
                food = food,
                logMessage = "from user created food, the food exactly match a user created food",
                type,
                "usercreated",
            )
        }

        // exact match food (with same brand and same food, not user created) in database
        filterByExactBrandAndName(food, brandedSummaries).firstOrNull()?.let {
            // Step two, branded with same brand and name; tagged "search".
            return returnResultRecipeJournalEntry(
                targetRecipeSummary = it,
                food = food,
                logMessage = "from exact match food (with same brand and same food, not user created) in database",
                type,
                "search",
            )
        }

        // user created food with the same name, ignoring the brand
        findFirstBrandStrippedMatch(food, userCreatedSummaries)?.let {
            // Step three, user-created with the same name only, so a brand mismatch still passes.
            return returnResultRecipeJournalEntry(
                targetRecipeSummary = it,
                food = food,
                logMessage = "from user created food (brand stripped)",
                type,
                "usercreated",
            )
        }

        // food with the same name but generic(not user created) in database
        filterByExactName(food, genericSummaries).firstOrNull()?.let {
            // Step four, generic with the same name.
            return returnResultRecipeJournalEntry(
                targetRecipeSummary = it,
                food = food,
                logMessage = "from food with the same name but generic(not user created) in database",
                type,
                "search",
            )
        }

        // food with the same name with other brand match or first item
        pickBestMatch(food, brandedSummaries, allSummaries.summaries)?.let {
            // Step five, branded drafts with the same name, ranked against the full list; it can
            // also fall back to the top result of any kind.
            return returnResultRecipeJournalEntry(
                targetRecipeSummary = it,
                food = food,
                logMessage = "from food with the same name with other brand match or first item",
                type,
                "search",
            )
        }

        // Reached only when pickBestMatch returns null, which needs no branded name match and an
        // empty full result list.
        return null
    }
}
