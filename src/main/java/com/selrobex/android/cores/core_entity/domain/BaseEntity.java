/*
 * Empty abstract base type that entity classes can extend.
 */
package com.selrobex.android.cores.core_entity.domain;

public abstract class BaseEntity {
    public BaseEntity() {
    }
}
