/*
 * Common surface of the rate dialogs: showing through a FragmentManager, toasting, dismissing, and
 * exposing a FragmentManager.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

import androidx.fragment.app.FragmentManager;

public interface DialogHost {
    void showDialog(FragmentManager fragmentManager);
    void showToast(String string, int toastLength);
    void dismiss();
    FragmentManager getFragmentManager();
}
