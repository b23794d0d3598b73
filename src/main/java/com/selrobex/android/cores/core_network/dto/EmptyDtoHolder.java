/*
 * Final class with no fields or methods, carrying no state.
 */
package com.selrobex.android.cores.core_network.dto;

public final class EmptyDtoHolder {
}
