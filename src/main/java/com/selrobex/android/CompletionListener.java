package com.selrobex.android;

/**
 * Type of listener to be informed about the completion of certain operation
 */
public interface CompletionListener {
    /**
     * Called upon completion
     */
    void onCompleted();
}
