/*
 * Type for the feedback dialog; it adds nothing to DialogHost.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

public interface RateFeedbackView
        extends DialogHost {}
