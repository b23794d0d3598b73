/*
 * Abstract class with no members of its own that implements the food-group use case interface.
 */
package com.selrobex.android.usecase;

public abstract class BaseFoodGroupUseCase implements FoodGroupUseCases {
}
