// Plain stand-in for the outside forum SDK's ReportActivity screen: shows its name and extras.
package com.mobcent.base.android.ui.activity;

public class ReportActivity extends StandInActivity {
}
