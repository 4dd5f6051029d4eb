package com.quabelor.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.quabelor.R;

/**
 * Day / night skin choice, kept in the "setting" preferences. Skin type 0 is day, anything above
 * 0 is night.
 */
public class SkinSettingManager {

	private static final String PREFS_NAME = "setting";
	private static final String KEY_SKIN_TYPE = "skinType";

	private SharedPreferences skinSharedPreferences;

	public SkinSettingManager(Context context) {
		skinSharedPreferences = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	public int getSkinType() {
		return skinSharedPreferences.getInt(KEY_SKIN_TYPE, 0);
	}

	public void setSkinType(int skinType) {
		SharedPreferences.Editor editor = skinSharedPreferences.edit();
		editor.putInt(KEY_SKIN_TYPE, skinType);
		editor.commit();
	}

	/**
	 * The theme to set before an activity's views are made.
	 */
	public int getCurrentSkinRes() {
		if (getSkinType() == 0) {
			return R.style.AppTheme_Day;
		}
		return R.style.AppTheme_Night;
	}
}
