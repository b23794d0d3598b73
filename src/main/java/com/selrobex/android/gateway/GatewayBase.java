/*
 * Empty abstract base with no members; subclasses inherit only the type.
 */
package com.selrobex.android.gateway;

public abstract class GatewayBase {
}
