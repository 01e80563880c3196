/*
 * Looks up caller details in the contacts provider and answers or ends the ringing call, picking a
 * mechanism by Android version. answerCall and endCall are the entry points. Each tries the
 * telecom API on newer releases. On older ones it falls back to reflection on hidden telephony
 * classes, headset-hook presses through media sessions or AudioManager, or a shell input command.
 * Failures are caught and become a false result or a printed stack trace rather than being thrown
 * to the caller. hasPhoneAndContactsPermission reports whether READ_PHONE_STATE and READ_CONTACTS
 * are both granted.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import androidx.core.content.ContextCompat;

import com.android.internal.telephony.ITelephony;
import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_bean.StyleItemBean;
import com.eltaria.flash.colorphone.callerscreen.call_service.keep.MyNotificationListenerServiceCall;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CallController {
  /**
   * Returns a bean whose code is always the given number. Title and url carry the first matching
   * contact's display name and photo URI, and stay null when the cursor is null, has no rows, or
   * the query throws. For example, a number with no contact entry yields the code set and both
   * title and url null.
   */
  public static StyleItemBean lookupContact( Context context, String unknownContactId) {
    StyleItemBean itemBean = new StyleItemBean();
    itemBean.setCode( unknownContactId);
    ContentResolver contentResolver = context.getContentResolver();
    String contactName = null;
    String contactUri = null;

    try {
      // Uri.encode keeps characters such as '#' or spaces in the number from being read as URI
      // syntax when the number is appended as a path segment.
      Uri uri = Uri.withAppendedPath( ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode( unknownContactId));
      Cursor cursor = contentResolver.query( uri, new String[]{"display_name", "photo_uri"}, null, null, null);
      if (cursor == null) {
        return itemBean;
      }
      // Only the first row is read, so if several contacts share the number the rest are ignored.
      if (cursor.moveToFirst()) {
        contactName = cursor.getString( cursor.getColumnIndex("display_name"));
        contactUri = cursor.getString( cursor.getColumnIndex("photo_uri"));
      }

      if (!cursor.isClosed()) {
        cursor.close();
      }
    } catch (Exception ex) {
    }

    // Reached after success or after any swallowed exception; in the failure case both values are
    // still null.
    itemBean.setTitle( contactName);
    itemBean.setUrl( contactUri);
    return itemBean;
  }

  /**
   * Simulates one press of the wired-headset hook button by dispatching a down event and then an
   * up event through AudioManager. A press needs both events, in this order. answerCall uses this
   * on KitKat up to, but not including, Lollipop.
   */
  private static void sendMediaKeyEvent(Context context) {
    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    long eventTime = SystemClock.uptimeMillis();
    KeyEvent keyDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
    KeyEvent keyUp = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
    audioManager.dispatchMediaKeyEvent(keyDown);
    audioManager.dispatchMediaKeyEvent(keyUp);
  }

  /**
   * Reaches the hidden ServiceManager by reflection, fetches the binder registered under the
   * telephony service name and wraps it in an ITelephony proxy. Every reflective failure is thrown
   * to the caller; answerCall catches it and falls back to the shell command.
   */
  public static ITelephony getTelephony() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    Class<?> serviceManagerClass = Class.forName("android.os.ServiceManager");
    Method getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
    IBinder phoneService = (IBinder) getServiceMethod.invoke(null, Context.TELEPHONY_SERVICE);
    return ITelephony.Stub.asInterface(phoneService);
  }

  /**
   * Asynchronously presses the headset hook on every active media session owned by the telecom
   * package. Sessions are listed on behalf of the app's notification listener component, so that
   * listener must be enabled for the list to be returned. Any error, including the one raised when
   * it is not enabled, ends in onError and is dropped. The listing runs on a new thread and the
   * key events run on the main thread, so this method returns before anything is sent.
   */
  private static void answerCallViaMediaSession(Context context) {
    MediaSessionManager mediaSessionManager = (MediaSessionManager) context.getApplicationContext().getSystemService(Context.MEDIA_SESSION_SERVICE);
    if (mediaSessionManager != null) {
      Observable.just( mediaSessionManager).subscribeOn(Schedulers.newThread())
          .flatMap((Function) ((Function<MediaSessionManager, ObservableSource>) manager -> {
        return Observable.fromIterable(manager.getActiveSessions(new ComponentName(context.getApplicationContext(), MyNotificationListenerServiceCall.class)));
      })).filter((Predicate<MediaController>) controller -> {
        // only the telecom session handles the ringing call
        return "com.android.server.telecom".equals(controller.getPackageName());
      }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<MediaController>() {
        // Kept from onSubscribe so the subscription can be disposed once the stream completes or
        // fails.
        private Disposable disposable;

        // Down then up makes one headset-hook press on each telecom session that passes the
        // filter.
        public void onNext(MediaController controller) {
          controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
          controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        }

        public void onComplete() {
          if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
          }

        }

        public void onError(Throwable error) {
          if (this.disposable != null && !this.disposable.isDisposed()) {
            this.disposable.dispose();
          }

        }

        public void onSubscribe( Disposable subscription) {
          this.disposable = subscription;
        }
      });
    }
  }

  /**
   * On Android 9 and later this uses TelecomManager.endCall, which needs ANSWER_PHONE_CALLS;
   * without that permission, or with no TelecomManager, the result stays false. Earlier versions
   * try ITelephony.endCall and, if that does not report true, repeat the call through plain
   * reflection. Exceptions are caught: the newer path returns false, the older path returns the
   * last result.
   */
  public static boolean endCall(Context context) {
    boolean result = false;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      try {
        if (context.checkSelfPermission("android.permission.ANSWER_PHONE_CALLS") == PackageManager.PERMISSION_GRANTED) {
          TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
          if (telecomManager != null) {
            result = telecomManager.endCall();
            return result;
          }
        }
      } catch (Exception e) {
        return false;
      }
    } else {
      try {
        ITelephony telephony = getTelephonyInterface(context);
        if (telephony != null && telephony.getClass().getMethod("endCall") != null) {
          result = telephony.endCall();
        }
        // This also covers a null interface from getTelephonyInterface, because result is still
        // false then. endCallReflectively then throws on the null, and the catch leaves the false
        // result.
        if (result != true) {
          return endCallReflectively(context);
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    return result;
  }

  /**
   * Calls the private getITelephony method on the runtime class of the TelephonyManager instance.
   * Each listed reflective failure is printed and yields null.
   */
  private static ITelephony getTelephonyInterface(Context context) {
    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

    try {
      Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
      Method getITelephonyMethod = telephonyClass.getDeclaredMethod("getITelephony");
      getITelephonyMethod.setAccessible(true);
      return (ITelephony)getITelephonyMethod.invoke(telephonyManager);
    } catch (ClassNotFoundException ex) {
      ex.printStackTrace();
    } catch (NoSuchMethodException ex) {
      ex.printStackTrace();
    } catch (IllegalArgumentException ex) {
      ex.printStackTrace();
    } catch (IllegalAccessException ex) {
      ex.printStackTrace();
    } catch (InvocationTargetException ex) {
      ex.printStackTrace();
    }

    return null;
  }

  /**
   * Looks up endCall by name on the returned object's own class and invokes it, ignoring its
   * return value, so this returns true whenever the invoke does not throw. Reflective failures and
   * a null interface propagate to endCall.
   */
  private static boolean endCallReflectively(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    Class telephonyClass = Class.forName(telephonyManager.getClass().getName());
    Method getITelephonyMethod = telephonyClass.getDeclaredMethod("getITelephony");

    getITelephonyMethod.setAccessible(true);
    Object telephonyInterface = getITelephonyMethod.invoke(telephonyManager);
    telephonyClass = Class.forName(telephonyInterface.getClass().getName());
    Method endCallMethod = telephonyClass.getDeclaredMethod("endCall");
    endCallMethod.invoke(telephonyInterface);
    return true;
  }

  /**
   * Invokes TelecomManager.acceptRingingCall reflectively. A missing method is silently ignored,
   * while other reflective errors reach answerCall's catch.
   */
  private static void answerCallViaTelecom(Context context) throws ClassNotFoundException, IllegalAccessException, InvocationTargetException {
    try {
      TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
      Class telecomClass = Class.forName("android.telecom.TelecomManager");
      Method acceptCallMethod = telecomClass.getMethod("acceptRingingCall");
      acceptCallMethod.invoke(telecomManager);
    } catch (NoSuchMethodException e) {
    }
  }

  /**
   * 0 is PackageManager.PERMISSION_GRANTED. Both permissions are checked against the application
   * context and both must be granted.
   */
  public static boolean hasPhoneAndContactsPermission() {
    return ContextCompat.checkSelfPermission(BaseApplicationCall.getAppContext(), "android.permission.READ_PHONE_STATE") == 0 && ContextCompat.checkSelfPermission(BaseApplicationCall.getAppContext(), "android.permission.READ_CONTACTS") == 0;
  }

  /**
   * Chooses one method by SDK level, highest first: 26 and up the telecom call, 21 to 25 the media
   * session, 19 to 20 the AudioManager key event, and older the ITelephony binder with the shell
   * command as fallback. result becomes true once the chosen method returns without throwing; on
   * the media-session path that happens before the press is actually sent. For example, SDK 24
   * takes the media-session branch.
   */
  public static boolean answerCall(Context context) {
    boolean result = false;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        CallController.answerCallViaTelecom(context);
        result = true;
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        CallController.answerCallViaMediaSession(context);
        result = true;
      } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        CallController.sendMediaKeyEvent(context);
        result = true;
      } else {
        try {
          ITelephony telephony = CallController.getTelephony();
          telephony.answerRingingCall();
          result = true;
        } catch (Exception e) {
            // Any failure on the binder path, including a null service, falls through to the shell
            // command. If exec also throws, the outer catch leaves result false.
            CallController.sendKeyEventViaShell();
            result = true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Starts the input shell tool with the headset-hook key code and does not wait for the process,
   * so a normal return only means the process was started.
   */
  private static void sendKeyEventViaShell() throws IOException {
    Runtime.getRuntime().exec("input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
  }
}
