/*
 * Contract for anything that reports its channel id as a string.
 */
package com.selrobex.android.cores.core_common_utils.utils;

public interface ChannelNamed {
    String getChannelId();
}
