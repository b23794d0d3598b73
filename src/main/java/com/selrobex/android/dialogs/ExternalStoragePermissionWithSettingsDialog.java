/*
 * Variant of the storage-permission dialog that points the user to system settings. It has an
 * empty title and an empty negative label, uses a message formatted with the storage permission
 * name, and tracks its own display and open-settings events. On positive completion it sends
 * result code 2 under the same bundle key as ExternalStoragePermissionDialog, so one receiver can
 * handle both dialogs and tell them apart by code.
 */
package com.selrobex.android.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.selrobex.android.R;

import java.util.HashMap;

/*
	System levelde write external storage izinleri devre dışı bırakılmışken
	uygulama içinde işlem başlayacak ise gösterilecek olan diyalog gereklidir.
	Kullanıcının permissionu tekrar açması için ayarlar sayfasına yönlendirme
	işlemi yapılacaktır.
 */
public final class ExternalStoragePermissionWithSettingsDialog extends BasePermissionDialog {
	private HashMap viewCache9;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearDialogViewCache();
	}

	@Override
	public void clearDialogViewCache() {
		HashMap hashMap = this.viewCache9;
		if (hashMap != null) {
			hashMap.clear();
		}
	}

	@Override
	protected void onPositiveAction(Context context) {
		// No event is recorded when no context is given.
		if (context != null) {
			trackEvent(context, "runtime_permissions", "settings_dialog_storage", "open_settings");
		}
	}

	@Override
	protected String getNegativeLabel() {
		return "";
	}

	@Override
	protected String getMessage() {
		// The storage permission name is inserted into the general open-settings message as its
		// format argument.
		return getString(R.string.permission_open_settings_turn_on, getString(R.string.permission_storage));
	}

	@Override
	protected String getPositiveLabel() {
		return getString(R.string.permission_open_settings);
	}

	@Override
	protected String getTitle() {
		return "";
	}

	@Override
	protected void onPositiveCompleted(Bundle bundle) {
		ResultReceiver resultReceiver;
		if (bundle != null) {
			// A null bundle or a missing receiver means no result is sent.
			resultReceiver = (ResultReceiver) bundle.getParcelable("result_receiver_external_storage_result_receiver");
		} else {
			resultReceiver = null;
		}
		if (resultReceiver != null) {
			// Code 2 marks the settings route; the explanation dialog sends code 1 instead.
			resultReceiver.send(2, new Bundle());
		}
	}

	@Override
	protected void prepareDialog(Context context) {
		if (context != null) {
			trackEvent(context, "runtime_permissions", "settings_dialog_storage", "display");
		}
	}
}
