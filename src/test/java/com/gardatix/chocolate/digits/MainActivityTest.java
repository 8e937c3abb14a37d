/*
 * Robolectric tests of the settings screen: binding apps to slots through the chooser, loading and
 * sorting the launcher app list, switching themes, and the rate and share buttons. The background
 * helpers tell themes apart by the colour of a root ColorDrawable, and AppWidgetTest uses them as
 * well. Installed apps come from TestApps. Where a test needs the list loaded before it asserts,
 * AsyncTask work is forced inline.
 */
package com.gardatix.chocolate.digits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardatix.chocolate.digits.activity.ChooseAppActivity;
import com.gardatix.chocolate.digits.activity.MainActivity;
import com.gardatix.chocolate.digits.util.DigitsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The background colour that a widget layout gives its root. */
    static int background(View view) {
        // The cast throws if the root's background is anything but a plain colour, so this only
        // suits layouts whose root sets a colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    static int background(Context context, int layout) {
        // A freshly inflated copy, with no parent, gives the colour the layout declares, to
        // compare with what a live widget shows.
        return background(LayoutInflater.from(context).inflate(layout, null));
    }

    @Test
    public void chooserResultBindsSlot() {
        TestApps.install("com.example.mail", "Mail");
        TestApps.install("com.example.maps", "Maps");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);

        activity.findViewById(R.id.tv_edit_action1).performClick();
        // Each edit button starts ChooseAppActivity for a result and also puts the code in an int
        // "requestCode" extra; slot 1 uses 1001 and slot 21 uses 1004.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ChooseAppActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(1001, chooser.getIntExtra("requestCode", 0));
        // receiveResult hands this result to the activity's onActivityResult, as a returning
        // chooser would.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("packageName", "com.example.mail"));

        activity.findViewById(R.id.tv_edit_action21).performClick();
        Intent chooser21 = shadow.getNextStartedActivityForResult().intent;
        assertEquals(1004, chooser21.getIntExtra("requestCode", 0));
        shadow.receiveResult(chooser21, Activity.RESULT_OK, new Intent().putExtra("packageName", "com.example.maps"));

        activity.findViewById(R.id.tv_edit_action2).performClick();
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("packageName", ""));

        DigitsPrefs prefs = DigitsPrefs.getInstance(context);
        // Each picked package lands both in the AppController field and under "keypkgnameaction"
        // plus the slot code, and the target text shows the installed label.
        assertEquals("com.example.mail", AppController.getInstance().action1PackageName);
        assertEquals("com.example.mail", prefs.getString("keypkgnameaction1"));
        assertEquals("Mail", text(activity, R.id.tv_action1_target));
        assertEquals("com.example.maps", AppController.getInstance().action21PackageName);
        assertEquals("com.example.maps", prefs.getString("keypkgnameaction21"));
        assertEquals("Maps", text(activity, R.id.tv_action21_target));
        assertEquals("", prefs.getString("keypkgnameaction2"));
        assertEquals("no action chosen", text(activity, R.id.tv_action2_target));
    }

    @Test
    public void launcherAppsLoadSortedByName() {
        // Labels are picked so that package order (a, b, c), case-sensitive label order (Gamma
        // first) and the expected case-ignoring order (alpha, beta, Gamma) all differ.
        TestApps.install("com.example.c", "beta");
        TestApps.install("com.example.a", "Gamma");
        TestApps.install("com.example.b", "alpha");
        AppController.getInstance().action12PackageName = "com.example.c";
        // AsyncTask work then runs on the calling thread, so idling the looper after setup
        // completes the load and its post-execute step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> packages = new ArrayList<>();
        // launcherActivities is a static field of MainActivity, read straight from the class.
        for (android.content.pm.ResolveInfo info : MainActivity.launcherActivities) {
            packages.add(info.activityInfo.packageName);
        }
        // The app's own launcher entry is in the list too, and by its label it sorts between beta
        // and Gamma.
        assertEquals(Arrays.asList("com.example.b", "com.example.c", context.getPackageName(), "com.example.a"), packages);
        assertEquals("beta", text(activity, R.id.tv_action12_target));
        assertEquals("no action chosen", text(activity, R.id.tv_action11_target));
    }

    @Test
    public void pickingThemeSavesItAndRedrawsWidget() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // The widget is placed with the black layout; after each theme click its drawn root must
        // match the chosen theme's layout.
        int widgetId = widgets.createWidget(AppWidget.class, R.layout.app_widget_black);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Red stores code 7 and white code 1, matching the codes listed in ThemeManager.
        activity.findViewById(R.id.rb_paid_theme_red).performClick();
        // idle() runs anything the click queued on the main looper before the checks read prefs
        // and the widget view.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(7, DigitsPrefs.getInstance(context).getInt("themeCode"));
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_paid_theme_red)).isChecked());
        // With a paid theme picked, rg_theme reports no checked button (-1), and the later white
        // pick must uncheck red again.
        assertEquals(-1, ((RadioGroup) activity.findViewById(R.id.rg_theme)).getCheckedRadioButtonId());
        assertEquals(background(context, R.layout.app_widget_red), background(widgets.getViewFor(widgetId)));

        activity.findViewById(R.id.rb_theme_white).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, DigitsPrefs.getInstance(context).getInt("themeCode"));
        assertFalse(((RadioButton) activity.findViewById(R.id.rb_paid_theme_red)).isChecked());
        assertEquals(background(context, R.layout.app_widget_white), background(widgets.getViewFor(widgetId)));
    }

    @Test
    public void rateAndShareOpenStoreListing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The listing address is built from the package name, so both buttons must point at the
        // page for this exact package.
        String listing = "https://play.google.com/store/apps/details?id=" + context.getPackageName();

        activity.findViewById(R.id.btn_rate).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(listing, rate.getDataString());

        activity.findViewById(R.id.btn_share).performClick();
        // Share wraps an ACTION_SEND intent in a chooser; the shared text only has to contain the
        // listing address, not equal it.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(listing));
    }
}
