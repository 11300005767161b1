// Plain stand-in for the outside forum SDK's web page screen: shows its name and extras, and loads its
// "webViewUrl" extra in a WebView.
package com.mobcent.base.android.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.LinearLayout;

public class WebViewActivity extends StandInActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		box.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		String url = getIntent().getStringExtra("webViewUrl");
		if (url != null) {
			webView.loadUrl(url);
		}
	}
}
