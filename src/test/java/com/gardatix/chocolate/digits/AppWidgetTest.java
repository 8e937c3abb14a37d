/*
 * Robolectric tests of the home-screen widget: how a placed widget is drawn and how taps turn into
 * app launches. Taps go out as explicit broadcasts to AppWidget, and the tests step the main
 * looper by hand so the wait after a first tap can be checked before and after it runs out. The
 * setup binds slots 1 and 21 to installed apps and resets AppWidget's static tap state, which
 * would otherwise carry from one test to the next.
 */
package com.gardatix.chocolate.digits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.gardatix.chocolate.digits.util.DigitsPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppWidgetTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void bindSlots() {
        TestApps.install("com.example.camera", "Camera");
        TestApps.install("com.example.music", "Music");
        AppController.getInstance().action1PackageName = "com.example.camera";
        AppController.getInstance().action21PackageName = "com.example.music";
        AppWidget.pressSequence = 0;
        AppWidget.awaitingSecondPress = false;
    }

    private void tap(String action) {
        // idle() runs the delivery queued on the main looper but not messages posted with a delay,
        // which the idleFor calls release later.
        context.sendBroadcast(new Intent(context, AppWidget.class).setAction(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String startedPackage() {
        Intent started = shadowOf(context).getNextStartedActivity();
        return started == null ? null : started.getComponent().getPackageName();
    }

    @Test
    public void placedWidgetIsDrawnInSavedThemeAndSendsTaps() {
        DigitsPrefs.getInstance(context).putInt("themeCode", 5);
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
        // Created with the black layout, the widget must still draw grey, so the saved code 5 is
        // applied when it updates.
        View widget = widgets.getViewFor(widgets.createWidget(AppWidget.class, R.layout.app_widget_black));
        assertEquals(MainActivityTest.background(context, R.layout.app_widget_grey), MainActivityTest.background(widget));

        widget.findViewById(R.id.appwidget_text).performClick();
        widget.findViewById(R.id.appwidget_text2).performClick();
        List<Intent> sent = shadowOf(context).getBroadcastIntents();
        assertEquals(AppWidget.ACTION_TWO, sent.get(sent.size() - 1).getAction());
        // The earlier of the last two broadcasts is the first click, ACTION_ONE, sent explicitly
        // to AppWidget.
        assertEquals(AppWidget.ACTION_ONE, sent.get(sent.size() - 2).getAction());
        assertEquals(AppWidget.class.getName(), sent.get(sent.size() - 2).getComponent().getClassName());
    }

    @Test
    public void oneTapStartsItsSlotAfterTheWait() {
        tap(AppWidget.ACTION_ONE);
        // A single tap starts nothing at once; its slot starts only after the wait, here idled as
        // 500 ms.
        assertNull(startedPackage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("com.example.camera", startedPackage());

        tap(AppWidget.ACTION_TWO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Slot 2 has no app bound in this test, so its single tap starts nothing.
        assertNull(startedPackage());
    }

    @Test
    public void twoTapsStartTheTwoDigitSlot() {
        tap(AppWidget.ACTION_TWO);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The system makes a new receiver for each broadcast; the second tap dispatches at once.
        new AppWidget().onReceive(context, new Intent(context, AppWidget.class).setAction(AppWidget.ACTION_ONE));
        // ACTION_TWO then ACTION_ONE inside the wait selects slot 21, which starts Music straight
        // away.
        assertEquals("com.example.music", startedPackage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(startedPackage());
    }
}
