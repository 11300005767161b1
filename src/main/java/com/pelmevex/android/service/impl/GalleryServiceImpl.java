/*
 * Serves a board's gallery pictures page by page, from the local list cache or from the network,
 * and uploads new pictures. initCacheDB resets paging. getGalleryList picks a source for the first
 * page, and isLocal keeps later pages on it. saveCacheDB records page so that a later non-refresh
 * load resumes from it. Network pages that parse to pictures are cached under their page number;
 * the first one also clears the board's old pages and records the refresh time.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.api.GalleryRestfulApiRequester;
import com.pelmevex.android.base.db.ContentCacheDB;
import com.pelmevex.android.base.db.RefreshCacheDB;
import com.pelmevex.android.gallery.db.AutogenGalleryBoardDBUtil;
import com.pelmevex.android.gallery.db.AutogenGalleryListDBUtil;
import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.service.GalleryService;
import com.pelmevex.android.service.impl.helper.BoardCacheHelper;
import com.pelmevex.android.service.impl.helper.GalleryServiceImplHelper;
import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.service.impl.helper.BaseJsonHelper;
import com.mobcent.forum.android.util.DateUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class GalleryServiceImpl implements GalleryService {

    protected Context                     context;
    protected ContentCacheDB              contentCacheDB;
    protected RefreshCacheDB              refreshCacheDB;
    protected boolean                     isLocal, isRefresh;
    protected int                         page, pageSize, lastPage;
    protected long                        boardId, boardCategoryId;

    public GalleryServiceImpl(Context context) {
        this.context = context;
        contentCacheDB = ContentCacheDB.getInstance(context);
        refreshCacheDB = RefreshCacheDB.getInstance(context);
    }

    public void initCacheDB(long boardId, int pageSize, long categoryId, boolean isRefresh) {
        if (isRefresh) {
            // A refresh remembers the page reached so a failed first fetch can go back: with page
            // 4 reached, lastPage becomes 4 and page restarts at 1.
            lastPage = page;
        }
        page = 1;
        this.pageSize = pageSize;
        this.boardId = boardId;
        this.boardCategoryId = categoryId;
        this.isRefresh = isRefresh;
        this.isLocal = true;
    }

    public void saveCacheDB() {
        // page is the next page to load, so storing it after pages 1 to 3 have loaded saves 4.
        contentCacheDB.setListPage("gallery", boardId, page);
    }

    public List<GalleryModel> getGalleryList() {

        List<GalleryModel> galleries = null;

        if (page == 1) {
            if (isRefresh) {
                galleries = getGalleryListByNet(boardId, page, pageSize, boardCategoryId, false);
            } else {
                // A positive stored page skips the usual first page: the cached lists getLists
                // gives for that page are joined at once, and page jumps to it.
                int tPage = contentCacheDB.getListPage("gallery", boardId);
                if (tPage <= 0) {
                    galleries = getGalleryListByLocal(boardId, page);

                    // Cache first, with the network tried only when no usable first page is
                    // cached. The local read marks the list local before a successful fetch marks
                    // it net.
                    if (galleries == null || galleries.isEmpty()) {
                        galleries = getGalleryListByNet(boardId, page, pageSize, boardCategoryId, false);
                    }
                } else {
                    page = tPage;
                    galleries = getGalleryListsByLocal(boardId, page);
                    isLocal = contentCacheDB.getListReq("gallery", boardId);
                }
            }

        } else if (isLocal) {
            // A cache miss on a later page returns an empty list without trying the network.
            galleries = getGalleryListByLocal(boardId, page);
        } else {
            galleries = getGalleryListByNet(boardId, page, pageSize, boardCategoryId, false);
        }

        return galleries;
    }

    /**
     * The request uses the page argument, while the paging logic reads this.page. The calls in
     * getGalleryList pass this.page, so the two agree.
     */
    public List<GalleryModel> getGalleryListByNet(long boardId, int page, int pageSize, long categoryId,
            boolean isInitData) {

        String jsonStr = GalleryRestfulApiRequester.getGalleryList(context, boardId, page, pageSize);
        List<GalleryModel> galleries = GalleryServiceImplHelper.getGalleryList(jsonStr);

        if (galleries != null && !galleries.isEmpty()) {

            // Only the first page replaces the board's cache, marks the list net-loaded and
            // records the refresh time.
            if (this.page == 1) {
                AutogenGalleryListDBUtil.getInstance(context).cleanList(boardId);
                contentCacheDB.setListLocal("gallery", boardId, false);
                isLocal = false;
                setRefreshTime();
            }

            // isInitData also calls the board-less cleanList before saving; getGalleryList always
            // passes false.
            if (isInitData) {
                AutogenGalleryListDBUtil.getInstance(context).cleanList();
            }

            AutogenGalleryListDBUtil.getInstance(context).saveList(boardId, page, galleries.size(), jsonStr);
            this.page++;
        } else {
            if (galleries == null) {
                galleries = new ArrayList<GalleryModel>();
            }
            // A response that parses to nothing and yields no code comes back as a plain empty
            // list.
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
                GalleryModel galleryModel = new GalleryModel();
                galleryModel.setErrorCode(errorCode);
                galleries.add(galleryModel);
            }
            // A failed first page returns to lastPage, except with isInitData, where page stays 1.
            // A failed later page keeps page, so it is asked for again.
            if (this.page == 1) {
                if (!isInitData) {
                    this.page = lastPage;
                }
            }
        }

        return galleries;
    }

    public List<GalleryModel> getGalleryListsByLocal(long boardId, int page) {
        List<GalleryModel> galleries = new ArrayList<GalleryModel>();
        // Joins the parsed pages in order and skips any that parse to nothing. page is not moved
        // here; getGalleryList sets it.
        List<String> galleryStrs = AutogenGalleryListDBUtil.getInstance(context).getLists(boardId, page);
        for (int i = 0; i < galleryStrs.size(); i++) {
            List<GalleryModel> tGalleries = GalleryServiceImplHelper.getGalleryList(galleryStrs.get(i));
            if (tGalleries != null && !tGalleries.isEmpty()) {
                galleries.addAll(tGalleries);
            }
        }
        return galleries;
    }

    public List<GalleryModel> getGalleryListByLocal(long boardId, int page) {
        List<GalleryModel> galleries = new ArrayList<GalleryModel>();
        String galleryStr = AutogenGalleryListDBUtil.getInstance(context).getList(boardId, page);
        if (galleryStr != null) {
            galleries = GalleryServiceImplHelper.getGalleryList(galleryStr);
            if (galleries != null && !galleries.isEmpty()) {
                // The first picture carries the board's cached count from getListCount.
                galleries.get(0).setTotalNum(AutogenGalleryListDBUtil.getInstance(context).getListCount(boardId));
                this.page++;
            }
        }
        // Set even when nothing was found. The first-page fallback in getGalleryList depends on
        // the network fetch running afterwards to clear it.
        contentCacheDB.setListLocal("gallery", boardId, true);
        return galleries;
    }

    public boolean getGalleryByLocal() {
        return contentCacheDB.getListReq("gallery", boardId);
    }

    public String getRefreshDate() {
        long time = refreshCacheDB.getRefreshTime("gallery", boardId);
        return DateUtil.getFormatTime(time);
    }

    protected void setRefreshTime() {
        refreshCacheDB.setRefreshTime("gallery", boardId, System.currentTimeMillis());
    }

    public ForumModel getGalleryBoardByLocal() {
        return BoardCacheHelper.getBoardByLocal(AutogenGalleryBoardDBUtil.getInstance(context));
    }

    public ForumModel getGalleryBoardByNet(int type) {
        return BoardCacheHelper.getBoardByNet(context, type, AutogenGalleryBoardDBUtil.getInstance(context));
    }

    public String publishGallery(long boardId, String content, String picPath) {
        // Without a path, the upload goes out with an empty file name and no bytes.
        byte[] picture = new byte[0];
        String fileName = "";
        if (picPath != null) {
            File file = new File(picPath);
            fileName = file.getName();
            try {
                picture = Files.readAllBytes(file.toPath());
            } catch (IOException e) {
                // sent empty: the server answers empty_content
            }
        }
        // A null content is sent as an empty string.
        String jsonStr = GalleryRestfulApiRequester.publishGallery(context, boardId, content == null ? "" : content,
                fileName, picture);
        return BaseJsonHelper.formJsonRS(jsonStr);
    }
}
