/*
 * Callbacks for the three outcomes of a rating prompt: positive, feedback with reasons, or
 * negative.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

public interface RateActionListener {

    void onPositive();
    void onFeedback(String reasons);
    void onNegative();
}
