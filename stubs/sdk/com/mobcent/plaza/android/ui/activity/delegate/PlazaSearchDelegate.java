// Stand-in for the outside plaza SDK's search callback that the app registers through
// PlazaConfig.setPlazaDelegate (the app's PlazaSearchConfigImpl implements it). The stand-in plaza
// screen searches nothing, so it declares no methods.
package com.mobcent.plaza.android.ui.activity.delegate;

public interface PlazaSearchDelegate {
}
