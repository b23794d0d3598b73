/*
 * Screen that sends typed text to two network calls and shows each result field by field in a text
 * label. The primary button sends the first input to CommunicationHelper.extractFoodData and lists
 * every returned food item in firstLabel. The secondary button sends the second input to
 * CommunicationHelper.newFoodSearch and lists each recipe summary, with its portions, in
 * secondLabel. Both calls run on Dispatchers.IO inside a launched coroutine, and the label is
 * written after withContext returns. The binding exists only between onCreateView and
 * onDestroyView, so every view access goes through a safe call and does nothing once the view is
 * gone.
 */
package com.selrobex.android.ui.ai_assistant.viewmodel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.ScrollEditBinding
import com.selrobex.android.cores.core_entity.domain.ExtractFoodDataParameters
import com.selrobex.android.cores.core_entity.domain.NewSearchRecipeRequest
import com.selrobex.android.cores.core_entity.domain.NewSearchRecipeResponse
import com.selrobex.android.cores.core_network.util.CommunicationHelper
import com.selrobex.android.ui.NavigationTarget
import com.selrobex.android.ui.fragments.AbstractFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TestAiAssistantFragment : AbstractFragment(NavigationTarget.tryAiAssistant()) {
    /**
     * Set in onCreateView and cleared in onDestroyView; it is nullable so coroutines started by
     * the buttons can outlive the view without touching it.
     */
    private var binding: ScrollEditBinding? = null
    override fun onFinishLoading() {
        super.onFinishLoading()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent container; the fragment manager attaches the returned root.
        binding = ScrollEditBinding.inflate(LayoutInflater.from(requireContext()))
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding after super releases the view hierarchy; any coroutine still
        // running then finds binding null, and its safe calls do nothing.
        this.binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are attached once the view exists, so binding is non-null at this point.
        binding?.primaryButton?.setOnClickListener {
            launch() {
                // The input is read on the launching context before switching threads. If binding
                // is null, the safe chain yields null, and toString() turns it into the string
                // "null".
                val userInput: String = binding?.firstInput?.text.toString()
                // The request runs on the IO pool; requireContext() there throws
                // IllegalStateException if the fragment is detached before the block starts.
                val res = withContext(Dispatchers.IO) {
                    CommunicationHelper.extractFoodData(
                        requireContext(),
                        ExtractFoodDataParameters(userInput, false)
                    )
                }
                val stringBuilder: StringBuilder = StringBuilder()
                // A null result or an empty item list leaves the builder empty, so the label is
                // cleared. Each item becomes seven "name: value" lines followed by two newlines.
                res?.foodInfoFromAIItems?.forEach {
                    stringBuilder.apply {
                        append("foodName: ${it.primaryLabel},  \n")
                        append("servingSize: ${it.calories},  \n")
                        append("servingPlural: ${it.tertiaryLabel},  \n")
                        append("servingSingular: ${it.unitName},  \n")
                        append("brandName: ${it.secondaryLabel},  \n")
                        append("grams: ${it.carbs},  \n")
                        append("milliliters: ${it.fat},  \n")
                        append("\n\n")
                    }
                }
                // Runs after withContext returns, back on the coroutine's original context.
                binding?.firstLabel?.setText(stringBuilder.toString())
            }
        }
        binding?.secondaryButton?.setOnClickListener {
            launch() {
                val userInput: String = binding?.secondInput?.text.toString()
                val stringBuilder: StringBuilder = StringBuilder()
                // Starts as an empty response and is replaced by the call result inside the IO
                // block; a null result skips all formatting.
                var recipes: NewSearchRecipeResponse? = NewSearchRecipeResponse()
                // Unlike the first handler, the text is built on the IO thread as well; only the
                // finished string is used after the block returns.
                withContext(Dispatchers.IO) {
                    recipes = CommunicationHelper.newFoodSearch(
                        requireContext(),
                        NewSearchRecipeRequest(userInput, 0, 10)
                    )
                    // Each recipe gets one line per summary field, including two fields read from
                    // its nested nutrition object. Its portions follow, then two newlines.
                    recipes?.summaries?.forEach { recipe ->
                        stringBuilder.apply {
                            append("id: ${recipe.id},  \n")
                            append("title: ${recipe.title},  \n")
                            append("source: ${recipe.source},  \n")
                            append("status: ${recipe.status},  \n")
                            append("pathName: ${recipe.pathName},  \n")
                            append("gramsPerPortion: ${recipe.gramsPerPortion},  \n")
                            append("shortDescription: ${recipe.shortDescription},  \n")
                            append("defaultPortionId: ${recipe.portionId},  \n")
                            append("dateModifiedUtc: ${recipe.dateModifiedUtc},  \n")
                            append("energyPerPortion: ${recipe.energyPerPortion},  \n")
                            append("carbohydratePerPortion: ${recipe.carbohydratePerPortion},  \n")
                            append("proteinPerPortion: ${recipe.proteinPerPortion},  \n")
                            append("fatPerPortion: ${recipe.fatPerPortion},  \n")
                            append("sodiumPerPortion: ${recipe.sodiumPerPortion},  \n")
                            append("isOwn: ${recipe.isFavorite},  \n")
                            append("servingSize: ${recipe.portionName},  \n")
                            append("servingAmount: ${recipe.amount},  \n")
                            append("servingAmountUnit: ${recipe.instructions},  \n")
                            append("sugarPerPortion: ${recipe.sugarPerPortion},  \n")
                            append("saturatedFatPerPortion: ${recipe.saturatedFatPerPortion},  \n")
                            append("allergensCollectionComplete: ${recipe.nutrition.allergensCollectionComplete},  \n")
                            append("preferences: ${recipe.nutrition.preferences},  \n")
                            append("fiberPerPortion: ${recipe.fiberPerPortion},  \n")
                            append("cholesterolPerPortion: ${recipe.cholesterolPerPortion},  \n")
                            append("polyunsaturatedFatPerPortion: ${recipe.polyunsaturatedFatPerPortion},  \n")
                            append("monounsaturatedFatPerPortion: ${recipe.monounsaturatedFatPerPortion},  \n")
                            append("potassiumPerPortion: ${recipe.potassiumPerPortion},  \n")
                            append("vitaminAMcgPerPortion: ${recipe.vitaminAPerPortion},  \n")
                            append("vitaminCPerPortion: ${recipe.vitaminCPerPortion},  \n")
                            append("calciumPerPortion: ${recipe.calciumPerPortion},  \n")
                            append("ironPerPortion: ${recipe.ironPerPortion},  \n")
                            // Each portion is set off by a newline and listed with six fields; a
                            // recipe with no portions goes straight to the trailing separator.
                            recipe.portions.forEach { portion ->
                                append("\n")
                                append("portion.id: ${portion.id},  \n")
                                append("portion.gramWeight: ${portion.gramWeight},  \n")
                                append("portion.singleDescription: ${portion.singleDescription},  \n")
                                append("portion.multipleDescription: ${portion.multipleDescription},  \n")
                                append("portion.description: ${portion.description},  \n")
                                append("portion.seqNo: ${portion.seqNo},  \n")
                            }
                            append("\n\n")
                        }
                    }
                }
                // Written after the IO block completes; if the binding was cleared in the
                // meantime, the built text is dropped.
                binding?.secondLabel?.setText(stringBuilder.toString())
            }
        }
    }
}
