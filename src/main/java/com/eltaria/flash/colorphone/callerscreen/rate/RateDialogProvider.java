/*
 * A host that can also build the star and feedback dialogs, each bound to the presenter it is
 * given.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

public interface RateDialogProvider
        extends DialogHost {

    RateStarView createStarDialog(RatePresenter presenter);

    RateFeedbackView createFeedbackDialog(RatePresenter presenter);
}
