/*
 * Shows an alert asking the user to confirm deleting one reminder and reports a positive answer to
 * the hosting fragment. The Launcher shows the dialog in the caller's child fragment manager and
 * passes the reminder through arguments under a fixed key. Before showing, it removes any earlier
 * dialog found by the shared tag. When the dialog is built, the parent fragment is cast to the
 * callback interface and the reminder is read back from the arguments. Both go to
 * ConfirmClickListener, while the cancel button gets the no-op listener.
 */
package com.selrobex.android.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrobex.android.R;
import com.selrobex.android.cores.core_entity.domain.ReminderItem;

import java.util.HashMap;

public final class ReminderDeleteDialogFragment extends BaseDialogFragment {

    public static final class Launcher {
        private Launcher() {
        }

        public final void showDialog(Fragment fragment, ReminderItem reminderItem) {
            // The host must implement the callback because onCreateDialog later casts the parent
            // fragment to it; any other host makes this throw IllegalArgumentException.
            if (fragment instanceof OnDeleteConfirmedListener) {

                FragmentManager fm = fragment.getChildFragmentManager();

                // Showing a dialog after state is saved would commit a transaction that cannot be
                // kept in saved state, so the request is dropped silently.
                if (fm.isStateSaved())
                    return;

                // Clearing a dialog that carries the same tag keeps repeated calls from stacking
                // confirmation dialogs.
                removeExistingDialog(fm);

                ReminderDeleteDialogFragment f = new ReminderDeleteDialogFragment();
                Bundle args = new Bundle();
                // This key must match the one read back in onCreateDialog.
                args.putParcelable("reminder_reminder_existing_item", reminderItem);
                f.setArguments(args);
                f.show(fm, getDialogTag());
            } else {
                throw new IllegalArgumentException("Fragment must implement OnTimeSetListener");
            }
        }

        public final void removeExistingDialog(FragmentManager fm) {
            // A null manager is tolerated and nothing is removed.
            if (fm != null) {
                Fragment prev = fm.findFragmentByTag(getDialogTag());
                if (prev != null) {
                    FragmentTransaction fragmentTransaction = fm.beginTransaction();
                    fragmentTransaction.remove(prev);
                    fragmentTransaction.commit();
                }
            }
        }

    }

    public interface OnDeleteConfirmedListener {
        void onDeleteConfirmed(ReminderItem reminderItem);
    }

    private HashMap viewCache;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearDialogViewCache();
    }

    @Override
    public void clearDialogViewCache() {
        HashMap map = this.viewCache;
        if (map != null)
            map.clear();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        OnDeleteConfirmedListener onDeleteConfirmedListener = (OnDeleteConfirmedListener) this.getParentFragment();
        // Without arguments, Bundle.EMPTY yields a null reminder, which is handed to the callback
        // unchanged.
        Bundle temp_args = (this.getArguments() == null ? Bundle.EMPTY : this.getArguments());
        ReminderItem reminderItem = (temp_args != null ? (ReminderItem) temp_args.getParcelable("reminder_reminder_existing_item") : null);

        Activity activity = this.getActivity();
        AlertDialog dialog = (new AlertDialog.Builder(activity))
                .setMessage(activity != null ? activity.getString(R.string.delete_reminder_confirmation) : null)
                .setPositiveButton(this.getString(R.string.AT_continue), new ConfirmClickListener(onDeleteConfirmedListener, reminderItem))
                .setNegativeButton(this.getString(R.string.shared_cancel), NoOpClickListener.INSTANCE)
                .create();
        return dialog;
    }

    public static final Launcher LAUNCHER;
    private static final String TAG;

    static {
        LAUNCHER = new Launcher();
        // The tag is shared by show and removeExistingDialog to locate this dialog in the fragment
        // manager.
        TAG = "ReminderDeleteDialogFragm" + "ent";
    }

    public static final String getDialogTag() {
        return TAG;
    }
}
