package com.selrobex.android.ui.learning_centre.ui.fragment;

/**
 * Called by OneCourseDisplayPageFragmentBase.inject, at most once per fragment instance.
 */
public interface OneCourseDisplayPageFragmentInjector { void injectOneCourseDisplayPage(OneCourseDisplayPageFragment fragment); }
