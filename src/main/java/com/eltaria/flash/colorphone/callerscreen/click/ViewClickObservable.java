/*
 * Turns a view's clicks into items for an RxJava Observable. The constructor takes over the view's
 * click listener, subscribe stores the emitter, and onClick passes the clicked view to it.
 */
package com.eltaria.flash.colorphone.callerscreen.click;

import android.view.View;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

// Emits the clicked view to the subscriber while it is not disposed.
public class ViewClickObservable implements ObservableOnSubscribe<View>, View.OnClickListener {
    private ObservableEmitter<View> emitter;

    public ViewClickObservable(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void subscribe(ObservableEmitter<View> emitter) {
        // Only the latest subscriber's emitter is kept; each new subscription replaces the
        // previous one.
        this.emitter = emitter;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before any subscription, or after the subscriber has disposed, are
        // dropped.
        if (this.emitter != null && !this.emitter.isDisposed()) {
            this.emitter.onNext(v);
        }
    }
}
