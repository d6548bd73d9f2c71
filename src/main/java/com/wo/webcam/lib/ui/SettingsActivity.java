/*
 * Lets the user edit the transport, camera, resolution and keep-screen-on settings. Each list uses
 * the same localized names for entries and entry values, so a chosen name is mapped back to its
 * index, which is what Settings stores. After every change, refreshSummaries reads Settings again
 * and pushes the stored indexes back into the preferences, so what is shown always follows
 * Settings.
 */
package com.wo.webcam.lib.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import com.wo.webcam.lib.ArrayResources;
import com.wo.webcam.lib.Settings;
import com.wo.webcam.lib.XmlResources;
import com.wo.webcam.lib.camera.CameraHelper;

public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {

	private CharSequence[] transportNames;
	private CharSequence[] cameraNames;
	/**
	 * These defaults are replaced by the localized array in onCreate before refreshSummaries reads
	 * them.
	 */
	private CharSequence[] resolutionNames = { "Low", "Middle",
			"High" };

	private Settings settings;
	private ListPreference transportPref;
	private ListPreference cameraPref;
	private ListPreference resolutionPref;
	private CheckBoxPreference screenOnPref;

	/**
	 * Stored indexes are used directly as array positions, so each must lie within the current
	 * name array. For example, a camera id of 1 with a single camera entry would throw.
	 */
	private void refreshSummaries() {
		transportPref.setSummary(transportNames[settings.getTransport()]);
		transportPref.setValueIndex(settings.getTransport());
		cameraPref.setSummary(cameraNames[settings.getCameraId()]);
		cameraPref.setValueIndex(settings.getCameraId());
		resolutionPref.setSummary(resolutionNames[settings.getResolution()]);
		resolutionPref.setValueIndex(settings.getResolution());
		screenOnPref.setChecked(settings.isScreenOn());
	}

	private String[] getCameraEntries(final Resources resources) {
		final String[] entries;

		// Exactly one camera selects camera_array1, and any other count, including 0, selects
		// camera_array2.
		if (CameraHelper.getCameraCount() == 1)
			entries = resources.getStringArray(ArrayResources.camera_array1);
		else
			entries = resources.getStringArray(ArrayResources.camera_array2);
		return entries;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		settings = Settings.getInstance(this);

		final Resources resources = getResources();
		transportNames = resources.getStringArray(ArrayResources.transports_array);
		resolutionNames = resources.getStringArray(ArrayResources.resolutions_array);
		cameraNames = getCameraEntries(resources);

		// Preferences must be inflated before findPreference, and the keys used below must match
		// those in the XML.
		addPreferencesFromResource(XmlResources.settings);
		transportPref = (ListPreference) findPreference("key_transport");
		transportPref.setEntries(transportNames);
		// Entry values equal the entries, so onPreferenceChange receives the display name rather
		// than an index.
		transportPref.setEntryValues(transportNames);
		transportPref.setOnPreferenceChangeListener(this);

		cameraPref = (ListPreference) findPreference("key_camera");
		cameraPref.setEntries(cameraNames);
		cameraPref.setEntryValues(cameraNames);
		cameraPref.setOnPreferenceChangeListener(this);

		resolutionPref = (ListPreference) findPreference("key_resolution");
		resolutionPref.setEntries(resolutionNames);
		resolutionPref.setEntryValues(resolutionNames);
		resolutionPref.setOnPreferenceChangeListener(this);
		// Resolution can be edited only when the launching intent sets ExtraLiteVersion to false.
		// A missing extra defaults to true and disables it.
		resolutionPref.setEnabled(!getIntent().getBooleanExtra("ExtraLiteVersion", true));
		
		screenOnPref = (CheckBoxPreference) findPreference("key_screen_on");
		screenOnPref.setOnPreferenceChangeListener(this);

		refreshSummaries();
	}

	@Override
	public boolean onPreferenceChange(final Preference pref, final Object value) {
		final String key = pref.getKey();

		if (key.equals("key_transport")) {
			for (int i = 0; i < transportNames.length; i++) {
				if (value.equals(transportNames[i])) {
					settings.setTransport(i);
					break;
				}
			}
		} else if (key.equals("key_camera")) {
			for (int i = 0; i < cameraNames.length; i++) {
				if (value.equals(cameraNames[i])) {
					settings.setCameraId(i);
					break;
				}
			}
		} else if (key.equals("key_resolution")) {
			for (int i = 0; i < resolutionNames.length; i++) {
				if (value.equals(resolutionNames[i])) {
					settings.setResolution(i);
					break;
				}
			}
		} else if (key.equalsIgnoreCase("key_screen_on")) {
			settings.setScreenOn(((Boolean) value).booleanValue());
		}
		// Returning true lets the preference keep its new value, and the refresh just before it
		// re-applies the index held in Settings.
		refreshSummaries();
		return true;
	}
}
