/*
 * Shows a dimmed dialog with four permission rows (phone, storage, notification access, camera)
 * and keeps each row's look in step with what is actually granted. Taps go to PermissionRequester.
 * It either reports an existing grant straight back, or asks the system and later calls the
 * matching granted, denied or rationale method here. Denials open the app's settings screen,
 * followed by a guide activity. onResume re-reads every permission, since grants can change in
 * system settings, and uses the request flags to log analytics events at most once per tap.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.eltaria.flash.colorphone.callerscreen.call_base.BaseApplicationCall;
import com.eltaria.flash.colorphone.callerscreen.call_functions.main.PermissionGuideActivityCall;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import permissions.dispatcher.PermissionUtils;

public class CallPermissionFragment extends androidx.fragment.app.DialogFragment {
  /**
   * Context from onAttach, used for permission checks and for the guide activity intent.
   */
  private Context appContext;
  /**
   * Row views are bound in onCreateView. Every set*On and set*Off method dereferences them, so
   * none may run before that.
   */
  private View notificationButton;
  private View cameraButton;
  private View notificationIcon;
  private View cameraIcon;
  private View closeButton;
  private View phoneButton;
  private TextView phoneTitle;
  private TextView phoneDescription;
  private View phoneIcon;
  private View storageButton;
  private TextView storageTitle;
  private TextView storageDescription;
  private View storageIcon;
  private TextView notificationTitle;
  private TextView notificationDescription;
  private TextView cameraTitle;
  private TextView cameraDescription;
  /**
   * These flags are set when a row is tapped and cleared in onResume once the matching analytics event
   * has been decided. This way each request is counted at most once.
   */
  private boolean storageRequested;
  private boolean phoneStateRequested;
  private boolean callPhoneRequested;
  private boolean contactsRequested;
  private boolean notificationRequested;

  class CloseClickListener implements View.OnClickListener {
    CloseClickListener() {
    }

    public void onClick( View view) {
      CallPermissionFragment.this.dismiss();
    }
  }

  class PhoneClickListener implements View.OnClickListener {
    PhoneClickListener() {
    }

    public void onClick( View view) {
      // Each flag holds the negation of the check made before the request. onResume logs an event only
      // when a flag is set and the same check passes afterwards.
      CallPermissionFragment.this.callPhoneRequested = !PermissionUtils.hasSelfPermissions(CallPermissionFragment.this.getActivity(), new String[]{"android.permission.CALL_PHONE"});
      CallPermissionFragment.this.phoneStateRequested = !PermissionUtils.hasSelfPermissions(CallPermissionFragment.this.getActivity(), new String[]{"android.permission.READ_PHONE_STATE"});
      CallPermissionFragment.this.contactsRequested = !PermissionUtils.hasSelfPermissions(CallPermissionFragment.this.getActivity(), new String[]{"android.permission.READ_CONTACTS"});
      // On 8.0 and later the row also asks for ANSWER_PHONE_CALLS, matching the list
      // refreshPhoneState checks on this version.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         PermissionRequester.requestPhoneAnswering( CallPermissionFragment.this);
      } else {
         PermissionRequester.requestPhone( CallPermissionFragment.this);
      }

    }
  }


  class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    SystemUiVisibilityListener() {
    }

    public void onSystemUiVisibilityChange( int visibility) {
      // Reapplies a fixed set of UI visibility flags to the dialog's decor view whenever the
      // visibility changes, so a change made by the system is undone. A different value is used
      // before KitKat.
      int uiFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? 5894 : 1799;
      CallPermissionFragment.this.requireDialog().getWindow().getDecorView().setSystemUiVisibility( uiFlags);
    }
  }

  class StorageClickListener implements View.OnClickListener {
    StorageClickListener() {
    }

    public void onClick( View view) {
      // Only WRITE_EXTERNAL_STORAGE is recorded, although the request also asks for
      // READ_EXTERNAL_STORAGE, so onResume logs on the write permission alone.
      CallPermissionFragment.this.storageRequested = !PermissionUtils.hasSelfPermissions(CallPermissionFragment.this.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
      PermissionRequester.requestStorage( CallPermissionFragment.this);
    }
  }


  class CameraClickListener implements View.OnClickListener {

    /**
     * No flag is set here, so onResume never logs a camera event.
     */
    public void onClick( View view) {
      PermissionRequester.requestCamera(CallPermissionFragment.this);
    }
  }

  class NotificationClickListener implements View.OnClickListener {
    NotificationClickListener() {
    }

    public void onClick( View view) {
      // Both checks are read before anything is opened. Only the listener result decides the flag
      // set below.
      boolean hasPermissions = PermissionUtils.hasSelfPermissions(CallPermissionFragment.this.appContext, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS"});
      boolean listenerEnabled = CallPermissionFragment.this.isNotificationListenerEnabled();

      // Only the listener part is recorded. notificationRequested has no event of its own and only
      // feeds the first-open check in onResume.
      CallPermissionFragment.this.notificationRequested = !listenerEnabled;
      // Only when both are already in place does the tap reach the requester, which then finds the
      // permissions granted and just turns the row on. Otherwise only the missing parts are sent
      // to settings. For example, permissions held but listener off opens only the notification
      // access screen plus the guide. If both are missing, both settings screens open, each
      // followed by the guide.
      if (hasPermissions && listenerEnabled) {
         PermissionRequester.requestPhoneStateAndContacts(CallPermissionFragment.this);
      } else {
         if (!hasPermissions) {
            CallPermissionFragment.this.openAppPermissionSettings();
         }

         if (!listenerEnabled) {
            CallPermissionFragment.this.openNotificationSettings();
         }
      }

    }
  }

  class OpenPermissionSettingsTask implements Runnable {
    OpenPermissionSettingsTask() {
    }

    /**
     * Logs the settings-opened event tagged as permission before opening the app settings through
     * NotificationHelper.
     */
    public void run() {
      Map<String, String> params = new HashMap<>(1);
      params.put("callflash_open_setting", "permission");
      EventLogger.logEvent(BaseApplicationCall.getAppContext(), "callflash_open_setting", params, 1);
      NotificationHelper.openPermissionSettings(BaseApplicationCall.getAppContext());
    }
  }

  class OpenPermissionGuideTask implements Runnable {
    OpenPermissionGuideTask() {
    }

    /**
     * Posted 500 ms after the settings task, so the guide activity is started after the settings
     * launch.
     */
    public void run() {
      Intent intent = new Intent(CallPermissionFragment.this.appContext, PermissionGuideActivityCall.class);
      CallPermissionFragment.this.startActivity( intent);
    }
  }

  class OpenNotificationSettingsTask implements Runnable {
    /**
     * Starts the notification-listener access screen from the application context, which is why
     * FLAG_ACTIVITY_NEW_TASK is added. If no activity handles the action, it targets the settings
     * app's notification access activity directly; a failure there is only printed.
     */
    public void run() {
      Map<String, String> params = new HashMap<>(1);
      params.put("callflash_open_setting", "notification");
      EventLogger.logEvent(BaseApplicationCall.getAppContext(), "callflash_open_setting", params, 1);

      try {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplicationCall.getAppContext().startActivity(intent);
      } catch (ActivityNotFoundException notFound) {
        try {
          Intent fallbackIntent = new Intent();
          fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          fallbackIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$NotificationAccessSettingsActivity"));
          fallbackIntent.putExtra(":settings:show_fragment", "NotificationAccessSettings");
          BaseApplicationCall.getAppContext().startActivity(fallbackIntent);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }

    }
  }

  /**
   * The row shows on only when READ_PHONE_STATE and READ_CONTACTS are granted and, from Lollipop
   * on, this app is an enabled notification listener.
   */
  private void refreshNotificationState() {
    boolean isEnabled = CallController.hasPhoneAndContactsPermission();
    boolean finalEnabled;
    // from Lollipop on, the notification listener must also be enabled
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      finalEnabled = this.isNotificationListenerEnabled() && isEnabled;
    } else {
      finalEnabled = isEnabled;
    }

    if (finalEnabled) {
      this.setNotificationOn();
    } else {
      this.setNotificationOff();
    }
  }

  /**
   * Each row's On and Off methods must stay paired. On disables the button, so after a grant only
   * the refresh in onResume can turn the row back off.
   */
  public void setNotificationOn() {
    this.notificationButton.setSelected(true);
    this.notificationIcon.setBackgroundResource(2131230946);
    this.notificationButton.setEnabled(false);
    this.notificationTitle.setTextColor(Color.WHITE);
    this.notificationDescription.setTextColor(Color.WHITE);
  }

  /**
   * Restores the row to tappable with its default colours. Every On method shares one icon
   * resource, while each Off method uses its own row's icon.
   */
  public void setNotificationOff() {
    this.notificationButton.setSelected(false);
    this.notificationIcon.setBackgroundResource(2131230948);
    this.notificationButton.setEnabled(true);
    this.notificationTitle.setTextColor(-13421773);
    this.notificationDescription.setTextColor(-6710887);
  }

  /**
   * The camera row follows the single CAMERA permission.
   */
  private void refreshCameraState() {
    if (PermissionUtils.hasSelfPermissions(this.appContext, new String[]{"android.permission.CAMERA"})) {
      this.setCameraOn();
    } else {
      this.setCameraOff();
    }
  }

  /**
   * Called by PermissionRequester when the camera request is refused and the system will no longer
   * show a rationale, so the user is sent to the app settings instead.
   */
  public void onCameraDenied() {
    this.openAppPermissionSettings();
  }

  public void showCameraRationale() {
  }

  public void setCameraOn() {
    this.cameraButton.setSelected(true);
    this.cameraIcon.setBackgroundResource(2131230946);
    this.cameraButton.setEnabled(false);
    this.cameraTitle.setTextColor(Color.WHITE);
    this.cameraDescription.setTextColor(Color.WHITE);
  }

  public void setCameraOff() {
    this.cameraButton.setSelected(false);
    this.cameraIcon.setBackgroundResource(2131230949);
    this.cameraButton.setEnabled(true);
    this.cameraTitle.setTextColor(-13421773);
    this.cameraDescription.setTextColor(-6710887);
  }

  /**
   * These lists must stay equal to phonePermissions and phoneAnsweringPermissions in
   * PermissionRequester, or a tap could request a different set from the one the row is judged by.
   * For example, on 8.0 a missing ANSWER_PHONE_CALLS keeps the row off even when the other four
   * are granted.
   */
  private void refreshPhoneState() {
    boolean granted;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      granted = PermissionUtils.hasSelfPermissions(this.appContext, new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.ANSWER_PHONE_CALLS"});
    } else {
      granted = PermissionUtils.hasSelfPermissions(this.appContext, new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"});
    }

    if (granted) {
      this.setPhoneOn();
    } else {
      this.setPhoneOff();
    }
  }

  public void setPhoneOn() {
    this.phoneButton.setSelected(true);
    this.phoneIcon.setBackgroundResource(2131230946);
    this.phoneButton.setEnabled(false);
    this.phoneTitle.setTextColor(Color.WHITE);
    this.phoneDescription.setTextColor(Color.WHITE);
  }

  public void setPhoneOff() {
    this.phoneButton.setSelected(false);
    this.phoneIcon.setBackgroundResource(2131230950);
    this.phoneButton.setEnabled(true);
    this.phoneTitle.setTextColor(-13421773);
    this.phoneDescription.setTextColor(-6710887);
  }

  /**
   * Needs both storage permissions, while StorageClickListener records only the write one.
   */
  private void refreshStorageState() {
    if (PermissionUtils.hasSelfPermissions(this.appContext, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"})) {
      this.setStorageOn();
    } else {
      this.setStorageOff();
    }
  }

  /**
   * Called from onActivityCreated, after onCreateView has bound the views these listeners attach
   * to.
   */
  private void bindClickListeners() {
    this.closeButton.setOnClickListener(new CloseClickListener());
    this.phoneButton.setOnClickListener(new PhoneClickListener());
    this.storageButton.setOnClickListener(new StorageClickListener());
    this.notificationButton.setOnClickListener(new NotificationClickListener());
    this.cameraButton.setOnClickListener(new CameraClickListener());
  }

  /**
   * Posts on a Handler for the calling thread's looper, so the settings launch runs after the
   * current click has finished. The guide follows 500 ms later.
   */
  private void openNotificationSettings() {
    (new Handler()).post(new OpenNotificationSettingsTask());
    (new Handler()).postDelayed(new OpenPermissionGuideTask(), 500L);
  }

  /**
   * Same two-step sequence as openNotificationSettings, but for the app's permission settings. It
   * is used by every denied callback and by NotificationClickListener.
   */
  private void openAppPermissionSettings() {
    (new Handler()).post(new OpenPermissionSettingsTask());
    (new Handler()).postDelayed(new OpenPermissionGuideTask(), 500L);
  }

  /**
   * Granted callbacks are invoked by PermissionRequester, either directly when everything is
   * already granted or from onRequestPermissionsResult. Each only turns its row on.
   */
  public void onNotificationGranted() {
    this.setNotificationOn();
  }

  public void onCameraGranted() {
    this.setCameraOn();
  }

  public void onPhonePermissionsGranted() {
    this.setPhoneOn();
  }

  public void onPhoneDenied() {
    this.openAppPermissionSettings();
  }

  public void showPhoneRationale() {
  }

  public void onPhoneAnsweringGranted() {
    this.setPhoneOn();
  }

  public void onPhoneAnsweringDenied() {
    this.openAppPermissionSettings();
  }

  public void showPhoneAnsweringRationale() {
  }

  public void onStorageGranted() {
    this.setStorageOn();
  }

  public void onStorageDenied() {
    this.openAppPermissionSettings();
  }

  public void showStorageRationale() {
  }

  /**
   * Reads the secure setting listing enabled notification listener components and checks whether
   * this package name appears anywhere in that string. A null setting gives false.
   */
  public boolean isNotificationListenerEnabled() {
    String packageName = BaseApplicationCall.getAppContext().getPackageName();
    String listeners = Settings.Secure.getString(BaseApplicationCall.getAppContext().getContentResolver(), "enabled_notification_listeners");
    return listeners != null ? listeners.contains(packageName) : false;
  }

  public void setStorageOn() {
    this.storageButton.setSelected(true);
    this.storageIcon.setBackgroundResource(2131230946);
    this.storageButton.setEnabled(false);
    this.storageTitle.setTextColor(Color.WHITE);
    this.storageDescription.setTextColor(Color.WHITE);
  }

  public void setStorageOff() {
    this.storageButton.setSelected(false);
    this.storageIcon.setBackgroundResource(2131230957);
    this.storageButton.setEnabled(true);
    this.storageTitle.setTextColor(-13421773);
    this.storageDescription.setTextColor(-6710887);
  }

  /**
   * Refreshes every row first, so changes made in the system dialog or in settings show, and only
   * then logs analytics from the request flags.
   */
  public void onResume() {
    super.onResume();
    this.refreshPhoneState();
    this.refreshStorageState();
    this.refreshNotificationState();
    this.refreshCameraState();
    // The first-open event needs a pending request, every permission from all rows
    // (ANSWER_PHONE_CALLS included on any version) and the notification listener. For example, if
    // on first open the user grants storage last with everything else already done, this logs
    // once.
    if (DeviceUtils.isFirstOpen && (this.phoneStateRequested || this.callPhoneRequested || this.contactsRequested || this.storageRequested || this.notificationRequested) && PermissionUtils.hasSelfPermissions(this.getActivity(), new String[]{"android.permission.CALL_PHONE", "android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS", "android.permission.ANSWER_PHONE_CALLS", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}) && this.isNotificationListenerEnabled()) {
      FirebaseAnalytics.getInstance(this.getActivity()).logEvent("permission_first_open_all" + DeviceUtils.getEventSuffix(this.getActivity()), (Bundle)null);
    }

    // Cleared unconditionally, since it has no event of its own. Each other flag is cleared before
    // its check, so one tap logs at most once whether or not the grant happened.
    this.notificationRequested = false;
    // For example, tapping the phone row without READ_PHONE_STATE sets this flag. If the user
    // grants the permission, the next resume logs the device event and clears the flag; a denial
    // clears it silently.
    if (this.phoneStateRequested) {
      this.phoneStateRequested = false;
      if (PermissionUtils.hasSelfPermissions(this.getActivity(), new String[]{"android.permission.READ_PHONE_STATE"})) {
        FirebaseAnalytics.getInstance(this.getActivity()).logEvent("permissions_open_device" + DeviceUtils.getEventSuffix(this.getActivity()), (Bundle)null);
      }
    }

    if (this.storageRequested) {
      this.storageRequested = false;
      if (PermissionUtils.hasSelfPermissions(this.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
        FirebaseAnalytics.getInstance(this.getActivity()).logEvent("permissions_open_storage" + DeviceUtils.getEventSuffix(this.getActivity()), (Bundle)null);
      }
    }

    if (this.contactsRequested) {
      this.contactsRequested = false;
      if (PermissionUtils.hasSelfPermissions(this.getActivity(), new String[]{"android.permission.READ_CONTACTS"})) {
        FirebaseAnalytics.getInstance(this.getActivity()).logEvent("permissions_open_contacts" + DeviceUtils.getEventSuffix(this.getActivity()), (Bundle)null);
      }
    }

    if (this.callPhoneRequested) {
      this.callPhoneRequested = false;
      if (PermissionUtils.hasSelfPermissions(this.getActivity(), new String[]{"android.permission.CALL_PHONE"})) {
        FirebaseAnalytics.getInstance(this.getActivity()).logEvent("permissions_open_phone" + DeviceUtils.getEventSuffix(this.getActivity()), (Bundle)null);
      }
    }

  }

  /**
   * requestFeature has to happen before the dialog content is set, which is why the window is
   * configured here before the view is returned. The dim amount takes effect through
   * FLAG_DIM_BEHIND, which is added just after it.
   */
  public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Window window = this.requireDialog().getWindow();
    window.requestFeature(Window.FEATURE_NO_TITLE);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    WindowManager.LayoutParams attributes = window.getAttributes();
    attributes.dimAmount = 0.85F;
    window.setAttributes(attributes);
    window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    window.getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener());
    // Binds each row's button, title, description and icon. The set*On and set*Off methods rely on
    // all of them being found in this layout.
    View view = inflater.inflate(2131492931, container, false);
    this.closeButton = view.findViewById(2131296405);
    this.phoneButton = view.findViewById(2131296669);
    this.phoneTitle = view.findViewById(2131296671);
    this.phoneDescription = view.findViewById(2131296670);
    this.phoneIcon = view.findViewById(2131296668);
    this.storageButton = view.findViewById(2131296782);
    this.storageTitle = view.findViewById(2131296784);
    this.storageDescription = view.findViewById(2131296783);
    this.storageIcon = view.findViewById(2131296781);
    this.notificationButton = view.findViewById(2131296372);
    this.notificationTitle = view.findViewById(2131296374);
    this.notificationIcon = view.findViewById(2131296371);
    this.notificationDescription = view.findViewById(2131296373);
    this.cameraButton = view.findViewById(2131296376);
    this.cameraTitle = view.findViewById(2131296378);
    this.cameraDescription = view.findViewById(2131296377);
    this.cameraIcon = view.findViewById(2131296375);
    return view;
  }


  public void onActivityCreated( Bundle savedInstanceState) {
    super.onActivityCreated( savedInstanceState);
    this.bindClickListeners();
  }


  /**
   * Stores the attaching context for later permission checks and intents.
   */
  public void onAttach(Context context) {
    super.onAttach(context);
    this.appContext = context;
  }

  /**
   * Forwards every result to PermissionRequester, which matches the request code to its row.
   */
  public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult( requestCode, permissions, grantResults);
    PermissionRequester.onRequestPermissionsResult(this, requestCode, grantResults);
  }
}
