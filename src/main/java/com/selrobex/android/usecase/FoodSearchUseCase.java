/*
 * Declares suspending food lookups: by id, resolving a most-popular serving size; by name,
 * resolving food data; and a paged search whose continuation has no type parameter.
 */
package com.selrobex.android.usecase;

import com.selrobex.android.cores.core_entity.domain.MostPopularServingSize;
import com.selrobex.android.cores.core_network.dto.FoodDataImpl;

import kotlin.coroutines.Continuation;

public interface FoodSearchUseCase {
    Object loadById(long id, Continuation<? super MostPopularServingSize> continuation);

    Object searchByName(String query, Continuation<? super FoodDataImpl> continuation);

    Object searchPaged(String query, int page, int pageSize, Continuation continuation);
}
