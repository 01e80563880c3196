// Compile-time stand-in: Android 15's hidden ITelephony no longer has endCall and
// answerRingingCall, which CallController calls only below Android 9 (P). The build deletes
// this class after compiling, so Android's own ITelephony is the one loaded at run time.
package com.android.internal.telephony;

import android.os.IBinder;

public interface ITelephony {
    boolean endCall();

    void answerRingingCall();

    abstract class Stub {
        public static ITelephony asInterface(IBinder binder) {
            throw new UnsupportedOperationException();
        }
    }
}
