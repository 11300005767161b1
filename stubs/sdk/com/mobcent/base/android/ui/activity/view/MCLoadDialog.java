// Stand-in for the outside SDK's "please wait" dialog: a spinner and a loading text.
package com.mobcent.base.android.ui.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mobcent.base.forum.android.util.MCResource;

public class MCLoadDialog extends Dialog {

	public MCLoadDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout box = new LinearLayout(context);
		box.setGravity(Gravity.CENTER_VERTICAL);
		box.setPadding(24, 24, 24, 24);
		box.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(MCResource.getInstance(context).getStringId("mc_ptr_loading"));
		text.setPadding(24, 0, 0, 0);
		box.addView(text);
		setContentView(box);
	}
}
