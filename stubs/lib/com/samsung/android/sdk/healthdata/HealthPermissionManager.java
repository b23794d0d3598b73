// Stand-in for the Samsung Health data SDK's permission manager. A permission reads as acquired once the member
// allowed it; a request stands for the platform's permission screen on which the member allows what is asked.
package com.samsung.android.sdk.healthdata;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class HealthPermissionManager {
    private final HealthDataStore store;

    public HealthPermissionManager(HealthDataStore store) {
        this.store = store;
    }

    public Map<PermissionKey, Boolean> isPermissionAcquired(Set<PermissionKey> keys) {
        Set<PermissionKey> granted = store.granted();
        Map<PermissionKey, Boolean> result = new HashMap<>();
        synchronized (granted) {
            for (PermissionKey key : keys) result.put(key, granted.contains(key));
        }
        return result;
    }

    /**
     * The activity is unused and no screen is shown: every key asked for is granted, so each entry
     * of the result map is true, while the Samsung Health screen lets the member deny any of them.
     */
    public HealthResultHolder<PermissionResult> requestPermissions(Set<PermissionKey> keys, Activity activity) {
        Set<PermissionKey> granted = store.granted();
        synchronized (granted) {
            granted.addAll(keys);
        }
        return new HealthResultHolder<>(new PermissionResult(isPermissionAcquired(keys)));
    }

    public enum PermissionType {
        READ,
        WRITE
    }

    public static class PermissionKey {
        private final String dataType;
        private final PermissionType permissionType;

        public PermissionKey(String dataType, PermissionType permissionType) {
            this.dataType = dataType;
            this.permissionType = permissionType;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof PermissionKey && ((PermissionKey) other).dataType.equals(dataType)
                    && ((PermissionKey) other).permissionType == permissionType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(dataType, permissionType);
        }
    }

    public static class PermissionResult {
        private final Map<PermissionKey, Boolean> resultMap;

        PermissionResult(Map<PermissionKey, Boolean> resultMap) {
            this.resultMap = resultMap;
        }

        public Map<PermissionKey, Boolean> getResultMap() {
            return resultMap;
        }
    }
}
