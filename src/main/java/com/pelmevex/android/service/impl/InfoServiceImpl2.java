/*
 * Makes the first topic-list call a network load with the initial-data flag set, and switches to
 * cached page 1 when the reply's first item carries an error code; later calls use the inherited
 * logic.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.pelmevex.android.info.model.InfoTopicModel;

import java.util.List;

public class InfoServiceImpl2 extends InfoServiceImpl {

	protected boolean isInitData = true;
	public InfoServiceImpl2(Context context) {
		super(context);
	}

    @Override
    public List<InfoTopicModel> getInfoTopicList() {
		if(isInitData){
			List<InfoTopicModel> infoTopicModels = getInfoTopicListByNet(boardId, page, pageSize, boardCategoryId, isInitData);
			if(!infoTopicModels.isEmpty()){
				String errorCode = infoTopicModels.get(0).getErrorCode();
				if(!TextUtils.isEmpty(errorCode)){
					infoTopicModels = getInfoTopicListByLocal(boardId,page);
				}
			}
			// Cleared after one attempt whatever the outcome.
			isInitData = false;
			return infoTopicModels;
		}
		return super.getInfoTopicList();
	}
}
