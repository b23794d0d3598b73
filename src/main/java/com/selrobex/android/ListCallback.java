/*
 * Callback for a loaded list; the raw List leaves element types unchecked.
 */
package com.selrobex.android;

import java.util.List;

public interface ListCallback {
    void onListLoaded(List items);
}
