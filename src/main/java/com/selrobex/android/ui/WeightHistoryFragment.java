/*
 * Shows the account's weight history. Each weigh-in record gets a row with its weight in the
 * account's unit, a trend arrow, the date and any note. A chart image is fetched on an AsyncTask
 * from the URL the account supplies. init loads the account into a field that setupViews and the
 * download task both read. Rows are built only for an established account; otherwise the fragment
 * pops the back stack and opens the weigh-in fragment. Both menu items and a tap on the weigh-in
 * row also open the weigh-in fragment.
 */
package com.selrobex.android.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.core.ui.BaseFragment;
import com.selrobex.android.data.Account;
import com.selrobex.android.data.Weight;
import com.selrobex.android.data.WeightRecord;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Logger;
import com.selrobex.android.util.UIUtils;
import com.selrobex.android.util.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class WeightHistoryFragment extends BaseFragment
{
    private static final int MESSAGE_OK = 0;
	private static final int MESSAGE_FAIL = 1;
    
    protected ImageView chart;
	protected LinearLayout weightHistoryList;
    protected LinearLayout chartLoading;
    protected LinearLayout weighInRow;
	protected Account account;

	private final static String LOG_TAG = "WeightHistoryFragment";
	private final static String URL_PATH = "weight_history";
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	return inflater.inflate(R.layout.weight_history, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // savedInstanceState is null only on first creation, so recreating the fragment, for
        // example after rotation, does not log a second page view.
        if (savedInstanceState == null) {
            AnalyticsUtils.getInstance(getActivity()).trackPageCreate(URL_PATH);
        }
    }
    
    @Override
	public boolean init() {
    	try {
			// Any exception while loading the account makes init report false. In that case the
			// account field is not assigned here.
			account = Account.get(getActivity(), 3);
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
    @Override
	public void initFailed() {
    	CounterActivitySupport.handleInitializeError(
				getActivity(),
    			getHelper().getStringResource(R.string.weight_history_failure));
	}
    
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
   		inflater.inflate(R.menu.weight_history, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Both menu items lead to the same weigh-in screen.
    	switch (item.getItemId()) {
    	case R.id.weight_in:
    	case R.id.action_solrilor:
    		startWeighInFragment();
    		return true;
    	}
    	
    	return super.onOptionsItemSelected(item);
    }
    
	@Override
    public boolean hasCommonMenu() {
    	return (UIUtils.isLargeScreen(getActivity()));
    }
    
    @Override
    public void setupViews() {
    	super.setupViews();
    	
		// Set fields in UI.
    	if (account != null && account.isEstablished()) {
        	getHelper().setHeadingTextView(
        			R.id.weight_history_update_header,
        			getHelper().getStringResource(R.string.weight_history_solrilor) + ":");
        	
        	getHelper().setTextView(R.id.weight_history_weigh_in_label, R.string.shared_weigh_in);
        	getHelper().setTextView(R.id.weight_history_loading_label, R.string.weight_history_loading);
        	
        	chart = (ImageView) getActivity().findViewById(R.id.weight_history_chart);
        	weightHistoryList = (LinearLayout)getActivity().findViewById(R.id.weight_history_list);
        	chartLoading = (LinearLayout) getActivity().findViewById(R.id.weight_history_chart_loading);
        	weighInRow = (LinearLayout) getActivity().findViewById(R.id.weight_history_weigh_in_row);
        	
            // The row is made focusable so keys can reach it. The listener supplies the
            // list-selector highlight on focus and clears it with resource 0 when focus leaves.
            weighInRow.setFocusable(true);
            weighInRow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						v.setBackgroundResource(android.R.drawable.list_selector_background);
					} else {
						v.setBackgroundResource(0);
					}
					v.setSelected(hasFocus);
				}
			});
            
        	weighInRow.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startWeighInFragment();					
				}
			});
        	
    		// Add a row for each weigh-in record.
        	Weight.WeightMeasure measure = account.getWeightMeasure();
        	WeightRecord[] records = account.getRecords();
        	// Each record is compared with the next one in the array as its prior value, so the
        	// array is read newest first and the last row gets no arrow. Example: 80 kg followed
        	// by 82 kg gives a down arrow on the 80 kg row.
        	for (int i = 0; i < records.length; i++) {
        		View v = View.inflate(getActivity(), R.layout.weight_history_item_row, null);
        		
        		double wtKg = records[i].getWeightKg();
        		TextView wt = (TextView)v.findViewById(R.id.weight_history_item_row_wt);
        		setWeightText(wt, wtKg, measure);
        		
        		if (i < records.length - 1) {
        			ImageView iv = (ImageView)v.findViewById(R.id.weight_history_item_row_img);
        			double priorWtKg = records[i + 1].getWeightKg();
        			int resID;
        			if (priorWtKg > wtKg) {
        				resID = R.drawable.direction_down;
        			} else if (priorWtKg < wtKg) {
        				resID = R.drawable.direction_up;
        			} else {
        				resID = R.drawable.direction_steady;
        			}
        			
					iv.setImageResource(resID);
        		}
        		
        		TextView dt = (TextView)v.findViewById(R.id.weight_history_item_row_date);
        		dt.setText(Utils.formatDate(
        				records[i].getCurrentWeightDate(), 
        				getHelper().getStringResource(R.string.EEEEMMMdd)));
        		
				String note = records[i].getNote();
				// A null or whitespace-only note leaves the note view untouched and never made
				// visible.
				if (note != null && note.trim().length() > 0) {
					TextView nt = (TextView) v.findViewById(R.id.weight_history_item_row_note);
					nt.setVisibility(View.VISIBLE);
					nt.setText(note);
				}

        		weightHistoryList.addView(v);
        	}
        	
        	// Launch the chart download.
        	new LoadImageTask().execute();
    	} else {
    		// No established account: go straight to the weigh-in.
    		getActivity().getSupportFragmentManager().popBackStack(null, 0);		
    		this.startWeighInFragment();
    	}
    }
    
    private static final int WEIGH_IN_ID = 1;
	private static final int HOME_ID = 2;
	@Override
	protected void setupTitles() {
		getActivityHelper().setTitle(R.string.root_weight_tracker);
		getActivityHelper().setSubTitle(R.string.selrobex);
	}
	@Override 
	protected void setupHeaderBar() {
		getHelper().setHeaderBarValues(R.drawable.header_bar_solrilor, R.string.root_my_counter, R.string.root_weight_tracker);
	}
	
    private static void setWeightText(TextView txt, double amtKg, Weight.WeightMeasure measure) {
    	// A zero or negative weight shows as empty text. Otherwise the kg value is converted to
    	// the account's unit, rounded for display and followed by the unit name.
    	if (amtKg > 0.0) {
    	txt.setText(Utils.printNaturallyRounded(
    			Weight.convert(amtKg, measure)) + " " + 
    			measure.toString(txt.getContext()));
    	} else {
    		txt.setText("");
    	}
    }

    private void startWeighInFragment() {
    	getActivityHelper().startFragment(R.id.fragment_weight_in, null);
	}
    
    private class LoadImageTask extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Void... htmlETCs) {
			Bitmap retVal = null;
	        InputStream is = null;
	        BufferedInputStream bis = null;

	        try {	
	    		String url = account.getChartUrl();

				if (url != null) {
					URL aURL = new URL(url);
		            URLConnection conn = aURL.openConnection();
		            conn.connect();
		            is = conn.getInputStream();
		            bis = new BufferedInputStream(is);
		            retVal = BitmapFactory.decodeStream(bis);
				}
	        } catch (Exception e) {
	            Logger.e(LOG_TAG, "Remtoe Image Exception", e);
	        } finally {
	        	// Both streams are closed in the finally block, and an IOException from closing is
	        	// ignored so it cannot replace the decoded result.
	        	try {
	        		if (bis != null) {
	        			bis.close();
	        		}
		           	if (is != null) {
		           		is.close();
		            }
		        } catch (IOException e) {
		            // do nothing
		        }
	        }
			return retVal;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread. The loading indicator is hidden in both branches, and a null
			// bitmap also hides the chart. Any exception is only logged at debug level.
			try {
				// If no chart bitmap was loaded then make the chart image invisible.
				if (result == null) {
					chart.setVisibility(View.GONE);
					chartLoading.setVisibility(View.GONE);
				} else {
					chart.setImageBitmap(result);
					chart.setVisibility(View.VISIBLE);
					chartLoading.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				Logger.d(LOG_TAG, "Weigh history image was not loaded");
			}
		}
    };
}
