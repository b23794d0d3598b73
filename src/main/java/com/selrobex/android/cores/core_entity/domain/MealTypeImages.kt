package com.selrobex.android.cores.core_entity.domain

import java.io.File

/**
 * mealTypeImageSet is never null, but images may be.
 */
class MealTypeImages(
    val mealTypeImageSet: HashMap<String, File>,
    val images: Array<File>?
)
