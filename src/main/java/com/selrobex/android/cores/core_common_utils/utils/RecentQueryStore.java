/*
 * Contract for saving a recent query with entity ids, an entry limit, a TTL and a device id. A
 * static bridge fills defaults for TTL and deviceId when their mask bits are set, then calls the
 * store.
 */
package com.selrobex.android.cores.core_common_utils.utils;

import android.content.Context;

public interface RecentQueryStore {

    void lazySaveRecentQuery(
            Context context,
            String query,
            String entityIds,
            int maxEntries,
            int TTL,
            String deviceId
    );

    abstract class RecentQueryStoreDefaults {

        // Kotlin default-argument bridge: TTL defaults to 5, deviceId to null
        public static void lazySaveRecentQuery$default(
                RecentQueryStore store,
                Context context,
                String query,
                String entityIds,
                int maxEntries,
                int TTL,
                String deviceId,
                int mask,
                Object defaultsMarker) {
            // A non-null marker means a super call with defaults, which this bridge rejects
            // instead of delegating.
            if (defaultsMarker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: lazySaveRecentQuery");
            }
            // Mask bits follow parameter position: context 0x1, query 0x2, entityIds 0x4,
            // maxEntries 0x8, TTL 0x10 and deviceId 0x20. With mask 0x30 both defaults apply; with
            // 0x10 only TTL changes and the passed deviceId is kept.
            if ((mask & 0x10) != 0) {
                TTL = 5;
            }
            if ((mask & 0x20) != 0) {
                deviceId = null;
            }
            store.lazySaveRecentQuery(context, query, entityIds, maxEntries, TTL, deviceId);
        }
    }
}
