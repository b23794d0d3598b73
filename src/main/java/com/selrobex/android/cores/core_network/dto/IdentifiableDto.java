/*
 * Single-method contract for any object exposing an integer id.
 */
package com.selrobex.android.cores.core_network.dto;

public interface IdentifiableDto {

    int getId();

}
