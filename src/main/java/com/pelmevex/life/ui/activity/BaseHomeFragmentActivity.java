/*
 * Abstract base for the home list screens that does two jobs: it frees image bitmaps outside a
 * window of rows around the visible list items, and it turns the back key into an exit dialog
 * whose choices depend on the stored music play state. Once attached to a list,
 * listOnScrollListener records scroll positions and, when scrolling stops, keeps the URLs near the
 * visible rows in loaderImageMap and hands every other previously tracked URL to
 * AsyncTaskLoaderImage for recycling. Every exit choice in the dialog first stops the music
 * process.
 */
package com.pelmevex.life.ui.activity;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.AbsListView;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.constant.MusicConstant;
import com.pelmevex.life.ui.info.activity.InfoListActivity;
import com.pelmevex.life.ui.music.activity.MusicListActivity;
import com.pelmevex.life.ui.music.activity.os.service.MusicService;
import com.pelmevex.life.ui.music.activity.service.helper.MusicDownloadHelper;
import com.pelmevex.life.ui.video.activity.VideoListActivity;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.forum.android.util.AppUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BaseHomeFragmentActivity extends BaseFragmentActivity implements MusicConstant{

    /**
     * Stores nothing and does not call super, so outState receives none of the default saved
     * state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // ===模拟home键离开应用
    private void unExitApp() {
        // A HOME intent brings the launcher to the front while this task and its activities stay
        // alive in the background.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(intent);
    }
    
    /**
     * Cancels the music notification, writes play state 0 so the next back press
     * shows the plain exit dialog, then kills the music process found by a name built from the
     * package name.
     */
    private void killMusicProcess(){
        NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(MusicService.NOTIFICATION_ID);
        SharedPreferencesDB.newInstance(getApplicationContext()).setMusicPlayState(0);
        // The pid is looked up by the process name MUSIC_PROCESS_NAME followed by the package
        // name; the notification and state are cleared before the kill.
        android.os.Process.killProcess(AppUtil.getPid(getApplicationContext(), AutogenFinalConstant.MUSIC_PROCESS_NAME + AppUtil.getPackageName(getApplicationContext())));
    }

    /**
     * Keeps the last values reported by onScroll and uses them only when scrolling comes to rest.
     */
    protected PullToRefreshListView.OnScrollListener listOnScrollListener = new PullToRefreshListView.OnScrollListener() {
        private int totalItemCount;
        private int firstVisibleItem;
        private int visibleItemCount;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                recycleUrls();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            this.visibleItemCount = visibleItemCount;
            if (BaseHomeFragmentActivity.this instanceof InfoListActivity) {
                // The count is cut by 5 for InfoListActivity, 4 for video and music lists and 2
                // otherwise, so 100 rows in a music list cap the window end at 96.
                this.totalItemCount = totalItemCount - 5;
            } else if(BaseHomeFragmentActivity.this instanceof VideoListActivity
                    ||BaseHomeFragmentActivity.this instanceof MusicListActivity ){
                this.totalItemCount = totalItemCount - 4;
            } else {
                this.totalItemCount = (totalItemCount - 2);
            }
        }

        private void recycleUrls() {
            // The margin is pageSize*2/3 in integer math, multiplied first: pageSize 30 gives 20,
            // so firstVisibleItem 50 with 10 visible rows gives position 80 and prePage 30, while
            // firstVisibleItem 10 leaves prePage at 0.
            int position = this.firstVisibleItem + this.visibleItemCount
                    + (pageSize * 2 / 3);
            int prePage = 0;
            if ((this.firstVisibleItem - (pageSize * 2 / 3)) > 0) {
                prePage = this.firstVisibleItem - (pageSize * 2 / 3);
            }
            if (position >= this.totalItemCount) {
                position = this.totalItemCount;
            }

            List<String> urls = getImageUrls(prePage, position);
            int urlSize = urls.size();
            for (int i = 0; i < urlSize; i++) {
                // Removing the kept URLs leaves in the map only URLs tracked at the previous stop
                // that now fall outside the window.
                loaderImageMap.remove(urls.get(i));
            }

            List<String> recycleUrls = new ArrayList<String>();
            Iterator<String> iter = loaderImageMap.keySet().iterator();
            while (iter.hasNext()) {
                recycleUrls.add(iter.next());
            }

            AsyncTaskLoaderImage.getInstance(getApplicationContext(),
                    ACTIVITY_TAG).recycleBitmaps(recycleUrls);

            // The map is rebuilt after recycleBitmaps has taken the old keys, holding just the
            // current window's URLs with null values as the tracked set for the next idle stop.
            loaderImageMap.clear();
            for (int i = 0, size = urls.size(); i < size; i++) {
                loaderImageMap.put(urls.get(i), null);
            }
        }

        private List<String> getRecycleUrls() {
            List<String> list = new ArrayList<String>();
            int prePage = 0;
            int position = this.firstVisibleItem + this.visibleItemCount
                    + pageSize;
            if ((this.firstVisibleItem - pageSize) > 0) {
                prePage = this.firstVisibleItem - pageSize;
            }
            List<String> preImageUrls = getImageUrls(0, prePage);
            if (position >= this.totalItemCount) {
                position = this.totalItemCount;
            }
            List<String> nextImageUrls = getImageUrls(position + 1,
                    this.totalItemCount);

            if (preImageUrls != null) {
                list.addAll(preImageUrls);
            }

            if (nextImageUrls != null) {
                list.addAll(nextImageUrls);
            }

            return list;
        }
    };

    /**
     * Hook the scroll listener calls with a start and end list position to get the image URLs in
     * that range.
     */
    protected List<String> getImageUrls(int startIndex, int endIndex) {
        return null;
    }

    @Override
    public void onBackPressed() {
        // A stored state of 1 means music is playing: the dialog then uses the music exit strings
        // and adds a neutral button that only goes to the home screen.
        int music_play = SharedPreferencesDB.newInstance(getApplicationContext()).getMusicPlayState();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        int titleId = 0 ;
        int okId = 0;
        if(music_play == 1){
            titleId = mcResource.getStringId("mc_forum_exit_music_titile");
            okId =mcResource.getStringId("mc_forum_exit_music_ok");
        } else {
            titleId = mcResource.getStringId("mc_forum_exit_title");
            okId = mcResource.getStringId("mc_forum_exit_ok");
        }
        dialog.setTitle(titleId);
        dialog.setPositiveButton(okId,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // If the offers manager reports its load status, exit is handed to it;
                        // otherwise homeExit is used while the download helper does not report
                        // exit, and once it does, ads are reset, the forum user is logged out and
                        // all activities are finished.
                        if (MCOffersManager.checkLoadStatus(BaseHomeFragmentActivity.this)) {
                            killMusicProcess();
                            MCOffersManager.unExitApp(BaseHomeFragmentActivity.this);
                        } else {
                            if(!MusicDownloadHelper.getInstance(BaseHomeFragmentActivity.this).isExit()){
                                killMusicProcess();
                                MusicDownloadHelper.getInstance(BaseHomeFragmentActivity.this).homeExit();
                            }else{
                                killMusicProcess();
                                MCOffersManager.resetAd(getApplicationContext(),
                                        appKey);
                                MCForumHelper
                                        .LogoutForum(BaseHomeFragmentActivity.this);
                                baseApplication.finishAllActivity();
                            }
                        }
                    }
                }
            );
        if (music_play == 1) {
            dialog.setNeutralButton(mcResource.getStringId("mc_forum_exit_home"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            unExitApp();// ===模拟home键离开应用
                        }
                    });
        }
        // A null listener makes Cancel just dismiss the dialog.
        dialog.setNegativeButton(mcResource.getStringId("mc_forum_exit_cancel"), null);
        dialog.create().show();
    }
}
