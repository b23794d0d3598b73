/*
 * Empty abstract type with no members, usable only by subclassing it.
 */
package com.selrobex.android.cores.core_goal_profile;

public abstract class GoalProfileHistory {

}
