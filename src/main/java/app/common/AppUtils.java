/*
 * Static helpers for Android screens and plain data: dp to pixel conversion, shortening large
 * digit strings with the units 万 and 亿, hiding the soft keyboard, shuffling a list and stripping
 * whitespace. The methods share no state. formatBigNum relies on isNumeric to reject anything but
 * plain digits before it parses.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Multiplies by the display density and adds 0.5 before the int cast, so positive results
     * round to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    /**
     * s must not be null. Digit strings below 1000 come back unchanged. Values below 100000000 are
     * divided by 10000 and get 万, and larger ones are divided by 100000000 and get 亿. For example,
     * "5000" gives "0.5万" and "100000000" gives "1亿". Empty, signed or decimal input returns "0",
     * and a parse failure returns s itself.
     */
    public static String formatBigNum(String s) {
        if (s.isEmpty()) {
            return "0";
        }

        try {
            StringBuffer resultBuffer = new StringBuffer();

            if (!isNumeric(s)) {
                return "0";
            }

            //最终单位
            String unit = "";
            BigDecimal paramOneThousand = new BigDecimal("1000");
            BigDecimal paramTenThousand = new BigDecimal("10000");
            BigDecimal paramOneHundredMillion = new BigDecimal("100000000");

            String resultStr = "";
            BigDecimal paramBigDecimal = new BigDecimal(s);
            if (paramBigDecimal.compareTo(paramOneThousand) == -1) {
                resultBuffer.append(paramBigDecimal.toString());
            } else if ((paramBigDecimal.compareTo(paramTenThousand) == 0 && paramBigDecimal.compareTo(paramTenThousand) == 1) || paramBigDecimal.compareTo(paramOneHundredMillion) == -1) {
                unit = "万";
                // Dividing by a power of ten always ends in a terminating decimal, so divide
                // without a scale or rounding mode does not throw here.
                BigDecimal resultBigDecimal = paramBigDecimal.divide(paramTenThousand);
                resultStr = resultBigDecimal.toString();
            } else if (paramBigDecimal.compareTo(paramOneHundredMillion) == 0 || paramBigDecimal.compareTo(paramOneHundredMillion) == 1) {
                //大于等于亿
                unit = "亿";
                BigDecimal resultBigDecimal = paramBigDecimal.divide(paramOneHundredMillion);
                resultStr = resultBigDecimal.toString();
            }

            if (!"".equals(resultStr)) {
                int index = resultStr.indexOf(".");
                if (index == -1) {
                    resultBuffer.append(resultStr).append(unit);

                } else {
                    // Keeps at most one decimal by cutting, not rounding. "123456" gives 12.3456
                    // and then "12.3万", while 10.05 has 0 as its first decimal and becomes "10万".
                    if (!resultStr.substring(index + 1, index + 2).equals("0")) {
                        resultBuffer.append(resultStr.substring(0, index + 2)).append(unit);
                    } else {
                        resultBuffer.append(resultStr.substring(0, index)).append(unit);
                    }
                }
            }

            if (resultBuffer.length() == 0) {
                return "0";
            }
            return resultBuffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return s;
        }
    }


    /**
     * Hiding needs the window token of the focused view, so a null service, focus or token ends
     * the call without doing anything.
     */
    public static void hideKeyboard(Activity act) {
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View v = act.getCurrentFocus();
        if (v == null) {
            return;
        }
        IBinder binder = v.getWindowToken();
        if (binder == null) {
            return;
        }
        imm.hideSoftInputFromWindow(binder, 0);
    }

    /**
     * True only if every character is a digit, including non-ASCII digits that Character.isDigit
     * accepts. An empty string gives true.
     */
    public static boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the shuffled list by removing a random index from the source until it is empty, so
     * the caller's list is left empty. An empty input is returned as the same instance.
     */
    public static <V> ArrayList<V> randomList(ArrayList<V> sourceList) {
        if (sourceList.isEmpty()) {
            return sourceList;
        }

        ArrayList<V> randomList = new ArrayList<>(sourceList.size());
        do {
            int rInt = new Random().nextInt(sourceList.size());
            randomList.add(sourceList.remove(Math.abs(rInt)));
        } while (sourceList.size() > 0);

        return randomList;
    }



    // 过滤空白符
    public static String replaceTrim(String str) {
        String result = "";
        // Removes whitespace anywhere in the string, not only at the ends; for example, " a b\n"
        // becomes "ab".
        Pattern p = Pattern.compile("\\s*|\t|\r|\n");
        Matcher m = p.matcher(str);
        result = m.replaceAll("");
        return result;
    }
}
