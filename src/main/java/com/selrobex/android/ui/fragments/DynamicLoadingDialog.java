/*
 * Progress dialog whose texts and buttons come from its arguments bundle: the title and message
 * strings are shown as given, while a stored type code picks a Success or an Error variant. The
 * variant sets the negative button's label, the positive button's label and visibility, and which
 * callback a negative click sends. Clicks go to the hosting activity only if it implements
 * DynamicLoadingDialogListener; otherwise they do nothing. View lookups after creation go through
 * a per-instance cache keyed by view id.
 */
package com.selrobex.android.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selrobex.android.R;
import com.selrobex.android.ViewUtils;

import java.util.HashMap;

import kotlin.z.c.g_2;
import kotlin.z.c.m_2;

public final class DynamicLoadingDialog extends DialogFiveUnitsFragment {
    private HashMap findViewCache;

    /**
     * Two variants, each with an integer code so the choice can be stored in the arguments bundle:
     * Success is 1 and Error is 2. getTitle supplies the negative button's label and getButtonText
     * the positive button's label.
     */
    public enum LoadingDialogType {
        Success(null) {
            private int code = 1;

            @Override
            public int getCode() {
                return this.code;
            }

            @Override
            public String getTitle(Context context) {
                m_2.d(context, "context");
                // Negative button label in the Success variant, where a click on that button calls
                // onReopen.
                return "Reopen (NK)";
            }

            @Override
            public String getButtonText(Context context) {
                m_2.d(context, "context");
                return "";
            }
        },
        Error(null) {
            private int code = 2;

            @Override
            public int getCode() {
                return this.code;
            }

            @Override
            public String getTitle(Context context) {
                m_2.d(context, "context");
                // Negative button label in the Error variant, where a click on that button calls
                // onRetry instead of onReopen.
                return "Retry (NK)";
            }

            @Override
            public String getButtonText(Context context) {
                m_2.d(context, "context");
                // Only the Error variant gives the positive button a label, matching the
                // visibility flag G2 sets for that button.
                return "Continue (NK)";
            }
        };

        public static final Companion companion = new Companion(null);

        private LoadingDialogType() {
        }

        LoadingDialogType(g_2 marker) {
            this();
        }

        public abstract int getCode();

        /**
         * Fallbacks returning empty text; both constants override both methods, so Success and
         * Error never reach these.
         */
        public String getTitle(Context context) {
            m_2.d(context, "context");
            return "";
        }

        public String getButtonText(Context context) {
            m_2.d(context, "context");
            return "";
        }

        public static final class Companion {
            private Companion() {
            }

            public Companion(g_2 marker) {
                this();
            }

            /**
             * Maps a stored code back to a variant: 2 gives Error, while 1 and any other value,
             * such as 0 or 7, fall back to Success, so an unknown code never throws.
             */
            public final LoadingDialogType fromCode(int code) {
                LoadingDialogType loadingDialogType = Success;
                if (code != loadingDialogType.getCode()) {
                    LoadingDialogType loadingDialogType2 = Error;
                    if (code == loadingDialogType2.getCode()) {
                        return loadingDialogType2;
                    }
                    return loadingDialogType;
                }
                return loadingDialogType;
            }
        }
    }

    private final LoadingDialogType getDialogType() {
        LoadingDialogType.Companion companion = LoadingDialogType.companion;
        Bundle arguments = E1();
        // Reads the code under others_dynamic_loading_dialog_type; with no arguments, or no such
        // key, the Success code 1 is used, so the dialog defaults to the Success variant.
        return companion.fromCode(arguments != null ? arguments.getInt("others_dynamic_loading_dialog_type", LoadingDialogType.Success.getCode()) : LoadingDialogType.Success.getCode());
    }

    @Override
    public void J2() {
        super.J2();
        clearDialogFindViewByIdCache();
    }

    @Override
    public void clearDialogFindViewByIdCache() {
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View G2(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        m_2.d(layoutInflater, "inflater");
        // Inflated with attachToRoot false, so the returned view is the layout's own root, not the
        // parent.
        View view = layoutInflater.inflate(R.layout.dynamic_loading_dialog_layout, viewGroup, false);
        m_2.c(view, "view");
        TextView textView = (TextView) view.findViewById(R.id.dynamic_loading_dialog_title);
        m_2.c(textView, "view.dynamic_loading_dialog_title");
        Bundle arguments = E1();
        // With arguments but no title key the text is empty; with no arguments at all null is
        // passed, which TextView shows as empty text.
        textView.setText(arguments != null ? arguments.getString("others_dynamic_loading_dialog_title_text", "") : null);
        TextView textView2 = (TextView) view.findViewById(R.id.dynamic_loading_dialog_progress_message);
        m_2.c(textView2, "view.dynamic_loading_dialog_progress_message");
        Bundle arguments2 = E1();
        textView2.setText(arguments2 != null ? arguments2.getString("others_dynamic_loading_dialog_content_text", "") : null);
        Context context = C3();
        m_2.c(context, "requireContext()");
        Button button = (Button) view.findViewById(R.id.dynamic_loading_dialog_negative_text);
        m_2.c(button, "view.dynamic_loading_dialog_negative_text");
        // Both button labels and the positive button's visibility follow getDialogType, which
        // reads the bundle again on each call.
        button.setText(getDialogType().getTitle(context));
        Button button2 = (Button) view.findViewById(R.id.dynamic_loading_dialog_positive_text);
        m_2.c(button2, "view.dynamic_loading_dialog_positive_text");
        button2.setText(getDialogType().getButtonText(context));
        Button button3 = (Button) view.findViewById(R.id.dynamic_loading_dialog_positive_text);
        m_2.c(button3, "view.dynamic_loading_dialog_positive_text");
        // ViewUtils.setVisible receives true only for the Error variant.
        ViewUtils.setVisible(button3, LoadingDialogType.Error == getDialogType());
        return view;
    }

    @Override
    public Dialog e4(Bundle bundle) {
        Dialog dialog = super.e4(bundle);
        m_2.c(dialog, "super.onCreateDialog(savedInstanceState)");
        // Touches outside the dialog window do not cancel it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Caches lookups by id against the view f2 returns. Returns null without caching when f2 gives
     * null; a lookup that finds nothing stores null, which reads as a miss, so that id is searched
     * again on the next call.
     */
    public View findViewById(int viewId) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View view = (View) this.findViewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View rootView = f2();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(viewId);
            this.findViewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    public void w2(Bundle bundle) {
        super.w2(bundle);
        // Both lookups below cast the cached result straight to Button, so the root view must
        // exist by now; a null result would throw NullPointerException at setOnClickListener.
        g4(false);
        ((Button) findViewById(R.id.dynamic_loading_dialog_negative_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                DynamicLoadingDialogListener listener;
                // The listener is resolved again on every click from z1; if that is not a
                // DynamicLoadingDialogListener, including null, the click has no effect.
                androidx.fragment.app.c activity = DynamicLoadingDialog.this.z1();
                if (activity instanceof DynamicLoadingDialogListener) {
                    listener = (DynamicLoadingDialogListener) activity;
                } else {
                    listener = null;
                }
                // Error sends onRetry; Success, including unknown codes mapped to it, sends
                // onReopen.
                if (LoadingDialogType.Error == DynamicLoadingDialog.this.getDialogType()) {
                    if (listener != null) {
                        listener.onRetry();
                        return;
                    }
                    return;
                }
                if (listener != null) {
                    listener.onReopen();
                }
            }
        });
        ((Button) findViewById(R.id.dynamic_loading_dialog_positive_text)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                DynamicLoadingDialogListener listener;
                androidx.fragment.app.c activity = DynamicLoadingDialog.this.z1();
                if (activity instanceof DynamicLoadingDialogListener) {
                    listener = (DynamicLoadingDialogListener) activity;
                } else {
                    listener = null;
                }
                // onContinue is sent whichever variant is active.
                if (listener != null) {
                    listener.onContinue();
                }
            }
        });
    }
}
