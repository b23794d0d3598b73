/*
 * Builds a plain text row from a literal title string, showing a right arrow when the row has
 * sub-items. The click adapter and sub-item flag live in the inherited fields, and every row gets
 * a click listener that calls the inherited clicked().
 */
package com.selrobex.android.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selrobex.android.R;

public class TextListItemAdapter extends BaseListItemAdapter  {
    
	private String title;
	
	public TextListItemAdapter(ListView parentListView, String title, boolean hasSubItems, ClickAdapter clickAdapter) {
		super(parentListView);
		this.title = title;
    	this.hasSubItems = hasSubItems;
    	this.clickAdapter = clickAdapter;
	}
    
    public TextListItemAdapter(ListView parentListView, String title, ClickAdapter clickAdapter) {
    	this(parentListView, title, false, clickAdapter);
    }

	@Override
	public View createView(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with a null parent means the root's layout_* attributes are not applied; the
        // list sizes the row itself.
        View rv = inflater.inflate(R.layout.titled_list_item_row, null);
        ((TextView)rv.findViewById(R.id.titled_list_item_title)).setText(title);
        
        // Set the right next arrow if we can expand the list.
        if (hasSubItems) {
            View rightArrow = rv.findViewById(R.id.titled_list_item_arrow_img);
            rightArrow.setVisibility(View.VISIBLE);
        }

        // Unlike the image row, this listener is attached even when the click adapter is null.
        rv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				clicked();				
			}
		});
        return rv;
	}
}
