package com.selrobex.android.cores.core_network.task

/*
 * The name under which the main screen's refresh queue (BottomNavigationActivity.loadUserData)
 * or the news feed's region change asks for an app-foreground operation that stands in this
 * package (one of the steps AppLifeCycleTracker queues).
 */

/** Fetches the course content, forced or not ([LearningCentreFetchTask]). */
typealias OptionalSyncOperation = LearningCentreFetchTask
