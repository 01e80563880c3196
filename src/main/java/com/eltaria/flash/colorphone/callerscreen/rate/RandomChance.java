/*
 * Numeric checks and random percentage draws on decimal strings.
 */
package com.eltaria.flash.colorphone.callerscreen.rate;

import java.util.Random;

public class RandomChance {

    public static boolean isNumeric(String str) {
        return str != null && str.matches("^\\d+$");
    }

    public static Boolean isWithinChance(int range, String percentage) {
        if (isNumeric(percentage)) {
            Random rand = new Random();
            // nextInt(range) gives 0 to range-1, so the left side runs from 1 to range. With range
            // 100 and "30", draws 1 to 30 pass, a 30 percent chance; range must be positive or
            // nextInt throws.
            if (1 + rand.nextInt(range) <= Integer.parseInt(percentage)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

}
