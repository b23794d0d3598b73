/*
 * Abstract routing type that AppInboxMessageDetailRoutingImpl extends and
 * AppInboxMessageDetailViewModel holds.
 */
package com.selrobex.android.features.feature_app_inbox.app_inbox.message_detail.routing;

public abstract class AppInboxMessageDetailRouting {

}
