package com.pelmevex.life.ui.activity.service;

import com.mobcent.plaza.android.ui.activity.delegate.PlazaSearchDelegate;

/**
 * The app's plaza search callback, handed to PlazaConfig.setPlazaDelegate; the plaza asks it
 * nothing.
 */
public class PlazaSearchConfigImpl implements PlazaSearchDelegate {
}
