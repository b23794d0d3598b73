/*
 * Decides whether a BaseDomainObject is accepted, persists one through a Continuation, and reports
 * whether filtering is enabled.
 */
package app.recipe.widget;

import com.selrobex.android.cores.core_entity.domain.BaseDomainObject;

import kotlin.coroutines.Continuation;

public interface DomainFilter {
    boolean accepts(BaseDomainObject baseDomainObject);

    Object persist(BaseDomainObject baseDomainObject, Continuation continuation);

    boolean isEnabled();
}
