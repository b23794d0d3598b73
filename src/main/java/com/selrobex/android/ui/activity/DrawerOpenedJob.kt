/*
 * Asks the app container's repository, found through the view's context, to fetch drawer data
 * under the drawer-opened key when create runs.
 */
package com.selrobex.android.ui.activity

import android.view.View
import com.selrobex.android.shared.domain.services.AppContainerAccess
import com.selrobex.android.shared.domain.services.ContainerRepository

class DrawerOpenedJob(private val view: View) {
    suspend fun create() {
        AppContainerAccess.getInstance().getContainerRepository(view.context).fetchDrawerData(
            ContainerRepository.drawerOpenedKey())
    }
}
