/*
 * Holds one process-wide EntityInstanceProvider in a static field: getInstance returns whatever
 * setInstance last stored, and until then a built-in placeholder that returns zero, empty strings
 * and true from isDefault.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.content.Context;

import kotlin.coroutines.Continuation;

public abstract class EntityInstanceHolder {
    // Empty default provider used until another one is set.
    private static EntityInstanceProvider instance = new EntityInstanceProvider() {
        @Override
        public long getEntityId() {
            return 0L;
        }

        @Override
        public String getTitle() {
            return "";
        }

        @Override
        public String getLabel() {
            return "";
        }

        @Override
        public String getDescription() {
            return "";
        }

        @Override
        public boolean isDefault() {
            // Returns true so that callers checking isDefault can recognise this placeholder.
            return true;
        }

        @Override
        public String getBrand() {
            return "";
        }

        @Override
        public String getSource() {
            return "";
        }

        @Override
        public Object getInstance2(Context context, boolean z, Continuation<? super EntityInstanceProvider> continuation) {
            // Returns itself as the result at once, so a suspending caller gets the placeholder
            // without suspending; the context and the flag are ignored.
            return this;
        }
    };

    public static final EntityInstanceProvider getInstance() {
        return instance;
    }

    public static final void setInstance(EntityInstanceProvider entityInstanceProvider) {
        // Replaces the provider for every later getInstance call; callers that already read the
        // old reference keep it.
        EntityInstanceHolder.instance = entityInstanceProvider;
    }
}
