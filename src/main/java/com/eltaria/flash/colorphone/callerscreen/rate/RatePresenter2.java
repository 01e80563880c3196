/*
 * Drives the rating flow between a host dialog, the star dialog and the feedback dialog, and turns
 * the user's choices into RateManager actions. From the host, onLikeLove opens the star dialog and
 * onLikeNoWay opens the feedback dialog. The star dialog first loops an image-frame animation. On
 * a selection it lights stars one by one, waits a second and closes, opening the store only for
 * five stars. On submit, feedback reasons collected by index are joined into an email body.
 * ratingDialog must be set, through setRatingView or onLikeLove, before any star method runs.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

public class RatePresenter2 implements RatePresenter {

    private ValueAnimator animator;
    private RateFeedbackView feedbackDialog;
    private RateDialogProvider host;
    private RateActionListener actions;
    private RateStarView ratingDialog;
    private String[] feedbackReasons;

    public RatePresenter2(RateDialogProvider provider) {

        host = provider;
        actions = new RateManager(this);
        // Holds one slot per feedback reason. onFeedbackChecked fills slot index-1, so indices run
        // from 1 to 6.
        feedbackReasons = new String[6];
    }

    public RatePresenter setRatingView(RateStarView dialog) {

        this.ratingDialog = dialog;
        return this;
    }

    @Override
    public void onRateNow() {

        // Lights all five stars, each with its pop animation, before the frame loop starts.
        ratingDialog.onStarDismiss();
        ratingDialog.onStarLater();
        ratingDialog.onStarLove();
        ratingDialog.onStarRate();
        ratingDialog.onStarSubmit();
        // Cancelling any earlier animator keeps two loops from writing frames to the same icon.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(animationFrames);
        // Each 1500 ms pass over 30 frames shows one frame about every 50 ms. A 500 ms delay comes
        // before the first pass, and the loop repeats until cancelled.
        animator.setDuration(1500);
        animator.setStartDelay(500);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float animatedFraction = valueAnimator.getAnimatedFraction();
                // Maps progress to a frame. With 30 frames, a fraction of 0.5 gives index 15. A
                // fraction of 29.5/30 or more rounds to 30, which the bounds check skips.
                int index = Math.round(animatedFraction * animationFrames.length);
                if ((index) < animationFrames.length) {
                    ratingDialog.setSelectedStars(animationFrames[index]);
                }
            }
        });

        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    @Override
    public void onStarSelected(final int stars) {

        if (animator != null) {
            animator.cancel();
        }
        ratingDialog.onStarClose();
        ratingDialog.onStarNoWay();
        // Five stars sets the never-show flag at once. Any other count only shows a thanks toast
        // and leaves the flag unset.
        if (stars == 5) {
            actions.onNegative();
            if (RateManager.isRateToast5StarEnabled(BaseApplicationCall.getAppContext())) {
                ratingDialog.showToast("Please give us 5 stars in Google Play", Toast.LENGTH_LONG);
                FirebaseAnalytics.getInstance(BaseApplicationCall.getAppContext()).logEvent(
                        "rate_5star_toast" + RateTracker.getVersionSuffix(), null);
            }
        } else {
            ratingDialog.showToast("Thanks for your rate", Toast.LENGTH_SHORT);
        }
        // The star values are emitted on an io thread, and then the thread sleeps one second
        // before completing, so the dialog stays open about a second after the stars light.
        // observeOn delivers every callback on the main thread, where views may be touched.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> observableEmitter) throws InterruptedException {

                for (int pos = 1; pos <= stars; pos++) {
                    observableEmitter.onNext(pos);
                }
                Thread.sleep(1000);
                observableEmitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer i) {

                        // Values 1 up to stars light the stars in order, so a choice of 3 lights
                        // the first, second and third.
                        switch (i) {
                            case 1:
                                ratingDialog.onStarDismiss();
                                break;
                            case 2:
                                ratingDialog.onStarLater();
                                break;
                            case 3:
                                ratingDialog.onStarLove();
                                break;
                            case 4:
                                ratingDialog.onStarRate();
                                break;
                            case 5:
                                ratingDialog.onStarSubmit();
                                break;
                            default:
                                break;
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {

                        // An error, such as the sleep being interrupted, still closes the dialog
                        // but skips the store.
                        ratingDialog.dismiss();
                    }
                }, new Action() {
                    @Override
                    public void run() {

                        // Only a five-star choice opens the store page, just before the dialog
                        // closes.
                        if (stars == 5) {
                            actions.onPositive();
                        }
                        ratingDialog.dismiss();
                    }
                });

    }

    @Override
    public void onRateClose() {

        if (animator != null) {
            animator.cancel();
        }
        ratingDialog.onStarClose();
        ratingDialog.dismiss();
    }

    @Override
    public void onLikeLove() {

        // The new star dialog gets this presenter. host is set to null after it is dismissed, so
        // the host methods must not be used after this call.
        ratingDialog = host.createStarDialog(this);
        ratingDialog.showDialog(host.getFragmentManager());
        FirebaseAnalytics.getInstance(BaseApplicationCall.getAppContext()).logEvent(
                "rate_star_show" + RateTracker.getVersionSuffix(), null);
        host.dismiss();
        host = null;
    }

    @Override
    public void onLikeNoWay() {

        // host is kept here, unlike in onLikeLove.
        feedbackDialog = host.createFeedbackDialog(this);
        feedbackDialog.showDialog(host.getFragmentManager());
        FirebaseAnalytics.getInstance(BaseApplicationCall.getAppContext()).logEvent(
                "rate_feedback_show" + RateTracker.getVersionSuffix(), null);
        host.dismiss();
    }

    @Override
    public void onRateLater() {

        // Needs feedbackDialog, which only onLikeNoWay sets.
        feedbackDialog.dismiss();
    }

    @Override
    public void onFeedbackSubmitted() {
        StringBuilder reasonBuilder = new StringBuilder();
        // Each checked reason, in index order, adds "<br>" and then its text, so two reasons give
        // "<br>A<br>B".
        for (int index = 0; index < feedbackReasons.length; index++) {
            String str = feedbackReasons[index];
            if (str != null) {
                reasonBuilder.append("<br>");
                reasonBuilder.append(str);

                Map<String, String> map = new HashMap<>();
                switch (index) {
                    case 0:
                        map.put("child", "Crash unexpected");
                        break;
                    case 1:
                        map.put("child", "Too much ads");
                        break;
                    case 2:
                        map.put("child", "Don't like call theme style");
                        break;
                    case 3:
                        map.put("child", "Poor design experience");
                        break;
                    case 4:
                        map.put("child", "Need more functions");
                        break;
                    case 5:
                        map.put("child", "Other");
                        break;
                    default:
                        break;
                }


            }
        }
        String reason = reasonBuilder.toString();
        // With nothing checked, the dialog stays open and only a toast is shown.
        if (reason.length() == 0) {
            feedbackDialog.showToast("Please select the question you want to feedback", Toast.LENGTH_SHORT);
        } else {
            String version = "";
            // If the package lookup fails, the version stays an empty string.
            try {
                version = BaseApplicationCall.getAppContext().getPackageManager().getPackageInfo(BaseApplicationCall.getAppContext().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            String appInfo = "<br>App Version: " + version + "<br>Phone: " + Build.MODEL + "<br>System Version: " + Build.VERSION.RELEASE + "<br>";
            // Sends the HTML-style body with the reasons and device info. After sending, the
            // never-show flag is set and the dialog closes.
            actions.onFeedback("What issues,If any,are you having with Color Phone Flash?<br>" + reason + appInfo);
            actions.onNegative();
            feedbackDialog.dismiss();
        }
    }

    @Override
    public void onFeedbackChecked(int index, String reason) {
        feedbackReasons[index-1] = reason;
    }

    @Override
    public void onFeedbackUnchecked(int index, String reason) {
        // Unchecking clears the slot, so the reason drops out of the next submit.
        feedbackReasons[index-1] = null;
    }

    /**
     * Image resources passed in order to setSelectedStars. The animator uses only their count and
     * order, not their values.
     */
    public static final int[] animationFrames = new int[]{
            2131231023, 2131231034, 2131231045, 2131231047, 2131231048, 2131231049, 2131231050,
            2131231051, 2131231052, 2131231024, 2131231025, 2131231026, 2131231027, 2131231028,
            2131231029, 2131231030, 2131231031, 2131231032, 2131231033, 2131231035, 2131231036,
            2131231037, 2131231038, 2131231039, 2131231040, 2131231041, 2131231042, 2131231043,
            2131231044, 2131231046
    };

}
