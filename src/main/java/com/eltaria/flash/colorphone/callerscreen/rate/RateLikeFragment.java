/*
 * First step of the rating flow: asks whether the user likes the app, and serves as the flow's
 * entry point. The static show methods check RateManager settings and then show this dialog, or
 * show the star dialog directly with its own presenter, or call the rate dismiss listener at once
 * so the caller's flow continues. Love and No way go to a RatePresenter2 built in the constructor
 * with this fragment as its provider, which can create the star and feedback dialogs. Those
 * dialogs report their dismissal here, and onDismiss passes it on once to this fragment's own
 * listener.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.google.firebase.analytics.FirebaseAnalytics;

public class RateLikeFragment
        extends RateBaseDialog
        implements RateDialogProvider, RateBaseDialog.DismissListener {

    public RateLikeFragment(){
        // Each instance builds its own presenter and gives it this fragment, so the presenter can
        // ask it for the follow-up dialogs.
        presenter = new RatePresenter2(this);
    }

    @Override
    protected boolean onBackKeyPressed() {
        // Logged directly; the event name gets the same user suffix as trackEvent adds.
        FirebaseAnalytics.getInstance(BaseApplicationCall.getAppContext()).logEvent("rate_like_back" + RateTracker.getVersionSuffix(), null);
        return super.onBackKeyPressed();
    }

    public void onLoveClicked() {
        FirebaseAnalytics.getInstance(BaseApplicationCall.getAppContext()).logEvent("rate_like_love" + RateTracker.getVersionSuffix(), null);
        presenter.onLikeLove();
    }

    public void onNoWayClicked() {
        FirebaseAnalytics.getInstance(BaseApplicationCall.getAppContext()).logEvent("rate_like_noway" + RateTracker.getVersionSuffix(), null);
        presenter.onLikeNoWay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View fragmentView = inflater.inflate(R.layout.layout_dialog_like, container);
        fragmentView.findViewById(R.id.like_dialog_love).setOnClickListener((View view1) -> onLoveClicked());
        fragmentView.findViewById(R.id.like_dialog_no_way).setOnClickListener((View view1) -> onNoWayClicked());

        return fragmentView;
    }

    @Override
    public RateFeedbackView createFeedbackDialog(RatePresenter presenter) {
        RateBaseDialog base = new RateFeedbackFragment();
        // The child dialog reports its dismissal to this fragment, which passes it on in
        // onDismiss.
        base.setDismissListener(this);
        base.setPresenter(presenter);
        return (RateFeedbackView) base;
    }

    @Override
    public void onDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
        // Cleared after the first call, so the caller's listener runs at most once even if both
        // child dialogs are dismissed.
        dismissListener = null;
    }

    @Override
    public RateStarView createStarDialog(RatePresenter presenter) {
        RateBaseDialog base = new RateDialog();
        base.setDismissListener(this);
        base.setPresenter(presenter);
        return (RateStarView) base;
    }

    public static void show(FragmentActivity fragmentActivity) {
        // Shows with no listener, so nothing is notified whether or not a dialog appears.
        show(fragmentActivity, null);
    }

    public static void show(FragmentActivity fragmentActivity, RateBaseDialog.DismissListener dismissListener) {
        // The same listener handles both roles: an immediate call when nothing is shown, and
        // notification when a shown dialog closes.
        show(fragmentActivity, dismissListener, dismissListener);
    }

    /**
     * rateDismissListener is called at once whenever no dialog is shown; likeDismissListener goes
     * to whichever dialog is shown. For example, show(activity, l) with rating not allowed calls
     * l.onDismiss() right away.
     */
    public static void show(FragmentActivity fragmentActivity, RateBaseDialog.DismissListener rateDismissListener, RateBaseDialog.DismissListener likeDismissListener) {
        if (RateManager.isRateDialogAllowed(fragmentActivity)){
            // When both modes are enabled, the like dialog wins over the direct star dialog.
            if (RateManager.isRateLikeEnabled(fragmentActivity)){
                if (RateManager.shouldShowRate(fragmentActivity)){
                    FirebaseAnalytics.getInstance(BaseApplicationCall.getAppContext()).logEvent("rate_like_show" + RateTracker.getVersionSuffix(), null);
                    RateBaseDialog baseDialog = new RateLikeFragment();
                    baseDialog.setDismissListener(likeDismissListener);
                    baseDialog.showDialog(fragmentActivity.getSupportFragmentManager());
                } else {
                    if (rateDismissListener != null){
                        rateDismissListener.onDismiss();
                    }
                }
            } else if (RateManager.isRateNewEnabled(fragmentActivity)){
                if (RateManager.shouldShowRate(fragmentActivity)){
                    RateDialog baseDialog = new RateDialog();
                    FirebaseAnalytics.getInstance(BaseApplicationCall.getAppContext()).logEvent("rate_star_show" + RateTracker.getVersionSuffix(), null);
                    // RateDialog is not a RateLikeFragment, so the base dismiss delivers this
                    // listener after the 100 ms timer.
                    baseDialog.setDismissListener(likeDismissListener);
                    // No provider is given here; the star dialog is tied to the presenter through
                    // setRatingView instead.
                    RatePresenter2 presenter = new RatePresenter2(null);
                    presenter.setRatingView(baseDialog);
                    baseDialog.setPresenter(presenter);
                    baseDialog.showDialog(fragmentActivity.getSupportFragmentManager());
                } else {
                    if (rateDismissListener != null){
                        rateDismissListener.onDismiss();
                    }
                }
            } else {
                if (rateDismissListener != null){
                    rateDismissListener.onDismiss();
                }
            }
        } else {
            if (rateDismissListener != null){
                rateDismissListener.onDismiss();
            }
        }
    }
}
