/*
 * Interface with no members, used only as a type.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

public interface MarkerEntity {
}
