/*
 * Gson type token for a list of Int values, which keeps the generic element type available at
 * runtime for parsing.
 */
package com.selrobex.android

import com.google.gson.reflect.TypeToken

internal class FoodLoggedDateIntsType : TypeToken<List<Int>>()
