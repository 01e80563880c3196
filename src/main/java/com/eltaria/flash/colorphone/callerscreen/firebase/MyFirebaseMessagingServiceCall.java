/*
 * Handles incoming Firebase Cloud Messaging messages. A data payload schedules a JobDispatcher job
 * that runs MyJobServiceCall, and a notification payload is shown as a local notification that
 * opens MainActivityCall. One message can carry both payloads and then triggers both paths. A new
 * registration token is only passed to the superclass; it is not stored or sent anywhere here.
 */
package com.eltaria.flash.colorphone.callerscreen.firebase;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.eltaria.flash.colorphone.callerscreen.call_functions.main.MainActivityCall;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingServiceCall extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        if (remoteMessage.getData().size() > 0) {
            scheduleJob();
        }
        // Title and body are passed on as received and may be null.
        if (remoteMessage.getNotification() != null) {
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    //Schedule job using firebase job dispatcher
    private void scheduleJob() {
        // GooglePlayDriver schedules through Google Play services. The job sets only a service and
        // a tag, with no constraints or trigger.
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));

        //Creating new job for dispatcher
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobServiceCall.class)
                .setTag("my-job-tag")
                .build();

        //Scheduling job
        dispatcher.schedule(myJob);
    }

    //This method is only generating push notification
    private void showNotification(String title, String messageBody) {
        Intent intent = new Intent(this, MainActivityCall.class);
        // If MainActivityCall is already in the task, the activities above it are closed instead
        // of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be sent only once, for
        // example by the first tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(2131623936)
                .setContentText(messageBody)
                .setContentTitle((CharSequence) title)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The id is fixed at 0, so each new message replaces the notification still shown from the
        // previous one.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
