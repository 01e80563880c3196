package com.eltaria.flash.colorphone.callerscreen.call_service.keep;

import android.service.notification.NotificationListenerService;

/**
 * The notification-listener component. Its access lets CallController reach the media sessions
 * that answer a ringing call.
 */
public class MyNotificationListenerServiceCall extends NotificationListenerService {
}
