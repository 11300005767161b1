// Stand-in for the outside SDK's animated GIF view: a plain image view whose picture free() lets go.
package com.mobcent.base.android.ui.widget.gifview;

import android.content.Context;
import android.widget.ImageView;

public class GifView extends ImageView {

	public GifView(Context context) {
		super(context);
	}

	public void free() {
		setImageDrawable(null);
	}
}
