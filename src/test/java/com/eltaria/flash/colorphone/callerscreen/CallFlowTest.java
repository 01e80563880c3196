/*
 * Drives call tracking with broadcast phone-state intents and checks the result page that follows
 * each call. phoneState sends a PHONE_STATE_CHANGED broadcast with a state and number; the app
 * turns a ringing, off-hook and idle sequence into a started CallBackActivityCall whose extras
 * carry the number, the direction, whether the call was answered and three timestamps. resultPage
 * builds that page from a hand-made intent so its texts can be checked for each kind of call, and
 * the gift area is checked both without a theme list and with one served by a MockWebServer.
 */
package com.eltaria.flash.colorphone.callerscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.eltaria.flash.colorphone.callerscreen.call_functions.main.CallBackActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.InAppLaunchActivity;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.LaunchActivityCall;
import com.eltaria.flash.colorphone.callerscreen.call_service.keep.SuspensionServiceCall;
import com.eltaria.flash.colorphone.callerscreen.call_util.PrefsUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class CallFlowTest extends AppTestSupport {
    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle(10);
    }

    @Test
    public void endOfEachCallOpensTheResultPageWithTheCall() throws Exception {
        startMainProcess();
        // Answered incoming call: ringing with a number, then off-hook and idle with no number, so
        // the number on the page has to come from the ringing state.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5551234");
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent answered = shadowOf(app).getNextStartedActivity();
        assertEquals(CallBackActivityCall.class.getName(), answered.getComponent().getClassName());
        assertEquals("5551234", answered.getStringExtra("phoneNum"));
        assertTrue(answered.getBooleanExtra("isIncomingCall", false));
        assertTrue(answered.getBooleanExtra("isAcceptCall", false));
        long first = answered.getLongExtra("mFirstCallTime", 0);
        // Timestamps are ordered first ring <= answer <= end, and the first ring time is set
        // (non-zero).
        assertTrue(first > 0 && first <= answered.getLongExtra("mAnswerCallTime", 0));
        assertTrue(answered.getLongExtra("mAnswerCallTime", 0) <= answered.getLongExtra("mEndCallTime", 0));

        // Ringing straight to idle without off-hook is a missed call, so isAcceptCall is false.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5559999");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent missed = shadowOf(app).getNextStartedActivity();
        assertEquals("5559999", missed.getStringExtra("phoneNum"));
        assertFalse(missed.getBooleanExtra("isAcceptCall", true));

        // An outgoing call is announced by NEW_OUTGOING_CALL with the dialled number before
        // off-hook, and its result is marked not incoming.
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550000"));
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
        Intent outgoing = shadowOf(app).getNextStartedActivity();
        assertEquals("5550000", outgoing.getStringExtra("phoneNum"));
        assertFalse(outgoing.getBooleanExtra("isIncomingCall", true));
    }

    @Test
    public void beforeAndroidOTheKeepAliveServiceListensForCalls() {
        Robolectric.setupService(SuspensionServiceCall.class);
        assertTrue(phoneReceiverRegistered());
    }

    private CallBackActivityCall resultPage(Intent intent) {
        CallBackActivityCall page = Robolectric.buildActivity(CallBackActivityCall.class, intent).setup().get();
        idle(100);
        return page;
    }

    private static String text(CallBackActivityCall page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void resultPageDescribesAnsweredMissedAndOutgoingCalls() throws Exception {
        Calendar answer = Calendar.getInstance();
        // A fixed local time at 14:07, so the page formats it as 2:07 PM.
        answer.set(2026, 0, 5, 14, 7, 0);
        long t = answer.getTimeInMillis();
        CallBackActivityCall answered = resultPage(new Intent().putExtra("phoneNum", "5551234").putExtra("isIncomingCall", true)
                .putExtra("isAcceptCall", true).putExtra("mFirstCallTime", t - 5000).putExtra("mAnswerCallTime", t).putExtra("mEndCallTime", t + 90500));
        waitFor(() -> "Accepted call".equals(text(answered, R.id.state)));
        assertEquals("5551234", text(answered, R.id.number));
        // Detail is the answer time then the talk time from answer to end: first ring is 5 s
        // earlier, yet the shown time is 2:07 PM, and 90500 ms gives 90 seconds, so the seconds
        // are truncated and counted from the answer.
        assertEquals("2:07 PM,Calling 90 seconds", text(answered, R.id.detail));

        CallBackActivityCall missed = resultPage(new Intent().putExtra("phoneNum", "5551234").putExtra("isAcceptCall", false)
                .putExtra("mFirstCallTime", t).putExtra("mEndCallTime", t + 12000));
        waitFor(() -> "Missed call".equals(text(missed, R.id.state)));
        // A missed call shows the ring time from first ring to end, 12000 ms giving 12 seconds,
        // after the first ring time.
        assertEquals("2:07 PM,Ring 12 seconds", text(missed, R.id.detail));

        CallBackActivityCall outgoing = resultPage(new Intent().putExtra("phoneNum", "5550000").putExtra("isIncomingCall", false));
        waitFor(() -> "Outgoing call".equals(text(outgoing, R.id.state)));
        // An outgoing call hides the detail line entirely.
        assertEquals(View.GONE, outgoing.findViewById(R.id.detail).getVisibility());

        // Without startMainProcess or a theme list in this test, the gift area opens
        // LaunchActivityCall.
        outgoing.findViewById(R.id.gift_content).performClick();
        assertEquals(LaunchActivityCall.class.getName(), shadowOf(outgoing).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void giftTakesTheDiversionThemesInTurn() throws Exception {
        MockWebServer server = new MockWebServer();
        // The server answers the one theme-list request; serveThemesFrom points the app at it
        // before startMainProcess loads the list.
        server.enqueue(new MockResponse().setBody(themeListJson("http://localhost/")));
        server.start();
        serveThemesFrom(server.url("/themes").toString());
        startMainProcess();
        // Each new page takes the next diversion theme and saves its position, 0, 1, then 0 again,
        // so with two such themes the gift text alternates Neon, Heart, Neon and the jump extra
        // carries the name without the desc suffix.
        String[] expected = {"Neon desc", "Heart desc", "Neon desc"};
        for (int i = 0; i < expected.length; i++) {
            CallBackActivityCall page = resultPage(new Intent().putExtra("phoneNum", "1"));
            assertEquals(expected[i], text(page, R.id.callbackGiftTv));
            assertEquals(i % 2, PrefsUtil.getInt("last_diversion_position", -1));
            page.findViewById(R.id.gift_content).performClick();
            Intent jump = shadowOf(page).getNextStartedActivity();
            assertEquals(InAppLaunchActivity.class.getName(), jump.getComponent().getClassName());
            assertEquals(expected[i].replace(" desc", ""), jump.getStringExtra("position_diversion_jump_name"));
        }
        server.shutdown();
    }
}
