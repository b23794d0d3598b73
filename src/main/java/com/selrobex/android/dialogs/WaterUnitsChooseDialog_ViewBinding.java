/*
 * Binds a WaterUnitsChooseDialog to its inflated layout. The constructor fills the dialog's two
 * checkbox image fields and attaches click listeners to the metric and imperial labels, and unbind
 * undoes all of it. Unbind must come after construction and may run only once for each binding.
 */
package com.selrobex.android.dialogs;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selrobex.android.R;

public class WaterUnitsChooseDialog_ViewBinding implements Unbinder {
    private WaterUnitsChooseDialog target;
    private View metricLabelView;
    private View imperialLabelView;
    
    public WaterUnitsChooseDialog_ViewBinding(WaterUnitsChooseDialog target, View view) {
        this.target = target;
        
        // Utils.findRequiredViewAsType throws if the layout lacks this id or the view is not an
        // ImageView, so a layout change fails here when binding.
        target.metric_checkbox = Utils.findRequiredViewAsType(view, R.id.metric_checkbox, "field 'metric_checkbox'", ImageView.class);
        
        target.imperial_checkbox = Utils.findRequiredViewAsType(view, R.id.imperial_checkbox, "field 'imperial_checkbox'", ImageView.class);
        
        metricLabelView = Utils.findRequiredView(view, R.id.metric_label, "method 'metricLabelClicked'");
        metricLabelView.setOnClickListener(new WaterUnitsMetricLabelClickListener(this, target));
        
        imperialLabelView = Utils.findRequiredView(view, R.id.imperial_label, "method 'imperialLabelClicked'");
        imperialLabelView.setOnClickListener(new WaterUnitsImperialLabelClickListener(this, target));
        
    }
    
    @Override
    public void unbind() {
        WaterUnitsChooseDialog target = this.target;
        if(target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind call throw instead of nulling the fields
        // twice.
        this.target = null;
        
        target.metric_checkbox = null;
        target.imperial_checkbox = null;
        
        // Removing the listeners drops their references to this binding and the dialog, so the
        // label views no longer hold them.
        metricLabelView.setOnClickListener(null);
        metricLabelView = null;
        imperialLabelView.setOnClickListener(null);
        imperialLabelView = null;
        
    }
    
}
