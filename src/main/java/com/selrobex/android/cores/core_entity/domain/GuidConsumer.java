package com.selrobex.android.cores.core_entity.domain;

/**
 * Callback that receives a guid string.
 */
public interface GuidConsumer {
    void accept(String guid);
}
