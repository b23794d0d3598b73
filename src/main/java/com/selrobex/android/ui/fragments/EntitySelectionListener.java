package com.selrobex.android.ui.fragments;

import com.selrobex.android.cores.core_entity.domain.CookBookRecipe;

/**
 * Callback whose only event carries the selected CookBookRecipe.
 */
public interface EntitySelectionListener {
    /**
     * Called when an entity is selected.
     *
     * @param selectedEntity The entity that was selected.
     */
    void onEntitySelected(CookBookRecipe selectedEntity);
}
