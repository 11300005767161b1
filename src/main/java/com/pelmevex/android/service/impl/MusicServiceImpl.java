/*
 * Uses the same paging scheme as the info service, applied to music lists under the "music" cache
 * key, and adds single-track details and a download table. initCacheDB must run first.
 * getMusicList then chooses the network or cached JSON for page 1 and follows the per-board source
 * flag for later pages. Both loaders move the shared page counter forward only when they return
 * data. The download methods pass straight through to the download database.
 */
package com.pelmevex.android.service.impl;

import android.content.Context;

import com.pelmevex.android.api.InfoRestfulApiRequester;
import com.pelmevex.android.api.MusicRestfulApiRequester;
import com.pelmevex.android.base.db.ContentCacheDB;
import com.pelmevex.android.base.db.RefreshCacheDB;
import com.pelmevex.android.constant.MusicFinalConstant;
import com.pelmevex.android.music.db.AutogenMusicBoardDBUtil;
import com.pelmevex.android.music.db.AutogenMusicDownloadDBUtil;
import com.pelmevex.android.music.db.AutogenMusicListDBUtil;
import com.pelmevex.android.music.model.MusicDownModel;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.MusicService;
import com.pelmevex.android.service.impl.helper.MusicServiceImplHelper;
import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.service.impl.helper.BaseJsonHelper;
import com.mobcent.forum.android.service.impl.helper.BoardServiceImplHelper;
import com.mobcent.forum.android.util.DateUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MusicServiceImpl implements MusicService, MusicFinalConstant {

    protected Context                     context;
    protected ContentCacheDB              contentCacheDB;
    protected RefreshCacheDB              refreshCacheDB;
    /**
     * isLocal routes pages after the first to the cache; page is the next page to fetch, and
     * lastPage is the page to restore if a refresh fails.
     */
    protected boolean                     isLocal, isRefresh;
    protected int                         page, pageSize, lastPage;
    protected long                        boardId, boardCategoryId;

    public MusicServiceImpl(Context context){
        this.context = context;
        contentCacheDB = ContentCacheDB.getInstance(context);
        refreshCacheDB = RefreshCacheDB.getInstance(context);
    }

    /**
     * Call before the first getMusicList for a board. Only a refresh saves the old page, e.g. page
     * 6 becomes lastPage 6 while page resets to 1.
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

    public void saveCacheDB(int position) {
        //保存当前页和当前浏览到的行数
        contentCacheDB.setListPage("music", boardId, page);
        contentCacheDB.setListItem("music", boardId, position);
    }

    /**
     * Returns the list row stored by saveCacheDB for the current board, so the screen can scroll
     * back to it.
     */
    public int getCacheDB() {
        return contentCacheDB.getListPosition("music", boardId);
    }

    /**
     * With no refresh and no saved page, cached page 1 wins and the network is only a fallback for
     * an empty result; a refresh always asks the network.
     */
    public List<MusicModel> getMusicList() {

        List<MusicModel> musics = null;

        if (page == 1) {
            if (isRefresh) {
                musics = getMusicListByNet(boardId, page, pageSize, boardCategoryId);
            } else {
                int tPage = contentCacheDB.getListPage("music", boardId);
                if (tPage <= 0) {
                    musics = getMusicListByLocal(boardId, page);

                    if (musics == null || musics.isEmpty()) {
                        musics = getMusicListByNet(boardId, page, pageSize, boardCategoryId);
                    }
                } else {
                    // Resuming keeps page at the saved value because getMusicListsByLocal does not
                    // advance it, e.g. saved page 2 makes the next scroll request page 2.
                    page = tPage;
                    musics = getMusicListsByLocal(boardId, page);
                    isLocal = contentCacheDB.getListReq("music", boardId);
                }
            }

        } else if (isLocal) {
            musics = getMusicListByLocal(boardId, page);
        } else {
            musics = getMusicListByNet(boardId, page, pageSize, boardCategoryId);
        }

        return musics;
    }

    public List<MusicModel> getMusicListByNet(long boardId, int page, int pageSize, long categoryId) {
    	return getMusicListByNet(boardId, page, pageSize, categoryId, false);
    }

    /**
     * Checks and advances the field this.page while fetching and saving the page argument, so the
     * two must match when this is called.
     */
    public List<MusicModel> getMusicListByNet(long boardId, int page, int pageSize, long categoryId, boolean isInitData) {

        String jsonStr = MusicRestfulApiRequester.getMusicList(context, boardId, page, pageSize, categoryId, isInitData);
        List<MusicModel> musics = MusicServiceImplHelper.getMusicList(jsonStr, boardId);

        if (musics != null && !musics.isEmpty()) {

            // Only a successful first page wipes the board's cached pages, switches the board to
            // network mode and stamps the refresh time.
            if (this.page == 1) {
                AutogenMusicListDBUtil.getInstance(context).cleanMusicList(boardId);
                contentCacheDB.setListLocal("music", boardId, false);
                isLocal = false;
                setRefreshTime();
            }

            if(isInitData){
                AutogenMusicListDBUtil.getInstance(context).cleanMusicList();
            }

            // Pages are stored as the reply's JSON with their item count and are parsed again by
            // the local readers.
            AutogenMusicListDBUtil.getInstance(context).saveMusicList(boardId, page, musics.size(), jsonStr);
            this.page++;

        } else {
            // A failure returns an empty list, or one model holding only the error code, which
            // MusicServiceImpl2 tests through get(0).
            if (musics == null) {
                musics = new ArrayList<MusicModel>();
            }
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
                MusicModel musicModel = new MusicModel();
                musicModel.setErrorCode(errorCode);
                musics.add(musicModel);
            }
            // A regular failed first page falls back to lastPage; the initial-data load leaves
            // page at 1.
            if (this.page == 1) {
                if(!isInitData){
                    this.page = lastPage;
                }
            }
        }

        return musics;
    }


    /**
     * Reads one stored page; only a non-empty parse stamps the board's total count on the first
     * track and advances page. The source flag is set to local whatever the outcome.
     */
    public List<MusicModel> getMusicListByLocal(long boardId, int page) {

        List<MusicModel> musics = new ArrayList<MusicModel>();
        String musicStr = AutogenMusicListDBUtil.getInstance(context).getMusicList(boardId, page);

        if (musicStr != null) {
            musics = MusicServiceImplHelper.getMusicList(musicStr, boardId);
            if (musics != null && !musics.isEmpty()) {
                musics.get(0).setTotalNum(AutogenMusicListDBUtil.getInstance(context).getMusicListCount(boardId));
                this.page++;
            }
        }

        contentCacheDB.setListLocal("music", boardId, true);

        return musics;
    }

    /**
     * Merges every JSON page the database returns for this page number into one list; page and the
     * source flag are left alone.
     */
    public List<MusicModel> getMusicListsByLocal(long boardId, int page) {

        List<MusicModel> musics = new ArrayList<MusicModel>();
        List<String> musicJsons = AutogenMusicListDBUtil.getInstance(context).getMusicLists(boardId, page);

        if (musicJsons != null) {
            int size = musicJsons.size();
            for (int i = 0; i < size; i++) {
                List<MusicModel> tMusics = MusicServiceImplHelper.getMusicList(musicJsons.get(i), boardId);
                if (tMusics != null && !tMusics.isEmpty()) {
                    musics.addAll(tMusics);
                }
            }
        }

        return musics;
    }

    public ForumModel getMusicBoardByLocal() {
        ForumModel forumModel = null;
        String jsonStr = null;

        try {
            // Read errors are swallowed and give null, the same as an empty cache.
            jsonStr = AutogenMusicBoardDBUtil.getInstance(context).getBoardJsonString();
        } catch (Exception e) {
            e.printStackTrace();
            jsonStr = null;
        }

        if (jsonStr != null && !StringUtil.isEmpty(jsonStr)) {
            forumModel = BoardServiceImplHelper.getForumInfo(jsonStr);
        }

        return forumModel;
    }

    public ForumModel getMusicBoardByNet(int type) {

        // Boards come from the same request as the info service but are cached in the music board
        // table.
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
            final String finalJsonStr = BoardServiceImplHelper.getForumInfoStrWithLastUpdateTime(jsonStr, lastUpdateTime);
            // The delete and rewrite run on a background thread after the model is returned, so a
            // quick getMusicBoardByLocal can still read the previous list.
            new Thread() {
                @Override
                public void run() {
                    AutogenMusicBoardDBUtil.getInstance(context).delteBoardList();
                    AutogenMusicBoardDBUtil.getInstance(context).updateBoardJsonString(finalJsonStr);
                };
            }.start();
        }

        return forumModel;
    }

    /**
     * The download methods only delegate to AutogenMusicDownloadDBUtil and return its result
     * unchanged.
     */
    public boolean saveMusicDownModel(MusicModel topicModel) {
        return AutogenMusicDownloadDBUtil.getInstance(context).saveMusicDownList(topicModel);
    }

    public MusicDownModel getMusicDownModel(long topicId) {
        return AutogenMusicDownloadDBUtil.getInstance(context).getMusicDownModel(topicId);
    }

    public boolean udpateMusicDownModelBySize(long topicId, long downSize) {
        return AutogenMusicDownloadDBUtil.getInstance(context).updateMusicSize(topicId, downSize);
    }

    public boolean updateMusicDownModelByStatus(long topicId, int type) {
        return AutogenMusicDownloadDBUtil.getInstance(context).updateMusicStatus(topicId, type);
    }

    public boolean getMusicDownUnCompleteList() {
        return AutogenMusicDownloadDBUtil.getInstance(context).getMusicDownUnCompleteList();
    }

    public MusicModel getMusicDetail(long boardId, long topicId) {

        String jsonStr = MusicRestfulApiRequester.getMusicDetail(context, boardId, topicId);
        MusicModel musicModel = MusicServiceImplHelper.getMusicDetail(jsonStr, boardId);

        // A detail that fails to parse becomes an empty model, with the reply's error code
        // attached when there is one.
        if (musicModel == null) {
            musicModel = new MusicModel();
            String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
            if (!StringUtil.isEmpty(errorCode)) {
                musicModel.setErrorCode(errorCode);
            }
        }

        return musicModel;
    }

    public boolean getMusicByLocal() {
        return contentCacheDB.getListReq("music", boardId);
    }

    public String getRefreshDate() {
        long time = refreshCacheDB.getRefreshTime("music", boardId);
        return DateUtil.getFormatTime(time);
    }

    /**
     * Written only by a successful page-1 network load.
     */
    protected void setRefreshTime() {
        long time = System.currentTimeMillis();
        refreshCacheDB.setRefreshTime("music", boardId, time);
    }
}
