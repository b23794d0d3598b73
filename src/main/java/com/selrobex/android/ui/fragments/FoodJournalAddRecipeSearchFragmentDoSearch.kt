package com.selrobex.android.ui.fragments

import androidx.paging.PagingData

internal suspend fun FoodJournalAddRecipeSearchFragment.submitSearchResults(data: PagingData<Any>) {
    // The fragment itself handles recipe clicks, shares and ratings
    adapter = FoodJournalAddRecipeSearchFragment.RecipeAdapter(this, this, this)

    // The view receives the result of c0 with a load-state adapter, not the bare adapter.
    binding.recyclerView.adapter = adapter.c0(FoodJournalAddRecipeSearchFragment.RecipeLoadStateAdapter())
    adapter.submitData(data)
}
