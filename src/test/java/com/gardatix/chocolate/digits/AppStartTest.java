/*
 * Robolectric tests that start the app the way the system does and check that saved state comes
 * back. The first seeds a theme code, resolves the launcher intent and builds MainActivity through
 * its lifecycle. The second seeds all six slot keys, runs onCreate on a fresh AppController and
 * reads the fields of the instance it registers. Both rely on DigitsPrefs writing the same
 * preferences file that the app code reads.
 */
package com.gardatix.chocolate.digits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.gardatix.chocolate.digits.activity.MainActivity;
import com.gardatix.chocolate.digits.util.DigitsPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app as the host starts it: AppController from the manifest, MainActivity from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherOpensSettingsWithSavedTheme() {
        DigitsPrefs.getInstance(context).putInt("themeCode", 3);
        // Resolving through the package manager proves the manifest names MainActivity as the
        // launcher entry, instead of just building the class directly.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // setup() drives create, start, resume and visible, so the views checked below already
        // hold what was loaded on start.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        assertNotNull(activity.getSupportActionBar());
        for (int id : new int[]{R.id.tv_action1_target, R.id.tv_action2_target, R.id.tv_action11_target,
                R.id.tv_action22_target, R.id.tv_action12_target, R.id.tv_action21_target}) {
            // No slot key is saved in this test, so every target shows the "no action chosen"
            // text.
            assertEquals("no action chosen", ((TextView) activity.findViewById(id)).getText().toString());
        }
        assertTrue(((RadioButton) activity.findViewById(R.id.rb_paid_theme_blue)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.rb_theme_black)).isChecked());
        assertEquals(3, DigitsPrefs.getInstance(context).getInt("themeCode"));
    }

    @Test
    public void restartLoadsEverySavedSlot() {
        DigitsPrefs prefs = DigitsPrefs.getInstance(context);
        for (String code : new String[]{"1", "2", "11", "22", "12", "21"}) {
            prefs.putString("keypkgnameaction" + code, "app.slot" + code);
        }
        // The anonymous subclass calls the protected attachBaseContext from its initializer,
        // giving the new controller a base context before onCreate runs, as the system would.
        AppController restarted = new AppController() {{
            attachBaseContext(context);
        }};
        restarted.onCreate();

        AppController controller = AppController.getInstance();
        // getInstance returning the new object shows that onCreate replaces the static instance.
        assertEquals(restarted, controller);
        assertEquals("app.slot1", controller.action1PackageName);
        assertEquals("app.slot2", controller.action2PackageName);
        assertEquals("app.slot11", controller.action11PackageName);
        assertEquals("app.slot22", controller.action22PackageName);
        assertEquals("app.slot12", controller.action12PackageName);
        assertEquals("app.slot21", controller.action21PackageName);
    }
}
