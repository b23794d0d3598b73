/*
 * Empty abstract type with no fields or methods, usable only through subclasses.
 */
package com.selrobex.android.cores.core_entity.model;

public abstract class BaseEntity {
}
