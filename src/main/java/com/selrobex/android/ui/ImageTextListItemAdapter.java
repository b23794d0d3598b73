/*
 * A list row showing a drawable next to a title taken from a string resource. Focus drives the
 * row's selected state, and clicks go to the ClickAdapter given at construction. The shorter
 * constructor passes no ListView and multi-line text.
 */
package com.selrobex.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.CounterActivitySupport;
import com.selrobex.android.R;

public class ImageTextListItemAdapter extends BaseListItemAdapter {
	private int titleId;
	private int imageId;
	private boolean singleLine;

	public ImageTextListItemAdapter(ListView parentView, int titleId, int imageId, boolean singleLine, ClickAdapter clickAdapter) {
		super(parentView);
		this.titleId = titleId;
		this.imageId = imageId;
		this.clickAdapter = clickAdapter;
		this.singleLine = singleLine;
	}

	public ImageTextListItemAdapter(int titleId, int imageId, ClickAdapter clickAdapter) {
		this(null, titleId, imageId, false, clickAdapter);
	}

	@Override
	public View createView(Context context) {

		View result = inflateImageTextView(context);

		TextView tvTitle = (TextView)result.findViewById(R.id.row_text);
		// The title is resolved from its resource id each time a view is built, not at
		// construction.
		tvTitle.setText(CounterActivitySupport.getStringResource(context, titleId));	
		// Only forces one line when requested; otherwise the layout's own line setting applies.
		if (singleLine) {
			tvTitle.setSingleLine();
		}

		ImageView tvImage = (ImageView)result.findViewById(R.id.row_image);
		tvImage.setImageResource(imageId);

		result.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Routes through BaseListItemAdapter.clicked, so a null clickAdapter makes a click
				// throw UnsupportedOperationException.
				clicked();
			}
		});

		return result;
	}

	private View inflateImageTextView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View result = inflater.inflate(R.layout.common_list_item_image_text, null);
		result.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				v.setSelected( hasFocus);
			}
		});
		return result;
	}

}
