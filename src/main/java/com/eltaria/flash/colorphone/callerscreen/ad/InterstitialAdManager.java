/*
 * Keeps at most one loaded interstitial and draws load attempts from a queue of three ad unit
 * wrappers. loadNext polls the next wrapper and starts a load only while nothing is loaded. A
 * successful load stores the wrapper in loadedAd; a failure moves on to the next wrapper, and the
 * queue is refilled when it runs empty. show either displays the loaded ad or reports onAdClosed
 * at once, then clears loadedAd and starts the next load.
 */
package com.eltaria.flash.colorphone.callerscreen.ad;

import android.app.Activity;
import android.content.Context;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.google.android.gms.ads.AdListener;

import java.util.LinkedList;
import java.util.Queue;

public class InterstitialAdManager {

    static InterstitialAdManager instance;

    /**
     * The only state checked by loadNext, so a call made while a load is still pending starts
     * another load on the next wrapper.
     */
    InterstitialAdWrapper loadedAd;
    Queue<InterstitialAdWrapper> adQueue = new LinkedList<>();

    /**
     * This is the application context, so loads never hold a reference to an activity.
     */
    Context context = BaseApplicationCall.getAppContext();

    private InterstitialAdManager() {
        fillQueue();
    }

    public static InterstitialAdManager getInstance() {
        if (instance == null) instance = new InterstitialAdManager();
        return instance;
    }

    private void fillQueue() {
        InterstitialAdWrapper wrapper1 = new InterstitialAdWrapper("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
        adQueue.add(wrapper1);

        InterstitialAdWrapper wrapper2 = new InterstitialAdWrapper("YOUR_INTERSTITIAL_AD_UNIT_ID_2");
        adQueue.add(wrapper2);

        InterstitialAdWrapper wrapper3 = new InterstitialAdWrapper("YOUR_INTERSTITIAL_AD_UNIT_ID_3");
        adQueue.add(wrapper3);
    }

    public void loadNext() {
        if (loadedAd == null) {
            // Each attempt polls one wrapper, so after three failed loads the queue is empty and
            // gets refilled with fresh wrappers for the same three units.
            if (adQueue.size() == 0) fillQueue();

            InterstitialAdWrapper wrapper = adQueue.poll();
            if (wrapper != null) wrapper.load(context, new AdLoadListener());
        }
    }

    public void show(Activity activity, AdListener listener) {
        if (loadedAd != null) {
            loadedAd.show(activity, listener);
        } else {
            if (listener != null) {
                // Without a loaded ad the listener still gets onAdClosed, so the caller's flow
                // continues as though an ad had been shown and closed.
                listener.onAdClosed();
            }
        }

        // Cleared even when nothing was shown, and before the shown ad closes; the wrapper keeps
        // its own ad reference for the show in progress.
        loadedAd = null;
        loadNext();
    }


    class AdLoadListener implements InterstitialAdWrapper.LoadCallback {
        @Override
        public void onAdReady(InterstitialAdWrapper wrapper) {
            // Only stored here; the ad is shown when show is next called.
            loadedAd = wrapper;
        }

        @Override
        public void onAdFailed(int code) {
            loadNext();
        }
    }
}
