package com.selrobex.android.ui.fragments

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.selrobex.android.cores.core_common_utils.utils.AsyncDataLoader
import com.selrobex.android.cores.core_entity.domain.CommonVariables
import com.selrobex.android.cores.core_entity.domain.WidgetData
import com.selrobex.android.cores.core_provider.FoodSearchIndex
import com.selrobex.android.usecase.EatenHistoryRepository
import com.selrobex.android.usecase.FetchFoodSearchUseCase
import com.selrobex.android.usecase.FoodSearchOutcome
import com.selrobex.android.usecase.SearchUseCase
import com.selrobex.android.util.Utils
import com.selrobex.android.viewmodel.AbstractViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds

class FoodAndRecipeSearchComposeViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val fetchFoodSearchUseCase: FetchFoodSearchUseCase,
    private val eatenHistoryUseCase: SearchUseCase,
    private val analyticsUtils: AsyncDataLoader,
    private val recipeUseCase: EatenHistoryRepository
) : AbstractViewModel() {
    /**
     * Paging source that loads search results page by page, keyed by a zero-based page number.
     */
    class FoodSearchSource(
        private val fetchFoodSearchUseCase: FetchFoodSearchUseCase,
        private val searchExpression: String,
        private val pageSize: Int,
        private val context: Context
    ) : PagingSource<Int, FoodSearchResult>() {
        override suspend fun load(params: LoadParams<Int>): LoadResult<Int, FoodSearchResult> {
            // A null key means the initial load, which starts at page 0.
            val page = params.key ?: 0
            return try {
                // A timeout throws here and is caught below, so it reaches paging as
                // LoadResult.Error.
                withTimeout(5.seconds) {
                    // Only the first value the flow emits is used for this page.
                    val outcome = fetchFoodSearchUseCase
                        .searchFoods(
                            expression = searchExpression,
                            pageNumber = page,
                            pageSizeNumber = pageSize,
                            searchIngredients = true,
                            index = FoodSearchIndex.currentIndex()
                        )
                        .first()
                    when (outcome) {
                        is FoodSearchOutcome.Error -> {
                            LoadResult.Error(outcome.throwable)
                        }
                        is FoodSearchOutcome.Success -> {
                            val summaryData = outcome.value
                            val summaries = summaryData.recipeSummaries.toList()
                            // Only a full page with more results left has a next page. With
                            // pageSize 20, page 2 and totalCount 70: 3 × 20 = 60 < 70, so the next
                            // key is 3. With totalCount 60 the next key is null.
                            val nextKey = if (summaries.size == pageSize && (page + 1) * pageSize < summaryData.totalCount) {
                                page + 1
                            } else {
                                null
                            }
                            // Page 0 gets a null prevKey, so paging never asks for a negative
                            // page.
                            LoadResult.Page(
                                data = summaries.mapIndexed { index, summary ->
                                    // Falls back to the default RDI when no widget data is stored
                                    val rdi = CommonVariables.getWidgetDataByDate(
                                        Utils.firstDayOfWeek
                                    ).widgetData?.getRdi(context)?.toDouble()
                                        ?: WidgetData.getDefaultRdi()
                                    // The index counts from 0 within this page only. Energy is per
                                    // portion times portion amount, e.g. 50 × 2 = 100.
                                    FoodSearchResult(
                                        summary,
                                        resultCount = summaryData.resultCount,
                                        index = index,
                                        footerLabel = summary.loadDetails(context),
                                        energyFormatted = Utils.formatRangeAsync(
                                            context,
                                            summary.energyPerPortion * summary.portionAmount,
                                            rdi
                                        )
                                    )
                                },
                                prevKey = if (page == 0) null else page - 1,
                                nextKey = nextKey
                            )
                        }
                    }
                }
            } catch (e: Throwable) {
                LoadResult.Error(e)
            }
        }

        override fun getRefreshKey(state: PagingState<Int, FoodSearchResult>): Int? {
            // Returns null when there is no anchor position, so a refresh starts again from page
            // 0.
            return state.anchorPosition?.let { anchorPosition ->
                val closestPage = state.closestPageToPosition(anchorPosition)
                closestPage?.nextKey?.plus(1)
                    ?: closestPage?.prevKey?.minus(1)
            }
        }
    }
}
