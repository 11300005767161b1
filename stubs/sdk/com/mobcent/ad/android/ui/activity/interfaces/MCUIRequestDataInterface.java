// Stand-in for the outside ad SDK's hooks a paged list implements to request ads along with its pages.
package com.mobcent.ad.android.ui.activity.interfaces;

import java.util.List;

public interface MCUIRequestDataInterface {
	void initDataOnPreExecute();

	void getDataDoInBackground(int page, List currentPageContentList);

	void updateDataOnPostExecute(List currentPageContentList);
}
