/*
 * Gson type token that keeps List<Long> as the element type at runtime.
 */
package com.selrobex.android

import com.google.gson.reflect.TypeToken

class RemoveFromRetryToBlockUsersListType : TypeToken<List<Long>>()
