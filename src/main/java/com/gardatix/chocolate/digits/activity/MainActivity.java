/*
 * Lets the user pick a widget theme and assign an app to each of six shortcut slots. onCreate
 * restores the saved theme, wires the views, checks the radio button for the stored theme code and
 * starts a background task that fills a static, name-sorted list of launcher activities. Tapping a
 * slot's edit view opens ChooseAppActivity with a request code. onActivityResult maps that code
 * back to its slot, stores the returned package in AppController and DigitsPrefs, and refreshes
 * the slot's label. The two theme radio groups act as one choice: checking a button in either
 * group saves and applies its code, broadcasts a widget update and clears the other group.
 */
package com.gardatix.chocolate.digits.activity;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gardatix.chocolate.digits.AppController;
import com.gardatix.chocolate.digits.AppWidget;
import com.gardatix.chocolate.digits.R;
import com.gardatix.chocolate.digits.util.AppUtils;
import com.gardatix.chocolate.digits.util.DigitsPrefs;
import com.gardatix.chocolate.digits.util.ThemeManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Written from the background thread only after the query and sort succeed; code that reads it
     * before the task finishes sees whatever it held before.
     */
    public static List<ResolveInfo> launcherActivities;
    /**
     * Tappable views, one per shortcut slot; each opens the app chooser with that slot's request
     * code.
     */
    private TextView editAction1, editAction2, editAction11, editAction22, editAction12, editAction21;
    /**
     * Labels showing the app currently assigned to each slot, set in onCreate and refreshed in
     * onActivityResult.
     */
    private TextView action1Target, action2Target, action11Target, action22Target, action12Target, action21Target;
    private RadioGroup themeGroup;
    private RadioGroup paidThemeGroup;
    private DigitsPrefs prefs;
    private String tag = MainActivity.class.getSimpleName();
    /**
     * Stored theme code, loaded by initThemeState and used only to pick which radio button
     * onCreate checks.
     */
    int themeCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must be assigned before initThemeState, which reads and writes through prefs.
        prefs = DigitsPrefs.getInstance(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Runs before the restore block further down because that block branches on the themeCode
        // this call loads.
        initThemeState();
        editAction1 = (TextView) findViewById(R.id.tv_edit_action1);
        editAction2 = (TextView) findViewById(R.id.tv_edit_action2);
        editAction11 = (TextView) findViewById(R.id.tv_edit_action11);
        editAction22 = (TextView) findViewById(R.id.tv_edit_action22);
        editAction12 = (TextView) findViewById(R.id.tv_edit_action12);
        editAction21 = (TextView) findViewById(R.id.tv_edit_action21);
        action1Target = (TextView) findViewById(R.id.tv_action1_target);
        action2Target = (TextView) findViewById(R.id.tv_action2_target);
        action11Target = (TextView) findViewById(R.id.tv_action11_target);
        action22Target = (TextView) findViewById(R.id.tv_action22_target);
        action12Target = (TextView) findViewById(R.id.tv_action12_target);
        action21Target = (TextView) findViewById(R.id.tv_action21_target);
        themeGroup = (RadioGroup) findViewById(R.id.rg_theme);
        paidThemeGroup = (RadioGroup) findViewById(R.id.rg_paid_themes);
        editAction1.setOnClickListener(this);
        editAction2.setOnClickListener(this);
        editAction11.setOnClickListener(this);
        editAction22.setOnClickListener(this);
        editAction12.setOnClickListener(this);
        editAction21.setOnClickListener(this);

        // Also fires with checkedId -1 when the other group calls clearCheck. In that case
        // findViewById returns null, so only the widget broadcast is sent and nothing is saved.
        themeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Intent intent = new Intent(MainActivity.this, AppWidget.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // Collects the ids of every placed AppWidget instance so the update broadcast
                // reaches all of them.
                int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), AppWidget.class));
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                sendBroadcast(intent);
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                // The check on rb skips the uncheck callback, where rb is null, so clearing this
                // group never overwrites the stored code.
                if (rb != null && rb.isChecked()) {
                    if (checkedId == R.id.rb_theme_black) {
                        prefs.putInt("themeCode", 0);
                        ThemeManager.getInstance(MainActivity.this).applyTheme(0);
                    } else if (checkedId == R.id.rb_theme_white) {
                        prefs.putInt("themeCode", 1);
                        ThemeManager.getInstance(MainActivity.this).applyTheme(1);
                    }
                    // Unchecking the paid group keeps a single theme selected across both groups.
                    // It triggers that group's listener with -1, which sends one more update
                    // broadcast.
                    paidThemeGroup.clearCheck();
                }
            }
        });
        // Same flow as the free group, for codes 2 to 8. The codes do not follow the button order:
        // invisible saves 4 and blue saves 3.
        paidThemeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Intent intent = new Intent(MainActivity.this, AppWidget.class);
                intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                int[] ids = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), AppWidget.class));
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
                sendBroadcast(intent);
                RadioButton rb = (RadioButton) group.findViewById(checkedId);
                if (rb != null && rb.isChecked()) {
                    if (checkedId == R.id.rb_paid_theme_transparent) {
                        prefs.putInt("themeCode", 2);
                        ThemeManager.getInstance(MainActivity.this).applyTheme(2);
                    } else if (checkedId == R.id.rb_paid_theme_invisible) {
                        prefs.putInt("themeCode", 4);
                        ThemeManager.getInstance(MainActivity.this).applyTheme(4);
                    } else if (checkedId == R.id.rb_paid_theme_blue) {
                        prefs.putInt("themeCode", 3);
                        ThemeManager.getInstance(MainActivity.this).applyTheme(3);
                    }      else if (checkedId == R.id.rb_paid_theme_grey) {
                        prefs.putInt("themeCode", 5);
                        ThemeManager.getInstance(MainActivity.this).applyTheme(5);
                    } else if (checkedId == R.id.rb_paid_theme_orange) {
                        prefs.putInt("themeCode", 6);
                        ThemeManager.getInstance(MainActivity.this).applyTheme(6);
                    } else if (checkedId == R.id.rb_paid_theme_red) {
                        prefs.putInt("themeCode", 7);
                        ThemeManager.getInstance(MainActivity.this).applyTheme(7);
                    }  else if (checkedId == R.id.rb_paid_theme_yellow) {
                        prefs.putInt("themeCode", 8);
                        ThemeManager.getInstance(MainActivity.this).applyTheme(8);
                    }
                    // Clears the free group so only this paid choice stays checked.
                    themeGroup.clearCheck();
                }
            }
        });
        // Each label shows the app name for the package AppController holds for that slot, with
        // the no-action string passed as the fallback.
        action1Target.setText(AppUtils.getAppName(AppController.getInstance().action1PackageName, getString(R.string.no_action_chosen)));
        action2Target.setText(AppUtils.getAppName(AppController.getInstance().action2PackageName, getString(R.string.no_action_chosen)));
        action11Target.setText(AppUtils.getAppName(AppController.getInstance().action11PackageName, getString(R.string.no_action_chosen)));
        action22Target.setText(AppUtils.getAppName(AppController.getInstance().action22PackageName, getString(R.string.no_action_chosen)));
        action12Target.setText(AppUtils.getAppName(AppController.getInstance().action12PackageName, getString(R.string.no_action_chosen)));
        action21Target.setText(AppUtils.getAppName(AppController.getInstance().action21PackageName, getString(R.string.no_action_chosen)));

        // Restores the saved choice. The listeners are already attached, so setChecked runs them,
        // which saves the same code again, reapplies it, broadcasts a widget update and clears the
        // other group. A code outside 0 to 8 checks no button.
        if (themeCode == 0) {
            RadioButton rb = (RadioButton) themeGroup.findViewById(R.id.rb_theme_black);
            rb.setChecked(true);
        } else if (themeCode == 1) {
            RadioButton rb = (RadioButton) themeGroup.findViewById(R.id.rb_theme_white);
            rb.setChecked(true);
        } else if (themeCode == 2) {
            RadioButton rb = (RadioButton) paidThemeGroup.findViewById(R.id.rb_paid_theme_transparent);
            rb.setChecked(true);
        } else if (themeCode == 4) {
            RadioButton rb = (RadioButton) paidThemeGroup.findViewById(R.id.rb_paid_theme_invisible);
            rb.setChecked(true);
        } else if (themeCode == 3) {
            RadioButton rb = (RadioButton) paidThemeGroup.findViewById(R.id.rb_paid_theme_blue);
            rb.setChecked(true);
        } else if (themeCode == 5) {
            RadioButton rb = (RadioButton) paidThemeGroup.findViewById(R.id.rb_paid_theme_grey);
            rb.setChecked(true);
        } else if (themeCode == 7) {
            RadioButton rb = (RadioButton) paidThemeGroup.findViewById(R.id.rb_paid_theme_red);
            rb.setChecked(true);
        } else if (themeCode == 6) {
            RadioButton rb = (RadioButton) paidThemeGroup.findViewById(R.id.rb_paid_theme_orange);
            rb.setChecked(true);
        } else if (themeCode == 8) {
            RadioButton rb = (RadioButton) paidThemeGroup.findViewById(R.id.rb_paid_theme_yellow);
            rb.setChecked(true);
        }
        // execute receives this String[] itself as its varargs array, which is why the String[]
        // cast in doInBackground succeeds. loadLauncherApps does not read the empty string.
        new LoadAppsTask().execute(new String[]{""});
    }

    /**
     * Marks that the app has been opened, then loads the stored theme code into themeCode and
     * applies it before any view state is restored.
     */
    public void initThemeState() {
        prefs.putBoolean("isNotFirstTime", true);
        themeCode = prefs.getInt("themeCode");
        ThemeManager.getInstance(this).applyTheme(themeCode);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Any returned Intent with extras updates the slot that matches
        // requestCode, and an unknown code changes nothing.
        if (data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            // The request codes do not follow slot names: 1003 is slot 12, 1004 is slot 21, 1005
            // is slot 11 and 1006 is slot 22, matching the codes onClick sends.
            String packageName = bundle.getString("packageName");
            switch (requestCode) {
                case 1001:
                    // The in-memory slot is always overwritten, even with null or an empty string.
                    // The preference is written only for a non-empty package, so the stored value
                    // from before stays in place.
                    AppController.getInstance().action1PackageName = packageName;
                    if (packageName != null && !packageName.isEmpty()) {
                        prefs.putString("keypkgnameaction1", packageName);
                    }
                    action1Target.setText(AppUtils.getAppName(packageName, getString(R.string.no_action_chosen)));
                    break;
                case 1002:
                    AppController.getInstance().action2PackageName = packageName;
                    if (packageName != null && !packageName.isEmpty()) {
                        prefs.putString("keypkgnameaction2", packageName);
                    }
                    action2Target.setText(AppUtils.getAppName(packageName, getString(R.string.no_action_chosen)));
                    break;
                case 1003:

                    AppController.getInstance().action12PackageName = packageName;
                    if (packageName != null && !packageName.isEmpty()) {
                        prefs.putString("keypkgnameaction12", packageName);
                    }
                    action12Target.setText(AppUtils.getAppName(packageName, getString(R.string.no_action_chosen)));
                    break;
                case 1004:
                    AppController.getInstance().action21PackageName = packageName;
                    if (packageName != null && !packageName.isEmpty()) {
                        prefs.putString("keypkgnameaction21", packageName);
                    }
                    action21Target.setText(AppUtils.getAppName(packageName, getString(R.string.no_action_chosen)));
                    break;
                case 1005:

                    AppController.getInstance().action11PackageName = packageName;
                    if (packageName != null && !packageName.isEmpty()) {
                        prefs.putString("keypkgnameaction11", packageName);
                    }
                    action11Target.setText(AppUtils.getAppName(packageName, getString(R.string.no_action_chosen)));
                    break;
                case 1006:
                    AppController.getInstance().action22PackageName = packageName;
                    if (packageName != null && !packageName.isEmpty()) {
                        prefs.putString("keypkgnameaction22", packageName);
                    }
                    action22Target.setText(AppUtils.getAppName(packageName, getString(R.string.no_action_chosen)));
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Uses the raw AsyncTask type, so the String-typed helpers are reached through casts in the
     * overridden callbacks.
     */
    private class LoadAppsTask extends AsyncTask {

        /**
         * Left null unless the query or sort throws, so loadLauncherApps returns null on success.
         */
        private String errorMessage;

        protected void onLoadProgress(String... progress) {
        }

        /**
         * Returns null on success or the exception message on failure. The list is published only
         * once sorted; if the query or sort throws, launcherActivities keeps its earlier value.
         */
        protected String loadLauncherApps(String... params) {

            try {
                // Matches activities that declare MAIN with the LAUNCHER category, which gives one
                // entry per home-screen icon.
                Intent filter = new Intent(Intent.ACTION_MAIN, null);
                filter.addCategory(Intent.CATEGORY_LAUNCHER);
                List<ResolveInfo> apps = getPackageManager().queryIntentActivities(filter, 0);

                // Sort launcher entries by their upper-cased app name
                Collections.sort(apps, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        // Adapts the raw Comparator to typed ResolveInfo arguments.
                        return compareResolveInfos((ResolveInfo) o1, (ResolveInfo) o2);
                    }

                    public int compareResolveInfos(ResolveInfo ri1, ResolveInfo ri2) {
                        // Both labels are looked up again on every comparison, with "AppName" as
                        // the fallback passed to getAppName.
                        String label1 = AppUtils.getAppName(ri1.activityInfo.applicationInfo.packageName, "AppName");
                        String label2 = AppUtils.getAppName(ri2.activityInfo.applicationInfo.packageName, "AppName");
                        // Compares upper-cased labels so case does not change the order. For
                        // example, "maps" and "Calendar" become "MAPS" and "CALENDAR", and
                        // Calendar sorts first.
                        return label1.toUpperCase().compareTo(label2.toUpperCase());
                    }
                });
                launcherActivities = apps;

            } catch (Exception e) {
                e.printStackTrace();
                errorMessage = e.getMessage();
            }

            return errorMessage;
        }
        protected void onLoadFinished(String result) {
        }
        @Override
        protected Object doInBackground(Object[] params) {
            // Returns null or the error message, which onPostExecute passes to onLoadFinished.
            return loadLauncherApps((String[])params );
        }
        @Override
        protected void onPostExecute(Object result) {
            // Runs on the main thread after doInBackground. onLoadFinished ignores the result, so
            // a failed load leaves no trace beyond the printed stack trace.
            onLoadFinished((String) result);
        }
        @Override
        protected void onPreExecute() {
        }
        @Override
        protected void onProgressUpdate(Object[] values) {
            onLoadProgress((String[])values);
        }
    }

    /**
     * Opens the store listing built from this app's own package name. The View parameter gives it
     * the shape of a click handler.
     */
    public void rateApp(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse("https://play.google.com/store/apps/details?id="
                        + getApplicationContext().getPackageName())));
    }

    /**
     * Sends a plain-text share containing the store listing for this package, wrapped in a chooser
     * titled "Share With".
     */
    public void shareAppLink(View v) {
        Log.i(tag, "share");
        Intent sharingIntent = new Intent();
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent
                .putExtra(
                        Intent.EXTRA_TEXT,
                        "Download Digits - Shortcuts to apps at \n"
                                + "https://play.google.com/store/apps/details?id="
                                + getApplicationContext().getPackageName());
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(sharingIntent, "Share With"));
    }

    @Override
    public void onClick(View v) {
            // One Intent is built for every click. The request code goes both into an extra, so
            // ChooseAppActivity can read it, and into startActivityForResult, so onActivityResult
            // can route the result. A view that matches none of the ids below starts nothing.
            Intent intent = new Intent(MainActivity.this, ChooseAppActivity.class);
        if (v.getId() == R.id.tv_edit_action1) {
            intent.putExtra("requestCode", 1001);
            startActivityForResult(intent, 1001);
        } else if (v.getId() == R.id.tv_edit_action2) {
            intent.putExtra("requestCode", 1002);
            startActivityForResult(intent, 1002);
        } else if (v.getId() == R.id.tv_edit_action11) {
            intent.putExtra("requestCode", 1005);
            startActivityForResult(intent, 1005);
        } else if (v.getId() == R.id.tv_edit_action22) {
            intent.putExtra("requestCode", 1006);
            startActivityForResult(intent, 1006);
        } else if (v.getId() == R.id.tv_edit_action12) {
            intent.putExtra("requestCode", 1003);
            startActivityForResult(intent, 1003);
        } else if (v.getId() == R.id.tv_edit_action21) {
            intent.putExtra("requestCode", 1004);
            startActivityForResult(intent, 1004);
        }


    }
}
