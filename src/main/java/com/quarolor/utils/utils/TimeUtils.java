package com.quarolor.utils.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Day header of a picture taken at time (ms), in the user's long date format. Pictures of
     * the same day get the same text, which is used as their group id.
     */
    public static String formatPicDate(Context context, long time) {
        return DateFormat.getLongDateFormat(context).format(new Date(time));
    }

    /**
     * Date of time (ms) as "yyyy-MM-dd".
     */
    public static String formatSimpleTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * A duration in ms as "mm:ss", or "h:mm:ss" from one hour up.
     */
    public static String formatTime(long time) {
        long seconds = time / 1000;
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        if (h > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * A duration in ms as whole days, rounded down.
     */
    public static long timeToDay(long time) {
        return time / DAY;
    }
}
