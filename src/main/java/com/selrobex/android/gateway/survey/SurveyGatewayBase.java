/*
 * Empty abstract type with no members; it does not extend GatewayBase.
 */
package com.selrobex.android.gateway.survey;

public abstract class SurveyGatewayBase {
}
