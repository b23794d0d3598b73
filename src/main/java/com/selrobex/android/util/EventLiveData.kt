package com.selrobex.android.util

/** The one-shot event LiveData under the name the routing classes use. */
typealias EventLiveData<T> = SingleLiveEvent<T>
