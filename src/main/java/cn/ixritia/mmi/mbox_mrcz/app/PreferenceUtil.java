/*
 * Stores and reads one string under key "config" in the private preferences file "config".
 * readConfig returns null when nothing was written, and writeConfig uses commit, which writes
 * synchronously.
 */
package cn.ixritia.mmi.mbox_mrcz.app;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

	public String readConfig(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(
				"config", Context.MODE_PRIVATE);

		if (preferences.contains("config")) {
			return preferences.getString("config", null);
		}
		return null;
	}

	public void writeConfig(Context context, String config) {
		SharedPreferences preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);  
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("config", config);
		editor.commit();
	}
}
