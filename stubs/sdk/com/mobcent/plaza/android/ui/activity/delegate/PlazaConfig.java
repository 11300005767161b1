// Stand-in for the outside plaza SDK's configuration: holds the app's search delegate.
package com.mobcent.plaza.android.ui.activity.delegate;

public class PlazaConfig {
	private static final PlazaConfig INSTANCE = new PlazaConfig();

	private PlazaSearchDelegate plazaDelegate;

	public static PlazaConfig getInstance() {
		return INSTANCE;
	}

	public void setPlazaDelegate(PlazaSearchDelegate plazaDelegate) {
		this.plazaDelegate = plazaDelegate;
	}

	public PlazaSearchDelegate getPlazaDelegate() {
		return plazaDelegate;
	}
}
