/*
 * Empty abstract class with no members, serving only as a common supertype.
 */
package com.selrobex.android.domain;

public abstract class DomainEntityBase {

}
