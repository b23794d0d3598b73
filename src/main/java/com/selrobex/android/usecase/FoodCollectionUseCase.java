/*
 * Declares a food collection use case run over a collection of Long ids, with suspending queries
 * that fetch by id or by page.
 */
package com.selrobex.android.usecase;

import java.util.Collection;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface FoodCollectionUseCase {

    public interface FoodCollectionQueries {
        Object fetchById(long id, Continuation<? super Integer> continuation);

        Object fetchPage(int page, Continuation<? super Unit> continuation);
    }

    void execute(Collection<Long> collection);
}
