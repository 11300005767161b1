/*
 * Loads paged info topic lists for one board at a time from either the network or a local database
 * of raw JSON pages, and also fetches post details, board lists and recommendations. initCacheDB
 * sets the board and resets paging, and must run before getInfoTopicList. Each loader moves the
 * shared page counter forward itself on success. A per-board flag in ContentCacheDB records
 * whether page 1 came from the cache, so later pages keep that source.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.api.InfoRestfulApiRequester;
import com.pelmevex.android.base.db.ContentCacheDB;
import com.pelmevex.android.base.db.RefreshCacheDB;
import com.pelmevex.android.info.db.AutogenInfoBoardDBUtil;
import com.pelmevex.android.info.db.AutogenInfoListDBUtil;
import com.pelmevex.android.info.model.InfoPostModel;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.impl.helper.InfoServiceImplHelper;
import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.service.impl.helper.BaseJsonHelper;
import com.mobcent.forum.android.service.impl.helper.BoardServiceImplHelper;
import com.mobcent.forum.android.util.DateUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class InfoServiceImpl implements InfoService {

    protected final String                TAG         = "InfoServiceImpl";

    protected Context                     context;
    protected ContentCacheDB              contentCacheDB;
    protected RefreshCacheDB              refreshCacheDB;
    /**
     * isLocal decides where pages after the first are read from; isRefresh makes page 1 skip the
     * saved position and go to the network.
     */
    protected boolean                     isLocal, isRefresh;
    /**
     * page is the next page to request, not the last one shown; lastPage holds the page in use
     * before a refresh so a failed refresh can restore it.
     */
    protected int                         page, pageSize, lastPage;
    protected long                        boardId, boardCategoryId;

    public InfoServiceImpl(Context context){
        this.context = context;
        contentCacheDB = ContentCacheDB.getInstance(context);
        refreshCacheDB = RefreshCacheDB.getInstance(context);
    }

    /**
     * Resets paging to page 1. On refresh the current page is copied into lastPage first, e.g.
     * reading up to page 4 and then refreshing leaves lastPage 4 and page 1.
     */
    public void initCacheDB(long boardId, int pageSize, long categoryId, boolean isRefresh) {
        if (isRefresh) {
            lastPage = page;
        }
        page = 1;
        this.pageSize = pageSize;
        this.boardId = boardId;
        this.boardCategoryId = categoryId;
        this.isRefresh = isRefresh;
        this.isLocal = true;
    }

    /**
     * Because page already points past the last loaded page, the stored value is the page the next
     * load would request.
     */
    public void saveCacheDB(int position) {
        //保存当前页和当前浏览到的行数
        contentCacheDB.setListPage("info", boardId, page);
        contentCacheDB.setListItem("info", boardId, position);
    }

    public int getCacheDB() {
        return contentCacheDB.getListPosition("info", boardId);
    }

    /**
     * Page 1 picks a source and later pages follow isLocal. Without refresh, a positive saved page
     * is loaded from the cache without advancing page, e.g. saved page 3 makes the next call
     * request page 3.
     */
    public List<InfoTopicModel> getInfoTopicList() {

        List<InfoTopicModel> infoTopics = null;

        if (page == 1) {
            if (isRefresh) {
                infoTopics = getInfoTopicListByNet(boardId, page, pageSize, boardCategoryId);
            } else {
                int tPage = contentCacheDB.getListPage("info", boardId);
                if (tPage <= 0) {
                    infoTopics = getInfoTopicListByLocal(boardId, page);

                    if (infoTopics == null || infoTopics.isEmpty()) {
                        infoTopics = getInfoTopicListByNet(boardId, page, pageSize, boardCategoryId);
                    }
                } else {
                    page = tPage;
                    infoTopics = getInfoTopicListsByLocal(boardId, page);
                    // Restores the flag written by the last page-1 load: true after a local read,
                    // false after a successful network read.
                    isLocal = contentCacheDB.getListReq("info", boardId);
                }
            }

        } else if (isLocal) {
            infoTopics = getInfoTopicListByLocal(boardId, page);
        } else {
            infoTopics = getInfoTopicListByNet(boardId, page, pageSize, boardCategoryId);
        }

        return infoTopics;
    }

    public List<InfoTopicModel> getInfoTopicListByNet(long boardId, int page, int pageSize, long categoryId) {
        return getInfoTopicListByNet(boardId, page, pageSize, categoryId, false);
    }

    /**
     * The checks and the increment use the field this.page, not the page argument, so callers pass
     * the field's current value.
     */
    public List<InfoTopicModel> getInfoTopicListByNet(long boardId, int page, int pageSize, long categoryId,boolean isInitData) {

        String jsonStr = InfoRestfulApiRequester.getInfoTopicList(context, boardId, page, pageSize, categoryId,isInitData);
        List<InfoTopicModel> infoTopics = InfoServiceImplHelper.getInfoTopicList(jsonStr, boardId);

        if (infoTopics != null && !infoTopics.isEmpty()) {

            // A fresh first page replaces the board's cached pages and switches later pages to the
            // network.
            if (this.page == 1) {
                AutogenInfoListDBUtil.getInstance(context).cleanInfoList(boardId);
                contentCacheDB.setListLocal("info", boardId, false);
                isLocal = false;
                setRefreshTime();
            }

            if(isInitData){
                AutogenInfoListDBUtil.getInstance(context).cleanInfoList();
            }

            // The raw JSON is cached with its page and item count, and the local readers parse it
            // again.
            AutogenInfoListDBUtil.getInstance(context).saveInfoList(boardId, page, infoTopics.size(),
            		jsonStr);
            this.page++;
        } else {
            // An empty or unparsable reply gives a list whose only element carries the error code,
            // or an empty list when there is no code; InfoServiceImpl2 checks element 0.
            if (infoTopics == null) {
                infoTopics = new ArrayList<InfoTopicModel>();
            }
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
                InfoTopicModel infoTopicModel = new InfoTopicModel();
                infoTopicModel.setErrorCode(errorCode);
                infoTopics.add(infoTopicModel);
            }
            // A failed page-1 load sets page back to lastPage unless this is the initial-data
            // load, which stays at 1; in this class lastPage is set only by a refreshing
            // initCacheDB.
            if (this.page == 1) {
                if(!isInitData){
                    this.page = lastPage;
                }
            }
        }

        return infoTopics;
    }

    /**
     * Concatenates the topics of every JSON page returned for this page number, skipping ones that
     * fail to parse; it changes neither page nor the source flag.
     */
    public List<InfoTopicModel> getInfoTopicListsByLocal(long boardId, int page) {
        List<InfoTopicModel> infoTopics = new ArrayList<InfoTopicModel>();
        List<String> infoTopicStrs = AutogenInfoListDBUtil.getInstance(context).getInfoLists(boardId, page);
        if (infoTopicStrs != null) {
            int size = infoTopicStrs.size();
            for (int i = 0; i < size; i++) {
                List<InfoTopicModel> tInfoTopics = InfoServiceImplHelper.getInfoTopicList(infoTopicStrs.get(i),
                        boardId);
                if (tInfoTopics != null && !tInfoTopics.isEmpty()) {
                    infoTopics.addAll(tInfoTopics);
                }
            }
        }
        return infoTopics;
    }

    /**
     * On a non-empty parse the first topic carries the board's stored count as its total and page
     * advances; the result is the parser's, so it may be null.
     */
    public List<InfoTopicModel> getInfoTopicListByLocal(long boardId, int page) {
        List<InfoTopicModel> infoTopics = new ArrayList<InfoTopicModel>();
        String infoTopicStr = AutogenInfoListDBUtil.getInstance(context).getInfoList(boardId, page);
        if (infoTopicStr != null) {
            infoTopics = InfoServiceImplHelper.getInfoTopicList(infoTopicStr, boardId);
            if (infoTopics != null && !infoTopics.isEmpty()) {
                infoTopics.get(0).setTotalNum(
                        AutogenInfoListDBUtil.getInstance(context).getInfoListCount(boardId));
                this.page++;
            }
        }
        // Set even when nothing was found, so any local attempt marks the board local.
        contentCacheDB.setListLocal("info", boardId, true);
        return infoTopics;
    }

    public InfoPostModel getInfoPostList(long boardId, long topicId) {

        String jsonStr = InfoRestfulApiRequester.getInfoPostList(context, boardId, topicId);
        InfoPostModel infoPosts = InfoServiceImplHelper.getInfoPostList(jsonStr, boardId);

        if (infoPosts == null) {
            infoPosts = new InfoPostModel();
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
                infoPosts.setErrorCode(errorCode);
            }
        }

        return infoPosts;
    }

    public ForumModel getInfoBoardByLocal() {

        ForumModel forumModel = null;

        String jsonStr = null;

        try {
            // Database errors count as an empty cache, so this returns null rather than throwing.
            jsonStr = AutogenInfoBoardDBUtil.getInstance(context).getBoardJsonString();
        } catch (Exception e) {
            e.printStackTrace();
            jsonStr = null;
        }

        if (jsonStr != null && !StringUtil.isEmpty(jsonStr)) {
            forumModel = BoardServiceImplHelper.getForumInfo(jsonStr);
        }

        return forumModel;
    }

    public ForumModel getInfoBoardByNet(int type) {

        String jsonStr = InfoRestfulApiRequester.getBoards(context, type);
        ForumModel forumModel = BoardServiceImplHelper.getForumInfo(jsonStr);

        if (forumModel == null) {
            forumModel = new ForumModel();
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
                forumModel.setErrorCode(errorCode);
            }
        } else {
            long lastUpdateTime = Calendar.getInstance().getTimeInMillis();
            forumModel.setLastUpdateTime(lastUpdateTime);
            final String finalJsonStr = BoardServiceImplHelper.getForumInfoStrWithLastUpdateTime(jsonStr,
                    lastUpdateTime);
            // The cache write runs on its own thread and the method does not wait, so an immediate
            // getInfoBoardByLocal may still see the old list.
            new Thread() {
                public void run() {
                    AutogenInfoBoardDBUtil.getInstance(context).delteBoardList();
                    AutogenInfoBoardDBUtil.getInstance(context).updateBoardJsonString(finalJsonStr);
                };
            }.start();
        }

        return forumModel;
    }

    /**
     * Recommendations are neither cached nor paged; boardId only goes to the parser, and the page
     * counter is untouched.
     */
    public List<InfoTopicModel> getInfoRecommendByNet(long boardCategoryId, long boardId, int page, int pagesize,
            int type) {

        String jsonStr = InfoRestfulApiRequester.getRecommendList(context, boardCategoryId, page, pagesize, type);

        List<InfoTopicModel> infoTopics = InfoServiceImplHelper.getInfoTopicList(jsonStr, boardId);

        if (infoTopics == null || infoTopics.size() == 0) {
            if (infoTopics == null) {
                infoTopics = new ArrayList<InfoTopicModel>();
            }
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
                InfoTopicModel infoTopicModel = new InfoTopicModel();
                infoTopicModel.setErrorCode(errorCode);
                infoTopics.add(infoTopicModel);
            }
        }

        return infoTopics;
    }

    public boolean getInfoByLocal() {
        return contentCacheDB.getListReq("info", boardId);
    }

    public String getRefreshDate() {
        long time = refreshCacheDB.getRefreshTime("info", boardId);
        return DateUtil.getFormatTime(time);
    }

    /**
     * Called only after a successful network load of page 1, so getRefreshDate reports the board's
     * last full refresh.
     */
    protected void setRefreshTime() {
        long time = System.currentTimeMillis();
        refreshCacheDB.setRefreshTime("info", boardId, time);
    }

}
