package com.selrobex.android.ui.customviews

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.factories.WidgetComponentProvider
import com.selrobex.android.R.color as ColorIds
import com.selrobex.android.R.layout as LayoutIds
import com.selrobex.android.R.string as StringIds
import com.selrobex.android.R
import com.selrobex.android.cores.core_entity.domain.NutritionFact
import com.selrobex.android.cores.core_entity.domain.NutritionFactsProvider
import com.selrobex.android.cores.core_entity.domain.NutritionRowItem
import com.selrobex.android.cores.core_entity.domain.ScreenEventListener
import com.selrobex.android.cores.core_entity.domain.ServingType
import com.selrobex.android.cores.core_utils.UIUtils

/**
 * Nutrition-facts layout per market, one entry per market.
 * Each entry builds its nutrition-facts rows, its new-food edit rows, its main nutrients,
 * its ordering and its scanned-result rows.
 */
enum class NFPSupportedMarket : NutritionFactsProvider {

    /**
     * US differs from the other entries in three ways. Its edit form and setup calls ignore the
     * per-100g flag. Its ordering and form add added sugars and five vitamin and mineral facts.
     * Its fetchNFPRows returns no rows, as CA and EU also do. Its scanned results still go through
     * the shared getScannedResults.
     */
    US {
        // Twenty-one facts. The scanned path drops the first three, so the remaining eighteen,
        // from totalFat to vitaminCMg, each get a value row, a placeholder or nothing from
        // addScannedResultItem, in this order. Each of them needs a key in
        // NumericInputFieldColors.getNutritionFactIds(). The !! on that lookup throws for a
        // missing key whenever resultList is non-null. A new list is built on every call.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.cholesterol,
                NutritionFact.sodium,
                NutritionFact.carbohydrate,
                NutritionFact.fiber,
                NutritionFact.sugar,
                NutritionFact.addedSugars,
                NutritionFact.protein,
                NutritionFact.vitaminD,
                NutritionFact.calciumMg,
                NutritionFact.ironMg,
                NutritionFact.potassium,
                NutritionFact.vitaminAMcg,
                NutritionFact.vitaminCMg
            )
        }

        // Passes every argument on unchanged. Inside getScannedResults, getNutritionFactsOrdering
        // and getMainNutrients dispatch to this entry's overrides, so US scans list added sugars
        // and the vitamin facts after protein.
        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        // Eight facts. Only membership is read in this file. addScannedResultItem gives a main
        // nutrient a top divider and, when that nutrient has no usable value, closes the group
        // with an end-marker row. Calories is dropped before that loop, so it has no effect there.
        // Potassium is main in every other market but not here, so a US scan missing potassium
        // adds no end marker for it. vitaminD and vitaminAMcg appear in no other market's lists.
        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.cholesterol,
                NutritionFact.sodium,
                NutritionFact.carbohydrate,
                NutritionFact.protein,
                NutritionFact.vitaminD,
                NutritionFact.vitaminAMcg,
            )
        }

        // No label rows for US. emptyList() returns a read-only empty list, so there is nothing to
        // add to the label for this market. CA and EU return the same.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): List<View> {
            return emptyList()
        }

        // Builds 37 views in a fixed order whatever isPer100gServingType says. The serving size
        // block always appears, and the per-100g serving layout is never inflated here. Each view
        // is inflated with attachToRoot false, so it is not yet in parentView. parentView only
        // lets the inflater create the layout's own params, which the margin helpers then
        // overwrite. Nothing appears until the views are added to a container in list order.
        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            // Header rows skip the margin helpers and keep the layout params the inflater built
            // from their XML, so their width and margins come from the layout file.
            rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
            // Passing 0 overrides addIndentation's default top margin of dpToPx(context, 16), so
            // the first value row sits directly under its header. Every section in every entry
            // starts its first indented row this way.
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
            // The metric serving row passes 8 to dpToPx instead of the default 16, so it sits
            // closer to the serving size row than ordinary rows do.
            rowsToReturn.add(
                addIndentation(
                    inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                    context,
                    marginTop = UIUtils.dpToPx(context, 8)
                )
            )
            // No marginTop is passed, so the default dpToPx(context, 16) applies. This is the
            // usual gap between neighbouring indented rows.
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
            // Separators get full width, no side margins and a top margin from dpToPx(context,
            // 24). Each section in the form ends with one.
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            // Sub-facts of total fat use addDoubleIndentation: 32 on the left against 16 for their
            // parent row, 16 on the right and the default 16 on top. The four fat sub-rows stay
            // grouped under total fat this way.
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            // Cholesterol has no header, so its row alone carries a top margin of 24 after the
            // separator. Sodium and vitamin A below follow the same header-less pattern.
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            // Added sugars is double-indented under carbohydrate and appears in no other market's
            // form or ordering.
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodAddedSugars, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            // The vitamins header covers vitamin D, calcium, iron and potassium. Then comes a
            // separator, then vitamin A and vitamin C without a header. The other markets put
            // potassium in its own slot at the end of the form.
            rowsToReturn.add(inflater.inflate(R.layout.newFoodVitaminsHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodVitaminD, parentView, false), context, 0))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalcium, parentView, false), context))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodIron, parentView, false), context))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodVitaminA, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodVitaminC, parentView, false), context))
            // The footer goes through addSeparatorSpacing, so it gets full width and a top margin
            // of 24, like the separators.
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        // The flag is ignored. US always calls setupServingSize and onLoadMore, which the other markets
        // call only when the flag is false, and never calls setup100gDescriptionInput.
        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            iSetupInput.setupServingSize()
            iSetupInput.onLoadMore()
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            // setupVitaminD, setupCalcium, setupIron, setupVitaminA and setupVitaminC are called only by US. They
            // run between onRetry and setupPotassium, so the shared calls keep their common
            // order.
            iSetupInput.setupVitaminD()
            iSetupInput.setupCalcium()
            iSetupInput.setupIron()
            iSetupInput.setupVitaminA()
            iSetupInput.setupVitaminC()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * Follows US's fact order up to protein, without added sugars or vitamins, and ends with
     * potassium. Unlike US it honours the per-100g flag in both the form and the setup calls. Like
     * US it builds no label rows. SG uses the same ordering, main nutrients and form, but builds
     * label rows.
     */
    CA {
        // Fifteen facts. After the first three are dropped, twelve reach addScannedResultItem,
        // from totalFat to potassium, with sodium before carbohydrate and protein after sugar.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.cholesterol,
                NutritionFact.sodium,
                NutritionFact.carbohydrate,
                NutritionFact.fiber,
                NutritionFact.sugar,
                NutritionFact.protein,
                NutritionFact.potassium
            )
        }

        // Delegates unchanged. CA's scanned rows follow this entry's ordering and main nutrients,
        // and use the shared serving, calories and index-0 rows.
        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        // Seven facts. Potassium is main and last in the ordering. When it has no usable value,
        // addScannedResultItem adds the closing end marker, and the final check in
        // getScannedResults then adds nothing.
        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.cholesterol,
                NutritionFact.sodium,
                NutritionFact.carbohydrate,
                NutritionFact.protein,
                NutritionFact.potassium
            )
        }

        // No label rows for CA. The empty list is returned as is.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): List<View> {
            return emptyList()
        }

        // Builds the serving block from the flag, then the same nutrient sections either way:
        // calories, fat with four sub-rows, cholesterol, sodium, carbohydrate with fiber and
        // sugar, protein and potassium, each closed by a separator. Flag true gives 3 serving
        // views and false gives 5, so the list holds 27 or 29 views.
        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            // Both branches start with the same header and end with a separator with a top margin
            // of 24. Only the rows between them differ.
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                // The per-100g row keeps its inflated XML params. No indentation helper is applied
                // to it, unlike the serving size rows in the other branch.
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            // Potassium keeps the default top margin of 16, unlike the header-less cholesterol and
            // sodium rows, which pass 24.
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        // The branch must match fetchNewFoodAddEditRows for the same flag value. setup100gDescriptionInput is
        // called only when the per-100g row was built.
        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * getNFPSupportedMarket chooses EU through the EU check before any market code is read. It
     * lists salt where the other markets list sodium and has no transFat in its ordering. It also
     * puts monounsaturated before polyunsaturated fat and sugar before fiber.
     */
    EU {
        // Fourteen facts. Eleven reach addScannedResultItem: totalFat, saturatedFat,
        // monounsaturatedFat, polyunsaturatedFat, carbohydrate, sugar, fiber, protein, salt,
        // cholesterol, potassium. The scanned path reads only this list, so EU scans show no
        // sodium row and no trans fat row.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.carbohydrate,
                NutritionFact.sugar,
                NutritionFact.fiber,
                NutritionFact.protein,
                NutritionFact.salt,
                NutritionFact.cholesterol,
                NutritionFact.potassium
            )
        }

        // Delegates unchanged. Salt's row name and placeholder unit come from NutritionFact.salt's
        // toString and getUnitMeasurements through addScannedResultItem.
        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        // Seven facts, with salt where the others have sodium. If any of them is missing from a
        // scan, for example salt, an end marker closes the group at that point, and the next main
        // fact then shows no top divider.
        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.carbohydrate,
                NutritionFact.protein,
                NutritionFact.salt,
                NutritionFact.cholesterol,
                NutritionFact.potassium
            )
        }

        // No label rows for EU, as for US and CA.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): List<View> {
            return emptyList()
        }

        // Follows CA's form with three changes: mono before poly in the fat block, sugar before
        // fiber under carbohydrate, and a header-less salt row before cholesterol. The trans fat
        // row is built even though transFat is absent from getNutritionFactsOrdering, because the
        // form and the ordering are separate lists.
        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            // Monounsaturated comes before polyunsaturated here, matching EU's ordering.
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            // Sugar is double-indented before fiber, matching EU's ordering.
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            // Salt follows the header-less pattern used for cholesterol and sodium: addIndentation
            // with a top margin of 24, right after a separator.
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSalt, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            // EU calls setupSaltInput in the slot where every other market calls setupSodiumInput. This is the only
            // difference between its setup calls and the common sequence.
            iSetupInput.setupSaltInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * Builds label rows starting at protein and replaces getScannedResultsForNutritionLabel with
     * its own builder. That builder reads R.string and R.color resources named differently from
     * the ones getScannedResults uses through its StringIds and ColorIds aliases. NZ has the same
     * ordering, label rows and form, but uses the shared builder.
     */
    AU {

        // Protein comes right after calories, so it is the first fact addScannedResultItem handles
        // for AU. Sugar comes before fiber, and sodium follows fiber.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.cholesterol,
                NutritionFact.carbohydrate,
                NutritionFact.sugar,
                NutritionFact.fiber,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        // Eight facts, fiber included. Only membership is read in this file, so the order of this
        // list does not affect the scanned rows.
        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.carbohydrate,
                NutritionFact.protein,
                NutritionFact.cholesterol,
                NutritionFact.sodium,
                NutritionFact.fiber,
                NutritionFact.potassium,
            )
        }

        // Builds the label rows from protein to potassium. Calories and serving rows are not part
        // of this list. The fat rows sit together with no separator between them, and each tagged
        // separator follows the last row of its group. Each tag is added at most once, so each tag
        // names one view in the returned list.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)

            //protein
            rowsToReturn.add(inflater.inflate(R.layout.nfpProteinRow, parentView, false))
            // The tag literal has the same text as UNDER_PROTEIN_SEPARATOR in the companion. The
            // tags are written as literals, so changing a constant does not change these views.
            rowsToReturn.add(addSeparator(inflater, tag = "under_protein_separator", parentView))
            //totalFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpTotalFatRow, parentView, false))
            //saturatedFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpSaturatedFatRow, parentView, false))
            //Transfat Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpTransFatRow, parentView, false))
            //psaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpPolyunsaturatedFatRow, parentView, false))
            //msaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpMonounsaturatedFatRow, parentView, false))
            // One separator closes all five fat rows and follows whichever fat row comes last in
            // this market's order.
            rowsToReturn.add(addSeparator(inflater, tag = "under_fats_separator", parentView))
            //cholestrol
            rowsToReturn.add(inflater.inflate(R.layout.nfpCholesterolRow, parentView, false))
            // Cholesterol forms a group of one row, closed by its own tagged separator.
            rowsToReturn.add(addSeparator(inflater, tag = "under_cholesterol_separator", parentView))
            //carbs
            rowsToReturn.add(inflater.inflate(R.layout.nfpCarbohydrateRow, parentView, false))
            //sugars
            rowsToReturn.add(inflater.inflate(R.layout.nfpSugarRow, parentView, false))
            // The carbs separator comes after sugar, so sugar belongs to the carbohydrate group in
            // AU's label.
            rowsToReturn.add(addSeparator(inflater, tag = "under_carbs_separator", parentView))
            //fiber
            rowsToReturn.add(inflater.inflate(R.layout.nfpFiberRow, parentView, false))
            // Fiber stands alone with its own under_fiber_separator. Markets that indent fiber
            // with addNFPIndentation add no fiber separator.
            rowsToReturn.add(addSeparator(inflater, tag = "under_fiber_separator", parentView))
            //sodium
            rowsToReturn.add(inflater.inflate(R.layout.nfpSodiumRow, parentView, false))
            // Sodium is a group of one. Potassium after it gets no separator.
            rowsToReturn.add(addSeparator(inflater, tag = "under_sodium_separator", parentView))
            //potassium
            rowsToReturn.add(inflater.inflate(R.layout.nfpPotassiumRow, parentView, false))

            // The list ends with the potassium row, with no separator after it, as in every entry
            // that builds label rows.
            return rowsToReturn
        }

        // The form follows AU's ordering: calories, protein, fat with four sub-rows, cholesterol,
        // carbohydrate with sugar, then fiber, sodium and potassium each in their own slot. Flag
        // true gives 28 views and false gives 30.
        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            // Protein gets its own header and section right after calories, earlier than in the
            // US-style form.
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            // Only sugar is double-indented under carbohydrate. Fiber moves below the next
            // separator.
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            // Fiber is header-less with addIndentation's default top margin of 16, unlike
            // cholesterol and sodium, which pass 24.
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        // The flag branch must match the one in fetchNewFoodAddEditRows. setup100gDescriptionInput pairs with
        // the per-100g row, and setupServingSize with onLoadMore pairs with the serving size rows.
        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            // The calls after the branch run in the same order in every market except US, which
            // adds five more, and EU, which calls setupSaltInput where the others call setupSodiumInput.
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }

        // AU is the only market that builds its scanned-label rows here instead of passing the
        // arguments to getScannedResults. The declared ArrayList<NutritionRowItem> narrows the
        // List<NutritionRowItem> return of the shared override, which Kotlin allows.
        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): ArrayList<NutritionRowItem> {

            // Declared as ArrayList to match the narrowed return type. Rows are appended in
            // display order: serving, calories, the value at index 0, then the remaining ordered
            // facts.
            val resultNutritionRowItemList = ArrayList<NutritionRowItem>()
            // First row: Serving Info
            val servingStr = when (servingType) {
                // Per-100g and per-100ml scans ignore resultList for this row and format "100"
                // into the grams or milliliters string.
                ServingType.Per100g -> context.getString(R.string.servingPerGrams, "100")
                ServingType.Per100ml -> context.getString(R.string.servingPerMilliliters, "100")
                else -> {
                    // For any other serving type the serving text is the last element of
                    // resultList. A null resultList gives null here, but a non-null empty list
                    // makes last() throw NoSuchElementException.
                    val detectedServingStr = resultList?.last()
                    // Keeps only digits and dots: "250 mL" becomes "250" and "1.5 g" becomes
                    // "1.5".
                    val detectedServingNumberPart = detectedServingStr?.replace(Regex("[^\\d.]"), "")
                    // The serving is shown only if isRecognized accepts the raw text and the
                    // stripped digits are not exactly "0". For example "0 g" strips to "0" and
                    // falls through to the servingNotRecognized string.
                    if (NumericInputFieldColors.isRecognized(detectedServingStr) && detectedServingNumberPart != "0") {
                        val detectedServingId = when {
                            // Any text that contains "ml" after lowercasing, such as "250 ML",
                            // uses the milliliters string. All other text uses the grams string.
                            detectedServingStr?.lowercase()?.contains("ml") == true -> R.string.servingPerMilliliters
                            else -> R.string.servingPerGrams
                        }
                        // The stripped number, not the raw text, is formatted into the string, so
                        // the scanned unit text never reaches the display.
                        context.getString(detectedServingId, detectedServingNumberPart)
                    } else context.getString(R.string.servingNotRecognized)
                }
            }
            // The serving row's color depends only on isServingInfoMissing. It does not read
            // isAccurateList.
            val colorValue = if (isServingInfoMissing) R.color.inaccurateValue else R.color.accurateValue
            // The serving row has an empty name and passes false for all three Boolean arguments.
            resultNutritionRowItemList.add(NutritionRowItem("", servingStr, false, false, colorValue, false))

            // Second row: Calories
            val caloriesNFText = resultList?.get(0)
            // The calories value sits at the index that getNutritionFactIds maps calories to.
            // Because this is a safe call, the index and its !! are evaluated only when resultList
            // is non-null, and a missing calories key then throws.
            val caloriesText = resultList?.get(NumericInputFieldColors.getNutritionFactIds()[NutritionFact.calories]!!)
            // isRecognized is tested first, so the literal "unrecognized" reaches the placeholder
            // branch only when isRecognized rejects it. Any other rejected value adds no calories
            // row.
            val isCaloriesRecognized = NumericInputFieldColors.isRecognized(caloriesText)
            if (isCaloriesRecognized) {
                val caloriesName = context.getString(R.string.calories)
                // A null isAccurateList compares as not true, so the calories value shows the
                // inaccurate color. A non-null list needs an entry at the calories index, or get()
                // throws.
                val isAccurateCalories = isAccurateList?.get(NumericInputFieldColors.getNutritionFactIds()[NutritionFact.calories]!!) == true
                val styleCal = if (isAccurateCalories) R.color.accurateValue else R.color.inaccurateValue
                resultNutritionRowItemList.add(NutritionRowItem(caloriesName, caloriesText!!, true, true, styleCal, true))
            } else if (caloriesText == "unrecognized") {
                val caloriesName = context.getString(R.string.calories)
                // The placeholder is two dashes, a space and the calories unit string, shown in
                // the inaccurate color.
                val value = "--" + " " + context.getString(R.string.caloriesUnit)
                resultNutritionRowItemList.add(
                    NutritionRowItem(caloriesName, value, true, true, R.color.inaccurateValue, true)
                )
            }

            // Third row: value at index 0 of the results
            if (NumericInputFieldColors.isRecognized(caloriesNFText)) {
                // Here the value at index 0 is labelled with the caloriesFromFat string, while
                // getScannedResults labels the same index with serving_size.
                val caloriesFatName = context.getString(R.string.caloriesFromFat)
                // Same accuracy rule as for calories, but read from index 0. A null list gives the
                // inaccurate color.
                val isAccurateCaloriesFat = isAccurateList?.get(0) == true
                val styleCalFat = if (isAccurateCaloriesFat) R.color.accurateValue else R.color.inaccurateValue
                // The last argument is true only when the list holds just the serving row, that
                // is, when no calories row was added above. With a calories row the size is 2 and
                // the argument is false.
                resultNutritionRowItemList.add(
                    NutritionRowItem(
                        caloriesFatName,
                        caloriesNFText!!,
                        true,
                        false,
                        styleCalFat,
                        resultNutritionRowItemList.size == 1
                    )
                )
            } else if (caloriesNFText == "unrecognized") {
                // Placeholder for index 0. It uses the caloriesFromFatUnit string and the same
                // size check for its last argument.
                val caloriesFatName = context.getString(R.string.caloriesFromFat)
                val value = "--" + " " + context.getString(R.string.caloriesFromFatUnit)
                resultNutritionRowItemList.add(
                    NutritionRowItem(caloriesFatName, value, true, false, R.color.inaccurateValue, resultNutritionRowItemList.size == 1)
                )
            }

            // Drops servingSize, metricServingSize and calories, which the rows above cover, and
            // runs the shared addScannedResultItem from protein onward with AU's main nutrients.
            // Example: a recognized protein gets a top divider, because protein is main and the
            // last row is not an end marker. Saturated fat never gets one.
            getNutritionFactsOrdering().drop(3)
                .forEach { addScannedResultItem(context, resultList, isAccurateList, resultNutritionRowItemList, it, getMainNutrients()) }

            // If the last fact already added an end marker, no second one is added. Otherwise a
            // marker closes the list. last() cannot throw, because the serving row is always
            // present.
            if (!resultNutritionRowItemList.last().isLastItemInView) {
                // Only isLastItemInView is set. Every other NutritionRowItem property keeps its
                // default.
                resultNutritionRowItemList.add(NutritionRowItem(isLastItemInView = true))
            }

            return resultNutritionRowItemList

        }
    },

    /**
     * Same ordering, main-nutrient set, label rows and form as AU. Its scans go through
     * getScannedResults, though, so they use the shared resource names and label the index-0 value
     * serving_size instead of caloriesFromFat.
     */
    NZ {
        // Same list as AU's. After the first three are dropped, protein comes first.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.cholesterol,
                NutritionFact.carbohydrate,
                NutritionFact.sugar,
                NutritionFact.fiber,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        // Delegates to the shared builder, unlike AU.
        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        // The same eight facts as AU in a different order. Only membership is read in this file,
        // so both entries behave the same here.
        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.cholesterol,
                NutritionFact.carbohydrate,
                NutritionFact.fiber,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        // Builds the same rows and tags as AU, from protein to potassium, with fiber in its own
        // tagged group.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)

            //protein
            rowsToReturn.add(inflater.inflate(R.layout.nfpProteinRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_protein_separator", parentView))
            //totalFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpTotalFatRow, parentView, false))
            //saturatedFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpSaturatedFatRow, parentView, false))
            //Transfat Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpTransFatRow, parentView, false))
            //psaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpPolyunsaturatedFatRow, parentView, false))
            //msaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpMonounsaturatedFatRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fats_separator", parentView))
            //cholestrol
            rowsToReturn.add(inflater.inflate(R.layout.nfpCholesterolRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_cholesterol_separator", parentView))
            //carbs
            rowsToReturn.add(inflater.inflate(R.layout.nfpCarbohydrateRow, parentView, false))
            //sugars
            rowsToReturn.add(inflater.inflate(R.layout.nfpSugarRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_carbs_separator", parentView))
            //fiber
            rowsToReturn.add(inflater.inflate(R.layout.nfpFiberRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fiber_separator", parentView))
            //sodium
            rowsToReturn.add(inflater.inflate(R.layout.nfpSodiumRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_sodium_separator", parentView))
            //potassium
            rowsToReturn.add(inflater.inflate(R.layout.nfpPotassiumRow, parentView, false))

            return rowsToReturn
        }

        // Same form as AU: protein after calories, then fiber, sodium and potassium each
        // header-less after the carbohydrate section.
        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * Puts carbohydrate and sugar directly after calories, with protein next. KR matches AR in
     * every method, and BR differs only in putting monounsaturated before polyunsaturated fat.
     */
    AR {

        // After the first three are dropped, carbohydrate is the first fact addScannedResultItem
        // handles. Sugar follows, and since it is not main, a scan with no usable sugar value adds
        // neither a row nor an end marker.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.carbohydrate,
                NutritionFact.sugar,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.cholesterol,
                NutritionFact.fiber,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        // Eight facts, fiber included. If fiber has no usable value, an end marker closes the
        // group after cholesterol, and sodium's row then shows no top divider because the last row
        // is that marker.
        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.carbohydrate,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.cholesterol,
                NutritionFact.fiber,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        // Label rows begin with carbohydrate and sugar under one separator, then protein, the fat
        // group, cholesterol, fiber, sodium and potassium.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)

            //carbs
            rowsToReturn.add(inflater.inflate(R.layout.nfpCarbohydrateRow, parentView, false))
            //sugars
            rowsToReturn.add(inflater.inflate(R.layout.nfpSugarRow, parentView, false))
            // Tagged under_carbs_separator, the same tag AU puts after sugar further down its
            // list. A tag marks a group, not a position in the list.
            rowsToReturn.add(addSeparator(inflater, tag = "under_carbs_separator", parentView))
            //protein
            rowsToReturn.add(inflater.inflate(R.layout.nfpProteinRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_protein_separator", parentView))
            //totalFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpTotalFatRow, parentView, false))
            //saturatedFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpSaturatedFatRow, parentView, false))
            //Transfat Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpTransFatRow, parentView, false))
            //psaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpPolyunsaturatedFatRow, parentView, false))
            //msaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpMonounsaturatedFatRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fats_separator", parentView))
            //cholestrol
            rowsToReturn.add(inflater.inflate(R.layout.nfpCholesterolRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_cholesterol_separator", parentView))
            //fiber
            rowsToReturn.add(inflater.inflate(R.layout.nfpFiberRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fiber_separator", parentView))
            //sodium
            rowsToReturn.add(inflater.inflate(R.layout.nfpSodiumRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_sodium_separator", parentView))
            //potassium
            rowsToReturn.add(inflater.inflate(R.layout.nfpPotassiumRow, parentView, false))

            return rowsToReturn
        }

        // The form follows AR's label order: carbohydrate with sugar comes before protein and the
        // fats, and fiber is a header-less single-indented row between cholesterol and sodium.
        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        // The setup calls do not follow the row order: setupFatInputs runs before
        // setupCarbohydrateInputs, even though the carbohydrate rows come first in AR's form.
        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * Same as AR, except that monounsaturated fat comes before polyunsaturated fat in the
     * ordering, the label rows and the form.
     */
    BR {

        // Mono before poly is the only difference from AR's ordering. Eleven of the twelve facts
        // after the drop stay in AR's positions.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.carbohydrate,
                NutritionFact.sugar,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.cholesterol,
                NutritionFact.fiber,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.carbohydrate,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.cholesterol,
                NutritionFact.fiber,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        // Same rows and tags as AR, with the mono and poly rows swapped. The fats separator still
        // follows the last fat row.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)

            //carbs
            rowsToReturn.add(inflater.inflate(R.layout.nfpCarbohydrateRow, parentView, false))
            //sugars
            rowsToReturn.add(inflater.inflate(R.layout.nfpSugarRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_carbs_separator", parentView))
            //protein
            rowsToReturn.add(inflater.inflate(R.layout.nfpProteinRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_protein_separator", parentView))
            //totalFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpTotalFatRow, parentView, false))
            //saturatedFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpSaturatedFatRow, parentView, false))
            //Transfat Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpTransFatRow, parentView, false))
            //msaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpMonounsaturatedFatRow, parentView, false))
            //psaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpPolyunsaturatedFatRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fats_separator", parentView))
            //cholestrol
            rowsToReturn.add(inflater.inflate(R.layout.nfpCholesterolRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_cholesterol_separator", parentView))
            //fiber
            rowsToReturn.add(inflater.inflate(R.layout.nfpFiberRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fiber_separator", parentView))
            //sodium
            rowsToReturn.add(inflater.inflate(R.layout.nfpSodiumRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_sodium_separator", parentView))
            //potassium
            rowsToReturn.add(inflater.inflate(R.layout.nfpPotassiumRow, parentView, false))

            return rowsToReturn
        }

        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            // Mono before poly, matching this entry's ordering and label rows.
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * Orders the fats as saturated, polyunsaturated, monounsaturated, then trans, and puts fiber
     * before sugar. Its fiber label row is indented with addNFPIndentation and has no separator of
     * its own.
     */
    CL {

        // Twelve facts reach addScannedResultItem, starting at protein, with transFat last among
        // the fats and fiber before sugar.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.transFat,
                NutritionFact.cholesterol,
                NutritionFact.carbohydrate,
                NutritionFact.fiber,
                NutritionFact.sugar,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        // Seven facts without fiber, so in a CL scan a fiber value that is not usable adds neither
        // a row nor an end marker.
        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.cholesterol,
                NutritionFact.carbohydrate,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        // Fiber sits inside the carbohydrate group, between carbohydrate and sugar, with only a
        // left margin of 16 added. The group ends with the carbs separator, and no
        // under_fiber_separator is added.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            //protein
            rowsToReturn.add(inflater.inflate(R.layout.nfpProteinRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_protein_separator", parentView))
            //totalFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpTotalFatRow, parentView, false))
            //saturatedFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpSaturatedFatRow, parentView, false))
            //psaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpPolyunsaturatedFatRow, parentView, false))
            //msaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpMonounsaturatedFatRow, parentView, false))
            //Transfat Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpTransFatRow, parentView, false))
            // The fats separator follows the trans fat row, which is the last fat row in CL's
            // order.
            rowsToReturn.add(addSeparator(inflater, tag = "under_fats_separator", parentView))
            //cholestrol
            rowsToReturn.add(inflater.inflate(R.layout.nfpCholesterolRow, parentView, false))
            // Cholesterol's separator is followed directly by the carbohydrate group.
            rowsToReturn.add(addSeparator(inflater, tag = "under_cholesterol_separator", parentView))

            //carbs
            rowsToReturn.add(inflater.inflate(R.layout.nfpCarbohydrateRow, parentView, false))
            //fiber
            rowsToReturn.add(addNFPIndentation(inflater.inflate(R.layout.nfpFiberRow, parentView, false), context))
            //sugars
            rowsToReturn.add(inflater.inflate(R.layout.nfpSugarRow, parentView, false))
            // Closes carbohydrate, the indented fiber row and sugar together.
            rowsToReturn.add(addSeparator(inflater, tag = "under_carbs_separator", parentView))
            //sodium
            rowsToReturn.add(inflater.inflate(R.layout.nfpSodiumRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_sodium_separator", parentView))
            //potassium
            rowsToReturn.add(inflater.inflate(R.layout.nfpPotassiumRow, parentView, false))

            return rowsToReturn
        }

        // The form mirrors CL's order: trans fat comes last among the fat sub-rows, and fiber is
        // double-indented before sugar under carbohydrate.
        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            // Trans fat is the last fat sub-row here, as in CL's ordering and label rows.
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * Shares every method's content with JP: protein after calories, fats in the order saturated,
     * trans, poly, mono, and fiber after sugar inside the carbohydrate group.
     */
    CN {

        // After the first three are dropped, protein comes first and sugar comes before fiber.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.cholesterol,
                NutritionFact.carbohydrate,
                NutritionFact.sugar,
                NutritionFact.fiber,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        // Seven facts without fiber. Sugar and fiber add no end marker when they have no usable
        // value.
        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.cholesterol,
                NutritionFact.carbohydrate,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        // Fiber follows sugar and is indented with addNFPIndentation. The carbs separator then
        // closes carbohydrate, sugar and fiber together.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)

            //protein
            rowsToReturn.add(inflater.inflate(R.layout.nfpProteinRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_protein_separator", parentView))
            //totalFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpTotalFatRow, parentView, false))
            //saturatedFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpSaturatedFatRow, parentView, false))
            //Transfat Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpTransFatRow, parentView, false))
            //psaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpPolyunsaturatedFatRow, parentView, false))
            //msaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpMonounsaturatedFatRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fats_separator", parentView))
            //cholestrol
            rowsToReturn.add(inflater.inflate(R.layout.nfpCholesterolRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_cholesterol_separator", parentView))
            //carbs
            rowsToReturn.add(inflater.inflate(R.layout.nfpCarbohydrateRow, parentView, false))
            //sugars
            rowsToReturn.add(inflater.inflate(R.layout.nfpSugarRow, parentView, false))
            //fibers
            rowsToReturn.add(addNFPIndentation(inflater.inflate(R.layout.nfpFiberRow, parentView, false), context))
            // Placed after fiber, so fiber is the last row of the carbohydrate group here, where
            // CL ends that group with sugar.
            rowsToReturn.add(addSeparator(inflater, tag = "under_carbs_separator", parentView))
            //sodium
            rowsToReturn.add(inflater.inflate(R.layout.nfpSodiumRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_sodium_separator", parentView))
            //potassium
            rowsToReturn.add(inflater.inflate(R.layout.nfpPotassiumRow, parentView, false))

            return rowsToReturn
        }

        // The form follows CN's ordering, with fiber double-indented after sugar under
        // carbohydrate.
        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * Lists the fat group and cholesterol before protein, and its label rows begin with total fat
     * rather than protein.
     */
    ID {

        // After the first three are dropped, totalFat comes first, protein follows cholesterol,
        // and fiber comes before sugar.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.cholesterol,
                NutritionFact.protein,
                NutritionFact.carbohydrate,
                NutritionFact.fiber,
                NutritionFact.sugar,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        // Seven facts. Fiber is not main.
        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.carbohydrate,
                NutritionFact.protein,
                NutritionFact.sodium,
                NutritionFact.cholesterol,
                NutritionFact.potassium,
            )
        }

        // Label rows start at total fat, so the protein separator falls in the middle of the list,
        // right after cholesterol's separator.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)

            //totalFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpTotalFatRow, parentView, false))
            //saturatedFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpSaturatedFatRow, parentView, false))
            //Transfat Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpTransFatRow, parentView, false))
            //psaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpPolyunsaturatedFatRow, parentView, false))
            //msaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpMonounsaturatedFatRow, parentView, false))
            // One separator closes the five fat rows, which open the list.
            rowsToReturn.add(addSeparator(inflater, tag = "under_fats_separator", parentView))
            //cholestrol
            rowsToReturn.add(inflater.inflate(R.layout.nfpCholesterolRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_cholesterol_separator", parentView))
            //protein
            rowsToReturn.add(inflater.inflate(R.layout.nfpProteinRow, parentView, false))
            // Protein forms a group of one between cholesterol and the carbohydrate group.
            rowsToReturn.add(addSeparator(inflater, tag = "under_protein_separator", parentView))
            //carbs
            rowsToReturn.add(inflater.inflate(R.layout.nfpCarbohydrateRow, parentView, false))
            //fibers
            rowsToReturn.add(addNFPIndentation(inflater.inflate(R.layout.nfpFiberRow, parentView, false), context))
            //sugars
            rowsToReturn.add(inflater.inflate(R.layout.nfpSugarRow, parentView, false))
            // Closes carbohydrate, the indented fiber row and sugar.
            rowsToReturn.add(addSeparator(inflater, tag = "under_carbs_separator", parentView))
            //sodium
            rowsToReturn.add(inflater.inflate(R.layout.nfpSodiumRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_sodium_separator", parentView))
            //potassium
            rowsToReturn.add(inflater.inflate(R.layout.nfpPotassiumRow, parentView, false))

            return rowsToReturn
        }

        // Form order: calories, fats, cholesterol, protein, carbohydrate with fiber then sugar,
        // then sodium and potassium.
        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            // Protein's header comes after the cholesterol section, matching ID's ordering.
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * Same ordering, main nutrients, label rows, form and setup calls as CN.
     */
    JP {

        // Same list as CN's: protein first after the drop, sugar before fiber.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.cholesterol,
                NutritionFact.carbohydrate,
                NutritionFact.sugar,
                NutritionFact.fiber,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.cholesterol,
                NutritionFact.carbohydrate,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        // Same rows and tags as CN, with fiber indented after sugar and no fiber separator.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)

            //protein
            rowsToReturn.add(inflater.inflate(R.layout.nfpProteinRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_protein_separator", parentView))
            //totalFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpTotalFatRow, parentView, false))
            //saturatedFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpSaturatedFatRow, parentView, false))
            //Transfat Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpTransFatRow, parentView, false))
            //psaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpPolyunsaturatedFatRow, parentView, false))
            //msaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpMonounsaturatedFatRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fats_separator", parentView))
            //cholestrol
            rowsToReturn.add(inflater.inflate(R.layout.nfpCholesterolRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_cholesterol_separator", parentView))
            //carbs
            rowsToReturn.add(inflater.inflate(R.layout.nfpCarbohydrateRow, parentView, false))
            //sugars
            rowsToReturn.add(inflater.inflate(R.layout.nfpSugarRow, parentView, false))
            //fibers
            rowsToReturn.add(addNFPIndentation(inflater.inflate(R.layout.nfpFiberRow, parentView, false), context))
            rowsToReturn.add(addSeparator(inflater, tag = "under_carbs_separator", parentView))
            //sodium
            rowsToReturn.add(inflater.inflate(R.layout.nfpSodiumRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_sodium_separator", parentView))
            //potassium
            rowsToReturn.add(inflater.inflate(R.layout.nfpPotassiumRow, parentView, false))

            return rowsToReturn
        }

        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * Matches AR in every method: ordering, main nutrients, label rows, form and setup calls.
     */
    KR {

        // Same list as AR's: carbohydrate and sugar come first after the drop.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.carbohydrate,
                NutritionFact.sugar,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.cholesterol,
                NutritionFact.fiber,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.carbohydrate,
                NutritionFact.protein,
                NutritionFact.totalFat,
                NutritionFact.cholesterol,
                NutritionFact.fiber,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        // Same rows and tags as AR: the carbs group first, fiber in its own tagged group.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)

            //carbs
            rowsToReturn.add(inflater.inflate(R.layout.nfpCarbohydrateRow, parentView, false))
            //sugars
            rowsToReturn.add(inflater.inflate(R.layout.nfpSugarRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_carbs_separator", parentView))
            //protein
            rowsToReturn.add(inflater.inflate(R.layout.nfpProteinRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_protein_separator", parentView))
            //totalFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpTotalFatRow, parentView, false))
            //saturatedFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpSaturatedFatRow, parentView, false))
            //Transfat Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpTransFatRow, parentView, false))
            //psaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpPolyunsaturatedFatRow, parentView, false))
            //msaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpMonounsaturatedFatRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fats_separator", parentView))
            //cholestrol
            rowsToReturn.add(inflater.inflate(R.layout.nfpCholesterolRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_cholesterol_separator", parentView))
            //fiber
            rowsToReturn.add(inflater.inflate(R.layout.nfpFiberRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fiber_separator", parentView))
            //sodium
            rowsToReturn.add(inflater.inflate(R.layout.nfpSodiumRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_sodium_separator", parentView))
            //potassium
            rowsToReturn.add(inflater.inflate(R.layout.nfpPotassiumRow, parentView, false))

            return rowsToReturn
        }

        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * Puts protein right after calories and carbohydrate, fiber and sugar before the fats. Fiber
     * is indented inside the carbohydrate group.
     */
    MX {

        // After the first three are dropped: protein, carbohydrate, fiber, sugar, the five fats,
        // cholesterol, sodium, potassium.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.protein,
                NutritionFact.carbohydrate,
                NutritionFact.fiber,
                NutritionFact.sugar,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.cholesterol,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        // Seven facts without fiber. A scan missing sugar or fiber leaves the carbohydrate group
        // open until the next main fact.
        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.protein,
                NutritionFact.carbohydrate,
                NutritionFact.totalFat,
                NutritionFact.cholesterol,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        // Label rows run protein, the carbohydrate group with indented fiber, the fat group,
        // cholesterol, sodium and potassium. The carbs separator closes its group after sugar.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)

            //protein
            rowsToReturn.add(inflater.inflate(R.layout.nfpProteinRow, parentView, false))
            // Protein is the first label row, as in AU, CL, CN, JP and ZA.
            rowsToReturn.add(addSeparator(inflater, tag = "under_protein_separator", parentView))
            //Carbs Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpCarbohydrateRow, parentView, false))
            //fibers
            rowsToReturn.add(addNFPIndentation(inflater.inflate(R.layout.nfpFiberRow, parentView, false), context))
            //sugars
            rowsToReturn.add(inflater.inflate(R.layout.nfpSugarRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_carbs_separator", parentView))
            //totalFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpTotalFatRow, parentView, false))
            //saturatedFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpSaturatedFatRow, parentView, false))
            //Transfat Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpTransFatRow, parentView, false))
            //psaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpPolyunsaturatedFatRow, parentView, false))
            //msaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpMonounsaturatedFatRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fats_separator", parentView))
            //cholestrol
            rowsToReturn.add(inflater.inflate(R.layout.nfpCholesterolRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_cholesterol_separator", parentView))
            //sodium
            rowsToReturn.add(inflater.inflate(R.layout.nfpSodiumRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_sodium_separator", parentView))
            //potassium
            rowsToReturn.add(inflater.inflate(R.layout.nfpPotassiumRow, parentView, false))

            return rowsToReturn
        }

        // Form: protein, then carbohydrate with fiber and sugar double-indented, then the fats.
        // Sodium follows cholesterol's separator.
        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            // Fiber is double-indented before sugar, matching MX's ordering and label rows.
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        // The form places protein and carbohydrate before the fats, but setupFatInputs still runs
        // before setupCarbohydrateInputs.
        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * Uses CA's ordering, main nutrients and form, but unlike CA it builds label rows.
     */
    SG {

        // The same facts in the same order as CA. Twelve reach addScannedResultItem.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.cholesterol,
                NutritionFact.sodium,
                NutritionFact.carbohydrate,
                NutritionFact.fiber,
                NutritionFact.sugar,
                NutritionFact.protein,
                NutritionFact.potassium,
            )
        }

        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.cholesterol,
                NutritionFact.sodium,
                NutritionFact.carbohydrate,
                NutritionFact.protein,
                NutritionFact.potassium,
            )
        }

        // Label rows follow the ordering: fats, cholesterol, sodium, the carbohydrate group with
        // indented fiber, protein and potassium.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)

            //totalFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpTotalFatRow, parentView, false))
            //saturatedFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpSaturatedFatRow, parentView, false))
            //Transfat Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpTransFatRow, parentView, false))
            //psaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpPolyunsaturatedFatRow, parentView, false))
            //msaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpMonounsaturatedFatRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fats_separator", parentView))
            //cholestrol
            rowsToReturn.add(inflater.inflate(R.layout.nfpCholesterolRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_cholesterol_separator", parentView))
            //sodium
            rowsToReturn.add(inflater.inflate(R.layout.nfpSodiumRow, parentView, false))
            // Sodium comes before the carbohydrate group here, as in SG's ordering.
            rowsToReturn.add(addSeparator(inflater, tag = "under_sodium_separator", parentView))
            //Carbs Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpCarbohydrateRow, parentView, false))
            //fibers
            rowsToReturn.add(addNFPIndentation(inflater.inflate(R.layout.nfpFiberRow, parentView, false), context))
            //sugars
            rowsToReturn.add(inflater.inflate(R.layout.nfpSugarRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_carbs_separator", parentView))
            //protein
            rowsToReturn.add(inflater.inflate(R.layout.nfpProteinRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_protein_separator", parentView))
            //potassium
            rowsToReturn.add(inflater.inflate(R.layout.nfpPotassiumRow, parentView, false))

            return rowsToReturn
        }

        // Same layout as CA's form: fats, cholesterol, sodium, carbohydrate with fiber and sugar,
        // protein, potassium.
        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * Puts protein after calories, then carbohydrate with sugar, the fats and cholesterol, with
     * fiber in its own group before sodium.
     */
    ZA {

        // After the first three are dropped: protein, carbohydrate, sugar, the five fats,
        // cholesterol, fiber, sodium, potassium.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.protein,
                NutritionFact.carbohydrate,
                NutritionFact.sugar,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.cholesterol,
                NutritionFact.fiber,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        // Eight facts, fiber included. If fiber has no usable value, an end marker closes the
        // group after cholesterol.
        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.protein,
                NutritionFact.carbohydrate,
                NutritionFact.totalFat,
                NutritionFact.cholesterol,
                NutritionFact.fiber,
                NutritionFact.sodium,
                NutritionFact.potassium,
            )
        }

        // Fiber stands alone with under_fiber_separator, as in AU and AR. Sugar stays in the carbs
        // group.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)

            //protein
            rowsToReturn.add(inflater.inflate(R.layout.nfpProteinRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_protein_separator", parentView))
            //Carbs Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpCarbohydrateRow, parentView, false))
            //sugars
            rowsToReturn.add(inflater.inflate(R.layout.nfpSugarRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_carbs_separator", parentView))
            //totalFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpTotalFatRow, parentView, false))
            //saturatedFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpSaturatedFatRow, parentView, false))
            //Transfat Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpTransFatRow, parentView, false))
            //psaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpPolyunsaturatedFatRow, parentView, false))
            //msaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpMonounsaturatedFatRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fats_separator", parentView))
            //cholestrol
            rowsToReturn.add(inflater.inflate(R.layout.nfpCholesterolRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_cholesterol_separator", parentView))
            //fibers
            rowsToReturn.add(inflater.inflate(R.layout.nfpFiberRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fiber_separator", parentView))
            //sodium
            rowsToReturn.add(inflater.inflate(R.layout.nfpSodiumRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_sodium_separator", parentView))
            //potassium
            rowsToReturn.add(inflater.inflate(R.layout.nfpPotassiumRow, parentView, false))
            return rowsToReturn
        }

        // Form: protein, carbohydrate with sugar, the fats, cholesterol, then fiber, sodium and
        // potassium as header-less rows.
        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        // The form puts carbohydrate ahead of the fats, but the setup sequence keeps
        // setupFatInputs before setupCarbohydrateInputs.
        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * Matches DEFAULT in every method: mono before poly, carbohydrate with sugar then fiber, then
     * protein, sodium, cholesterol and potassium.
     */
    RU {

        // After the first three are dropped: totalFat, saturatedFat, transFat, monounsaturatedFat,
        // polyunsaturatedFat, carbohydrate, sugar, fiber, protein, sodium, cholesterol, potassium.
        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.carbohydrate,
                NutritionFact.sugar,
                NutritionFact.fiber,
                NutritionFact.protein,
                NutritionFact.sodium,
                NutritionFact.cholesterol,
                NutritionFact.potassium,
            )
        }

        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        // Seven facts without fiber. Sodium and cholesterol both come late, just before potassium.
        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.carbohydrate,
                NutritionFact.protein,
                NutritionFact.sodium,
                NutritionFact.cholesterol,
                NutritionFact.potassium,
            )
        }

        // Label rows give fiber its own tagged group after sugar. Cholesterol follows sodium, and
        // its separator is the last tag before potassium.
        override fun fetchNFPRows(context: Context, parentView: ViewGroup): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)

            //totalFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpTotalFatRow, parentView, false))
            //saturatedFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpSaturatedFatRow, parentView, false))
            //Transfat Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpTransFatRow, parentView, false))
            //msaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpMonounsaturatedFatRow, parentView, false))
            //psaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpPolyunsaturatedFatRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fats_separator", parentView))
            //Carbs Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpCarbohydrateRow, parentView, false))
            //sugars
            rowsToReturn.add(inflater.inflate(R.layout.nfpSugarRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_carbs_separator", parentView))
            //fibers
            rowsToReturn.add(inflater.inflate(R.layout.nfpFiberRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fiber_separator", parentView))
            //protein
            rowsToReturn.add(inflater.inflate(R.layout.nfpProteinRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_protein_separator", parentView))
            //sodium
            rowsToReturn.add(inflater.inflate(R.layout.nfpSodiumRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_sodium_separator", parentView))
            //cholestrol
            rowsToReturn.add(inflater.inflate(R.layout.nfpCholesterolRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_cholesterol_separator", parentView))
            //potassium
            rowsToReturn.add(inflater.inflate(R.layout.nfpPotassiumRow, parentView, false))

            return rowsToReturn
        }

        // The form keeps fiber double-indented under carbohydrate, unlike the label rows, where
        // fiber stands alone. Sodium comes before cholesterol.
        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        // The form places sodium before cholesterol, but the setup sequence calls
        // setupCholesterolInput before setupSodiumInput.
        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    },

    /**
     * getNFPSupportedMarket returns this entry for any market code outside the fifteen it lists,
     * when the EU check is false. Every method here matches RU.
     */
    DEFAULT {

        override fun getNutritionFactsOrdering(): List<NutritionFact> {
            return mutableListOf(
                NutritionFact.servingSize,
                NutritionFact.metricServingSize,
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.saturatedFat,
                NutritionFact.transFat,
                NutritionFact.monounsaturatedFat,
                NutritionFact.polyunsaturatedFat,
                NutritionFact.carbohydrate,
                NutritionFact.sugar,
                NutritionFact.fiber,
                NutritionFact.protein,
                NutritionFact.sodium,
                NutritionFact.cholesterol,
                NutritionFact.potassium,
            )
        }

        override suspend fun getScannedResultsForNutritionLabel(
            context: Context,
            servingType: ServingType,
            resultList: List<String?>?,
            isAccurateList: List<Boolean>?,
            isServingInfoMissing: Boolean
        ): List<NutritionRowItem> {
            return getScannedResults(context, servingType, resultList, isAccurateList, isServingInfoMissing)
        }

        override fun getMainNutrients(): List<NutritionFact> {
            return listOf(
                NutritionFact.calories,
                NutritionFact.totalFat,
                NutritionFact.carbohydrate,
                NutritionFact.protein,
                NutritionFact.sodium,
                NutritionFact.cholesterol,
                NutritionFact.potassium,
            )
        }

        override fun fetchNFPRows(context: Context, parentView: ViewGroup): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)

            //totalFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpTotalFatRow, parentView, false))
            //saturatedFat
            rowsToReturn.add(inflater.inflate(R.layout.nfpSaturatedFatRow, parentView, false))
            //Transfat Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpTransFatRow, parentView, false))
            //msaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpMonounsaturatedFatRow, parentView, false))
            //psaturated
            rowsToReturn.add(inflater.inflate(R.layout.nfpPolyunsaturatedFatRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fats_separator", parentView))
            //Carbs Added
            rowsToReturn.add(inflater.inflate(R.layout.nfpCarbohydrateRow, parentView, false))
            //sugars
            rowsToReturn.add(inflater.inflate(R.layout.nfpSugarRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_carbs_separator", parentView))
            //fibers
            rowsToReturn.add(inflater.inflate(R.layout.nfpFiberRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_fiber_separator", parentView))
            //protein
            rowsToReturn.add(inflater.inflate(R.layout.nfpProteinRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_protein_separator", parentView))
            //sodium
            rowsToReturn.add(inflater.inflate(R.layout.nfpSodiumRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_sodium_separator", parentView))
            //cholestrol
            rowsToReturn.add(inflater.inflate(R.layout.nfpCholesterolRow, parentView, false))
            rowsToReturn.add(addSeparator(inflater, tag = "under_cholesterol_separator", parentView))
            //potassium
            rowsToReturn.add(inflater.inflate(R.layout.nfpPotassiumRow, parentView, false))

            return rowsToReturn
        }

        override fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isPer100gServingType: Boolean): MutableList<View> {
            val rowsToReturn = mutableListOf<View>()
            val inflater = LayoutInflater.from(context)
            if (isPer100gServingType) {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(inflater.inflate(R.layout.newFoodPer100gServing, parentView, false))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            } else {
                rowsToReturn.add(inflater.inflate(R.layout.newFoodServingHeader, parentView, false))
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingSize, parentView, false), context, 0))
                rowsToReturn.add(
                    addIndentation(
                        inflater.inflate(R.layout.newFoodMetricServingSize, parentView, false),
                        context,
                        marginTop = UIUtils.dpToPx(context, 8)
                    )
                )
                rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodServingDetail, parentView, false), context))
                rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            }
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCaloriesHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCalories, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodFatHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodTotalFat, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodTransFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodMonounsaturatedFat, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodPolyunsaturatedFat, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodCarbohydrateHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCarbohydrate, parentView, false), context, 0))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodSugar, parentView, false), context))
            rowsToReturn.add(addDoubleIndentation(inflater.inflate(R.layout.newFoodFiber, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(inflater.inflate(R.layout.newFoodProteinHeader, parentView, false))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodProtein, parentView, false), context, 0))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodSodium, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodCholesterol, parentView, false), context, marginTop = UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodSeparator, parentView, false), UIUtils.dpToPx(context, 24)))
            rowsToReturn.add(addIndentation(inflater.inflate(R.layout.newFoodPotassium, parentView, false), context))
            rowsToReturn.add(addSeparatorSpacing(inflater.inflate(R.layout.newFoodFooter, parentView, false), UIUtils.dpToPx(context, 24)))
            return rowsToReturn
        }

        override fun initNewFoodAddEditViews(iSetupInput: ScreenEventListener, isPer100gServingType: Boolean) {
            if (isPer100gServingType) {
                iSetupInput.setup100gDescriptionInput()
            } else {
                iSetupInput.setupServingSize()
                iSetupInput.onLoadMore()
            }
            iSetupInput.setupEnergyInput()
            iSetupInput.setupFatInputs()
            iSetupInput.setupCholesterolInput()
            iSetupInput.setupSodiumInput()
            iSetupInput.setupCarbohydrateInputs()
            iSetupInput.onRetry()
            iSetupInput.setupPotassium()
        }
    };

    /**
     * No entry overrides this, so every market reports the same nine fields. The list names no
     * calories, total fat, carbohydrate or protein field.
     */
    open fun fetchNonMandatoryFields(): List<NFPField> =
        listOf(NFPField.SATURATED_FAT, NFPField.TRANS_FAT, NFPField.POLYUNSATURATED_FAT, NFPField.MONOUNSATURATED_FAT, NFPField.SUGARS, NFPField.CHOLESTEROL, NFPField.FIBER, NFPField.SODIUM,  NFPField.POTASSIUM)

    /** The nutrients a scanned label must show: the market's default facts. */
    val mustRequiredNutrients: List<NutritionFact>
        get() = NutritionFactsProvider.NutritionFactsDefaults.getDefaultNutritionFacts(this)

    /**
     * Inflates the shared separator layout unattached and sets its tag, so each separator in a
     * label list can be told apart by its tag.
     */
    open fun addSeparator(inflater: LayoutInflater, tag: String, parentView: ViewGroup): View {
        val separatorView = inflater.inflate(LayoutIds.nfp_separator, parentView, false)
        return tagView(separatorView, tag)
    }

    /**
     * Sets the tag on the given view and returns that same view, so the result can go straight
     * into add().
     */
    open fun tagView(view: View, tag: String): View {
        view.tag = tag
        return view
    }

    /**
     * Replaces the row's layout params with new LinearLayout params: full width, wrap-content
     * height, zero left, right and bottom margins and the given top margin. Any size or margins
     * from the XML are discarded.
     */
    open fun addSeparatorSpacing(row: View, marginTop: Int): View {
        val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        linearLayoutParams.setMargins(0,marginTop,0,0)
        row.layoutParams = linearLayoutParams
        return row
    }

    /**
     * The default marginTop refers to context, which Kotlin allows because context is declared
     * earlier. Sets 16 left and right and the given top margin on new params, replacing whatever
     * the row had.
     */
    fun addIndentation(row: View, context: Context, marginTop: Int = UIUtils.dpToPx(context, 16)): View {
        val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // bottomMargin is read from the params just created, so it is 0, and any bottom margin
        // from the XML is lost.
        linearLayoutParams.setMargins(UIUtils.dpToPx(context, 16), marginTop, UIUtils.dpToPx(context, 16), linearLayoutParams.bottomMargin)
        row.layoutParams = linearLayoutParams
        return row
    }

    /**
     * Same as addIndentation but with 32 on the left, so sub-rows sit 16 further in than their
     * parent. The right margin stays 16.
     */
    fun addDoubleIndentation(row: View, context: Context, marginTop: Int = UIUtils.dpToPx(context, 16)): View {
        val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        linearLayoutParams.setMargins(UIUtils.dpToPx(context, 32), marginTop, UIUtils.dpToPx(context, 16), linearLayoutParams.bottomMargin)
        row.layoutParams = linearLayoutParams
        return row
    }

    /**
     * Sets only a left margin of 16. Top, right and bottom come from new params and are 0. Fiber
     * label rows that sit inside a carbohydrate group use it.
     */
    open fun addNFPIndentation(row: View, context: Context): View {
        val linearLayoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        linearLayoutParams.setMargins(UIUtils.dpToPx(context, 16), linearLayoutParams.topMargin, linearLayoutParams.rightMargin, linearLayoutParams.bottomMargin)
        row.layoutParams = linearLayoutParams
        return row
    }

    /**
     * US, CA and EU return an empty list. The other entries return a MutableList, which Kotlin
     * accepts as an override of a List return type.
     */
    abstract fun fetchNFPRows(context: Context, parentView: ViewGroup): List<View>

    /**
     * The entries name this flag isPer100gServingType. All except US treat true as the per-100g
     * serving case.
     */
    abstract fun fetchNewFoodAddEditRows(context: Context, parentView: ViewGroup, isEdit: Boolean): List<View>

    /**
     * getScannedResults and AU's builder pass this list to addScannedResultItem, where membership
     * decides top dividers and end markers.
     */
    abstract fun getMainNutrients(): List<NutritionFact>

    /**
     * Every entry must start with servingSize, metricServingSize and calories, because both
     * scanned builders drop three facts before the per-fact loop. Putting anything else first
     * would drop that fact from scans instead.
     */
    abstract fun getNutritionFactsOrdering(): List<NutritionFact>

    /**
     * Entries call the listener's setup methods in a fixed order. Only the opening one or two
     * calls depend on the flag, and US ignores it.
     */
    abstract fun initNewFoodAddEditViews(screen: ScreenEventListener, isEdit: Boolean)

    /**
     * Builds the scanned-label rows for every market except AU: a serving row, then calories and
     * the index-0 value, then one row per remaining ordered fact, then an end marker. Because it
     * is suspend, it can only run in a coroutine or another suspend function. resultList and
     * isAccurateList are read at the same positions, taken from getNutritionFactIds(), so both
     * must reach the largest index used.
     */
    suspend fun getScannedResults(context: Context, servingType: ServingType, resultList: List<String?>?, isAccurateList: List<Boolean>?, isServingInfoMissing: Boolean): List<NutritionRowItem> {
        val scannedResultsList = mutableListOf<NutritionRowItem>()
        val servingSizeString: String =
            when (servingType) {
                // Per-100g and per-100ml scans always show "100" in the grams or milliliters
                // string and ignore the scanned serving text.
                ServingType.Per100g -> context.getString(StringIds.serving_size_grams, "100")
                ServingType.Per100ml -> context.getString(StringIds.serving_size_milliliters, "100")
                else -> {
                    // Takes the last element as the serving text. It is null when resultList is
                    // null, and last() throws when resultList is empty.
                    val rawString = resultList?.last()
                    // Keeps only digits and dots: "250 mL" gives "250" and "1.5 g" gives "1.5".
                    val strippedString = rawString?.replace("[^\\d.]".toRegex(), "")
                    // Falls to serving_size_unknown when isRecognized rejects the raw text or the
                    // stripped digits are exactly "0", as with "0 g".
                    if (NumericInputFieldColors.isRecognized(rawString) && strippedString != "0") {
                        context.getString(
                            if (rawString?.lowercase()?.contains("ml") == true) {
                                StringIds.serving_size_milliliters
                            } else {
                                StringIds.serving_size_grams
                            }
                            , strippedString)
                    } else {
                        context.getString(StringIds.serving_size_unknown)
                    }
                }
            }

        // The serving row is always added, so the list is never empty and the later last() calls
        // cannot throw. Its background depends only on isServingInfoMissing.
        scannedResultsList.add(
            NutritionRowItem(
                nutritionName = "",
                manualEntryString = servingSizeString,
                shouldShowErrorIcon = false,
                isBold = false,
                accuracyBackgroundColor = if (isServingInfoMissing) ColorIds.inaccurate_background else ColorIds.accurate_background,
                showTopDivider = false
            )
        )

        // Index 0 holds the value this builder labels serving_size. AU labels the same index
        // caloriesFromFat.
        val servingSizeResultString = if (resultList != null) {
            resultList[0]
        } else {
            null
        }

        // The index comes from getNutritionFactIds. The !! throws if that map has no calories key,
        // but the lookup runs only when resultList is non-null.
        val caloriesResultString = if (resultList != null) {
            resultList[NumericInputFieldColors.getNutritionFactIds()[NutritionFact.calories]!!]
        } else {
            null
        }
        // Needed for Calories
        if(NumericInputFieldColors.isRecognized(caloriesResultString)) {
            // A recognized calories value gets a bold row with an error icon and a top divider.
            // Its background is accurate only when isAccurateList is present and true at the
            // calories index.
            scannedResultsList.add(
                NutritionRowItem(
                    nutritionName = context.getString(StringIds.calories),
                    manualEntryString = caloriesResultString!!,
                    shouldShowErrorIcon = true,
                    isBold = true,
                    accuracyBackgroundColor = if (isAccurateList != null && isAccurateList[NumericInputFieldColors.getNutritionFactIds()[NutritionFact.calories]!!]) {
                        ColorIds.accurate_background
                    } else {
                        ColorIds.inaccurate_background
                    },
                    showTopDivider = true
                )
            )
        } else if(caloriesResultString == "unrecognized") {
            // An exact "unrecognized" string, which isRecognized has rejected, still gets a
            // calories row showing "-- " and the unit on the inaccurate background. Any other
            // rejected value adds no calories row.
            scannedResultsList.add(
                NutritionRowItem(
                    nutritionName = context.getString(StringIds.calories),
                    manualEntryString = "-- " + context.getString(StringIds.calories_unit),
                    shouldShowErrorIcon = true,
                    isBold = true,
                    accuracyBackgroundColor = ColorIds.inaccurate_background,
                    showTopDivider = true
                )
            )
        }

        // This row's top divider depends on whether a calories row exists. A list of size 1 holds
        // only the serving row, so the divider shows. After a calories row the size is 2 and the
        // divider is hidden.
        if(NumericInputFieldColors.isRecognized(servingSizeResultString)) {
            scannedResultsList.add(
                NutritionRowItem(
                    nutritionName = context.getString(StringIds.serving_size),
                    manualEntryString = servingSizeResultString!!,
                    shouldShowErrorIcon = true,
                    isBold = false,
                    accuracyBackgroundColor = if (isAccurateList != null && isAccurateList[0]) {
                        ColorIds.accurate_background
                    } else {
                        ColorIds.inaccurate_background
                    },
                    showTopDivider = scannedResultsList.size == 1
                )
            )
        } else if(servingSizeResultString == "unrecognized") {
            // The placeholder uses serving_size_unit and the same divider rule.
            scannedResultsList.add(
                NutritionRowItem(
                    nutritionName = context.getString(StringIds.serving_size),
                    manualEntryString = "-- " + context.getString(StringIds.serving_size_unit),
                    shouldShowErrorIcon = true,
                    isBold = false,
                    accuracyBackgroundColor = ColorIds.inaccurate_background,
                    showTopDivider = scannedResultsList.size == 1
                )
            )
        }

        // The first three facts of this market's ordering are handled above, so the rest are added here.
        val nutritionFactsOrdering = getNutritionFactsOrdering().drop(3)
        // Example for CA: twelve facts from totalFat to potassium. saturatedFat through
        // monounsaturatedFat are not main, so they never get a top divider and a missing one adds
        // nothing. A missing cholesterol adds an end marker before sodium.
        nutritionFactsOrdering.forEach { nutrient ->
            addScannedResultItem(context, resultList, isAccurateList, scannedResultsList, nutrient, getMainNutrients())
        }

        // Closes the list unless the last fact already added an end marker. The result therefore
        // always ends with a marker and never has two markers in a row.
        if (!scannedResultsList.last().isLastItemInView) {
            scannedResultsList.add(NutritionRowItem(
                isLastItemInView = true
            ))
        }

        return scannedResultsList
    }

    /**
     * Every entry except AU returns getScannedResults with the same arguments.
     */
    abstract suspend fun getScannedResultsForNutritionLabel(context: Context, servingType: ServingType, resultList: List<String?>?, isAccurateList: List<Boolean>?, isServingInfoMissing: Boolean): List<NutritionRowItem>

    /**
     * Adds at most one row for one fact. That row is a value row, a placeholder, or, for a main
     * nutrient with no usable value, an end marker that closes the current group. Because it is
     * suspend, it can only be called from a coroutine or another suspend function. The nutrient's
     * name and units come from the nutrient's own methods, called with the given context.
     */
    suspend fun addScannedResultItem(
        context: Context,
        resultList: List<String?>?,
        isAccurateList: List<Boolean>?,
        scannedResults: MutableList<NutritionRowItem>,
        nutrient: NutritionFact,
        mainNutrients: List<NutritionFact>
    ) {
        // The safe call skips the index lookup and its !! when resultList is null and gives null.
        // A non-null list with no key for this nutrient throws.
        val resultString = resultList?.get(NumericInputFieldColors.getNutritionFactIds()[nutrient]!!)

        // isRecognized is checked before the literal "unrecognized", so a placeholder appears only
        // for strings that isRecognized rejects.
        if (NumericInputFieldColors.isRecognized(resultString)) {
            // Bold comes from NumericInputFieldColors.getDefaultNutritionFacts(), not from this
            // market's lists. A main nutrient gets a top divider unless the previous row is an end
            // marker, so the first row after a marker gets none. Example for US: cholesterol
            // missing, then sodium recognized, gives a marker and then a sodium row without a
            // divider.
            scannedResults.add(
                NutritionRowItem(
                    nutritionName = nutrient.toString(context),
                    manualEntryString = resultString!!,
                    shouldShowErrorIcon = true,
                    isBold = NumericInputFieldColors.getDefaultNutritionFacts().contains(nutrient),
                    accuracyBackgroundColor = if (isAccurateList != null && isAccurateList[NumericInputFieldColors.getNutritionFactIds()[nutrient]!!]) {
                        // An entry of true at this nutrient's index picks the accurate background.
                        // A null list or false picks the inaccurate one.
                        ColorIds.accurate_background
                    } else {
                        ColorIds.inaccurate_background
                    },
                    showTopDivider = mainNutrients.contains(nutrient) && !scannedResults.last().isLastItemInView
                )
            )
        } else if (resultString == "unrecognized") {
            // The placeholder shows "-- " and the short form of the nutrient's first unit.
            // getUnitMeasurements must return at least one unit, or [0] throws.
            scannedResults.add(
                NutritionRowItem(
                    nutritionName = nutrient.toString(context),
                    manualEntryString = "-- " + nutrient.getUnitMeasurements(context)[0].toShortString(context),
                    shouldShowErrorIcon = true,
                    isBold = NumericInputFieldColors.getDefaultNutritionFacts().contains(nutrient),
                    accuracyBackgroundColor = ColorIds.inaccurate_background,
                    showTopDivider = mainNutrients.contains(nutrient) && !scannedResults.last().isLastItemInView
                )
            )
        } else if (mainNutrients.contains(nutrient) && scannedResults.isNotEmpty() && !scannedResults.last().isLastItemInView) {
            // Only main nutrients close a group when their value is missing. A missing non-main
            // fact adds nothing. isNotEmpty guards the last() call, and no marker is added when
            // one is already last, so markers never stack.
            scannedResults.add(NutritionRowItem(
                isLastItemInView = true
            ))
        }
    }

    /**
     * Holds the separator tag constants and the market lookup.
     */
    companion object {

        /**
         * Each constant has the same text as a tag literal passed to addSeparator in fetchNFPRows.
         * Code that compares view tags with these constants matches only while the two stay equal.
         */
        const val UNDER_SODIUM_SEPARATOR = "under_sodium_separator"
        const val UNDER_CARBS_SEPARATOR = "under_carbs_separator"
        const val UNDER_CHOLESTEROL_SEPARATOR = "under_cholesterol_separator"
        const val UNDER_FIBER_SEPARATOR = "under_fiber_separator"
        const val UNDER_FATS_SEPARATOR = "under_fats_separator"
        const val UNDER_PROTEIN_SEPARATOR = "under_protein_separator"

        /**
         * Creates a new WidgetComponentProvider on each call and asks its utility helper. Because
         * it is suspend, callers must run in a coroutine or another suspend function.
         */
        suspend fun getNFPSupportedMarket(context: Context): NFPSupportedMarket =
            WidgetComponentProvider().getUtilityHelper(context).let {
                // The EU check runs first, so when it is true the result is EU whatever market
                // code the helper reports.
                if (it.isEU(context)) {
                    EU
                } else {
                    // Codes are matched as exact, case-sensitive strings. Lowercase "us", or any
                    // code outside these fifteen, gives DEFAULT.
                    when (it.getMarketCode(context)) {
                        "AR" -> AR
                        "AU" -> AU
                        "BR" -> BR
                        "CA" -> CA
                        "CL" -> CL
                        "CN" -> CN
                        "ID" -> ID
                        "JP" -> JP
                        "KR" -> KR
                        "MX" -> MX
                        "NZ" -> NZ
                        "RU" -> RU
                        "SG" -> SG
                        "US" -> US
                        "ZA" -> ZA
                        else -> DEFAULT
                    }
                }
            }
    }
}
