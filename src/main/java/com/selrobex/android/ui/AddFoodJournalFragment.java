/*
 * Shows a five-page pager of food-picking lists (quick pick, search, recently eaten, most eaten,
 * saved meals) with a title indicator bound to it. setupViews builds the adapter and restores the
 * last tab from SettingsManager, and onPause stores the current tab back, so reopening resumes on
 * the same page. setupTitles builds the subtitle from the "date_int" argument and the title from
 * the "meal" argument. Every page gets the meal and flags that hide its title and banner, and
 * stopInit passes the stop on to each page that has been created.
 */
package com.selrobex.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrobex.android.R;
import com.selrobex.android.SettingsManager;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.core.ui.IBaseFragment;
import com.selrobex.android.data.MealType;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.Utils;
import com.viewpagerindicator.TitlePageIndicator;

import java.text.SimpleDateFormat;

public class AddFoodJournalFragment extends BaseFragment {
	private static final String LOG_TAG = "AddFoodJournalFragment";
	private static final String URL_PATH = "add_food_journal";

	TitlePageFragmentAdapter adapter;
	ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Not retained, so the fragment is rebuilt along with its activity on a configuration
		// change.
		setRetainInstance(false);
		AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.food_journal_add, container, false);
	}

	@Override
	public boolean cancelInitProcess() {
		return true;
	}

	@Override
	public int getFragmentId() {
		return R.id.fragment_food_journal_add;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater ) {
	    inflater.inflate(R.menu.add_food_journal, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void setupViews() {
		// The pages go into the activity's fragment manager, which is why stopInit searches that
		// manager for them.
		adapter = new TitlePageFragmentAdapter(getActivity().getSupportFragmentManager());

		viewPager = (ViewPager) getActivity().findViewById(R.id.food_journal_add_pager);
		viewPager.setAdapter(adapter);

		// Restores the index saved in onPause.
		viewPager.setCurrentItem(SettingsManager.getLastFoodJournalPagerTabIndex(getActivity()));

		// bind the indicator to the adapter
		TitlePageIndicator titleIndicator = (TitlePageIndicator)getActivity().findViewById(R.id.food_journal_add_indicator);
		titleIndicator.setViewPager(viewPager);
	}

	@Override
	protected void setupTitles() {
		Logger.d(LOG_TAG, "^^^^ Setup Titles");

		int date_int = 0;
		Bundle extras = null;

		if(getArguments() != null) {
			extras = getArguments();
			// A missing "date_int" falls back to 0, which is handed to Utils.dateFromInt
			// unchanged.
			date_int = extras.getInt("date_int", 0);    		
		}

		SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.EEEEMMMdd));
		String subTitle = sdf.format(Utils.dateFromInt(date_int));
		// "meal" holds a MealType ordinal; getInt returns 0 when the key is absent.
		MealType mt = MealType.fromOrdinal(getArguments().getInt("meal"));
		String mealType = mt.toString(getActivity());

		getActivityHelper().setSubTitle(subTitle);
		getActivityHelper().setTitle(getString(R.string.food_journal_add_food, mealType));
	}

	@Override
	protected void setupHeaderBar() {
	}

	@Override
	public void stopInit() {
		super.stopInit();

		if(adapter != null) {
			// Finds each page by the tag FragmentPagerAdapter gives its fragments,
			// "android:switcher:" plus pager id plus ":" plus item id; pages not yet instantiated
			// are not found and are skipped.
			for(int i = 0; i < adapter.getCount(); i++) {
				IBaseFragment f = (IBaseFragment)getActivity().getSupportFragmentManager()
						.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + adapter.getItemId(i));
				if(f != null) {
					f.stopInit();
				}
			}
		}
	}

	@Override
	public void onPause() {
		// Relies on viewPager having been assigned in setupViews; the saved index is what
		// setupViews restores next time.
		SettingsManager.setLastFoodJournalPagerTabIndex(getActivity(), viewPager.getCurrentItem());
		super.onPause();
	}	

	class TitlePageFragmentAdapter extends FragmentPagerAdapter {
		/**
		 * CONTENT and FRAGMENTS are parallel: the same index gives a page's title and its fragment
		 * id, and getCount uses CONTENT's length, so both arrays must keep the same size and
		 * order.
		 */
		protected final int[] CONTENT = new int[] { R.string.shared_quick_pick, R.string.shared_search, R.string.shared_recently_eaten, R.string.shared_most_eaten, R.string.shared_saved_meal };
		protected final int[] FRAGMENTS = new int[] { R.id.fragment_quickpick_all, R.id.fragment_search, R.id.fragment_recently_eaten, R.id.fragment_most_eaten, R.id.fragment_saved_meals };

		private int mCount = CONTENT.length;

		public TitlePageFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// Each call builds a fresh bundle, copying "meal" from this fragment's own arguments
			// so every page adds food to the same meal.
			Bundle extras = new Bundle();
			extras.putBoolean("inside_pager", true);
			extras.putBoolean("show_title", false);
			extras.putBoolean("show_banner", false);
			extras.putInt("meal", AddFoodJournalFragment.this.getArguments().getInt("meal"));
			extras.putString("fragment_tag", "android:switcher:2131165526:" + position);

			return FragmentFactory.create(getActivity(), FRAGMENTS[position], extras);
		}

		@Override
		public int getCount() {
			return mCount ;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(CONTENT[position]);
		}
	}
}
