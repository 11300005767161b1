// Stand-in for the outside plaza SDK's configuration: takes the app's search delegate (the stand-in plaza asks it nothing).
package com.mobcent.plaza.android.ui.activity.delegate;

public class PlazaConfig {
	public static PlazaConfig getInstance() {
		return new PlazaConfig();
	}

	public void setPlazaDelegate(PlazaSearchDelegate plazaDelegate) {
	}
}
