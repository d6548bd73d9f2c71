/*
 * Shows the about screen, titled with the localized about text plus the app name, and fills a text
 * view with a version caption.
 */
package com.wo.webcam.lib.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.wo.webcam.lib.IdResources;
import com.wo.webcam.lib.LayoutResources;
import com.wo.webcam.lib.StringResources;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutResources.about);
		setTitle(getText(StringResources.text_about) + " WO Webcam");
		
		TextView textVersion = findViewById(IdResources.text_version);
		// The version comes from literal numbers, so the caption is the localized label followed
		// by ": 2.22".
		String versionCaption = getString(StringResources.text_version) + ": " + 2 + "." + 22;
		textVersion.setText(versionCaption);
	}
}
