package com.selrobex.android

/**
 * The application's static service, which CounterApplication.initUtils hands to
 * StaticServiceHolder at start. It holds no state of its own.
 */
object AppStaticService
