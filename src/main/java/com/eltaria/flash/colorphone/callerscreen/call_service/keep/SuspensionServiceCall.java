/*
 * One PhoneStateReceiverCall is registered in onCreate and unregistered in onDestroy, so it
 * receives broadcasts exactly while the service lives.
 */
package com.eltaria.flash.colorphone.callerscreen.call_service.keep;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eltaria.flash.colorphone.callerscreen.call_receiver.PhoneStateReceiverCall;

/**
 * Before Android O the phone-state receiver lives in this service, which keeps it registered.
 */
public class SuspensionServiceCall extends Service {
    private PhoneStateReceiverCall phoneReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        phoneReceiver = new PhoneStateReceiverCall();
        registerReceiver(phoneReceiver, PhoneStateReceiverCall.createIntentFilter());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to re-create the service after it is killed, which registers the
        // receiver again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Set in onCreate, which always runs before onDestroy.
        unregisterReceiver(phoneReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
