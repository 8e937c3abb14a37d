package com.gardatix.chocolate.digits.activity;

/**
 * Callback that receives a chosen package, its theme code and a default flag.
 */
public interface ThemeSelectionListener {
	void onPackageSelected(String packageName, int themeCode, boolean isDefault);
}
