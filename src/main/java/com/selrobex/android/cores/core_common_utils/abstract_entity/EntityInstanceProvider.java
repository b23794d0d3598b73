/*
 * Describes an entity's id, text fields and default flag, plus a suspending getInstance2 that
 * resolves a provider. DefaultImpls adds the entry point used when the boolean argument is left
 * out.
 */
package com.selrobex.android.cores.core_common_utils.abstract_entity;

import android.content.Context;

import kotlin.coroutines.Continuation;

public interface EntityInstanceProvider {
    public abstract String getBrand();

    public abstract String getDescription();

    public abstract String getLabel();

    public abstract long getEntityId();

    /**
     * Suspending call: the provider, or a suspension marker, is returned as Object and the final
     * result comes back through the continuation.
     */
    Object getInstance2(Context context, boolean z, Continuation<? super EntityInstanceProvider> continuation);

    public abstract String getSource();

    public abstract boolean isDefault();

    public abstract String getTitle();

    abstract class DefaultImpls {
        // Applies the default value of the boolean argument when its mask bit is set.
        public static Object getInstance2$default(EntityInstanceProvider entityInstanceProvider, Context context, boolean z, Continuation continuation, int i, Object obj) {
            // A non-null last argument marks a super call, which this entry point rejects with
            // UnsupportedOperationException.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: getInstance2");
            }
            // Example: mask 2 calls getInstance2(context, false, continuation) whatever z was
            // passed in, while mask 0 keeps the passed z.
            if ((i & 2) != 0) {
                z = false;
            }
            return entityInstanceProvider.getInstance2(context, z, continuation);
        }
    }
}
