/*
 * Robolectric test of the app chooser, opened with request code 1005. MainActivity is built first,
 * with its background work run on the calling thread, so the launcher app list is filled before
 * the chooser draws its rows. Picking a row must finish with RESULT_OK and that row's package. The
 * toolbar's up button must finish with RESULT_CANCELED and no result data.
 */
package com.gardatix.chocolate.digits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardatix.chocolate.digits.activity.ChooseAppActivity;
import com.gardatix.chocolate.digits.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ChooseAppActivityTest {

    private ChooseAppActivity openChooser() {
        Intent intent = new Intent().putExtra("requestCode", 1005);
        return Robolectric.buildActivity(ChooseAppActivity.class, intent).setup().get();
    }

    @Test
    public void pickReturnsPackageAndBackReturnsNothing() {
        TestApps.install("com.example.notes", "Notes");
        TestApps.install("com.example.clock", "Clock");
        // AsyncTask work runs inline, and idling the looper then finishes MainActivity's launcher
        // list load along with its post-execute step.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        AppController.getInstance().action11PackageName = "com.example.notes";

        ChooseAppActivity chooser = openChooser();
        // The header shows the label of the app bound to slot 11, the slot that request code 1005
        // selects.
        assertEquals("Notes", ((TextView) chooser.findViewById(R.id.tv_choose_apps_app_name)).getText().toString());
        RecyclerView list = chooser.findViewById(R.id.rv_app_list);
        // Three rows: the two installed apps plus this app's own launcher entry, with Clock drawn
        // first.
        assertEquals(3, list.getChildCount());
        View firstRow = list.getChildAt(0);
        TextView firstName = firstRow.findViewById(R.id.tv_choose_apps_app_name);
        assertEquals("Clock", firstName.getText().toString());
        assertNotNull(((ImageView) firstRow.findViewById(R.id.iv_choose_apps_icon)).getDrawable());

        // Clicking a row's name returns that row's package in the "packageName" result extra.
        firstName.performClick();
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("com.example.clock", shadowOf(chooser).getResultIntent().getStringExtra("packageName"));

        ChooseAppActivity backed = openChooser();
        Toolbar toolbar = backed.findViewById(R.id.toolbar);
        ((View) toolbar.getTouchables().get(0)).performClick();
        assertTrue(backed.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backed).getResultCode());
        assertNull(shadowOf(backed).getResultIntent());
    }
}
