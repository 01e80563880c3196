/*
 * Shows the five-star rating dialog and forwards taps on the stars, the five-star button and the
 * close button to the presenter. It also exposes per-star callbacks that the presenter uses to
 * light and animate the stars. Each tap must first pass ClickFilter, so a repeat on the same view
 * within 800 ms is dropped, and it is logged through trackEvent before the presenter is called.
 * Building the view ends by starting the presenter's looping animation. dismiss clears any star
 * animation that is still running.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.eltaria.flash.colorphone.callerscreen.R;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.google.firebase.analytics.FirebaseAnalytics;

public class RateDialog extends RateBaseDialog implements RateStarView {

    public ImageView star1Image;
    public ImageView star2Image;
    public ImageView star3Image;
    public ImageView star4Image;
    public ImageView star5Image;
    public ImageView resultIcon;

    @Override
    protected boolean onBackKeyPressed() {
        // Logs the back event only when the filter accepts the fragment id. super.onBackKeyPressed
        // runs either way.
        if (ClickFilter.shouldAcceptClick(getId())) {
            FirebaseAnalytics.getInstance(BaseApplicationCall.getAppContext()).logEvent(
                    "rate_star_back" + RateTracker.getVersionSuffix(), null);
        }
        return super.onBackKeyPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.call_base_dialog_star, container);
        star1Image = view.findViewById(R.id.call_rate_star_1);
        star2Image = view.findViewById(R.id.call_rate_star_2);
        star3Image = view.findViewById(R.id.call_rate_star_3);
        star4Image = view.findViewById(R.id.call_rate_star_4);
        star5Image = view.findViewById(R.id.call_rate_star_5);
        resultIcon = view.findViewById(R.id.call_rate_result_star_pic);
        // One listener serves all five stars, and the tapped view's tag carries the star count.
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickFilter.shouldAcceptClick(v.getId())) {
                    onStarClicked(v);
                }
            }
        };
        star1Image.setOnClickListener(click);
        star2Image.setOnClickListener(click);
        star3Image.setOnClickListener(click);
        star4Image.setOnClickListener(click);
        star5Image.setOnClickListener(click);
        view.findViewById(R.id.call_rate_five_star_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ClickFilter.shouldAcceptClick(view.getId())) {
                    onFiveStarClicked();
                }
            }
        });
        view.findViewById(R.id.call_rate_onthanks_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (ClickFilter.shouldAcceptClick(view.getId())) {
                    onThanksClicked();
                }
            }
        });
        // This must run after every view field is assigned, because the presenter at once calls
        // the star callbacks below, which use those fields.
        presenter.onRateNow();
        return view;
    }

    public void onStarClicked(View starView) {

        // The tag must parse as an int. A tag of "3" logs "rate_star_3star" and selects 3 stars. A
        // non-numeric tag makes parseInt throw.
        trackEvent("rate_star_" + starView.getTag() + "star");
        presenter.onStarSelected(Integer.parseInt(starView.getTag().toString()));
    }

    public void onFiveStarClicked() {

        trackEvent("rate_star_5star_button");
        presenter.onStarSelected(5);
    }

    public void onThanksClicked() {

        trackEvent("rate_star_onthanks");
        presenter.onRateClose();
    }

    @Override
    public void onStarClose() {

        // Hides the result image that the looping frame animation draws into.
        resultIcon.setVisibility(View.GONE);
    }

    @Override
    public void onStarNoWay() {

        // Deselects every star before the presenter lights them again one by one for the chosen
        // count.
        star1Image.setSelected(false);
        star2Image.setSelected(false);
        star3Image.setSelected(false);
        star4Image.setSelected(false);
        star5Image.setSelected(false);
    }

    /**
     * Each on-star callback lights one fixed star: Dismiss the first, Later the second, Love the
     * third, Rate the fourth and Submit the fifth.
     */
    @Override
    public void onStarRate() {

        animateStar(star4Image);
    }

    @Override
    public void onStarSubmit() {

        animateStar(star5Image);
    }

    @Override
    public void onStarLater() {

        animateStar(star2Image);
    }

    @Override
    public void onStarDismiss() {

        animateStar(star1Image);
    }

    @Override
    public void onStarLove() {

        animateStar(star3Image);
    }

    @Override
    public void setSelectedStars(int resId) {

        // Called with each frame from the presenter's animator. Making the icon visible undoes
        // onStarClose.
        resultIcon.setVisibility(View.VISIBLE);
        resultIcon.setImageResource(resId);
    }

    /**
     * Marks the star selected and plays a 500 ms pop: scale goes from 1.1 to 1.0 and alpha from
     * 0.2 to 1.0, both around the view's center.
     */
    private void animateStar(View view) {
        view.setSelected(true);
        AnimationSet animationSet = new AnimationSet(false);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.1f, 1.0f, 1.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(500);
        animationSet.addAnimation(scaleAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation.setDuration(500);
        animationSet.addAnimation(alphaAnimation);

        view.setPivotX(view.getWidth()/2f);
        view.setPivotY(view.getHeight()/2f);
        view.startAnimation(animationSet);
    }

    @Override
    public void dismiss() {

        super.dismiss();
        // Stops any star animation still running when the dialog closes mid-sequence.
        star1Image.clearAnimation();
        star2Image.clearAnimation();
        star3Image.clearAnimation();
        star4Image.clearAnimation();
        star5Image.clearAnimation();
    }
}
