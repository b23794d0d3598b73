/*
 * Holds typed references to the weigh-in and journal screen's views, each looked up once when the
 * binding is built. Creation goes from inflate to bind, which casts the root to ScrollView, and
 * then to the constructor, which fills every field through find. find searches with
 * ViewBindings.findChildViewById and throws a NullPointerException naming the first id it cannot
 * find, so no binding is returned with a missing view.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * The weigh-in / journal entry screen (layout journal_entry): current and goal weight, the unit and
 * height pickers of a new account, the last weigh-in of an established one, the weigh-in choice of
 * a post from the feed and the journal text.
 */
public final class JournalEntryBinding implements ViewBinding {
    /**
     * Root returned by getRoot; every lookup in the constructor searches beneath it.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final LinearLayout viewAccountEstablishHeader;

    @NonNull
    public final TextView labelViewCurrent;

    @NonNull
    public final EditText editTextCurrent;

    @NonNull
    public final TextView labelViewGoal;

    @NonNull
    public final EditText editTextGoal;

    @NonNull
    public final LinearLayout groupJournalEntryEstablishCurrentWeight;

    @NonNull
    public final RadioGroup rgMeasure;

    @NonNull
    public final LinearLayout groupCurrentHeight;

    @NonNull
    public final Spinner spinnerWeightHeight;

    @NonNull
    public final LinearLayout viewGroupCurrentWeightEstablish;

    @NonNull
    public final TextView txtDate;

    @NonNull
    public final TextView txtLbs;

    @NonNull
    public final LinearLayout linearLayoutRadioGroupJournalEntrySetting;

    @NonNull
    public final RadioButton solriLorRadioButton;

    @NonNull
    public final LinearLayout viewGroupTexts;

    @NonNull
    public final LinearLayout viewGroupSolriLorDetails;

    @NonNull
    public final EditText editTextJournalText;

    /**
     * Field order only decides which missing id is reported first; all lookups must succeed for
     * construction to finish.
     */
    private JournalEntryBinding(@NonNull ScrollView root) {
        this.rootView = root;
        viewAccountEstablishHeader = find(root, R.id.view_account_establish_header);
        labelViewCurrent = find(root, R.id.label_view_current);
        editTextCurrent = find(root, R.id.edit_text_current);
        labelViewGoal = find(root, R.id.label_view_goal);
        editTextGoal = find(root, R.id.edit_text_goal);
        groupJournalEntryEstablishCurrentWeight = find(root, R.id.group_journal_entry_establish_current_weight);
        rgMeasure = find(root, R.id.rg_measure);
        groupCurrentHeight = find(root, R.id.group_current_height);
        spinnerWeightHeight = find(root, R.id.spinner_weight_height);
        viewGroupCurrentWeightEstablish = find(root, R.id.view_group_current_weight_establish);
        txtDate = find(root, R.id.txt_date);
        txtLbs = find(root, R.id.txt_lbs);
        linearLayoutRadioGroupJournalEntrySetting = find(root, R.id.linear_layout_radio_group_journal_entry_setting);
        solriLorRadioButton = find(root, R.id.solri_lor_radio_button);
        viewGroupTexts = find(root, R.id.view_group_texts);
        viewGroupSolriLorDetails = find(root, R.id.view_group_solri_lor_details);
        editTextJournalText = find(root, R.id.edit_text_journal_text);
    }

    @NonNull
    public static JournalEntryBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no parent layout parameters and is not
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static JournalEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is false here so the call returns the inflated root itself; adding it to the
        // parent happens in the next step, only when attachToParent is set.
        View root = inflater.inflate(R.layout.journal_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static JournalEntryBinding bind(@NonNull View rootView) {
        // Casting first means a root of another type fails with ClassCastException before any
        // lookup.
        return new JournalEntryBinding((ScrollView) rootView);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Package-private helper; the unchecked cast means a view of the wrong type fails with
     * ClassCastException where the result is assigned, not inside this method.
     */
    @SuppressWarnings("unchecked")
    static <T extends View> T find(View root, int id) {
        // findChildViewById searches the root's descendants, not the root itself.
        View view = ViewBindings.findChildViewById(root, id);
        if (view == null) {
            throw new NullPointerException(
                    "Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (T) view;
    }
}
