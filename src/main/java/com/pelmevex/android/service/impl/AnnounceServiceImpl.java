/*
 * Serves a board's announcement topics page by page, from the local list cache or from the
 * network. initCacheDB resets the paging fields. getAnnounceList then picks a source for the first
 * page, and isLocal keeps later pages on that source. A network page that parses to topics is
 * cached and advances page; the first such page also clears the board's old pages and records the
 * refresh time. All paging state is per instance, so one instance serves one list at a time.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.announce.db.AutogenAnnounceBoardDBUtil;
import com.pelmevex.android.announce.db.AutogenAnnounceListDBUtil;
import com.pelmevex.android.api.InfoRestfulApiRequester;
import com.pelmevex.android.base.db.ContentCacheDB;
import com.pelmevex.android.base.db.RefreshCacheDB;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.AnnounceService;
import com.pelmevex.android.service.impl.helper.BoardCacheHelper;
import com.pelmevex.android.service.impl.helper.InfoServiceImplHelper;
import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.service.impl.helper.BaseJsonHelper;
import com.mobcent.forum.android.util.DateUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class AnnounceServiceImpl implements AnnounceService {

    protected Context                     context;
    protected ContentCacheDB              contentCacheDB;
    protected RefreshCacheDB              refreshCacheDB;
    protected boolean                     isLocal, isRefresh;
    /**
     * page is the next page to load and rises after each page that yields topics; lastPage keeps
     * the page reached before a refresh.
     */
    protected int                         page, pageSize, lastPage;
    protected long                        boardId;

    public AnnounceServiceImpl(Context context) {
        this.context = context;
        contentCacheDB = ContentCacheDB.getInstance(context);
        refreshCacheDB = RefreshCacheDB.getInstance(context);
    }

    public void initCacheDB(long boardId, int pageSize, long categoryId, boolean isRefresh) {
        if (isRefresh) {
            // Keeping the old page lets a failed refresh go back to it. With pages 1 to 3 loaded,
            // page is 4, so lastPage becomes 4, and a failed first-page fetch sets page back to 4.
            lastPage = page;
        }
        page = 1;
        this.pageSize = pageSize;
        this.boardId = boardId;
        this.isRefresh = isRefresh;
        this.isLocal = true;
    }

    public List<InfoTopicModel> getAnnounceList() {

        List<InfoTopicModel> announces = null;

        if (page == 1) {
            if (isRefresh) {
                announces = getAnnounceListByNet();
            } else {
                // A positive value is a page stored for this board. The list is then rebuilt from
                // the cached lists getLists returns for it, and page jumps there. Zero or less
                // means no page was stored.
                int tPage = contentCacheDB.getListPage("announce", boardId);
                if (tPage <= 0) {
                    announces = getAnnounceListByLocal();

                    // Cache first, with the network tried only when no usable first page is
                    // cached. The local read has already marked the list local, and a successful
                    // fetch marks it net again.
                    if (announces == null || announces.isEmpty()) {
                        announces = getAnnounceListByNet();
                    }
                } else {
                    page = tPage;
                    announces = getAnnounceListsByLocal();
                    // Later pages then keep to the source getListReq reports for the board.
                    isLocal = contentCacheDB.getListReq("announce", boardId);
                }
            }

        } else if (isLocal) {
            // A cache miss here returns an empty list without trying the network, which ends the
            // list.
            announces = getAnnounceListByLocal();
        } else {
            announces = getAnnounceListByNet();
        }

        return announces;
    }

    protected List<InfoTopicModel> getAnnounceListByNet() {

        String jsonStr = InfoRestfulApiRequester.getAnnounceList(context, boardId, page, pageSize);
        List<InfoTopicModel> announces = InfoServiceImplHelper.getInfoTopicList(jsonStr, boardId);

        if (announces != null && !announces.isEmpty()) {

            if (page == 1) {
                // Only a first page replaces the cache: the board's old pages go before the new
                // one is saved, so cached pages start again from this fetch.
                AutogenAnnounceListDBUtil.getInstance(context).cleanList(boardId);
                contentCacheDB.setListLocal("announce", boardId, false);
                isLocal = false;
                refreshCacheDB.setRefreshTime("announce", boardId, System.currentTimeMillis());
            }

            AutogenAnnounceListDBUtil.getInstance(context).saveList(boardId, page, announces.size(), jsonStr);
            page++;
        } else {
            if (announces == null) {
                announces = new ArrayList<InfoTopicModel>();
            }
            // When the response yields no code, a plain empty list comes back.
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
                InfoTopicModel infoTopicModel = new InfoTopicModel();
                infoTopicModel.setErrorCode(errorCode);
                announces.add(infoTopicModel);
            }
            // Only a failed first page restores lastPage. A failed later page leaves page
            // unchanged, so the same page is asked for again.
            if (page == 1) {
                page = lastPage;
            }
        }

        return announces;
    }

    protected List<InfoTopicModel> getAnnounceListsByLocal() {
        List<InfoTopicModel> announces = new ArrayList<InfoTopicModel>();
        List<String> announceStrs = AutogenAnnounceListDBUtil.getInstance(context).getLists(boardId, page);
        for (int i = 0; i < announceStrs.size(); i++) {
            List<InfoTopicModel> tAnnounces = InfoServiceImplHelper.getInfoTopicList(announceStrs.get(i), boardId);
            if (tAnnounces != null && !tAnnounces.isEmpty()) {
                announces.addAll(tAnnounces);
            }
        }
        return announces;
    }

    protected List<InfoTopicModel> getAnnounceListByLocal() {
        List<InfoTopicModel> announces = new ArrayList<InfoTopicModel>();
        String announceStr = AutogenAnnounceListDBUtil.getInstance(context).getList(boardId, page);
        if (announceStr != null) {
            announces = InfoServiceImplHelper.getInfoTopicList(announceStr, boardId);
            if (announces != null && !announces.isEmpty()) {
                announces.get(0).setTotalNum(AutogenAnnounceListDBUtil.getInstance(context).getListCount(boardId));
                page++;
            }
        }
        // Set whether or not a page was found. The first-page fallback in getAnnounceList relies
        // on the network fetch running after this to set the flag back.
        contentCacheDB.setListLocal("announce", boardId, true);
        return announces;
    }

    public boolean getAnnounceByLocal() {
        return contentCacheDB.getListReq("announce", boardId);
    }

    public String getRefreshDate() {
        return DateUtil.getFormatTime(refreshCacheDB.getRefreshTime("announce", boardId));
    }

    public ForumModel getAnnounceBoardByLocal() {
        return BoardCacheHelper.getBoardByLocal(AutogenAnnounceBoardDBUtil.getInstance(context));
    }

    public ForumModel getAnnounceBoardByNet(int type) {
        return BoardCacheHelper.getBoardByNet(context, type, AutogenAnnounceBoardDBUtil.getInstance(context));
    }
}
