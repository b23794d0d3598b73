/*
 * A LiveData that delivers each value passed to setValue at most once: setting raises a flag, and
 * the first observer wrapper to see the value clears it.
 */
package com.selrobex.android.util

import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicBoolean

class SingleLiveEvent<T> : MutableLiveData<T>() {

    companion object

    /**
     * Stays true from a setValue until its first delivery, and is shared by every registered
     * observer, so only one of them receives each value.
     */
    private val pendingFlag = AtomicBoolean(false)

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        if (this.hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.")
        }

        super.observe(owner) { t: T ->
            if (pendingFlag.compareAndSet(true, false)) {
                observer.onChanged(t)
            }
        }
    }

    override fun setValue(value: T) {
        pendingFlag.set(true)
        super.setValue(value)
    }
}
