/*
 * Shows a bottom sheet that the user cannot dismiss, whose progress bar and status text follow the
 * loading state of language assets. The starting state comes from a code in the fragment
 * arguments, which is mapped to a DynamicLoadingState constant. applyLoadingState then animates
 * the bar toward that constant's progress value and sets its message. Views are found through
 * findCachedView, which keeps findViewById results in a map that is emptied when the view is
 * destroyed. Each animation carries a DynamicLoadingStateListener, which tells the hosting
 * activity that loading has finished once an animation aimed at 99 ends.
 */
package com.selrobex.android.dialogs;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selrobex.android.R;

import java.util.HashMap;

/*
    Dialog to show until loading is finished.
    This is something like a splash screen that shows while languages are downloading.
 */
public final class DynamicLoadingLanguageBottomSheetsDialog extends BaseCustomBottomSheetDialogFragment {
    /**
     * Maps a view id to the View found for it. It is created lazily by findCachedView and emptied
     * in onDestroyView, so views from a destroyed hierarchy are not reused.
     */
    private HashMap viewCache7;
    /**
     * Length in milliseconds of every progress animation.
     */
    private long animationDuration = 500;

    /*
        Defines the states of the loading
        Values of each loading state is approximate values for showing as progress in the ProgressBar
     */
    public enum DynamicLoadingState {
        Pending {
            private int code = 1;

            @Override
            public int getCode() {
                return code;
            }

            @Override
            public int getProgress() {
                return 10;
            }

            @Override
            public String getStatusMessage(Context context) {
                return "Gathering resources (NK)";
            }
        },
        Downloading {
            private int code = 2;

            @Override
            public int getCode() {
                return code;
            }

            @Override
            public int getProgress() {
                return 30;
            }

            @Override
            public String getStatusMessage(Context context) {
                return "Assets are downloading... (NK)";
            }
        },
        Downloaded {
            private int code = 3;

            @Override
            public int getCode() {
                return code;
            }

            @Override
            public int getProgress() {
                return 50;
            }

            @Override
            public String getStatusMessage(Context context) {
                return "Assets are downloaded... (NK)";
            }
        },
        Installing {
            private int code = 4;

            @Override
            public int getCode() {
                return code;
            }

            @Override
            public int getProgress() {
                return 70;
            }

            @Override
            public String getStatusMessage(Context context) {
                return "Assets are installing... (NK)";
            }
        },
        Installed {
            private int code = 5;

            @Override
            public int getCode() {
                return code;
            }

            @Override
            public int getProgress() {
                // Installed is the only state at 99, which is the value
                // DynamicLoadingStateListener checks before reporting that loading has finished.
                // Changing this number stops that report.
                return 99;
            }

            @Override
            public String getStatusMessage(Context context) {
                return "Asset are installed. (NK)";
            }
        };

        /**
         * Each constant returns its own code, from 1 to 5 in declaration order. fromCode maps
         * these codes back to constants, so they must stay unique.
         */
        public abstract int getCode();

        public int getProgress() {
            return 0;
        }

        public String getStatusMessage(Context context) {
            return "";
        }

        public static final Companion COMPANION = new Companion();

        public static final class Companion {
            private Companion() {
            }

            /**
             * Compares the code with each constant in turn and returns the first match. Any code
             * outside 1 to 5, for example 0 or 7, falls back to Pending instead of failing.
             */
            public final DynamicLoadingState fromCode(int code) {
                DynamicLoadingState smallest = DynamicLoadingState.Pending;
                if (code == smallest.getCode()) {
                    return smallest;
                }
                smallest = DynamicLoadingState.Downloading;
                if (code == smallest.getCode()) {
                    return smallest;
                }
                smallest = DynamicLoadingState.Downloaded;
                if (code == smallest.getCode()) {
                    return smallest;
                }
                smallest = DynamicLoadingState.Installing;
                if (code == smallest.getCode()) {
                    return smallest;
                }
                smallest = DynamicLoadingState.Installed;
                if (code == smallest.getCode()) {
                    return smallest;
                }
                return DynamicLoadingState.Pending;
            }
        }

    }

    /*
        Reads loading state from bundle, if bundle has not the pair returns pending
     */
    private DynamicLoadingState readLoadingState() {
        DynamicLoadingState.Companion companion = DynamicLoadingState.COMPANION;
        Bundle bundle = getArguments();
        // If the arguments are missing or lack the key, Pending's code 1 is used, which fromCode
        // turns back into Pending.
        return companion.fromCode(bundle != null ? bundle.getInt("others_dynamic_loading_state", DynamicLoadingState.Pending.getCode()) : DynamicLoadingState.Pending.getCode());
    }

    /**
     * ofInt is given only an end value, so the bar animates from its current progress to the
     * target. Moving from Pending to Downloading therefore runs from 10 to 30 over 500 ms, slowing
     * near the end. Nothing happens when the view does not exist yet.
     */
    private final void animateProgress(int progress) {
        ProgressBar progressBar = (ProgressBar)findCachedView(R.id.dynamicLoadingProgressBar);
        if (progressBar != null) {
            ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", progress);
            animation.setDuration(animationDuration); // 0.5 second
            animation.setInterpolator(new DecelerateInterpolator());
            // The listener receives the target value so it can tell when the final animation to 99
            // ends.
            animation.addListener(new DynamicLoadingStateListener(progress, this, progress));
            animation.start();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dynamic_loading_language_bottom_sheets_dialog_layout, container, false);
        return rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the cached views together with the view hierarchy they belonged to.
        clearViewCache();
    }

    @Override
    public void onStart() {
        super.onStart();
        LinearLayout linearLayout = (LinearLayout)findCachedView(R.id.dynamicLoadingParentView);
        // The parent of the layout's root LinearLayout is the sheet's container. Making it
        // transparent leaves only the layout's own background visible.
        View view = (View)(linearLayout.getParent() instanceof View ?linearLayout.getParent() : null);
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent));
        }
        // Turns off dismissal by the back key and by touches outside the sheet, so the user cannot
        // close it while loading runs.
        setCancelable(false);
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here, after the view exists, because findCachedView depends on getView.
        applyLoadingState(readLoadingState());
    }

    @Override
    public void clearViewCache() {
        HashMap hashMap = this.viewCache7;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for the id, or else looks it up in the current root view and stores
     * the result. Before onCreateView, or after the view is gone, it returns null and caches
     * nothing. A lookup that finds nothing stores null, so that id is looked up again on the next
     * call.
     */
    public View findCachedView(int i) {
        HashMap hashMap = viewCache7;
        if (hashMap == null) {
            hashMap = new HashMap();
            this.viewCache7 = hashMap;
        }
        View view = (View)hashMap.get(i);
        if (view == null) {
            view = getView();
            if (view != null) {
                view = view.findViewById(i);
                hashMap.put(i, view);
            }
        }
        return view;
    }

    /*
    Does animation on the progress bar with respect to the state of the loading, also changes label as well.
     */
    public final void applyLoadingState(DynamicLoadingState dynamicLoadingState) {
        // Both the animation and the label step are skipped silently when their view is missing,
        // so calling this method before the view exists changes nothing.
        animateProgress(dynamicLoadingState.getProgress());
        TextView statusMessageLabel = (TextView)findCachedView(R.id.dynamicLoadingStatusText);
        if (statusMessageLabel != null) {
            Context requireContext = requireContext();
            statusMessageLabel.setText(dynamicLoadingState.getStatusMessage(requireContext));
        }
    }
}
