/*
 * Home-screen widget whose two texts launch apps by tap pattern. onUpdate picks a layout from the
 * stored theme code and attaches ACTION1 or ACTION2 broadcasts to the two texts. onReceive appends
 * 1 or 2 to a static digit sequence. It runs that sequence on a second tap, or after 500 ms if no
 * second tap comes. performAction maps the resulting code (1, 2, 11, 12, 21 or 22) to the matching
 * package field of AppController and starts that app's launch activity.
 */
package com.gardatix.chocolate.digits;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.widget.RemoteViews;

import com.gardatix.chocolate.digits.util.ThemeManager;

public class AppWidget extends AppWidgetProvider {
    public static String ACTION_ONE = "ACTION1";
    public static String ACTION_TWO = "ACTION2";
    static Context latestContext;
    /**
     * Static, like awaitingSecondPress, because the system may create a new receiver for each
     * broadcast, and the digits must survive between taps. Example: tap 2 then 1 gives 0*10+2=2,
     * then 2*10+1=21.
     */
    static int pressSequence = 0;
    static Boolean awaitingSecondPress = false;

    /**
     * Each code reads its own AppController field; a null or empty package name launches nothing.
     * Example: taps 1 then 2 give code 12, which uses action12PackageName.
     */
    public void performAction(int actionCode, Context context) {
        Log.i("actionCode", "" + actionCode);
        try {
            if (1 == actionCode) {
                String packageName = AppController.getInstance().action1PackageName;
                if (packageName != null && !packageName.isEmpty()) {
                    Log.i("action", "action1");
                    // getLaunchIntentForPackage returns null for a package with no launcher
                    // activity; the exception that follows is caught below and only printed.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    // NEW_TASK is required because the receiver's context is not an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (2 == actionCode) {
                Log.i("action", "action2");
                String packageName = AppController.getInstance().action2PackageName;
                if (packageName != null && !packageName.isEmpty()) {
                    Log.i("action", "action1");
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (11 == actionCode) {
                Log.i("action", "action2");
                String packageName = AppController.getInstance().action11PackageName;
                if (packageName != null && !packageName.isEmpty()) {
                    Log.i("action", "action1");
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (22 == actionCode) {
                Log.i("action", "action2");
                String packageName = AppController.getInstance().action22PackageName;
                if (packageName != null && !packageName.isEmpty()) {
                    Log.i("action", "action1");
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (12 == actionCode) {
                Log.i("action", "action2");
                String packageName = AppController.getInstance().action12PackageName;
                if (packageName != null && !packageName.isEmpty()) {
                    Log.i("action", "action1");
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else if (21 == actionCode) {
                Log.i("action", "action2");
                String packageName = AppController.getInstance().action21PackageName;
                if (packageName != null && !packageName.isEmpty()) {
                    Log.i("action", "action1");
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            } else {
                // 0 and any code outside the six handled values land here and only log.
                Log.i("AppWidget", "no action specified for actioncode=" + actionCode);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDisabled(Context context) {
        // when all the instances of widget are destroyed
    }

    @Override
    public void onEnabled(Context context) {
        // create the RemoteView for the widget
        RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.app_widget_black);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // each press appends a digit, so presses within 500 ms form codes like 12 or 21
        if (intent.getAction().equals(ACTION_ONE)) {
            pressSequence = pressSequence * 10 + 1;
        } else if (intent.getAction().equals(ACTION_TWO)) {
            pressSequence = pressSequence * 10 + 2;
        }
        // A tap that arrives while the first is still waiting runs the two-digit code at once. It
        // then resets both fields for the next gesture.
        if (awaitingSecondPress) {
            performAction(pressSequence, context);
            awaitingSecondPress = false;
            pressSequence = 0;
        } else {
            // On a first tap, mark the wait and give the user 500 ms for a second tap. If none
            // comes, the single-digit code runs from the runnable.
            awaitingSecondPress = true;
            // The Handler binds to the current thread's Looper. onReceive runs on the main thread,
            // so the delayed runnable runs there too.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                                    public void run() {
                                        // After a double tap this run still fires; it finds
                                        // pressSequence already reset to 0, which performAction
                                        // only logs.
                                        performAction(pressSequence, context);
                                        pressSequence = 0;
                                        awaitingSecondPress = false;
                                    }
                                }, 500
            );
        }
        // The base class still dispatches the standard widget broadcasts, such as updates to
        // onUpdate.
        super.onReceive(context, intent);

    }



    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        RemoteViews rv = null;
        latestContext = context;

        // Iterates every placed instance of this widget, taken from the manager rather than the
        // appWidgetIds argument, so all instances are redrawn.
        for (int i : appWidgetManager.getAppWidgetIds(new ComponentName(context, AppWidget.class))) {

            // Theme codes 1 to 8 each pick a layout. 0 or any other value falls back to the black
            // layout.
            if (1 == ThemeManager.getInstance(context).getThemeCode()) {
                rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_white);
            } else if (2 == ThemeManager.getInstance(context).getThemeCode()) {
                rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_transparent);
            } else if (4 == ThemeManager.getInstance(context).getThemeCode()) {
                rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_invisible);
            } else if (3 == ThemeManager.getInstance(context).getThemeCode()) {
                rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_blue);
            } else if (5 == ThemeManager.getInstance(context).getThemeCode()) {
                rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_grey);
            } else if (7 == ThemeManager.getInstance(context).getThemeCode()) {
                rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_red);
            } else if (6 == ThemeManager.getInstance(context).getThemeCode()) {
                rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_orange);
            } else if (8 == ThemeManager.getInstance(context).getThemeCode()) {
                rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_yellow);
            } else {
                rv = new RemoteViews(context.getPackageName(), R.layout.app_widget_black);
            }

            Intent active = new Intent(context, AppWidget.class);
            active.setAction(ACTION_ONE);

            Intent active2 = new Intent(context, AppWidget.class);
            active2.setAction(ACTION_TWO);


            // Both PendingIntents use request code 0 but carry different actions, so they stay
            // distinct and each text sends its own action.
            PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active, 0);
            PendingIntent actionPendingIntent2 = PendingIntent.getBroadcast(context, 0, active2, 0);


            // Attach a click broadcast to each of the two widget texts
            rv.setOnClickPendingIntent(R.id.appwidget_text, actionPendingIntent);
            rv.setOnClickPendingIntent(R.id.appwidget_text2, actionPendingIntent2);

            // Every instance gets the same layout and the same two click intents.
            appWidgetManager.updateAppWidget(i, rv);
        }

    }


}
