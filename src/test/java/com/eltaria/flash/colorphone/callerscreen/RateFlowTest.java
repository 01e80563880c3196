/*
 * Covers the rate prompt: earning it through RateManager counters, the like dialog leading to
 * stars or to feedback, and the gates shouldShowRate applies under Firebase Remote Config values.
 * installApp registers an activity with an intent filter so the store or mail intent has somewhere
 * to resolve, and dialog idles briefly before looking a DialogFragment up by tag on the host. Once
 * the user rates or sends feedback, isRateDialogAllowed turns false and a newly earned prompt
 * stays hidden.
 */
package com.eltaria.flash.colorphone.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.eltaria.flash.colorphone.callerscreen.call_functions.main.SettingActivityCall;
import com.eltaria.flash.colorphone.callerscreen.rate.RateLikeFragment;
import com.eltaria.flash.colorphone.callerscreen.rate.RateManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RateFlowTest extends AppTestSupport {
    /** One app open and two applied themes: the defaults let the rate prompt show once. */
    private void earnARatePrompt() {
        RateManager.recordInAppShow(app);
        RateManager.incrementSharePageShowTime(app);
        RateManager.incrementSharePageShowTime(app);
    }

    private void installApp(String name, String action, String scheme) {
        // Adds an activity with a filter for the action, the default category and the scheme, so
        // the shadow package manager resolves the app's implicit intent to it.
        ComponentName component = new ComponentName(name, name + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    private DialogFragment dialog(FragmentActivity host, String tag) {
        idle(10);
        return (DialogFragment) host.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void lovingItAndFiveStarsOpenTheStoreAndEndThePrompts() throws Exception {
        installApp("com.example.store", Intent.ACTION_VIEW, "market");
        earnARatePrompt();
        SettingActivityCall host = Robolectric.buildActivity(SettingActivityCall.class).setup().get();
        RateLikeFragment.show(host);
        dialog(host, "RateLikeFragment").getView().findViewById(R.id.like_dialog_love).performClick();
        DialogFragment stars = dialog(host, "RateDialog");
        assertNotNull(stars);
        // Five stars stop further prompts at once and open the store details page for this
        // package.
        stars.getView().findViewById(R.id.call_rate_star_5).performClick();
        assertFalse(RateManager.isRateDialogAllowed(app));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());

        // Earning the prompt again shows nothing once the user has rated.
        earnARatePrompt();
        RateLikeFragment.show(host);
        assertEquals(null, dialog(host, "RateLikeFragment"));
    }

    @Test
    public void noWayLeadsToFeedbackByMail() {
        installApp("com.example.mail", Intent.ACTION_SENDTO, "mailto");
        earnARatePrompt();
        SettingActivityCall host = Robolectric.buildActivity(SettingActivityCall.class).setup().get();
        RateLikeFragment.show(host);
        dialog(host, "RateLikeFragment").getView().findViewById(R.id.like_dialog_no_way).performClick();
        DialogFragment feedback = dialog(host, "RateFeedbackFragment");
        // The chosen second reason's text ends up in the mailto data with spaces encoded as %20,
        // and submitting also stops further prompts.
        feedback.getView().findViewById(R.id.reason2).performClick();
        feedback.getView().findViewById(R.id.feedback_submit).performClick();
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertTrue(mail.getDataString().startsWith("mailto:support@app.example?subject="));
        assertTrue(mail.getDataString().contains("Too%20few%20themes"));
        assertFalse(RateManager.isRateDialogAllowed(app));
    }

    @Test
    public void ratePromptGates() {
        RateManager.recordInAppShow(app);
        // One app open alone is refused; two applied themes then meet the default threshold.
        assertFalse("too few applied themes", RateManager.shouldShowRate(app));
        RateManager.incrementSharePageShowTime(app);
        RateManager.incrementSharePageShowTime(app);
        assertTrue(RateManager.shouldShowRate(app));
        // After a shown prompt the next two calls are refused and the third allowed, a spacing of
        // three calls under the defaults.
        assertFalse("spacing 1 of 3", RateManager.shouldShowRate(app));
        assertFalse("spacing 2 of 3", RateManager.shouldShowRate(app));
        assertTrue(RateManager.shouldShowRate(app));

        // rate_again_time 0 removes the spacing; with two prompts already shown today, a daily cap
        // of 3 allows this third one and refuses the next, and -1 lifts the cap.
        FirebaseRemoteConfig.getInstance().setValue("rate_again_time", "0");
        FirebaseRemoteConfig.getInstance().setValue("rate_max_times_pday", "3");
        assertTrue(RateManager.shouldShowRate(app));
        assertFalse("three a day", RateManager.shouldShowRate(app));
        FirebaseRemoteConfig.getInstance().setValue("rate_max_times_pday", "-1");
        assertTrue(RateManager.shouldShowRate(app));
        // A comma list of SDK levels blocks the prompt when the running level is in it; 0 clears
        // the block.
        FirebaseRemoteConfig.getInstance().setValue("rate_android_version", "24," + android.os.Build.VERSION.SDK_INT);
        assertFalse("blocked Android version", RateManager.shouldShowRate(app));
        FirebaseRemoteConfig.getInstance().setValue("rate_android_version", "0");
        // With rate_time 102 one open is not enough and a second recordInAppShow lets the prompt
        // through; an unparsable value falls back to requiring exactly one open, so the two
        // recorded opens now fail.
        FirebaseRemoteConfig.getInstance().setValue("rate_time", "102");
        assertFalse("needs two app opens", RateManager.shouldShowRate(app));
        RateManager.recordInAppShow(app);
        assertTrue(RateManager.shouldShowRate(app));
        FirebaseRemoteConfig.getInstance().setValue("rate_time", "x");
        assertFalse("unparsable falls back to exactly one open", RateManager.shouldShowRate(app));
    }
}
