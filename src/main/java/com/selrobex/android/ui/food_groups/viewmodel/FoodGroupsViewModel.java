/*
 * Abstract view model base for food groups whose constructor passes null to its superclass; the
 * nested State and Action types are empty abstract bases for subclasses.
 */
package com.selrobex.android.ui.food_groups.viewmodel;

import com.selrobex.android.usecase.FoodGroupUseCases;
import com.selrobex.android.cores.core_entity.domain.FoodSubGroup;

import kotlin.coroutines.Continuation;

public abstract class FoodGroupsViewModel extends androidx.lifecycle.b_2 {
    public static final FoodGroupUseCases getUseCases(FoodGroupsViewModel viewModel) {
        throw null;
    }

    /**
     * Takes a FoodSubGroup and a Continuation, the shape a Kotlin suspend function has when seen
     * from Java.
     */
    public static final Object processSubGroup(FoodGroupsViewModel viewModel, FoodSubGroup subGroup, Continuation continuation) {
        throw null;
    }

    protected FoodGroupsViewModel() {
        super(null);
    }

    public abstract static class State {
    }

    public abstract static class Action {
    }
}
