/*
 * Only the first getVideoList call per instance differs from VideoServiceImpl; later calls,
 * including those after another initCacheDB, follow the parent. initCacheDB must run first so that
 * page and boardId are set.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.pelmevex.android.video.model.VideoModel;

import java.util.List;

/** The first load comes from the network; when that fails, from the cached page. */
public class VideoServiceImpl2 extends VideoServiceImpl {

    protected boolean isInitData = true;

    public VideoServiceImpl2(Context context) {
        super(context);
    }

    @Override
    public List<VideoModel> getVideoList() {
        if (isInitData) {
            List<VideoModel> videoModels = getVideoListByNet(boardId, page, pageSize, isInitData);
            // getVideoListByNet never returns null, so only an empty result with no error code
            // skips the fallback and is returned as is.
            if (!videoModels.isEmpty()) {
                String errorCode = videoModels.get(0).getErrorCode();
                if (!TextUtils.isEmpty(errorCode)) {
                    videoModels = getVideoListByLocal(boardId, page);
                }
            }
            // Cleared whatever the first attempt returned.
            isInitData = false;
            return videoModels;
        }
        return super.getVideoList();
    }
}
