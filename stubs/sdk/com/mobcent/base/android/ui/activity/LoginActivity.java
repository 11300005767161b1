// Plain stand-in for the outside forum SDK's login screen: a name box and a sign-in button. Any non-empty
// name signs in (SDK SharedPreferencesDB.setUserInfo) and the screen finishes; an empty name shows a Toast.
package com.mobcent.base.android.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.util.StringUtil;

public class LoginActivity extends StandInActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		box.addView(createLoginBox(this, new Runnable() {
			public void run() {
				finish();
			}
		}));
	}

	/**
	 * A name box (tag "mc_standin_login_name") and a sign-in button (tag "mc_standin_login_button");
	 * a non-empty name signs in and runs onSignedIn, an empty one shows a Toast.
	 */
	public static LinearLayout createLoginBox(final Context context, final Runnable onSignedIn) {
		MCResource resource = MCResource.getInstance(context);
		LinearLayout loginBox = new LinearLayout(context);
		loginBox.setOrientation(LinearLayout.VERTICAL);
		final EditText nameText = new EditText(context);
		nameText.setTag("mc_standin_login_name");
		nameText.setSingleLine(true);
		nameText.setHint(resource.getStringId("mc_standin_login_hint"));
		Button loginBtn = new Button(context);
		loginBtn.setTag("mc_standin_login_button");
		loginBtn.setText(resource.getStringId("mc_standin_login_button"));
		loginBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (signIn(context, nameText.getText().toString())) {
					onSignedIn.run();
				}
			}
		});
		loginBox.addView(nameText);
		loginBox.addView(loginBtn);
		return loginBox;
	}

	/** Signs the name in with an id derived from it (never 0); false and a Toast for an empty name. */
	public static boolean signIn(Context context, String name) {
		if (StringUtil.isEmpty(name)) {
			Toast.makeText(context, MCResource.getInstance(context).getStringId("mc_standin_login_empty"),
					Toast.LENGTH_SHORT).show();
			return false;
		}
		name = name.trim();
		SharedPreferencesDB.getInstance(context).setUserInfo((name.hashCode() & 0x7fffffffL) + 1, name);
		return true;
	}
}
