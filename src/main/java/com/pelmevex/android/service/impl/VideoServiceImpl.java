/*
 * Serves a board's videos page by page, from the local list cache or from the network, and saves
 * the scroll position for a return visit. initCacheDB resets paging. getVideoList picks a source
 * for the first page, and isLocal keeps later pages on it. Cached reads work out whether a next
 * page exists from what the cache holds. A network page that parses to videos is cached under its
 * page number; the first one also clears the board's old pages and records the refresh time.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.api.VideoRestfulApiRequester;
import com.pelmevex.android.base.db.ContentCacheDB;
import com.pelmevex.android.base.db.RefreshCacheDB;
import com.pelmevex.android.service.VideoService;
import com.pelmevex.android.service.impl.helper.BoardCacheHelper;
import com.pelmevex.android.service.impl.helper.VideoServiceImplHelper;
import com.pelmevex.android.video.db.AutogenVideoBoardDBUtil;
import com.pelmevex.android.video.db.AutogenVideoListDBUtil;
import com.pelmevex.android.video.model.VideoModel;
import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.service.impl.helper.BaseJsonHelper;
import com.mobcent.forum.android.util.DateUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class VideoServiceImpl implements VideoService {

    protected Context                     context;
    protected ContentCacheDB              contentCacheDB;
    protected RefreshCacheDB              refreshCacheDB;
    protected boolean                     isLocal, isRefresh;
    protected int                         page, pageSize, lastPage;
    protected long                        boardId;

    public VideoServiceImpl(Context context) {
        this.context = context;
        contentCacheDB = ContentCacheDB.getInstance(context);
        refreshCacheDB = RefreshCacheDB.getInstance(context);
    }

    public void initCacheDB(long boardId, int pageSize, boolean isRefresh) {
        if (isRefresh) {
            // Keeps the page reached so a failed refresh resumes there: page 5 reached becomes
            // lastPage 5, and a failed first fetch sets page back to 5.
            lastPage = page;
        }
        page = 1;
        this.pageSize = pageSize;
        this.boardId = boardId;
        this.isRefresh = isRefresh;
        this.isLocal = true;
    }

    public void saveCacheDB(int position) {
        // Both values are keyed by board. page is the next page to load, and position is what
        // getCacheDB hands back.
        contentCacheDB.setListPage("video", boardId, page);
        contentCacheDB.setListItem("video", boardId, position);
    }

    public int getCacheDB() {
        return contentCacheDB.getListPosition("video", boardId);
    }

    public List<VideoModel> getVideoList() {

        List<VideoModel> videos = null;

        if (page == 1) {
            if (isRefresh) {
                videos = getVideoListByNet(boardId, page, pageSize, false);
            } else {
                // A positive stored page means a page was saved for this board: the cached lists
                // for that page are joined at once, and page jumps to it.
                int tPage = contentCacheDB.getListPage("video", boardId);
                if (tPage <= 0) {
                    videos = getVideoListByLocal(boardId, page);

                    // Cache first, with the network tried only when no usable first page is
                    // cached. The local read marks the list local, and a successful fetch then
                    // marks it net.
                    if (videos == null || videos.isEmpty()) {
                        videos = getVideoListByNet(boardId, page, pageSize, false);
                    }
                } else {
                    page = tPage;
                    videos = getVideoListsByLocal(boardId, page);
                    isLocal = contentCacheDB.getListReq("video", boardId);
                }
            }

        } else if (isLocal) {
            videos = getVideoListByLocal(boardId, page);
        } else {
            videos = getVideoListByNet(boardId, page, pageSize, false);
        }

        return videos;
    }

    /**
     * The request uses the page argument; getVideoList always passes this.page, which the logic
     * below reads and raises.
     */
    public List<VideoModel> getVideoListByNet(long boardId, int page, int pageSize, boolean isInitData) {

        String jsonStr = VideoRestfulApiRequester.getVideoList(context, boardId, page, pageSize);
        List<VideoModel> videos = VideoServiceImplHelper.getVideoList(jsonStr);

        if (videos != null && !videos.isEmpty()) {

            // Only a first page replaces the board's cache, marks the list net-loaded and records
            // the refresh time.
            if (this.page == 1) {
                AutogenVideoListDBUtil.getInstance(context).cleanList(boardId);
                contentCacheDB.setListLocal("video", boardId, false);
                isLocal = false;
                setRefreshTime();
            }

            // VideoServiceImpl2's first load sets isInitData, which also calls the board-less
            // cleanList before saving.
            if (isInitData) {
                AutogenVideoListDBUtil.getInstance(context).cleanList();
            }

            AutogenVideoListDBUtil.getInstance(context).saveList(boardId, page, videos.size(), jsonStr);
            this.page++;
        } else {
            if (videos == null) {
                videos = new ArrayList<VideoModel>();
            }
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
                VideoModel videoModel = new VideoModel();
                videoModel.setErrorCode(errorCode);
                videos.add(videoModel);
            }
            // A failed first page goes back to lastPage, except with isInitData, where page stays
            // 1 so the cached first page can be read in its place.
            if (this.page == 1) {
                if (!isInitData) {
                    this.page = lastPage;
                }
            }
        }

        return videos;
    }

    /** The cached pages 1 to page; the first video says whether the last of them has a next page. */
    public List<VideoModel> getVideoListsByLocal(long boardId, int page) {
        List<VideoModel> videos = new ArrayList<VideoModel>();
        // page is not moved here; getVideoList sets it to the stored page.
        List<String> videoStrs = AutogenVideoListDBUtil.getInstance(context).getLists(boardId, page);
        for (int i = 0; i < videoStrs.size(); i++) {
            List<VideoModel> tVideos = VideoServiceImplHelper.getVideoList(videoStrs.get(i));
            if (tVideos != null && !tVideos.isEmpty()) {
                videos.addAll(tVideos);
            }
        }
        if (!videos.isEmpty()) {
            // Example: when two pages are joined and the last video reports no next page, the
            // joined list's first video reports none either, even if page 1 alone had one.
            videos.get(0).setHasNext(videos.get(videos.size() - 1).isHasNext());
        }
        return videos;
    }

    /** The cached page; its first video has a next page when the cache holds one. */
    public List<VideoModel> getVideoListByLocal(long boardId, int page) {
        List<VideoModel> videos = new ArrayList<VideoModel>();
        AutogenVideoListDBUtil listDB = AutogenVideoListDBUtil.getInstance(context);
        String videoStr = listDB.getList(boardId, page);
        if (videoStr != null) {
            videos = VideoServiceImplHelper.getVideoList(videoStr);
            if (videos != null && !videos.isEmpty()) {
                // Example: with pages 1 and 2 cached, reading page 2 probes page 3, finds null and
                // marks no next page; page then becomes 3.
                videos.get(0).setHasNext(listDB.getList(boardId, page + 1) != null);
                this.page++;
            }
        }
        // Set even when nothing was found; a network fetch that follows clears it on success.
        contentCacheDB.setListLocal("video", boardId, true);
        return videos;
    }

    public boolean getVideoByLocal() {
        return contentCacheDB.getListReq("video", boardId);
    }

    public String getRefreshDate() {
        long time = refreshCacheDB.getRefreshTime("video", boardId);
        return DateUtil.getFormatTime(time);
    }

    protected void setRefreshTime() {
        refreshCacheDB.setRefreshTime("video", boardId, System.currentTimeMillis());
    }

    public ForumModel getVideoBoardByLocal() {
        return BoardCacheHelper.getBoardByLocal(AutogenVideoBoardDBUtil.getInstance(context));
    }

    public ForumModel getVideoBoardByNet(int type) {
        return BoardCacheHelper.getBoardByNet(context, type, AutogenVideoBoardDBUtil.getInstance(context));
    }
}
