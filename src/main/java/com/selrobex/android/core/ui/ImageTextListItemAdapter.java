/*
 * Builds one list row from a string-resource title and an image resource. All constructors chain
 * into the first one; the short forms pass no parent list and pick the simulated layout only when
 * a click adapter is given. createView fills the row, copies focus into the selected state, draws
 * the checked state before Honeycomb, can hide the text in portrait, and wires clicks only when a
 * click adapter exists.
 */
package com.selrobex.android.core.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;
import com.selrobex.android.util.UIUtils;

public class ImageTextListItemAdapter extends BaseListItemAdapter {
	
	private int titleId;
	private int imageId;
	private boolean singleLine = false;
	/**
	 * Zero means createView picks the default layout and stores it here, so the choice is made
	 * once.
	 */
	private int layoutId;
	private boolean hideTextInPortrait = false;
	private boolean isSimulatedList = false;
	
	public ImageTextListItemAdapter(ListView parentListView, int title, int image, boolean singleLine, boolean isSimulatedList, ClickAdapter clickAdapter) {
		super(parentListView);
		this.titleId = title;
		this.imageId = image;
		this.clickAdapter = clickAdapter;
		this.singleLine = singleLine;	
		this.isSimulatedList = isSimulatedList;
	}
	
	public ImageTextListItemAdapter(int title, int image, ClickAdapter clickAdapter) {
		// A null click adapter gives the plain list layout and no click listener; a non-null one
		// gives the simulated-list layout.
		this(null, title, image, false, clickAdapter != null, clickAdapter);
	} 
	
	public ImageTextListItemAdapter(int title, int image, int targetFragmentId) {
		this(title, image, (ClickAdapter)null);
		this.targetFragmentId = targetFragmentId;
	}

	public ImageTextListItemAdapter(int title, int image, int targetFragmentId, boolean hideTextInPortrait) {
		this(title, image, targetFragmentId);
		this.hideTextInPortrait = hideTextInPortrait; 
	}	

	public ImageTextListItemAdapter(int title, int image, int targetFragmentId, int listItemLayout) {
		this(title, image, targetFragmentId);
		// Set after the chained constructor so createView keeps this layout instead of choosing a
		// default.
		this.layoutId = listItemLayout; 
	}

	@Override
	public View createView(Context ctx) {
		if (layoutId == 0) {
			layoutId = isSimulatedList ? R.layout.common_simulated_list_item_image_text : R.layout.common_list_item_image_text; 
		}
		View retval = View.inflate(ctx, layoutId, null);
		TextView tv = (TextView)retval.findViewById(R.id.row_text);
		if (singleLine)
			tv.setSingleLine();
		tv.setText(CounterActivitySupport.getStringResource(ctx, titleId));
		ImageView iv = (ImageView)retval.findViewById(R.id.row_image);
		iv.setImageResource(imageId);	
		// Copying focus into the selected state lets selection-based styling follow keyboard
		// focus.
		retval.setOnFocusChangeListener(new View.OnFocusChangeListener() {			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				v.setSelected(hasFocus);
			}
		});
		// Only before Honeycomb is the checked state drawn here, from the theme's
		// activated_drawable attribute.
		if (!UIUtils.isHoneycomb()) {
			ctx.getResources();
			if (isChecked()) {
				retval.setBackgroundResource(UIUtils.getResourceId(ctx, R.attr.activated_drawable));
			}
		}

		// For example, with hideTextInPortrait true the text is GONE in portrait and VISIBLE in
		// landscape.
		tv.setVisibility(hideTextInPortrait && UIUtils.isPortrait(ctx) ? View.GONE : View.VISIBLE);
		
		if (clickAdapter != null) {
			retval.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clicked();
				}
			});
		}

		return retval;
	}
	
	public int getTitleId() {
		return titleId;
	}
	
	public int getImageId() {
		return imageId;
	}
}
