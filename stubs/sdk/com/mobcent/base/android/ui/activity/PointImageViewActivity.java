// Plain stand-in for the outside forum SDK's PointImageViewActivity screen: shows its name and extras.
package com.mobcent.base.android.ui.activity;

public class PointImageViewActivity extends StandInActivity {
}
