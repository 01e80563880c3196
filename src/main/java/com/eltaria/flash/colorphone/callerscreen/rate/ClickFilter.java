/*
 * Drops a repeated click on the same id within 800 ms. The state is static and shared, so a click
 * on any other id in between resets it.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

public class ClickFilter {
    private static int lastClickId = -1;
    private static long lastClickTime = 0;

    public static boolean shouldAcceptClick(int id) {
        boolean shouldClick = true;
        long currentClickTime = System.currentTimeMillis();
        if (id == lastClickId && currentClickTime - lastClickTime <= 800) {
            shouldClick = false;
        }
        lastClickId = id;
        lastClickTime = currentClickTime;
        return shouldClick;
    }
}
