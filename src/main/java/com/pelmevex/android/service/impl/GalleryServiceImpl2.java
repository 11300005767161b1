/*
 * Makes the first gallery-list call a network load with the initial-data flag set, and falls back
 * to the cached page when the first item carries an error code; later calls use the inherited
 * paging.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;
import android.text.TextUtils;

import com.pelmevex.android.gallery.model.GalleryModel;

import java.util.List;

public class GalleryServiceImpl2 extends GalleryServiceImpl {
    protected boolean isInitData = true;

    public GalleryServiceImpl2(Context context) {
        super(context);
    }

    @Override
    public List<GalleryModel> getGalleryList() {
        if(isInitData){
            List<GalleryModel> galleryModels = getGalleryListByNet(boardId, page, pageSize, boardCategoryId, isInitData);
            if(!galleryModels.isEmpty()){
                String errorCode = galleryModels.get(0).getErrorCode();
                if(!TextUtils.isEmpty(errorCode)){
                    galleryModels = getGalleryListByLocal(boardId,page);
                }
            }

            // Cleared even when the fallback also fails, so this path runs once per instance.
            isInitData = false;
            return galleryModels;
        }
        return super.getGalleryList();
    }

}
