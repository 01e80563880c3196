/*
 * Each broadcast updates the static fields, and the step from lastState to the new state decides
 * the call's kind. RINGING then OFFHOOK is an answered incoming call, and IDLE then OFFHOOK is an
 * outgoing one. The move back to IDLE from any other state sends the collected values to
 * CallBackActivityCall as extras.
 */
package com.eltaria.flash.colorphone.callerscreen.call_receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.eltaria.flash.colorphone.callerscreen.call_functions.main.CallBackActivityCall;

/**
 * Follows one call through ringing, off-hook and idle. When it ends, the result page opens with
 * the number, its direction, whether it was answered and its times. The state is static because
 * the system may hand each broadcast to a new receiver.
 */
public class PhoneStateReceiverCall extends BroadcastReceiver {
    /**
     * Starts at IDLE so an IDLE broadcast right after the process starts opens no page.
     */
    private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
    private static String phoneNum;
    private static boolean isIncomingCall;
    private static boolean isAcceptCall;
    private static long firstCallTime;
    /**
     * The time of the latest OFFHOOK, both for an answered call and for an outgoing one.
     */
    private static long answerCallTime;

    /** The phone-state and outgoing-call broadcasts, at high priority, that this receiver follows. */
    public static IntentFilter createIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PHONE_STATE");
        intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
        // Priority counts for ordered broadcasts such as NEW_OUTGOING_CALL.
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        return intentFilter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        long now = System.currentTimeMillis();
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            phoneNum = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
            isIncomingCall = false;
            firstCallTime = now;
            // The outgoing-call broadcast carries no state, so lastState is left unchanged.
            return;
        }
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        // May be absent, giving null, for example on OFFHOOK.
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            isIncomingCall = true;
            isAcceptCall = false;
            phoneNum = number;
            firstCallTime = now;
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (TelephonyManager.EXTRA_STATE_RINGING.equals(lastState)) {
                isAcceptCall = true;
            } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(lastState)) {
                isIncomingCall = false;
                // Keeps the number taken from NEW_OUTGOING_CALL when this broadcast carries none.
                if (number != null) {
                    phoneNum = number;
                }
            }
            answerCallTime = now;
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && !TelephonyManager.EXTRA_STATE_IDLE.equals(lastState)) {
            Intent page = new Intent(context, CallBackActivityCall.class);
            // Needed because a receiver's context is not an activity.
            page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            page.putExtra("phoneNum", phoneNum);
            page.putExtra("isIncomingCall", isIncomingCall);
            page.putExtra("isAcceptCall", isAcceptCall);
            page.putExtra("mFirstCallTime", firstCallTime);
            page.putExtra("mAnswerCallTime", answerCallTime);
            page.putExtra("mEndCallTime", now);
            context.startActivity(page);
        }
        // A broadcast without a state leaves the previous one in place.
        if (state != null) {
            lastState = state;
        }
    }
}
