/*
 * Fills the home-screen widget layout from the next-games content query and pushes the same views
 * to every instance of FWMWidgetProvider. The views start with all four match rows hidden, and
 * each cursor row i fills the slot numbered i + 1 and makes it visible, with child view ids
 * resolved by name through Utils.getIdResourceByName. Dates and times are converted with the Utils
 * time helpers, using the row's ort value as the city for the source zone. Every path, including
 * an empty or null cursor, ends in pushWidgetUpdate.
 */
package de.lansano.fwm;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import de.lansano.frauenfussballwm2015.R;

public class WidgetUtils {

    public static void updateWidget(Context ctx) {

        RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.widget_fwm);
        Intent intent = new Intent(ctx, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A tap anywhere on the widget body opens MainActivity, in a new task with any activities
        // above it cleared.
        PendingIntent pIntent = PendingIntent.getActivity(ctx, 0, intent, 0);

        // random data makes each update intent distinct
        Intent updateintent = new Intent(ctx, UpdateService.class);
        updateintent.setData(Uri.parse("content::" + Math.random()));
        // The footer button starts UpdateService; FLAG_UPDATE_CURRENT replaces the extras of any
        // matching pending intent.
        PendingIntent pUpdateintent = PendingIntent.getService(ctx, 0, updateintent, PendingIntent.FLAG_UPDATE_CURRENT);

        remoteViews.setOnClickPendingIntent(R.id.rlWidget, pIntent);
        remoteViews.setOnClickPendingIntent(R.id.cmdWidgetFooter, pUpdateintent);
        // All four slots start hidden so that any slot without a cursor row stays hidden; slots
        // become visible only once filled.
        remoteViews.setViewVisibility(R.id.llWidgetMatch1, View.GONE);
        remoteViews.setViewVisibility(R.id.llWidgetMatch2, View.GONE);
        remoteViews.setViewVisibility(R.id.llWidgetMatch3, View.GONE);
        remoteViews.setViewVisibility(R.id.llWidgetMatch4, View.GONE);

        String date, zeit, home, away, thome, taway, ort;
        String ende;
        // Columns are read by index: 1 date, 2 zeit, 3 home, 4 away, 5 and 6 the goals as strings,
        // 7 ende, 8 ort.
        Cursor c = ctx.getContentResolver().query(IceProvider.CONTENT_URI_NEXT_GAMES, null, null, null, null);
        if (c != null) {
            int rows = c.getCount();
            // With no games, the widget is still pushed with every match row hidden.
            if (rows == 0) {
                c.close();
                pushWidgetUpdate(ctx, remoteViews);
            } else {
                c.moveToFirst();
                // Holds the weekday label of the previous row so that a repeated day can be
                // hidden.
                String oldDate = "";
                for (int i = 0; i < rows; i++) {
                    date = c.getString(1);
                    zeit = c.getString(2);
                    home = c.getString(3);
                    away = c.getString(4);
                    thome = c.getString(5);
                    taway = c.getString(6);
                    ende = c.getString(7);
                    ort = c.getString(8);

                    String result;
                    // "-1" marks unknown goals: "2" and "1" give "2:1", otherwise the placeholder
                    // " -:- " is shown.
                    if (!thome.equals("-1") && !taway.equals("-1")) {
                        result = thome + ":" + taway;
                    } else {
                        result = " -:- ";
                    }

                    if (oldDate.isEmpty()) {
                        remoteViews.setViewVisibility(Utils.getIdResourceByName("tvWidgetDateMatch" + (i + 1), ctx), View.VISIBLE);
                        // The parsed string is zeit, a space, date, then "2015", so date must end
                        // in a dot: "19:00" and "6.6." give "19:00 6.6.2015".
                        remoteViews.setTextViewText(Utils.getIdResourceByName("tvWidgetDateMatch" + (i + 1), ctx), Utils.getLocalizedWeekday(zeit + " " + date + "2015", ort, ctx));
                        oldDate = Utils.getLocalizedWeekday(zeit + " " + date + "2015", ort, ctx);
                    } else {
                        if (!oldDate.isEmpty() && !oldDate.equals(Utils.getLocalizedWeekday(zeit + " " + date + "2015", ort, ctx))) {
                            remoteViews.setViewVisibility(Utils.getIdResourceByName("tvWidgetDateMatch" + (i + 1), ctx), View.VISIBLE);
                            remoteViews.setTextViewText(Utils.getIdResourceByName("tvWidgetDateMatch" + (i + 1), ctx), Utils.getLocalizedWeekday(zeit + " " + date + "2015", ort, ctx));
                            oldDate = Utils.getLocalizedWeekday(zeit + " " + date + "2015", ort, ctx);
                        } else {
                            // A row on the same weekday as the previous one hides its label with
                            // INVISIBLE, which keeps the label's space so the rows stay aligned.
                            remoteViews.setViewVisibility(Utils.getIdResourceByName("tvWidgetDateMatch" + (i + 1), ctx), View.INVISIBLE);
                            remoteViews.setTextViewText(Utils.getIdResourceByName("tvWidgetDateMatch" + (i + 1), ctx), Utils.getLocalizedWeekday(zeit + " " + date + "2015", ort, ctx));
                        }
                    }
                    // The label text and oldDate are set again for every row, whichever branch ran
                    // above.
                    remoteViews.setTextViewText(Utils.getIdResourceByName("tvWidgetDateMatch" + (i + 1), ctx), Utils.getLocalizedWeekday(zeit + " " + date + "2015", ort, ctx));
                    oldDate = Utils.getLocalizedWeekday(zeit + " " + date + "2015", ort, ctx);
                    remoteViews.setTextViewText(Utils.getIdResourceByName("tvWidgetTimeMatch" + (i + 1), ctx), Utils.getLocalizedTimeNew(zeit + " " + date + "2015", ort));
                    remoteViews.setTextViewText(Utils.getIdResourceByName("tvWidgetHeimMatch" + (i + 1), ctx), home.toUpperCase());
                    remoteViews.setTextViewText(Utils.getIdResourceByName("tvWidgetAusMatch" + (i + 1), ctx), away.toUpperCase());
                    remoteViews.setTextViewText(Utils.getIdResourceByName("tvWidgetResultMatch" + (i + 1), ctx), result);

                    // A game with no score and ende "0" uses the header colour, a scored game with
                    // ende "0" uses match_current, and a game with ende above 0 uses the header
                    // colour again; the goal and ende strings must parse as integers to reach the
                    // later branches.
                    if (thome.equals("-1") && taway.equals("-1") && ende.equals("0")) {
                        remoteViews.setTextColor(Utils.getIdResourceByName("tvWidgetResultMatch" + (i + 1), ctx), ctx.getResources().getColor(R.color.widget_header_text));
                    } else if (Integer.parseInt(thome) > -1 && Integer.parseInt(taway) > -1 && ende.equals("0")) {
                        remoteViews.setTextColor(Utils.getIdResourceByName("tvWidgetResultMatch" + (i + 1), ctx), ctx.getResources().getColor(R.color.match_current));
                    } else if (Integer.parseInt(thome) > -1 && Integer.parseInt(taway) > -1 && (Integer.parseInt(ende) > 0)) {
                        remoteViews.setTextColor(Utils.getIdResourceByName("tvWidgetResultMatch" + (i + 1), ctx), ctx.getResources().getColor(R.color.widget_header_text));
                    }

                    // Flag images are chosen by the team name as a drawable field name, giving 0
                    // when none matches.
                    remoteViews.setImageViewResource(Utils.getIdResourceByName("ivWidgetHeimMatch" + (i + 1), ctx), Utils.getDrawableId(home));
                    remoteViews.setImageViewResource(Utils.getIdResourceByName("ivWidgetAusMatch" + (i + 1), ctx), Utils.getDrawableId(away));

                    // The slot is shown only after all of its views are filled.
                    remoteViews.setViewVisibility(Utils.getIdResourceByName("llWidgetMatch" + (i + 1), ctx), View.VISIBLE);
                    c.moveToNext();
                }
                c.close();
                pushWidgetUpdate(ctx, remoteViews);
            }
        } else {
            // A null cursor also pushes the widget with every match row hidden.
            pushWidgetUpdate(ctx, remoteViews);
        }
    }

    /**
     * Applies one RemoteViews object to every widget id registered for FWMWidgetProvider, so all
     * instances show the same content.
     */
    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, FWMWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(manager.getAppWidgetIds(myWidget), remoteViews);
    }
}
