// Stand-in for the outside SDK's shared constants. The app implements it but reads none of them.
package com.mobcent.base.android.constant;

public interface MCConstant {
}
