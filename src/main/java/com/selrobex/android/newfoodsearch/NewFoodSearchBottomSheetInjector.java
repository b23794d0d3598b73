package com.selrobex.android.newfoodsearch;

/**
 * NewFoodSearchFragmentBase.inject casts the result of W0() to this type.
 */
public interface NewFoodSearchBottomSheetInjector {

	/**
	 * Injects dependencies into the supplied target instance.
	 */
	void inject(NewFoodSearchComposableBottomSheetFragment target);
}
