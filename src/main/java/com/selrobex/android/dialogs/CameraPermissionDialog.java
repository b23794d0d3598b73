/*
 * Supplies the title, message and button labels of a camera permission explanation dialog from
 * string resources to BasePermissionDialog. Showing the dialog and pressing its positive button
 * each pass the context and three strings to trackEvent, skipped for a null context. When the
 * positive action completes, it fetches a ResultReceiver from the Bundle under the camera receiver
 * key and sends result code 1 with an empty Bundle, whereas the camera settings variant sends 2 on
 * that key.
 */
package com.selrobex.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.selrobex.android.R;

import java.util.HashMap;

public final class CameraPermissionDialog
        extends BasePermissionDialog
{

    private HashMap cachedViews;

    @Override
    protected String getNegativeLabel()
    {
        return getString(R.string.shared_cancel);
    }

    @Override
    protected String getMessage()
    {
        return getString(R.string.photos_permission_rationale);
    }

    @Override
    protected String getPositiveLabel()
    {
        return getString(R.string.photos_turn_on_permissions);
    }

    @Override
    protected String getTitle()
    {
        return getString(R.string.photos_camera);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        this.clearDialogViewCache();
    }

    @Override
    protected void onPositiveCompleted(Bundle data)
    {
        // Nothing is sent when data is null or has no receiver under this key.
        ResultReceiver resultReceiver = null;
        if (data != null)
            resultReceiver = (ResultReceiver) data.getParcelable("result_receiver_camera_result_receiver");

        if (resultReceiver != null)
            resultReceiver.send(1, new Bundle());
    }

    @Override
    public void clearDialogViewCache()
    {
        HashMap cached = this.cachedViews;
        if (cached != null) cached.clear();
    }

    @Override
    protected void prepareDialog(Context context)
    {
        if (context != null)
            this.trackEvent(context, "runtime_permissions",
                    "explanation_dialog_camera", "display");
    }

    @Override
    protected void onPositiveAction(Context context)
    {
        if (context != null)
            this.trackEvent(context, "runtime_permissions",
                    "explanation_dialog_camera", "turn_on");
    }
}
