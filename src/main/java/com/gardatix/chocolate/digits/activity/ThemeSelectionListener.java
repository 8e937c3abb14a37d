package com.gardatix.chocolate.digits.activity;

/**
 * Callback that receives a chosen package, its theme code and whether its row is checked.
 */
public interface ThemeSelectionListener {
	void onPackageSelected(String packageName, int themeCode, boolean isChecked);
}
