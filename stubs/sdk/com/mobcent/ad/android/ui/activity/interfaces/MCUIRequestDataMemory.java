// Stand-in for the outside ad SDK's callback that receives the ads fetched for a screen.
package com.mobcent.ad.android.ui.activity.interfaces;

import com.mobcent.ad.android.model.AdModel;

import java.util.List;

public interface MCUIRequestDataMemory {
	void saveAdToMemory(List<AdModel> adList);
}
