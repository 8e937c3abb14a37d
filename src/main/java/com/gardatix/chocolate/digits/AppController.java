/*
 * Keeps app-wide state for the process. On creation it stores the application context, reads six
 * launch package names from DigitsPrefs into public fields, and publishes itself as the singleton.
 * The widget and the chooser read those fields directly, so they see a stored value only after
 * loadPackageNames() has copied it in.
 */
package com.gardatix.chocolate.digits;

import android.app.Application;
import android.content.Context;

import com.gardatix.chocolate.digits.util.DigitsPrefs;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();
    protected static Context appContext = null;
    private static AppController instance;

    public String action1PackageName = "";

    public String action2PackageName = "";

    public String action11PackageName = "";

    public String action22PackageName = "";


    public String action12PackageName = "";

    public String action21PackageName = "";

    private DigitsPrefs preferences;

    public static Context getAppContext() {
        return appContext;
    }




    public static synchronized AppController getInstance() {
        return instance;
    }


    /**
     * The fields change only here, so a newly stored package name reaches the widget and the
     * chooser only after this method runs again.
     */
    public void loadPackageNames() {
        action1PackageName = preferences.getString("keypkgnameaction1");
        action2PackageName = preferences.getString("keypkgnameaction2");
        action12PackageName = preferences.getString("keypkgnameaction12");
        action21PackageName = preferences.getString("keypkgnameaction21");
        action11PackageName = preferences.getString("keypkgnameaction11");
        action22PackageName = preferences.getString("keypkgnameaction22");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        preferences = DigitsPrefs.getInstance(getApplicationContext());
        loadPackageNames();
        // Assigned last, so getInstance() returns null until onCreate has finished.
        instance = this;
    }

}
