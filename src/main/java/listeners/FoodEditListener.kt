package listeners

/**
 * Receives the food edit screen's callbacks; NewFoodEditFragmentViewModel holds one for its screen.
 */
interface FoodEditListener
