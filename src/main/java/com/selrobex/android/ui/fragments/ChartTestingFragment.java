/*
 * Builds a weight history chart from fixed sample data so chart settings can be tried by hand. The
 * button handler reads a day value for today, a step and a data set letter from the form, and
 * fills a throwaway Account with the matching day offsets and weights. It then replaces the chart
 * container's content with the chart UIUtils builds from those records, the start and goal
 * weights, the chosen chart type and the weekly or monthly separator mode.
 */
package com.selrobex.android.ui.fragments;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.domain.Account;
import com.selrobex.android.domain.WeightRecord;
import com.selrobex.android.ui.ScreenInfo;
import com.selrobex.android.util.UIUtils;

public class ChartTestingFragment extends AbstractFragment {
    
    /**
     * Where chart separators fall; the order of the constants matters to fromOrdinal.
     */
    public enum SeparatorMode {
        
        Weekly, Monthly;
        
        /**
         * Maps 0 to Weekly and 1 to Monthly; any other value throws
         * ArrayIndexOutOfBoundsException.
         */
        public static SeparatorMode fromOrdinal( int value ) {
            return SeparatorMode.values()[value];
        }
        
    }
    
    public ChartTestingFragment() {
    	super(ScreenInfo.CHART_TESTING);
    }
    
    @Override
    protected boolean hasViewDataLoaded() {
    	return true;
    }
    
    @Override
    protected void setupViews() {
        
        super.setupViews();
        
        final Button button = (Button)getView().findViewById(R.id.launch_chart_btn);
        button.setOnClickListener( new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	View root = getView();
            	if (root != null) {
                    // All values are read at click time, so the chart reflects the form as it
                    // stands; an empty days field does nothing.
                    String days = ((TextView)root.findViewById(R.id.history_days_interval_et)).getText().toString().trim();
                    String steps = ((Spinner)root.findViewById(R.id.history_days_interval_spinner)).getSelectedItem().toString().trim();
                    String arr = ((Spinner)root.findViewById(R.id.change_input_type_spinner)).getSelectedItem().toString().trim();
                    
                    if (!TextUtils.isEmpty(days)) {
                    	Account account = new Account();
                    	account.setGoalWeightKg(GOAL_WEIGHT_KG);
                    	account.setStartWeightKg(START_WEIGHT_KG);
                    	int todayIntegerValue = 0;
                    	int stepValue = 0;
                		// A non-numeric day or step value ends the click without a chart.
                		try {
                			todayIntegerValue = Integer.parseInt(days);
                			stepValue = Integer.parseInt(steps);
	            		}
	            		catch (Exception ex) {
	            			return;
	            		}
                		// records are placed relative to today minus the selected step
                		int firstRecordValue = todayIntegerValue - stepValue;
                		
                		// An unrecognised letter adds no records, so the chart is built from an
                		// empty list.
                		if (arr.equalsIgnoreCase("a")) {
	            			for (int i = 0; i < ARRAY_A.length; i++) {
	            				account.addRecord(new WeightRecord(firstRecordValue - ARRAY_A[i], WEIGHT_ARRAY_A[i]));
		            		}
	            		}
	            		else if (arr.equalsIgnoreCase("b")) {
	            			for (int i = 0; i < ARRAY_B.length; i++) {
		            			account.addRecord(new WeightRecord(firstRecordValue - ARRAY_B[i], WEIGHT_ARRAY_B[i]));
		            		}
	            		}
	            		else if (arr.equalsIgnoreCase("c")) {
	            			for (int i = 0; i < ARRAY_C.length; i++) {
	            				account.addRecord(new WeightRecord(firstRecordValue - ARRAY_C[i], WEIGHT_ARRAY_C[i]));
		            		}
	            		}
	            		else if (arr.equalsIgnoreCase("d")) {
	            			for (int i = 0; i < ARRAY_D.length; i++) {
	            				account.addRecord(new WeightRecord(firstRecordValue - ARRAY_D[i], WEIGHT_ARRAY_D[i]));
		            		}
	            		}
                		
                        // The chart type spinner's text is parsed as an int, and the checkbox
                        // picks monthly or weekly separators.
                        final String s = ((Spinner)root.findViewById(R.id.chart_type_combo_s)).getSelectedItem().toString();
                        final boolean monthly = ((CheckBox)root.findViewById(R.id.monthly_chkbx)).isChecked();
                        final LinearLayout container = (LinearLayout)root.findViewById( R.id.chart_container );
                        // The old chart is removed so each click shows just one chart.
                        container.removeAllViews();
                        final View chart = UIUtils
                            .constructWeightHistoryChart( getActivity(), Integer.parseInt(s),
                                                          monthly ? SeparatorMode.Monthly : SeparatorMode.Weekly,
                                                          account.getRecords(),
                                                          account.getStartWeightKg(),
                                                          account.getGoalWeightKg(),
                                                          todayIntegerValue );
                        container.addView(chart);
                        container.invalidate();
                    }
            	}
            }
        } );
    }
    
	/**
	 * Day offsets subtracted from the first record value. Each array pairs index by index with the
	 * weight array of the same letter, so their lengths must match (31 entries in set d).
	 */
	static final int[] ARRAY_A = new int[] {0};
    static final int[] ARRAY_B = new int[] {0, 5};
    static final int[] ARRAY_C = new int[] {0, 10, 20};
    static final int[] ARRAY_D = new int[] {
    	0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30
    };
    
    /**
     * Start and goal weights set on the account and passed on to the chart builder.
     */
    private static final double START_WEIGHT_KG = 65;
    private static final double GOAL_WEIGHT_KG = 60;
    
    /**
     * Weights in the same order as the offset arrays of the same letter.
     */
    static final int[] WEIGHT_ARRAY_A = new int[] {65};
	static final int[] WEIGHT_ARRAY_B = new int[] {63, 55};
	static final int[] WEIGHT_ARRAY_C = new int[] {62, 56, 70};
	static final int[] WEIGHT_ARRAY_D = new int[] {
		70, 65, 55, 56, 63,
		61, 71, 78, 61, 60, 
		58, 70, 69, 56, 68, 
		74, 66, 64, 61, 58, 
		56, 55, 71, 64, 63, 
		72, 73, 67, 59, 66, 68
	};

}
