package com.selrobex.android.cores.core_entity.domain;

/**
 * The new-food screen's setup steps, one per input group; a market's panel calls them in its row
 * order (onLoadMore sets up the serving description, onRetry the protein input).
 */
public interface ScreenEventListener {
    void setup100gDescriptionInput();

    void setupServingSize();

    void onLoadMore();

    void setupEnergyInput();

    void setupFatInputs();

    void setupCholesterolInput();

    void setupSodiumInput();

    void setupSaltInput();

    void setupCarbohydrateInputs();

    void onRetry();

    void setupVitaminD();

    void setupCalcium();

    void setupIron();

    void setupVitaminA();

    void setupVitaminC();

    void setupPotassium();

    void setupAdditionalInput();
}
