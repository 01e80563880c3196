/*
 * Receives user actions from the rate dialogs: the star choice, rate now, later or close, feedback
 * items checked, unchecked and submitted, and the like dialog's two answers.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

public interface RatePresenter {

    void onStarSelected(int score);
    void onRateNow();
    void onRateLater();
    void onRateClose();

    void onFeedbackChecked(int position, String content);
    void onFeedbackUnchecked(int position, String content);
    void onFeedbackSubmitted();

    void onLikeNoWay();
    void onLikeLove();
}
