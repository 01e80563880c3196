/*
 * Checks InterstitialAdManager against the stub ad library, where each load fails with no fill one
 * second later. The test expects the unit queue to shrink per failure and refill after the last,
 * and expects show to call the listener's onAdClosed both with no ad loaded and when a loaded ad
 * fails to show.
 */
package com.eltaria.flash.colorphone.callerscreen.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.eltaria.flash.colorphone.callerscreen.AppTestSupport;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.SettingActivityCall;
import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

public class InterstitialAdManagerTest extends AppTestSupport {
    @Test
    public void unitsRotateOnFailedLoadsAndShowGoesOnWithoutAnAd() throws Exception {
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        manager.loadNext();
        assertEquals(2, manager.adQueue.size());
        // The stub's load posts its no-fill answer 1000 ms later on the main looper. Each
        // idle(1000) is expected to deliver one failure, taking one unit off the queue.
        idle(1000);
        assertEquals(1, manager.adQueue.size());
        idle(1000);
        assertEquals(0, manager.adQueue.size());
        idle(1000);
        assertEquals(2, manager.adQueue.size());
        assertNull(manager.loadedAd);

        AtomicInteger closed = new AtomicInteger();
        AdListener listener = new AdListener() {
            @Override
            public void onAdClosed() {
                closed.incrementAndGet();
            }
        };
        Activity activity = Robolectric.buildActivity(SettingActivityCall.class).setup().get();
        // With no ad loaded, show is expected to close at once through the listener and start a
        // new load, which takes one unit from the queue.
        manager.show(activity, listener);
        assertEquals(1, closed.get());
        assertEquals(1, manager.adQueue.size());

        // A loaded ad that fails to show lets the flow go on too.
        InterstitialAdWrapper wrapper = new InterstitialAdWrapper("unit");
        Field ad = InterstitialAdWrapper.class.getDeclaredField("ad");
        ad.setAccessible(true);
        // Reflection puts a fake ad into the wrapper's private ad field. Its show reports a
        // failure to show at once, through the callback the manager set on it.
        ad.set(wrapper, new InterstitialAd() {
            private FullScreenContentCallback callback;

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
                this.callback = callback;
            }

            @Override
            public void show(Activity activity) {
                callback.onAdFailedToShowFullScreenContent(new AdError(0, "not in the foreground"));
            }
        });
        manager.loadedAd = wrapper;
        manager.show(activity, listener);
        assertEquals(2, closed.get());
        // Besides closing through the listener, the failed show is expected to clear the wrapper's
        // ad.
        assertNull(ad.get(wrapper));
    }
}
