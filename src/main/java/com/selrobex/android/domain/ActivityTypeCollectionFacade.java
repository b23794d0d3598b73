/*
 * Factory for the shared facade behind ActivityTypeCollection's static getInstance, instantiate
 * and isValid calls; it builds new collection instances.
 */
package com.selrobex.android.domain;

import com.selrobex.android.data.AbstractAsyncDomainObject;

final class ActivityTypeCollectionFacade extends AbstractAsyncDomainObject.AsyncFacade {
	@Override
	protected AbstractAsyncDomainObject newObject() {
		// Returns a new collection each call, with entries still null until a parse fills them.
		return new ActivityTypeCollection();
	}
}
