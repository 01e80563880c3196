/*
 * Star rating dialog surface: reactions to each outcome of the star flow, plus setSelectedStars to
 * display a score.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

public interface RateStarView
        extends DialogHost {


    void onStarDismiss();
    void onStarClose();
    void onStarNoWay();
    void onStarLove();
    void onStarLater();
    void onStarSubmit();
    void onStarRate();
    void setSelectedStars(int score);
}
