/*
 * Abstract type joining the common-components entry point, a view-model scope and the
 * generated-component marker.
 */
package com.selrobex.android;

public abstract class BaseViewModel implements com.selrobex.android.cores.core_common_components.CommonComponentsEntryPoint,
        scopes.ViewModelScope, generated.GeneratedComponent {

}
