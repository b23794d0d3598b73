/*
 * Gson type token that captures List<Long> despite generic type erasure.
 */
package com.selrobex.android

import com.google.gson.reflect.TypeToken

class RetryToBlockUsersListType : TypeToken<List<Long>>()
