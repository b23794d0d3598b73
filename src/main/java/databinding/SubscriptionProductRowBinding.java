/*
 * Holds typed references to the views of the subscription_product_row layout, a ConstraintLayout
 * holding a radio button and five text views. inflate always attaches the row to its parent and
 * then binds it. bind finds the six children in order inside a labelled block; at the first
 * missing one it leaves the block, so a single throw names that view. The root serves both as
 * getRoot() and as subscriptionItemRoot.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrobex.android.R;

/**
 * Typed references to the views of the subscription_product_row layout. Every field is required.
 */
public final class SubscriptionProductRowBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * The same object as rootView, set in the constructor. It is not looked up by id, so bind has
     * no lookup for it.
     */
    public final ConstraintLayout subscriptionItemRoot;

    public final RadioButton subscriptionItemRadio;

    public final TextView subscriptionItemProductTitle;

    public final TextView subscriptionItemProductSubName;

    public final TextView subscriptionItemProductPrice;

    public final TextView subscriptionItemProductPriceStrikethrough;

    public final TextView subscriptionItemRecommendedText;

    private SubscriptionProductRowBinding(ConstraintLayout rootView, RadioButton subscriptionItemRadio, TextView subscriptionItemProductTitle, TextView subscriptionItemProductSubName, TextView subscriptionItemProductPrice, TextView subscriptionItemProductPriceStrikethrough, TextView subscriptionItemRecommendedText) {
        this.rootView = rootView;
        this.subscriptionItemRoot = rootView;
        this.subscriptionItemRadio = subscriptionItemRadio;
        this.subscriptionItemProductTitle = subscriptionItemProductTitle;
        this.subscriptionItemProductSubName = subscriptionItemProductSubName;
        this.subscriptionItemProductPrice = subscriptionItemProductPrice;
        this.subscriptionItemProductPriceStrikethrough = subscriptionItemProductPriceStrikethrough;
        this.subscriptionItemRecommendedText = subscriptionItemRecommendedText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /** Inflates the row and adds it to parent, which must not be null. */
    public static SubscriptionProductRowBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        // Inflates with attach false and then adds the row itself, so bind receives the row's own
        // root rather than parent. parent still provides the row's layout params.
        View root = inflater.inflate(R.layout.subscription_product_row, parent, false);
        parent.addView(root);
        return bind(root);
    }

    /** Throws NullPointerException naming the first absent view. */
    public static SubscriptionProductRowBinding bind(View rootView) {
        int id;
        missingId: {
            // Each lookup assigns id before searching. For example, if the price text is absent
            // the block ends there with id equal to R.id.subscription_item_product_price, and the
            // strikethrough and recommended texts are never searched for.
            id = R.id.subscription_item_radio;
            RadioButton subscriptionItemRadio = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionItemRadio == null) {
                break missingId;
            }

            id = R.id.subscription_item_product_title;
            TextView subscriptionItemProductTitle = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionItemProductTitle == null) {
                break missingId;
            }

            id = R.id.subscription_item_product_sub_name;
            TextView subscriptionItemProductSubName = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionItemProductSubName == null) {
                break missingId;
            }

            id = R.id.subscription_item_product_price;
            TextView subscriptionItemProductPrice = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionItemProductPrice == null) {
                break missingId;
            }

            id = R.id.subscription_item_product_price_strikethrough;
            TextView subscriptionItemProductPriceStrikethrough = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionItemProductPriceStrikethrough == null) {
                break missingId;
            }

            id = R.id.subscription_item_recommended_text;
            TextView subscriptionItemRecommendedText = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionItemRecommendedText == null) {
                break missingId;
            }

            // The cast needs the row's root to be a ConstraintLayout; any other root class throws
            // ClassCastException after all six children were found.
            return new SubscriptionProductRowBinding((ConstraintLayout) rootView, subscriptionItemRadio, subscriptionItemProductTitle, subscriptionItemProductSubName, subscriptionItemProductPrice, subscriptionItemProductPriceStrikethrough, subscriptionItemRecommendedText);
        }
        // getResourceName gives the full package:type/entry name for the message. An id with no
        // resource entry would throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
