package com.selrobex.android.cores.core_utils

/**
 * The app's keyed timers (start, pause, resume, elapsed time) that CounterApplication hands to
 * TimerHolder; TimerRegistry holds them.
 */
typealias TimerSupport = TimerRegistry
