/*
 * Singleton mapping between five g_2 view-id constants and indices 0 to 4. Unknown input in either
 * direction falls back to the g_2.cp pair, index 2.
 */
package com.selrobex.android.ui;

import app.resources.g_2;

public final class ProgressModeMapper {
    public static final ProgressModeMapper INSTANCE = new ProgressModeMapper();

    private ProgressModeMapper() {
    }

    public int toIndex(int viewId) {
        if (viewId == g_2.dp) {
            return 0;
        }
        if (viewId == g_2.ep) {
            return 1;
        }
        if (viewId == g_2.cp) {
            return 2;
        }
        if (viewId == g_2.ip) {
            return 3;
        }
        // Any id outside the five known ones gives 2, the same index as g_2.cp.
        return viewId == g_2.hp ? 4 : 2;
    }

    public int toConstant(int index) {
        if (index == 0) {
            return g_2.dp;
        }
        if (index == 1) {
            return g_2.ep;
        }
        if (index == 2) {
            return g_2.cp;
        }
        if (index == 3) {
            return g_2.ip;
        }
        if (index == 4) {
            return g_2.hp;
        }
        // Indices below 0 or above 4 map to g_2.cp. So, for example, toConstant(7) followed by
        // toIndex gives 2.
        return g_2.cp;
    }
}
