package com.selrobex.android.usecase;

import java.util.Collection;

import kotlin.coroutines.Continuation;

public interface FoodCollectionUseCase {

    public interface FoodCollectionQueries {
        Object fetchById(long id, Continuation continuation);

        Object fetchPage(int page, Continuation continuation);
    }

    /**
     * This is the only member here that does not suspend; it takes no Continuation and returns
     * nothing.
     */
    void deleteAll(Collection collection);
}
