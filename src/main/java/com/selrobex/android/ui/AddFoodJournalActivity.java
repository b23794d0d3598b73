/*
 * Hosts one content fragment in a window slightly smaller than the screen, and sends any later
 * navigation to SinglePaneActivity. onCreate sets up the action bar, hides the banner and resizes
 * the window before it adds the fragment named by the intent's "fragment_id" extra, which defaults
 * to the food-journal-add fragment. commitFragment does not swap fragments in this window; it
 * starts SinglePaneActivity with flags marking the launch as coming from here. onAutofillClick
 * copies a suggestion row's label into the search box.
 */
package com.selrobex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.core.ui.ActivityHelper;
import com.selrobex.android.core.ui.BaseFragmentActivity;
import com.selrobex.android.util.UIUtils;

public class AddFoodJournalActivity extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_singlepane);  

		// setup layout
		getHelper().setupActionBar();
		getHelper().setVisibility(R.id.banner, false);
		setupWindowSize();

		// Only on a first creation; after recreation the fragment manager brings back the fragment
		// already added, so adding it again would stack a second copy.
		if(savedInstanceState == null) {
			startTargetContentFragment();		
		}
	}

	/**
	 * Offsets the window 7dp from the left and 32dp from the top, and shrinks it by 14dp in width
	 * and 39dp in height; if getPixelsForDip gives 2 px per dp, a 720x1280 px screen yields a
	 * 692x1202 px window at (14, 64).
	 */
	private void setupWindowSize() {
		int actionBarHeight = UIUtils.getPixelsForDip(getActivity(), 39);
		int container_margin = UIUtils.getPixelsForDip(getActivity(), 14);

		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		
		params.x = UIUtils.getPixelsForDip(getActivity(), 7);
		params.y = UIUtils.getPixelsForDip(getActivity(), 32);
		// TOP|LEFT gravity makes x and y offsets from the top-left corner instead of from the
		// centre.
		params.gravity = Gravity.TOP|Gravity.LEFT;
		params.height = UIUtils.getScreenHeight(getActivity()) - actionBarHeight;
		params.width = UIUtils.getScreenWidth(getActivity()) - container_margin;
		this.getWindow().setAttributes(params);

	}

	protected void startTargetContentFragment() {
		Bundle extras = null;
		int target_fragment_id = 0;
		Intent i = getIntent();

		extras = i.getExtras();
		// The whole extras bundle goes on to the fragment, so it reads the same keys the activity
		// was started with.
		target_fragment_id = extras.getInt("fragment_id", R.id.fragment_food_journal_add);

		FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
		trans.add(R.id.fragment_container, FragmentFactory.create(getActivity(), target_fragment_id, extras), ActivityHelper.CONTENT_FRAGMENT_TAG);
		trans.addToBackStack(null);
		trans.commit();
	}

	@Override
	public void commitFragment(int id, Bundle args) {
		getHelper().stopCurrentFragment();
		if(args == null) {
			args = new Bundle();
		}
		args.putInt("fragment_id", id);
		args.putBoolean("first_start", false);
		args.putBoolean("started_from_add_fj", true);
		Intent newActivity = new Intent(getActivity(), SinglePaneActivity.class).putExtras(args);
		getActivity().startActivity(newActivity);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean bResult;

		switch (item.getItemId()) {
		// The up arrow and the close action both just finish, returning to whatever started this
		// activity.
		case android.R.id.home:
		case R.id.action_close:
			finish();
			bResult = true;
			break;
		default:
			bResult = super.onOptionsItemSelected(item);
		}

		return (bResult);
	}

	@Override
	public boolean hasCommonMenu() {
		return false;
	}

	@Override
	public boolean hasBannerView(int fragmentId) {
		return false;
	}

	@Override
	public boolean hasOverrideTheme() {
		return true;
	}
	
	@Override
	public boolean hasCloseButton() {
		return true;
	}
	
	/**
	 * The label TextView is looked up in the clicked view's parent row, while the search box is
	 * looked up across the whole activity; the trailing space and the caret at the end let typing
	 * continue after the label.
	 */
	public void onAutofillClick(View v) {
		View root = (View)v.getParent();
		TextView labelView = (TextView) root.findViewById(R.id.auto_suggestion_row_image_row_label);
		String label = labelView.getText().toString();
		
        EditText searchBox = (EditText)getActivity().findViewById(R.id.search_edit_box);
        String text = label + " ";
        searchBox.setText(text);
        searchBox.setSelection(text.length());
	}
}
