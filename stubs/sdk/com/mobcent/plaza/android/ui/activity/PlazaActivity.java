// Plain stand-in for the outside plaza SDK's search plaza screen: shows its name and extras (the
// IntentPlazaModel under "plazaIntentModel").
package com.mobcent.plaza.android.ui.activity;

import com.mobcent.base.android.ui.activity.StandInActivity;

public class PlazaActivity extends StandInActivity {
}
