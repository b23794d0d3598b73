/*
 * Empty abstract base type that model classes can extend.
 */
package com.selrobex.android.cores.core_entity.domain;

public abstract class BaseModel {
    public BaseModel() {
    }
}
