package com.selrobex.android;

/**
 * Interface for unified resetting routines among different classes
 */
public interface Resettable {
    /**
     * Description of the reset routine
     */
    void reset();
}
