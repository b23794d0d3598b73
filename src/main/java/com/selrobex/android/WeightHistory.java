/*
 * Shows the account's weight records as a list of rows with trend arrows, dates and notes, plus a
 * chart image downloaded from a URL. Each onResume shows a progress indicator and loads the
 * account on a background thread. The outcome is posted to finishInitializingHandler on the UI
 * thread, and its doFinishLoading either builds the rows or, if the account is not established,
 * redirects to weigh-in. A second thread then decodes the chart into the shared bm field and
 * signals finishedBmpLoadingHandler to display it. The weigh-in row and the weigh-in menu item
 * both open WeighIn and close this activity.
 */
package com.selrobex.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrobex.android.data.Account;
import com.selrobex.android.data.Weight;
import com.selrobex.android.data.Weight.WeightMeasure;
import com.selrobex.android.data.WeightRecord;
import com.selrobex.android.util.AnalyticsUtils;
import com.selrobex.android.util.Utils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WeightHistory extends CounterActivity {

	private static final String URL_PATH = "weight_history";
    
    private static final int MESSAGE_OK = 0;
    private static final int MESSAGE_FAIL = 1;
    
    protected Account account;
    
    protected ImageView chart;
    protected View chartHolder;
    protected LinearLayout weightHistoryList;
    protected LinearLayout weighInRow;
    
    protected LinearLayout chartLoading;
    
    /**
     * Created on the UI thread with the no-arg constructor, so messages sent from the loader
     * thread are handled on the main thread, where touching views is allowed.
     */
    private Handler finishInitializingHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if (msg.what == MESSAGE_FAIL) {
    			CounterActivitySupport.handleInitializeError(WeightHistory.this, getStringResource(R.string.weight_history_failure));
    		} else {
       		 	doFinishLoading();
    		}
    	}
    };
    
    /**
     * Built lazily by formatDate and then reused for every row; its time zone is GMT.
     */
    SimpleDateFormat fmt;
    
    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        // Window features must be requested before setContentView, which is called next; Android
        // rejects the request afterwards.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        
        setContentView(R.layout.weight_history);
        
        setSubTitle(getStringResource(R.string.root_my_counter));
    	setTitle(getStringResource(R.string.root_weight_tracker));
    	
    	setHeadingTextView(R.id.weight_history_update_header, getStringResource(R.string.weight_history_solrilor)+":");
        setTextView(R.id.weight_history_weigh_in_label, R.string.shared_weigh_in);
    	setTextView(R.id.weight_history_loading_label, getStringResource(R.string.weight_history_loading));
        
    	chart = (ImageView)findViewById(R.id.weight_history_chart);
    	weightHistoryList = (LinearLayout)findViewById(R.id.weight_history_list);
    	chartLoading = (LinearLayout)findViewById(R.id.weight_history_chart_loading);
    	weighInRow = (LinearLayout)findViewById(R.id.weight_history_weigh_in_row);
    	
    	// Made focusable so the row can be reached with a trackball or D-pad; the listener below
    	// shows the list selector background while it has focus and clears it otherwise.
    	weighInRow.setFocusable(true);
    	weighInRow.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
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
			
			public void onClick(View v) {
				doWeighIn();
			}
		});
    	
    	// A null bundle means a fresh creation rather than a re-creation from saved state, so the
    	// page-create event is tracked once per real visit; restarts are tracked separately in
    	// onRestart.
    	if (icicle == null) 
    		AnalyticsUtils.getInstance(this).trackPageCreate(URL_PATH);
    		
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    	AnalyticsUtils.getInstance(this).trackPageRestart(URL_PATH);
    }
    
    private String formatDate (Date dt) {
		if (fmt == null) {
			fmt = new SimpleDateFormat(getStringResource(R.string.EEEEMMMdd));
			fmt.setTimeZone(Utils.GMT);
		}
		return fmt.format(dt);
	}
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Loading runs again on every resume, not only in onCreate, so the list reflects a
        // weigh-in recorded elsewhere.
        showWaitingProgress(null);
        
        new Thread(new Runnable() {

			public void run() {
				initialize();
			}
        }).start();
    }

	/**
	 * Runs off the UI thread. Any exception from Account.get is reported silently and turns the
	 * result into MESSAGE_FAIL; the handler then shows the failure string instead of calling
	 * doFinishLoading.
	 */
	private void initialize() {
		int msg = MESSAGE_OK;
        try {
        	account = Account.get(this, 3);
        } catch (Exception ex) {
        	CounterActivitySupport.pushSilentException(this, ex);
        	msg = MESSAGE_FAIL;
        }
        finishInitializingHandler.sendEmptyMessage(msg);
	}
	
	/**
	 * Converts a weight stored in kilograms into the account's unit and appends the unit label;
	 * zero or negative amounts produce empty text rather than "0".
	 */
	private static void setWeightText(TextView txt, double amtKg, WeightMeasure msr) {
		if (amtKg > 0) {
			txt.setText(Utils.printNaturallyRounded(Weight.convert(amtKg,msr))+" "+msr.toString(txt.getContext()));
		} else {
			txt.setText("");
		}
	}
	
	/**
	 * finish() removes this screen, so leaving WeighIn does not return here; this screen is
	 * rebuilt from scratch when it is opened again.
	 */
	private void doWeighIn() {
		startActivity(new Intent(this,WeighIn.class));
        finish();
	}
	
	private void doFinishLoading() {
		 // An account that is not established has no history to show, so the user is sent straight
		 // to weigh-in and the progress indicator is left as it is.
		 if (account.isEstablished()) {
			 
			 dismissWaitingProgress();
			 
		 	WeightMeasure msr = account.getWeightMeasure();
		 	WeightRecord[] wr = account.getRecords();
		 	LayoutInflater inflater = getLayoutInflater();
		 	// Cleared first because this runs after every resume; without it the rows would be
		 	// appended again each time.
		 	weightHistoryList.removeAllViews();
		 	for (int i=0; i<wr.length; ++i) {
		 		View v = inflater.inflate(R.layout.weight_history_item_row, null);
		 		double wtKg = wr[i].getWeightKg();
		 		TextView wt = (TextView)v.findViewById(R.id.weight_history_item_row_wt);
		 		setWeightText(wt,wtKg,msr);
		 		// Each row is compared with the record after it in the array, and the last row
		 		// gets no arrow. For example, 80 kg followed by 82 kg gives priorWtKg > wtKg,
		 		// which shows direction_down; equal weights show direction_steady.
		 		if (i< wr.length-1) {
		 			 ImageView iv = (ImageView)v.findViewById(R.id.weight_history_item_row_img);
		 			 double priorWtKg = wr[i+1].getWeightKg();
		 			 int resID;
		 			 if (priorWtKg > wtKg) {
		 				 resID = R.drawable.direction_down;
		 			 } else if (priorWtKg < wtKg) {
		 				 resID = R.drawable.direction_up;
		 			 }else {
		 				resID = R.drawable.direction_steady;
		 			 }
		 			iv.setImageResource(resID);
		 		}
		 		
	    		TextView dt = (TextView)v.findViewById(R.id.weight_history_item_row_date);
	    		dt.setText(formatDate(wr[i].getCurrentWeightDate()));
	    		
	    		String note = wr[i].getNote();
	    		// The note view is only made visible for notes that are not blank after trimming,
	    		// so empty or whitespace-only notes leave the layout's default visibility.
	    		if (note != null && note.trim().length() > 0) {
	    			TextView nt = (TextView)v.findViewById(R.id.weight_history_item_row_note);
	    			nt.setVisibility(View.VISIBLE);
	    			
	    			nt.setText(note);
	    		}
		 		
		 		weightHistoryList.addView(v);
		 	}
		 	
		 	// load the chart image off the UI thread
	    	new Thread(new Runnable() {

				public void run() {
					loadImageView();
				}
	       	}).start();
	    	
	    	
		 } else {
			 doWeighIn();
			 return;
		 }
	}
    
	 Bitmap bm = null;
	 
	 /**
	  * Overrides dispatchMessage, so every message is handled without checking what. bm is null
	  * when decoding failed, and in that case nothing changes. Otherwise the chart replaces the
	  * loading row and bm is cleared for the next load.
	  */
	 private Handler finishedBmpLoadingHandler = new Handler() {
		    @Override
		    public void dispatchMessage(Message msg) {
		    	if (bm != null) {
		    		try {
			    		chart.setImageBitmap(bm);
			    		chart.setVisibility(View.VISIBLE);
			    		chartLoading.setVisibility(View.GONE);
		    		} catch (Exception e) {
		    			//SILENT!
		    		}
		    		bm = null;
		    	}
		    }
		};

	/**
	 * Runs on a worker thread and passes the decoded bitmap through the bm field rather than
	 * inside the message. On an IOException the error is only logged and no message is sent, so
	 * the loading row stays visible.
	 */
	private void loadImageView()
	 {
		try {
			String x = account.getChartUrl();
		      URL aURL = new URL(x);

		      URLConnection conn = aURL.openConnection();
		      conn.connect();
		      InputStream is = conn.getInputStream();
		      BufferedInputStream bis = new BufferedInputStream(is);
		      bm = BitmapFactory.decodeStream(bis);
		      bis.close();
		      is.close();
		      finishedBmpLoadingHandler.sendEmptyMessage(MESSAGE_OK);
		    } catch (IOException e) {
		      Log.e("DEBUGTAG", "Remtoe Image Exception", e);
		    }
	 }
	 
	/**
	 * Item ids checked in onOptionsItemSelected; any other id falls through to the superclass.
	 */
	private static final int WEIGH_IN_ID = 1;
	private static final int HOME_ID = 2;
	
	 @Override
	public boolean onCreateOptionsMenu(Menu menu) {
	     boolean result = super.onCreateOptionsMenu(menu);	 
	     menu.add(0, WEIGH_IN_ID, 0, getStringResource(R.string.shared_weigh_in)).setIcon(
		  		getResources().getDrawable(R.drawable.ic_menu_scales));
	     menu.add(0, HOME_ID, 0, getStringResource(R.string.shared_counter_home)).setIcon(
			  		getResources().getDrawable(R.drawable.ic_home));
	     return result;
	    }
	 
	 @Override 
	    public boolean onOptionsItemSelected(MenuItem item) { 
	        switch (item.getItemId()) { 
	        case WEIGH_IN_ID:
	        	doWeighIn();
	        	return true;
	        case HOME_ID:
	        	goHome();
	        	return true;
	        }
	        return super.onOptionsItemSelected(item);
	    }
	
}
