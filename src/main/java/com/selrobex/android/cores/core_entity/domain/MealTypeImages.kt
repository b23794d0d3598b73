/*
 * Pairs an Int-to-Int map, mealTypeImageSet, with an optional array of image files.
 */
package com.selrobex.android.cores.core_entity.domain

import java.io.File

class MealTypeImages(
    val mealTypeImageSet: HashMap<Int, Int>,
    val images: Array<File>?
)
