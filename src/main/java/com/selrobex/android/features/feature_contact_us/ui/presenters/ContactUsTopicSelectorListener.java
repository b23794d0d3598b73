/*
 * Captures a presenter, an expansion flag, a context, a fragment and a scale animation helper.
 * This lets an animation's end be forwarded to
 * ContactUsTopicSelectorPresenter.startSuccessModeAnimation. onAnimationEnd itself holds no logic.
 * It passes the captured values, followed by the callback's animation, start flag, start value and
 * end value, straight through in that order.
 */
package com.selrobex.android.features.feature_contact_us.ui.presenters;

import android.content.Context;

import com.selrobex.android.features.feature_contact_us.ui.fragments.ContactUsFragment;
import com.selrobex.android.ui.ScaleAnimationHelper;

import animation.BaseAnimation;

public final /* synthetic */ class ContactUsTopicSelectorListener implements BaseAnimation.EndListener {
    /**
     * All five fields are final and set only in the constructor, so each listener stays bound to
     * one presenter, fragment and helper.
     */
    public final /* synthetic */ ContactUsTopicSelectorPresenter presenter;
    public final /* synthetic */ boolean expanded;
    public final /* synthetic */ Context context;
    public final /* synthetic */ ContactUsFragment fragment;
    public final /* synthetic */ ScaleAnimationHelper callbacks;

    public ContactUsTopicSelectorListener(ContactUsTopicSelectorPresenter contactUsTopicSelectorPresenter, boolean expanded, Context context, ContactUsFragment contactUsFragment, ScaleAnimationHelper scaleAnimationHelper) {
        this.presenter = contactUsTopicSelectorPresenter;
        this.expanded = expanded;
        this.context = context;
        this.fragment = contactUsFragment;
        this.callbacks = scaleAnimationHelper;
    }

    @Override
    public final void onAnimationEnd(BaseAnimation animation, boolean start, float startValue, float endValue) {
        ContactUsTopicSelectorPresenter.startSuccessModeAnimation(this.presenter, this.expanded, this.context, this.fragment, this.callbacks, animation, start, startValue, endValue);
    }
}
