/*
 * Gson type token that keeps List<Int> as the element type at runtime.
 */
package com.selrobex.android

import com.google.gson.reflect.TypeToken

class WeighInWeekIntsListType : TypeToken<List<Int>>()
