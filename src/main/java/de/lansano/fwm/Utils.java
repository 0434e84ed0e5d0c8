/*
 * Static helpers for looking up Android resources by name, for converting a match time given in an
 * American city's local time into the device's time zone, and for reading values from the "ice"
 * preferences file. The two time helpers share one parse path (pattern "HH:mm d.M.yyyy" in the
 * zone "America/" plus the city) and differ only in output pattern. Preference keys and the file
 * name "ice" must match wherever else these values are written.
 */
package de.lansano.fwm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Utils {

    /**
     * Falls back to returning the name itself when no string resource of that name exists, since
     * getIdentifier yields 0 for a miss.
     */
    public static String getStringResourceByName(String aString, Context ctx) {
        String packageName = ctx.getPackageName();
        int resId = ctx.getResources()
                .getIdentifier(aString, "string", packageName);
        if (resId == 0) {
            return aString;
        } else {
            return ctx.getString(resId);
        }
    }

    /**
     * Returns 0 when no view id of that name exists in the app package, so callers must handle 0.
     */
    public static int getIdResourceByName(String aString, Context ctx) {
        String packageName = ctx.getPackageName();

        int resId = ctx.getResources()
                .getIdentifier(aString, "id", packageName);
        return resId;
    }

    public static int getDrawableResourceByName(String aString, Context ctx) {
        String packageName = ctx.getPackageName();

        int resId = ctx.getResources()
                .getIdentifier(aString, "drawable", packageName);
        return resId;
    }

    /**
     * Reads the public static int field of that name from R.drawable by reflection; any failure,
     * such as no such field, is logged and gives 0.
     */
    public static int getDrawableId(String name) {
        int drawableId = 0;
        try {
            Class<R.drawable> res = R.drawable.class;
            Field field = res.getField(name);
            drawableId = field.getInt(null);
        } catch (Exception e) {
            Log.e("MyTag", "Failure to get drawable id.", e);
        }
        return drawableId;
    }

    public static String getLocalizedTimeNew(String timedateyear, String timezone) {
        // Ottawa and Montréal are swapped for Toronto and Montreal so that the "America/" prefix
        // forms a zone ID such as America/Toronto, because TimeZone.getTimeZone falls back to GMT
        // for an ID it does not know.
        String newtimezone = timezone;
        if (timezone.equals("Ottawa")) {
            newtimezone = "Toronto";
        } else if (timezone.equals("Montréal")) {
            newtimezone = "Montreal";
        }
        SimpleDateFormat sourceFormat = new SimpleDateFormat("HH:mm d.M.yyyy", Locale.getDefault());
        sourceFormat.setTimeZone(TimeZone.getTimeZone("America/" + newtimezone));
        Date parsed = null;
        try {
            parsed = sourceFormat.parse(timedateyear);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TimeZone tz = TimeZone.getDefault();
        // Example: "19:00 6.6.2015" with "Edmonton" parses in America/Edmonton (UTC-6 in June), so
        // a device set to UTC shows "1:00".
        SimpleDateFormat destFormat = new SimpleDateFormat("H:mm", Locale.getDefault());
        destFormat.setTimeZone(tz);
        String result = destFormat.format(parsed);
        return result;
    }

    public static String getLocalizedWeekday(String timedateyear, String timezone, Context ctx) {
        String newtimezone = timezone;
        if (timezone.equals("Ottawa")) {
            newtimezone = "Toronto";
        } else if (timezone.equals("Montréal")) {
            newtimezone = "Montreal";
        }
        SimpleDateFormat sourceFormat = new SimpleDateFormat("HH:mm d.M.yyyy", Locale.getDefault());
        sourceFormat.setTimeZone(TimeZone.getTimeZone("America/" + newtimezone));
        Date parsed = null;
        try {
            parsed = sourceFormat.parse(timedateyear);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        TimeZone tz = TimeZone.getDefault();
        // Gives the full weekday name and month name in the device locale and zone, so the day can
        // shift when the conversion crosses midnight.
        SimpleDateFormat destFormat = new SimpleDateFormat("EEEE, d.MMMM", Locale.getDefault());
        destFormat.setTimeZone(tz);
        String result = destFormat.format(parsed);

        return result;
    }

    public static void saveUpdateTime(Context ctx) {
        // Stored as whole seconds since the epoch, not milliseconds.
        long unixTime = System.currentTimeMillis() / 1000L;
        SharedPreferences settings = ctx.getSharedPreferences("ice", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("updatetime", unixTime);
        // commit writes synchronously, so the value is on disk when this returns.
        editor.commit();
    }

    public static long getSavedUpdateTime(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("ice", Context.MODE_PRIVATE);
        // Returns 0 when no update time has been saved yet.
        return preferences.getLong("updatetime", 0);
    }

    public static int getSavedTeamA(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("ice", Context.MODE_PRIVATE);
        // Returns -2 when the key is absent.
        return preferences.getInt("teama", -2);
    }

    public static int getSavedTeamB(Context ctx) {
        SharedPreferences preferences = ctx.getSharedPreferences("ice", Context.MODE_PRIVATE);
        return preferences.getInt("teamb", -2);
    }
}
