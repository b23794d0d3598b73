/*
 * Forwards a search intent to the main activity. It changes the incoming intent's target class and
 * adds the search-results fragment id, the original action and data URI, and an update flag. It
 * then finishes itself and starts the main activity, bringing any running instance to the front
 * instead of creating another.
 */
package com.selrobex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;

public class SearchActivity extends FragmentActivity {
    private static final String KEY_FRAGMENT_ID = "fragment_id";    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        intent.setClass(this, CounterActivitySupport.getMainActivityClass(this));
        intent.putExtra(KEY_FRAGMENT_ID, R.id.fragment_standard_search_results);
        intent.putExtra("action", intent.getAction());
        intent.putExtra("uri", intent.getData());
        intent.putExtra("update", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        finish();
        startActivity(intent);
    }
}
