/*
 * NewsFeedFragmentBase casts its generated component to this type to inject the fragment.
 */
package com.selrobex.android.features.feature_community.ui.fragments;

public interface NewsFeedFragmentInjector {
    // @see NewsFeedFragmentBase
    void inject(NewsFeedFragment newsFeedFragment);
}
