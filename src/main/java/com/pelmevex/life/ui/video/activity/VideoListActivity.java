/*
 * Shows a paged list of videos for one board at a time, with a grid for switching boards and ad
 * slots above and below the list. initData reads the cached board list and picks the first board
 * as current. initViews then builds the views and, when a board was picked, starts the first load
 * through the list's refresh hook. Every first load, refresh or load-more runs a LoadDataAsyncTask
 * that fetches from videoService off the UI thread and hands the result to onRefreshPostExecute or
 * onMorePostExecute, which rewrite videoList and set the list's bottom state. initCacheDB must run
 * before a first load or refresh, and a load-more relies on the state that earlier call left in
 * the service.
 */
package com.pelmevex.life.ui.video.activity;

import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.service.VideoService;
import com.pelmevex.android.service.impl.VideoServiceImpl2;
import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.ui.activity.BaseHomeFragmentActivity;
import com.pelmevex.life.ui.activity.helper.VideoCacheHelper;
import com.pelmevex.life.ui.gallery.activity.adaper.BoardAdapter;
import com.pelmevex.life.ui.gallery.activity.delegate.BoardDelegate;
import com.pelmevex.life.ui.video.activity.adapter.VideoListAdapter;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshListView;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.util.MCLogUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements BoardDelegate so the board grid's adapter, which is given this activity, can call
 * boardClick back when a board is tapped.
 */
public class VideoListActivity extends BaseHomeFragmentActivity implements BoardDelegate,AutogenFinalConstant{

    /**
     * Each box is an inflated list_ad_layout added to the list as a header or footer; the inner
     * mc_ad_box view is the container the ad manager fills.
     */
    private RelativeLayout adHeadBox,adHeadView,adBottomBox,adBottomView;
	private ImageView mTopImageView;
	
	
    private Animation animation;
    private PullToRefreshListView mPullRefreshListView;
    private VideoListAdapter videoListAdapter;
    private TextView  titleText;
    private Button boardBtn;
    /**
     * Created with the activity on the UI thread and passed to BoardAdapter.
     */
    private Handler handler = new Handler();


    //板块数据
    private BoardAdapter gridAdapter;
    private RelativeLayout boardBox;
    private GridView boardGrid;
    /**
     * Selection is kept as a flag on each BoardModel; the first board starts selected and
     * updateBoardUI moves the flag.
     */
    private List<BoardModel> boardList;
    /**
     * The one list the adapter shows: a first load or refresh replaces its contents, a load-more
     * appends to it.
     */
    private ArrayList<VideoModel> videoList; 

    //接口引用
    private VideoService videoService;

  
    //参数
    private long boardId = -100000 ;

    /**
     * Set when onPause hides a visible board box, so onResume knows to show it again.
     */
    private boolean isPauseHideBoardBox = false;
    /**
     * Stays null until the first ad callback; doInBackground uses null to decide whether a first
     * load should fetch ads.
     */
    private List<AdModel> adList = null;

    @Override
    protected void initData() {

        // isEmpty is called on this list right away, so the cache helper must return a list,
        // possibly empty, never null.
        boardList = VideoCacheHelper.getInstance(this).getBoardList();
        videoListAdapter = new VideoListAdapter(this, ACTIVITY_TAG, new ArrayList(), inflater,pageSize);
        videoList = new ArrayList<VideoModel>();
        videoService = new VideoServiceImpl2(this);

        // With no boards boardId keeps the sentinel value and initViews starts no load.
        if (!boardList.isEmpty()) {
            boardId = boardList.get(0).getBoardId();
        }
        pageSize = DEFAULT_PAGE_SIZE;
    }


	@Override
	protected void initViews() {
        setContentView(mcResource.getLayoutId("video_list_activity"));
        titleText = (TextView) findViewById(mcResource
                .getViewId("video_list_category_text"));
		
        if(!boardList.isEmpty()){
        	 titleText.setText(boardList.get(0).getBoardName());
        }
       
		boardBtn = (Button) findViewById(mcResource
				.getViewId("board_btn"));

        // The switch button is pointless with zero or one board, so it is removed from layout;
        // size() < 2 alone already covers the empty case.
        if (boardList.isEmpty() || boardList.size() < 2) {
        	boardBtn.setVisibility(View.GONE);
        }
        boardBox = (RelativeLayout) findViewById(mcResource
                .getViewId("board_layout"));
        boardGrid = (GridView) findViewById(mcResource
                .getViewId("board_grid"));
        
        // gridAdapter exists only when there are boards; updateBoardUI touches it only under the
        // same non-empty check.
        if(!boardList.isEmpty()){
        	boardList.get(0).setSelected(true);
        	gridAdapter = new BoardAdapter(VideoListActivity.this, handler, boardList, VideoListActivity.this);
            boardGrid.setAdapter(gridAdapter);

        }

        mPullRefreshListView = (PullToRefreshListView) findViewById(mcResource
				.getViewId("pull_refresh_list"));

        // Runs after the list view is found, because it adds the ad header and footer to that
        // list.
        initAdView();

        mTopImageView = (ImageView) findViewById(mcResource
                .getViewId("lv_backtotop"));
        mPullRefreshListView.setBackToTopView(mTopImageView);
        

        mPullRefreshListView.setAdapter(videoListAdapter);
        mPullRefreshListView.setScrollListener(listOnScrollListener);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
                    public void onRefresh() {
						// A pull by hand (isHand) runs a refresh (REFRESH_ID); an onRefresh() call
						// from code, as in initViews and changeBoardIdEvent, runs a first load
						// (LOAD_ID).
						if (mPullRefreshListView.isHand()) {
							onRefreshEvent();
						} else {
							onInitEvent();
						}
                    }
                });


        mPullRefreshListView
                .setOnBottomRefreshListener(new PullToRefreshListView.OnBottomRefreshListener() {
                    public void onRefresh() {
                        onMoreEvent();
                    }
                });


        // A call from code counts as not by hand, so this runs onInitEvent. Example: with boards A
        // and B, boardId is A's id and A's first page loads; with no boards only the bottom area
        // is hidden.
        if (boardId != -100000) {           
            mPullRefreshListView.onRefresh();
        } else {
            mPullRefreshListView.hideBottom();
        }
        // With more than one board the grid opens at start, without animation, so a board can be
        // picked right away.
        if(boardList.size()>1){
            showBoardBoxNoAnim();
        }
	}

    private void initAdView() {
            adHeadBox = (RelativeLayout) inflater.inflate(mcResource
                    .getLayoutId("list_ad_layout"), null);
            adHeadView = (RelativeLayout) adHeadBox.findViewById(mcResource
                    .getViewId("mc_ad_box"));
            mPullRefreshListView.addHeaderView(adHeadBox, null, false);

            adBottomBox = (RelativeLayout) inflater.inflate(mcResource
                    .getLayoutId("list_ad_layout"), null);
            adBottomView = (RelativeLayout) adBottomBox.findViewById(mcResource
                    .getViewId("mc_ad_box"));
            mPullRefreshListView.addFooterView(adBottomBox, null, false);
    }

    @Override
    protected void initWidgetActions() {
    	
	    // The button toggles the board box, using its visibility as the current state.
	    boardBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (boardBox.getVisibility() == View.GONE) {
                    showBoardBox();
                } else {
                    hideBoardBox();
                }
            }
        });
	
	}


    @Override
    protected void clearAllBitmap() {
        
    }

	// 切换板块的事件
	@Override
	public void boardClick(int position) {		

        // Tapping the board already shown only closes the grid; no reload happens.
        if(boardId!= boardList.get(position).getBoardId()){
            // Order matters: the old board's rows are cleared first, then changeBoardIdEvent
            // starts the load for the new board, then the grid selection and title follow.
            clearListView();
            hideBoardBox();
            changeBoardIdEvent(position);
            updateBoardUI(position);

        }else{
            hideBoardBox();
        }

	}

	/**
	 * Empties videoList and hands the empty list to the adapter so no rows of the old board stay
	 * visible while the new one loads.
	 */
	public void clearListView() {
	    videoList.clear();
        videoListAdapter.setVideoList(videoList);
        videoListAdapter.notifyDataSetChanged();
	}


    /**
     * Sets the background, shows the box, marks the button selected and plays the top-to-down
     * animation; showBoardBoxNoAnim does the same without the animation.
     */
    private void showBoardBox() {
        boardBox.setBackgroundDrawable(getResources().getDrawable(
                mcResource.getDrawableId("mc_forum_bg1")));
        boardBox.setVisibility(View.VISIBLE);
        
		boardBtn
				.setSelected(true);
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                mcResource.getAnimId("gallery_top_to_down"));
        boardBox.startAnimation(animation);
    }

    private void showBoardBoxNoAnim() {
        boardBox.setBackgroundDrawable(getResources().getDrawable(
                mcResource.getDrawableId("mc_forum_bg1")));
        boardBox.setVisibility(View.VISIBLE);
        boardBtn
                .setSelected(true);
    }

    /**
     * Clears the background as well as hiding the box, and unselects the button.
     */
    private void hideBoardBox() {
        boardBox.setVisibility(View.GONE);
        boardBox.setBackgroundDrawable(null);
		boardBtn
				.setSelected(false);
    }

    /**
     * Marks only the board at position as selected and shows its name. Example: position 1 of
     * three boards gives flags false, true, false and the second board's name as title.
     */
    private void updateBoardUI(int position) {
		if (!boardList.isEmpty()) {
			int size = boardList.size();
			for (int i = 0; i < size; i++) {
				BoardModel boardModel = boardList.get(i);
				if (position == i) {
					boardModel.setSelected(true);
					titleText.setText(boardList.get(position).getBoardName());
				} else {
					boardModel.setSelected(false);
				}
			}
            gridAdapter.notifyDataSetChanged();
		}


    }

	@Override
	public void onBackPressed() {

        super.onBackPressed();
	}


	@Override
	protected void onResume() {
        // Shows the box again only if onPause had hidden it and there is still more than one
        // board; the flag is reset so a later resume does not reopen it.
        if(isPauseHideBoardBox&&boardList.size()>1){
            isPauseHideBoardBox = false;
            showBoardBoxNoAnim();
        }
        super.onResume();
    }


    @Override
    protected void onPause() {
        // The box is hidden while paused and the fact is stored for onResume.
        if(boardBox.getVisibility() == View.VISIBLE){
            isPauseHideBoardBox = true;
            hideBoardBox();
        }
        super.onPause();
    }


    private void changeBoardIdEvent(int position) {
        // The first visible row is saved before boardId changes, while the service still holds the
        // settings from the last initCacheDB; the new board's initCacheDB runs only later in
        // onInitEvent.
        videoService.saveCacheDB(mPullRefreshListView.getFirstVisiblePosition());
        boardId = boardList.get(position).getBoardId();
        mPullRefreshListView.onRefresh();
    }


    // request types: 1 = refresh, 2 = load more, 3 = first load
    private void onInitEvent() {
        // Skips the sentinel boardId, so no request is made when there are no boards.
        if (boardId >=0) {
            MCLogUtil.e(ACTIVITY_TAG, "video onInitEvent");

            // Sets the service up for this board and page size; only the last argument differs
            // from the call in onRefreshEvent.
            videoService.initCacheDB(boardId, pageSize, false);
            // The previous task is handed to removeAsyncTask before a new one is registered with
            // addAsyncTask.
            removeAsyncTask();
            LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
            addAsyncTask(loadDataAsyncTask);
            loadDataAsyncTask.execute(LOAD_ID);

             
        }
    }


    private void onRefreshEvent() {
        if (boardId >=0) {
            MCLogUtil.e(ACTIVITY_TAG, "video onRefreshEvent");

            videoService.initCacheDB(boardId, pageSize, true);
            removeAsyncTask();
            LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
            addAsyncTask(loadDataAsyncTask);
            loadDataAsyncTask.execute(REFRESH_ID);

            
        }
    }

    /**
     * No initCacheDB here: the next page comes from the service state set by the last first load
     * or refresh.
     */
    private void onMoreEvent() {
        if (boardId >=0) {
            MCLogUtil.i(ACTIVITY_TAG, "onMoreEvent");
            removeAsyncTask();
            LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
            addAsyncTask(loadDataAsyncTask);
            loadDataAsyncTask.execute(MORE_ID);
        }
    }

    private void onRefreshPostExecute(int reqType, List<VideoModel> result) {
        // The header's refreshing state ends for every outcome, before the result is looked at.
        mPullRefreshListView.onRefreshComplete();
        if (result != null) {
            // An empty result sets bottom state 2; after a first load the adapter is also blanked.
            if (result.isEmpty()) {
                mPullRefreshListView.onBottomRefreshComplete(2);
                resetListView(reqType);
            } else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(
                        getApplicationContext(), result.get(0).getErrorCode()));
                resetListView(reqType);
                mPullRefreshListView.onBottomRefreshComplete(0);
            } else {
                // Whether more pages exist is read from the first element only.
                boolean hasNext = result.get(0).isHasNext();

                videoList.clear();
                videoList.addAll(result);
                // videoList now holds its own references to the items, so emptying result does not
                // affect the rows shown.
                result.clear();
                videoListAdapter.setVideoList(videoList);
                videoListAdapter.notifyDataSetChanged();
                videoListAdapter.notifyDataSetInvalidated();

                // Only a first load restores the scroll position the service returns from
                // getCacheDB; a refresh stays where it is.
                if (reqType == LOAD_ID) {
                    mPullRefreshListView.setSelection(videoService.getCacheDB());
                }

                if (!hasNext) {
                    
                        // When the data came from the local cache, the bottom shows state 5 with a
                        // text built from the cache's refresh date; otherwise state 3.
                        if (videoService.getVideoByLocal()) {
                            String cacheText = MCStringBundleUtil.resolveString(
                                    mcResource.getStringId("mc_forum_cache_load_more"),
                                            videoService.getRefreshDate(),
                                            getApplicationContext());
                            mPullRefreshListView.onBottomRefreshComplete(5,
                                            cacheText);
                        } else {
                            mPullRefreshListView.onBottomRefreshComplete(3);
                        }
                    
                } else {
                    
                        mPullRefreshListView.onBottomRefreshComplete(0);
                    
                }
            }
        } else {
            // A null result leaves the list untouched and only resets the bottom state to 0.
            mPullRefreshListView.onBottomRefreshComplete(0);
        }

    }

    /**
     * Appends the next page. Unlike a refresh, an empty page is treated as the end of the list and
     * gets state 5 or 3, not 2.
     */
    private void onMorePostExecute(List<VideoModel> result) {
        if (result != null) {
            if (result.isEmpty()) {
                if (videoService.getVideoByLocal()) {
                    String cacheText = MCStringBundleUtil
                            .resolveString(
                                    mcResource
                                            .getStringId("mc_forum_cache_load_more"),
                                    videoService.getRefreshDate(), getApplicationContext());
                    mPullRefreshListView
                            .onBottomRefreshComplete(5, cacheText);
                } else {
                    mPullRefreshListView.onBottomRefreshComplete(3);
                }
            } else if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(
                        getApplicationContext(), result.get(0).getErrorCode()));
                mPullRefreshListView.onBottomRefreshComplete(0);
            } else {
                boolean hasNext = result.get(0).isHasNext();
                videoList.addAll(result);
                result.clear();
                videoListAdapter.setVideoList(videoList);
                videoListAdapter.notifyDataSetChanged();
                if (!hasNext) {
                    if (videoService.getVideoByLocal()) {
                        String cacheText = MCStringBundleUtil
                                .resolveString(
                                        mcResource
                                                .getStringId("mc_forum_cache_load_more"),
                                        videoService.getRefreshDate(), getApplicationContext());
                        mPullRefreshListView
                                .onBottomRefreshComplete(5, cacheText);
                    } else {
                        mPullRefreshListView.onBottomRefreshComplete(3);
                    }
                } else{
                    mPullRefreshListView.onBottomRefreshComplete(0);
                }
            }
        } else {
            mPullRefreshListView.onBottomRefreshComplete(0);
        }
    }

    /**
     * Only a first load blanks the adapter; after a failed refresh the rows already shown stay.
     */
    private void resetListView(int reqType) {
        if (reqType == LOAD_ID) {
            videoListAdapter.setVideoList(new ArrayList());
            videoListAdapter.notifyDataSetChanged();
        }
    }

	@Override
	protected List<String> getImageUrls(int startLen, int endLen) {
        List<String> imgUrls = new ArrayList<String>();
        for (int i = startLen; i < endLen; i++) {
        	 VideoModel videoModel = videoList.get(i);
        	 String  imageUrl = videoModel.getScreenShot();
        	 imgUrls.add(imageUrl);
        }
		return imgUrls;
	}

    /**
     * One task per request; reqType is kept in a field because doInBackground gets it as a
     * parameter but onPostExecute, on the UI thread, needs it to pick the handler.
     */
    private class LoadDataAsyncTask extends
            AsyncTask<Integer, Void, List<VideoModel>> {

        private int reqType;

        protected List<VideoModel> doInBackground(Integer... params) {
            reqType = params[0];
            // getVideoList takes no arguments: which board and page it returns depends on the
            // earlier initCacheDB calls.
            List<VideoModel> result = videoService.getVideoList();
            
            // Ads are fetched on a manual refresh and on a first load only while no ads are held
            // yet; a load-more never fetches ads.
            if ((reqType == REFRESH_ID)
                    || (reqType == LOAD_ID && adList == null)) {
                getDataDoInBackground(result);
            }
            return result;
        }

        protected void onPostExecute(List<VideoModel> result) {
            // A reqType other than the three known ones is ignored, leaving the list as it was.
            switch (reqType) {
                case REFRESH_ID:
                case LOAD_ID:
                    onRefreshPostExecute(reqType, result);
                    break;
                case MORE_ID:
                    onMorePostExecute(result);
                    break;
            }
        }
    }
    

    /**
     * Runs on the task's background thread and requests ads only when isServerMode accepts the
     * result; both list positions are asked for in one request, and the callback stores the ads
     * and shows them.
     */
    private void getDataDoInBackground(List result){
        if(isServerMode(result)){
            List<Integer> adPositons = new ArrayList<Integer>();
            adPositons.add(VIDEO_LIST_TOP);
            adPositons.add(VIDEO_LIST_BOTTOM);
            MCRequestDataManager.getAdData(this, this.toString(),
                    true, adPositons, mcAdHelper, null, new MCUIRequestDataMemory() {                
                        @Override
                        public void saveAdToMemory(List<AdModel> adList) {
                            VideoListActivity.this.adList = adList;
                            updateDataOnPostExecute();
                        }
                    });
            
        }
                            
    }
    
    /**
     * Fills the header and footer containers from the stored adList, one call per ad position.
     */
    private void updateDataOnPostExecute(){
        MCExhibitionManager.showAd(this.toString(), adHeadView, VIDEO_LIST_TOP, inflater,
                adList, "list", mcAdHelper);
        MCExhibitionManager.showAd(this.toString(), adBottomView, VIDEO_LIST_BOTTOM, inflater,
                adList, "list", mcAdHelper);
    }
}
