/*
 * Settings-prompt variant of the camera permission dialog: no title or negative label text, a
 * message formed by inserting the permission_camera_2 string into a format resource, and an
 * open-settings positive label. Completion sends result code 2 through the receiver under the
 * camera key, distinct from the code 1 sent by CameraPermissionDialog. Display and open-settings
 * events reach trackEvent only when the context passed in is not null.
 */
package com.selrobex.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.selrobex.android.R;

import java.util.HashMap;

public final class CameraPermissionWithSettingsDialog
        extends BasePermissionDialog
{

    private HashMap cachedViews;

    @Override
    protected String getNegativeLabel()
    {
        return "";
    }

    @Override
    protected String getMessage()
    {
        // The inner string fills the format argument of the outer resource.
        String message = getString(R.string.permission_open_settings_turn_on,
                getString(R.string.permission_camera_2));
        return message;
    }

    @Override
    protected String getPositiveLabel()
    {
        return getString(R.string.permission_open_settings);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.clearDialogViewCache();
    }

    @Override
    protected String getTitle()
    {
        return "";
    }

    @Override
    protected void onPositiveCompleted(Bundle data)
    {
        // Nothing is sent when data is null or holds no receiver under this key.
        ResultReceiver resultReceiver = null;
        if (data != null)
            resultReceiver = (ResultReceiver) data.getParcelable("result_receiver_camera_result_receiver");

        if (resultReceiver != null)
            resultReceiver.send(2, new Bundle());
    }

    @Override
    public void clearDialogViewCache()
    {
        HashMap cached = this.cachedViews;
        if (cached != null)
            cached.clear();
    }

    @Override
    protected void prepareDialog(Context context)
    {
        if (context != null)
            this.trackEvent(context, "runtime_permissions", "settings_dialog_camera", "display");
    }

    @Override
    protected void onPositiveAction(Context context)
    {
        if (context != null)
            this.trackEvent(context, "runtime_permissions", "settings_dialog_camera", "open_settings");
    }
}
