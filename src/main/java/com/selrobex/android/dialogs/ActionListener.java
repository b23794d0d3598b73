package com.selrobex.android.dialogs;

public interface ActionListener {
    /**
     * Implementations that need no action can delegate to ListenerHelpers.handleDismiss.
     */
    void onDismissed();

    /**
     * Holds the default implementation of {@link ActionListener#onDismissed()}.
     */
    abstract class ListenerHelpers {

        // Default onDismissed does nothing.
        public static void handleDismiss(ActionListener listener) {
        }
    }
}
