// Stand-in for the outside SDK's touch helper: makes a small view's touch area bigger on every side.
package com.mobcent.base.forum.android.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class MCTouchUtil {

	/** Once laid out, the view's parent passes touches up to extra px around the view to it. */
	public static void createTouchDelegate(final View view, final int extra) {
		final View parent = (View) view.getParent();
		if (parent == null) {
			return;
		}
		parent.post(new Runnable() {
			public void run() {
				Rect rect = new Rect();
				view.getHitRect(rect);
				rect.inset(-extra, -extra);
				parent.setTouchDelegate(new TouchDelegate(rect, view));
			}
		});
	}
}
