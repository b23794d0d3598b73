/*
 * Empty abstract class with no members or behaviour.
 */
package com.selrobex.android.ui.activity;

public abstract class NoopActivityY {}
