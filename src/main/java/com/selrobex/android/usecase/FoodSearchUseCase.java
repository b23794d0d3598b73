package com.selrobex.android.usecase;

import kotlin.coroutines.Continuation;

public interface FoodSearchUseCase {
    /**
     * All three lookups suspend and deliver their results through the continuation.
     */
    Object loadById(long id, Continuation continuation);

    Object searchByName(String query, Continuation continuation);

    Object searchPaged(String query, int page, int pageSize, Continuation continuation);
}
