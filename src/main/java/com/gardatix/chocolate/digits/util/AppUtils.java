/*
 * Turns a package name into the label the package manager shows for that app, using
 * AppController's application context and returning the caller's fallback for a blank or unknown
 * package.
 */
package com.gardatix.chocolate.digits.util;

import android.content.pm.PackageManager;

import com.gardatix.chocolate.digits.AppController;

/**
 * Looks up installed apps' names.
 */
public class AppUtils {

    /**
     * Returns the app's label, or fallback when the package is null, empty or not installed.
     */
    public static String getAppName(String packageName, String fallback) {
        if (packageName == null || packageName.isEmpty()) {
            return fallback;
        }
        PackageManager packageManager = AppController.getAppContext().getPackageManager();
        try {
            // Flag 0 asks for no extra metadata; only the label is read.
            return packageManager.getApplicationLabel(packageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return fallback;
        }
    }
}
