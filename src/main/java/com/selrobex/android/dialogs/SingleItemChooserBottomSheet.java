/*
 * Bottom sheet that lists ChooserItem entries in a RecyclerView so the user can pick one. The
 * items and the preselected position come from the fragment arguments in onCreate. onCreateView
 * hands them, together with the click callback, to ItemAdapter. A replaceable DismissCallback runs
 * whenever the sheet is dismissed.
 */
package com.selrobex.android.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selrobex.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SingleItemChooserBottomSheet extends BaseCustomBottomSheetDialogFragment {
    private final ChooserCallback clickAction;
    private DismissCallback dismissCallback;
    private List<ChooserItem> items;
    private int selectedPosition;
    private HashMap viewCache15;

    /**
     * The fragment framework uses this constructor when it recreates the fragment. After
     * recreation, clicks therefore go to this empty callback rather than to one passed in earlier.
     */
    public SingleItemChooserBottomSheet() {
        this(new ChooserCallback() {
            @Override
            public void onItemClicked(int position) {

            }
        });
    }

    public SingleItemChooserBottomSheet(ChooserCallback clickAction) {
        super();
        this.clickAction = clickAction;
        // These defaults keep dismissal and an empty list working before onCreate runs.
        // Integer.MIN_VALUE is also the value used when no position argument exists.
        this.dismissCallback = new NoOpDismissCallback();
        this.items = new ArrayList<>();
        this.selectedPosition = Integer.MIN_VALUE;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        ArrayList<ChooserItem> parcelableArrayList;
        // A null arguments bundle and an absent list both give an empty list, so the adapter
        // always receives a non-null list.
        if (arguments == null || (parcelableArrayList = arguments.getParcelableArrayList("parcelable_multi_item_chooser_list")) == null) {
            parcelableArrayList = new ArrayList<>();
        }
        this.items = parcelableArrayList;
        Bundle arguments2 = getArguments();
        this.selectedPosition = arguments2 != null ? arguments2.getInt("others_dialog_selected_position", Integer.MIN_VALUE) : Integer.MIN_VALUE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.multi_item_chooser_bottom_sheet, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The adapter gets the list and position read in onCreate, which runs before onCreateView.
        recyclerView.setAdapter(new ItemAdapter(this, this.items, this.selectedPosition, this.clickAction));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public void onDismiss(DialogInterface dialog) {
        // The callback runs before the framework's own dismiss handling.
        this.dismissCallback.onDismissed();
        super.onDismiss(dialog);
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache15;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * The callback is not stored in the arguments, so a recreated sheet falls back to the no-op
     * callback set in the constructor.
     */
    public final void setDismissCallback(DismissCallback dismissCallback) {
        this.dismissCallback = dismissCallback;
    }
}
