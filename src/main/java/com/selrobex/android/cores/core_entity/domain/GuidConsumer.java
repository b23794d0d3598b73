package com.selrobex.android.cores.core_entity.domain;

/**
 * Callback that receives a guid string.
 */
public interface GuidConsumer extends StringValueSetter {
    void accept(String guid);

    /** As a value setter it hands the element's text to accept. */
    @Override
    default void onValue(String value) {
        accept(value);
    }
}
