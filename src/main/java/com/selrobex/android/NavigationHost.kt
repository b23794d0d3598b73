package com.selrobex.android

/** An activity that hosts the app's tab navigation (BottomNavigationActivity). */
interface NavigationHost
