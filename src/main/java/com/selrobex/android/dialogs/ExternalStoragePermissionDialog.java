/*
 * Storage-permission explanation dialog built on BasePermissionDialog. It supplies the title,
 * message and button labels from string resources, and records analytics events when it is
 * displayed and when the turn-on button is used. On positive completion it sends result code 1
 * through a ResultReceiver taken from a bundle.
 */
package com.selrobex.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.selrobex.android.R;

import java.util.HashMap;

public final class ExternalStoragePermissionDialog extends BasePermissionDialog {
	private HashMap viewCache8;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearDialogViewCache();
	}

	@Override
	public void clearDialogViewCache() {
		HashMap hashMap = this.viewCache8;
		if (hashMap != null) {
			hashMap.clear();
		}
	}

	@Override
	protected void onPositiveAction(Context context) {
		// No event is recorded when no context is given.
		if (context != null) {
			trackEvent(context, "runtime_permissions", "explanation_dialog_storage", "turn_on");

		}
	}

	@Override
	protected String getNegativeLabel() {
		return getString(R.string.shared_cancel);
	}

	@Override
	protected String getMessage() {
		return getString(R.string.photos_permission_rationale2);
	}

	@Override
	protected String getPositiveLabel() {
		return getString(R.string.photos_turn_on_permissions);
	}

	@Override
	protected String getTitle() {
		return getString(R.string.photos_storage);
	}

	@Override
	protected void onPositiveCompleted(Bundle bundle) {
		ResultReceiver resultReceiver;
		// The receiver is read under the same key that ExternalStoragePermissionWithSettingsDialog
		// uses. A null bundle or a missing receiver means no result is sent. Code 1 lets the
		// receiver tell this dialog apart from the settings dialog, which sends 2.
		if (bundle != null) {
			resultReceiver = (ResultReceiver) bundle.getParcelable("result_receiver_external_storage_result_receiver");
		} else {
			resultReceiver = null;
		}
		if (resultReceiver != null) {
			resultReceiver.send(1, new Bundle());
		}
	}

	@Override
	protected void prepareDialog(Context context) {
		if (context != null) {
			trackEvent(context, "runtime_permissions", "explanation_dialog_storage", "display");
		}
	}
}
