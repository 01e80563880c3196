package com.eltaria.flash.colorphone.callerscreen.call_util;

import android.content.Context;
import android.graphics.Bitmap;

public class BlurHelper {
    /**
     * Scales the bitmap by scale first, which makes the blur cheaper and wider, then blurs it.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius, float scale) {
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return fastBlur(Bitmap.createScaledBitmap(bitmap, width, height, true), radius, true);
    }

    /**
     * A box blur of the given radius, across then down. With canReuse the bitmap itself is
     * blurred; otherwise a copy is.
     */
    public static Bitmap fastBlur(Bitmap sentBitmap, int radius, boolean canReuse) {
        Bitmap bitmap = canReuse && sentBitmap.isMutable() ? sentBitmap : sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, w, h, 1, w, Math.min(radius, w - 1));
        boxBlur(pixels, h, w, w, 1, Math.min(radius, h - 1));
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel of every line with its neighbours within radius along the line. step
     * moves along a line, lineStep from one line to the next.
     */
    private static void boxBlur(int[] pixels, int length, int lines, int step, int lineStep, int radius) {
        int[] line = new int[length];
        for (int l = 0; l < lines; l++) {
            int start = l * lineStep;
            for (int i = 0; i < length; i++) {
                line[i] = pixels[start + i * step];
            }
            for (int i = 0; i < length; i++) {
                long a = 0, r = 0, g = 0, b = 0;
                int from = Math.max(0, i - radius), to = Math.min(length - 1, i + radius);
                for (int j = from; j <= to; j++) {
                    int c = line[j];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                }
                int n = to - from + 1;
                pixels[start + i * step] = (int) (a / n) << 24 | (int) (r / n) << 16 | (int) (g / n) << 8 | (int) (b / n);
            }
        }
    }
}
