/*
 * ViewBinder subtype that adds no members, used as a distinct type.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface BinderEntity extends ViewBinder {
}
