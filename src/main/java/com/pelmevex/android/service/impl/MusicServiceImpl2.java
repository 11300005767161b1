/*
 * Adds the same one-time initial network load for music: an error code on the first item triggers
 * a read of the cached page, and after that the base paging takes over.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.pelmevex.android.music.model.MusicModel;

import java.util.List;

public class MusicServiceImpl2 extends MusicServiceImpl {

	protected boolean isInitData = true;
	public MusicServiceImpl2(Context context) {
		super(context);
	}

	@Override
	public List<MusicModel> getMusicList() {
		if(isInitData){
			List<MusicModel> musicModels = getMusicListByNet(boardId, page, pageSize, boardCategoryId, isInitData);
			if(!musicModels.isEmpty()){
				String errorCode = musicModels.get(0).getErrorCode();
				if(!TextUtils.isEmpty(errorCode)){
					musicModels = getMusicListByLocal(boardId,page);
				}
			}
			// Reset even after a failed fallback, so the initial load is tried only once.
			isInitData = false;
			return musicModels;
		}
		return super.getMusicList();
	}
}
