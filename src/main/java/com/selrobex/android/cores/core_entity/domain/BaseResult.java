/*
 * Empty abstract class, a common supertype with no members.
 */
package com.selrobex.android.cores.core_entity.domain;

public abstract class BaseResult { }
