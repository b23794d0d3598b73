/*
 * Binds gamification_info_bottom_sheet to typed fields: header and title views, four sections of
 * icon, title and body, the callout, and three buttons. Both inflate overloads end in bind. bind
 * passes the view through uncast, because the root is typed as plain View. The private constructor
 * then resolves all 24 children with find, throwing at the first missing id.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selrobex.android.R;

/**
 * The streak and badges info sheet (layout gamification_info_bottom_sheet): header image, title
 * and intro, four sections (icon, title, body each), the callout, and the close, all-badges and
 * streak-settings buttons.
 */
public final class GamificationInfoBottomSheetBinding implements ViewBinding {
    /**
     * Typed as View, so bind performs no cast and accepts a root of any view class.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView headerImage;

    /**
     * Typed as View, so the closeButton id may point at any view class without a
     * ClassCastException.
     */
    @NonNull
    public final View closeButton;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView introText;

    /**
     * Each section's icon, title and body are looked up from the sheet root, not from the section
     * view. The id alone decides which view is returned.
     */
    @NonNull
    public final View section1;

    @NonNull
    public final ImageView section1Icon;

    @NonNull
    public final TextView section1Title;

    @NonNull
    public final TextView section1Body;

    @NonNull
    public final View section2;

    @NonNull
    public final ImageView section2Icon;

    @NonNull
    public final TextView section2Title;

    @NonNull
    public final TextView section2Body;

    @NonNull
    public final View section3;

    @NonNull
    public final ImageView section3Icon;

    @NonNull
    public final TextView section3Title;

    @NonNull
    public final TextView section3Body;

    @NonNull
    public final View section4;

    @NonNull
    public final ImageView section4Icon;

    @NonNull
    public final TextView section4Title;

    @NonNull
    public final TextView section4Body;

    /**
     * calloutContainer and calloutText are separate lookups from the root. Finding the container
     * does not by itself guarantee the text is found.
     */
    @NonNull
    public final View calloutContainer;

    @NonNull
    public final TextView calloutText;

    @NonNull
    public final View viewAllBadgesButton;

    @NonNull
    public final View changeStreakSettings;

    /**
     * Lookups run in the order written, and the first missing id throws. If section3Title and
     * calloutText were both absent, only section3Title would be reported.
     */
    private GamificationInfoBottomSheetBinding(@NonNull View rootView) {
        this.rootView = rootView;
        headerImage = find(rootView, R.id.headerImage);
        closeButton = find(rootView, R.id.closeButton);
        titleText = find(rootView, R.id.titleText);
        introText = find(rootView, R.id.introText);
        section1 = find(rootView, R.id.section1);
        section1Icon = find(rootView, R.id.section1Icon);
        section1Title = find(rootView, R.id.section1Title);
        section1Body = find(rootView, R.id.section1Body);
        section2 = find(rootView, R.id.section2);
        section2Icon = find(rootView, R.id.section2Icon);
        section2Title = find(rootView, R.id.section2Title);
        section2Body = find(rootView, R.id.section2Body);
        section3 = find(rootView, R.id.section3);
        section3Icon = find(rootView, R.id.section3Icon);
        section3Title = find(rootView, R.id.section3Title);
        section3Body = find(rootView, R.id.section3Body);
        section4 = find(rootView, R.id.section4);
        section4Icon = find(rootView, R.id.section4Icon);
        section4Title = find(rootView, R.id.section4Title);
        section4Body = find(rootView, R.id.section4Body);
        calloutContainer = find(rootView, R.id.calloutContainer);
        calloutText = find(rootView, R.id.calloutText);
        viewAllBadgesButton = find(rootView, R.id.viewAllBadgesButton);
        changeStreakSettings = find(rootView, R.id.changeStreakSettings);
    }

    @NonNull
    private static <T extends View> T find(@NonNull View rootView, @IdRes int id) {
        // findViewById searches the root and its descendants. The cast to T takes effect where the
        // result is assigned, so a wrong view class fails in the constructor.
        T view = rootView.findViewById(id);
        if (view == null) {
            // The message uses the full resource name of the id, read from the root's resources.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return view;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static GamificationInfoBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no container layout params and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GamificationInfoBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the sheet root rather than the parent, which bind
        // needs.
        View root = inflater.inflate(R.layout.gamification_info_bottom_sheet, parent, false);
        // With a null parent nothing is attached, even when attachToParent is true.
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GamificationInfoBottomSheetBinding bind(@NonNull View rootView) {
        // No cast is needed because the root field is typed View, so any view is accepted here. A
        // wrong view fails later, at its first missing child id.
        return new GamificationInfoBottomSheetBinding(rootView);
    }
}
