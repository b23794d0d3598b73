/*
 * Abstract class with no members, usable only as a shared supertype.
 */
package com.selrobex.android.cores.core_network.task;

public abstract class TaskMarkerBase {}
