/*
 * Gson type token for a list of Long values, which keeps the generic element type available at
 * runtime for parsing.
 */
package com.selrobex.android

import com.google.gson.reflect.TypeToken

internal class AddToRetryToBlockUsersListType : TypeToken<List<Long>>()
