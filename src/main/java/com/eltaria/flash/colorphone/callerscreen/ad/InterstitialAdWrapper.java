/*
 * Wraps one interstitial ad unit. load requests an ad, keeps it in a field and reports success, or
 * the error code, through LoadCallback. show attaches a full-screen callback that forwards the
 * ad's events to an AdListener, then displays the ad. The field is cleared once the ad is
 * dismissed or fails to show, so a later show does nothing until another load succeeds.
 */
package com.eltaria.flash.colorphone.callerscreen.ad;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdWrapper {
    /**
     * Fixed for the wrapper's lifetime; the manager creates one wrapper per unit.
     */
    private final String adUnitId;
    /**
     * Null until a load succeeds, and set back to null after a failed load, a dismissal or a
     * failure to show.
     */
    private InterstitialAd ad;

    public InterstitialAdWrapper(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void load(Context context, LoadCallback callback) {
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(context, adUnitId, request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                ad = interstitialAd;
                if (callback != null) {
                    // Passes the wrapper itself so the receiver can later call show on it.
                    callback.onAdReady(InterstitialAdWrapper.this);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                ad = null;
                if (callback != null) {
                    // Only the numeric error code is passed on; the error message and domain are
                    // dropped.
                    callback.onAdFailed(loadAdError.getCode());
                }
            }
        });
    }

    public void show(Activity activity, AdListener adListener) {
        // With no loaded ad this returns without calling adListener at all, so callers must handle
        // that case; InterstitialAdManager does so by checking loadedAd first.
        if (ad != null) {
            // The callback is set before ad.show so that no full-screen event is missed.
            ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    if (adListener != null) adListener.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    ad = null;
                    if (adListener != null) adListener.onAdClosed();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    ad = null;
                    // The caller's flow goes on as if the ad had closed.
                    if (adListener != null) adListener.onAdClosed();
                }

                @Override
                public void onAdImpression() {
                    if (adListener != null) adListener.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // The SDK's showed event reaches the listener as onAdOpened.
                    if (adListener != null) adListener.onAdOpened();
                }
            });
            ad.show(activity);
        }
    }

    public interface LoadCallback {
        void onAdReady(InterstitialAdWrapper wrapper);

        void onAdFailed(int code);
    }
}
