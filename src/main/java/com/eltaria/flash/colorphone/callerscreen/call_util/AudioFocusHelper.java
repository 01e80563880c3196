/*
 * A process-wide singleton that switches audio into a call setup and back. startCallAudio requests
 * focus, saves the current mode and the ring and alarm volumes, turns on the speaker, enters
 * communication mode, moves the ring level onto the alarm stream and mutes ring; stopCallAudio
 * abandons focus and restores the saved values. The two should be called in pairs, because the
 * fields hold only the latest snapshot and a second start would save the already changed volumes.
 * Every exception in both methods is swallowed.
 */
package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusHelper {

    private final Context context;
    private AudioManager audioManager;
    private static AudioFocusHelper instance;

    private AudioFocusRequest focusRequest;

    /**
     * The listener ignores every focus change, so losing focus stops or lowers nothing here.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
    };
    private int savedRingVolume = 0;
    private int savedAlarmVolume = 0;
    /**
     * Stays -1 until startCallAudio saves the real mode.
     */
    private int savedAudioMode = -1;

    private AudioFocusHelper(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AudioFocusHelper getInstance(Context context) {
        if (instance == null) {
            // Only the application context is held, so the singleton keeps no activity alive.
            instance = new AudioFocusHelper(context.getApplicationContext());
        }
        // Looks the service up again if the earlier lookup gave null.
        if (instance.audioManager == null) {
            instance.audioManager = (AudioManager) context.getApplicationContext()
                    .getSystemService(Context.AUDIO_SERVICE);
        }
        return instance;
    }

    public void startCallAudio() {
        try {
            if (audioManager != null) {
                // On API 26 and up the AudioFocusRequest is kept in focusRequest so stop can
                // abandon that same request; older releases request focus on the alarm stream,
                // keyed by the listener, which abandonAudioFocus uses later.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setOnAudioFocusChangeListener(focusListener)
                            .build();
                    audioManager.requestAudioFocus(focusRequest);
                } else {
                    audioManager.requestAudioFocus(focusListener,
                            AudioManager.STREAM_ALARM,
                            AudioManager.AUDIOFOCUS_GAIN);
                }

                // The mode is saved before it is changed, so stop returns to whatever mode was
                // active before.
                savedAudioMode = audioManager.getMode();
                audioManager.setSpeakerphoneOn(true);
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                savedRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                savedAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);

                // Example: ring at 5 and alarm at 3 gives alarm 5 and ring 0; stop then restores
                // alarm 3 and ring 5. Flag 0 shows no volume UI.
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedRingVolume, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, 0, 0);
            }
        } catch (Exception ignored) {
        }
    }

    public void stopCallAudio() {
        try {
            if (audioManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // focusRequest is cleared after abandoning, so a second stop on API 26 and up
                    // skips this call.
                    if (focusRequest != null) {
                        audioManager.abandonAudioFocusRequest(focusRequest);
                        focusRequest = null;
                    }
                } else {
                    audioManager.abandonAudioFocus(focusListener);
                }

                audioManager.setSpeakerphoneOn(false);
                audioManager.setMode(savedAudioMode);
                audioManager.setStreamVolume(AudioManager.STREAM_ALARM, savedAlarmVolume, 0);
                audioManager.setStreamVolume(AudioManager.STREAM_RING, savedRingVolume, 0);
            }
        } catch (Exception ignored) {
        }
    }
}
