package com.selrobex.android.util

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver

/**
 * A ResultReceiver whose results arrive on the given handler's thread. While a listener is set it
 * gets every result; once the listener is removed (the screen's view is gone), a result's bundle is
 * handed to the [BundleReceiver] to be kept until the screen can use it.
 */
class MainThreadResultReceiver(handler: Handler) : ResultReceiver(handler) {

    interface OnResultListener {
        fun onReceiveResult(resultCode: Int, resultData: Bundle?)
    }

    private var listener: OnResultListener? = null
    private var bundleReceiver: BundleReceiver? = null

    fun setResultListener(listener: OnResultListener?) {
        this.listener = listener
    }

    fun setBundleReceiver(receiver: BundleReceiver?) {
        bundleReceiver = receiver
    }

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        val current = listener
        if (current != null) current.onReceiveResult(resultCode, resultData)
        else bundleReceiver?.onBundleReceived(resultData)
    }
}
