// Shared base of the plain stand-ins for the outside forum SDK's screens: shows the screen's name and
// the extras it was opened with, in a TextView built in code.
package com.mobcent.base.android.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.TreeSet;

public class StandInActivity extends FragmentActivity {
	/** The screen's vertical box; the info TextView is its first child. */
	protected LinearLayout box;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		box = new LinearLayout(this);
		box.setOrientation(LinearLayout.VERTICAL);
		TextView info = new TextView(this);
		info.setText(describe());
		box.addView(info);
		setContentView(box);
	}

	private String describe() {
		StringBuilder text = new StringBuilder(getClass().getSimpleName());
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			for (String key : new TreeSet<String>(extras.keySet())) {
				Object value = extras.get(key);
				text.append('\n').append(key).append(" = ")
						.append(value instanceof int[] ? Arrays.toString((int[]) value) : String.valueOf(value));
			}
		}
		return text.toString();
	}
}
