package ir.prinolix.soren.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Tools {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** The date, given in the pattern, as a Persian (Jalali) date in the same pattern; "" when it can't be read. */
    public static String convertGregorianToPersianDate(String date, String pattern) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat(pattern, Locale.US).parse(date));
        } catch (ParseException | NullPointerException e) {
            return "";
        }
        int[] jalali = toJalali(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        return pattern.replace("yyyy", String.valueOf(jalali[0]))
                .replace("MM", String.format(Locale.US, "%02d", jalali[1]))
                .replace("dd", String.format(Locale.US, "%02d", jalali[2]));
    }

    /** Whole days from today to the date given in the pattern: negative once it has passed. */
    public static long computeDifferenceDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        try {
            long today = format.parse(format.format(Calendar.getInstance().getTime())).getTime();
            return Math.round((format.parse(date).getTime() - today) / (24.0 * 60 * 60 * 1000));
        } catch (ParseException | NullPointerException e) {
            return -1;
        }
    }

    // Gregorian to Jalali by day count: 12053 days make 33 Jalali years, 1461 make 4.
    private static int[] toJalali(int gy, int gm, int gd) {
        int[] daysBeforeMonth = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + daysBeforeMonth[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + (int) (days / 31) : 7 + (int) ((days - 186) / 30);
        int jd = 1 + (int) (days < 186 ? days % 31 : (days - 186) % 30);
        return new int[]{(int) jy, jm, jd};
    }
}
