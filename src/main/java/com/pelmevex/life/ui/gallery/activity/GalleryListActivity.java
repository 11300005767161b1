/*
 * Shows one gallery board's images in a pull-to-refresh waterfall, with a drop-down board grid, an
 * upload entry point and a banner ad. A pull, a board switch or a scroll to the bottom starts a
 * LoadDataAsyncTask that reads from galleryService off the UI thread. Its onPostExecute sends LOAD
 * and REFRESH results to onRefreshPostExecute and MORE results to onMorePostExecute. Those methods
 * refill or extend galleryModels, turn the new items into FlowTags for fallwallBox, and set the
 * bottom status from totalNum. Image views are kept per URL in imageMap, and their bitmaps are
 * loaded and recycled under ACTIVITY_TAG, which follows the current boardId.
 */
package com.pelmevex.life.ui.gallery.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.android.service.GalleryService;
import com.pelmevex.android.service.impl.GalleryServiceImpl2;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.constant.AutogenIntentConstant;
import com.pelmevex.life.constant.GalleryConstant;
import com.pelmevex.life.ui.activity.delegate.CacheDelegate;
import com.pelmevex.life.ui.activity.helper.GalleryCacheHelper;
import com.pelmevex.life.ui.gallery.activity.adaper.BoardAdapter;
import com.pelmevex.life.ui.gallery.activity.delegate.BoardDelegate;
import com.pelmevex.life.ui.gallery.activity.delegate.GalleryListDelegate;
import com.mobcent.ad.android.model.AdModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.ad.android.ui.activity.helper.MCRequestDataManager;
import com.mobcent.ad.android.ui.activity.interfaces.MCUIRequestDataMemory;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshBase;
import com.mobcent.base.android.ui.widget.pulltorefresh.PullToRefreshWaterFall;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.ImageCache;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.model.FlowTag;
import com.mobcent.forum.android.util.MCLogUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryListActivity extends BasePhotoFragmentActivity implements BoardDelegate,
        AutogenIntentConstant, CacheDelegate, AutogenFinalConstant {
    /**
     * Prefix of ACTIVITY_TAG; for boardId 7 the tag becomes "GalleryListActivity7", so each board
     * gets its own loader key.
     */
    private String               TAG                        = "GalleryListActivity";

    private GalleryService       galleryService;

    /**
     * Created in the field initializer, so it posts to the thread that builds the activity; image
     * callbacks use it to reach the UI thread.
     */
    private Handler              handler                    = new Handler();

    private TextView             categoryText;
    private Button               boardBtn, uploadBtn;
    private ImageView            topBtn;

    private RelativeLayout       boardBox, adBox, adView;
    private GridView             boardGrid;
    private BoardAdapter         gridAdapter;
    private PullToRefreshWaterFall fallwallBox;

    /**
     * The same list object is handed to BoardAdapter, so setSelected calls on these models show up
     * after notifyDataSetChanged.
     */
    private ArrayList<BoardModel> boardModels = null;
    /**
     * The items currently on screen: replaced on refresh, extended on load-more, and passed whole
     * to the detail screen on click.
     */
    private ArrayList<GalleryModel> galleryModels = new ArrayList<GalleryModel>();
    /**
     * Maps image URL to its view. If two items share a URL, the later put wins, and only that view
     * gets the bitmap or is cleared.
     */
    private Map<String, ImageView> imageMap    = new HashMap<String, ImageView>();

    private Animation            animation;

    /**
     * Keeps this initial value until onCreate takes the first board's id; it stays unchanged when
     * the board list is empty.
     */
    private long                 boardId       = -100000, boardCategoryId;
    /**
     * Null until saveAdToMemory fills it; the background task checks this to decide whether an
     * init should fetch ads.
     */
    private List<AdModel>        adList        = null;

    @Override
    protected void initData() {
        super.initData();
        galleryService = new GalleryServiceImpl2(getApplicationContext());
        boardModels = GalleryCacheHelper.getInstance().getBoardList();
        boardCategoryId = GalleryCacheHelper.getInstance().getBoardCategoryId();
        pageSize = DEFAULT_PAGE_SIZE;
    }

    @Override
    protected void initViews() {
        // Wires up the layout. initAdView has to run before fallwallBox.initView, because adBox is
        // passed in as the waterfall's header area.
        setContentView(mcResource.getLayoutId("gallery_list_activity"));
        topBtn = (ImageView) findViewById(mcResource.getViewId("lv_backtotop"));

        boardBtn = (Button) findViewById(mcResource.getViewId("gallery_list_category_btn"));
        categoryText = (TextView) findViewById(mcResource.getViewId("gallery_list_category_text"));

        boardBox = (RelativeLayout) findViewById(mcResource.getViewId("board_layout"));
        boardGrid = (GridView) findViewById(mcResource.getViewId("board_grid"));
        gridAdapter = new BoardAdapter(getApplicationContext(), handler, boardModels, this);
        boardGrid.setAdapter(gridAdapter);

        uploadBtn = (Button) findViewById(mcResource.getViewId("gallery_list_upload_btn"));

        initAdView();
        
        fallwallBox = (PullToRefreshWaterFall) findViewById(mcResource.getViewId("fallwall_layout"));
        fallwallBox.initView(getApplicationContext(), adBox);
    }
    
    private void initAdView() {
        // Inflated with no parent. fallwallBox.initView receives adBox, and adView inside it is
        // the target for showAd.
        adBox = (RelativeLayout) inflater.inflate(mcResource.getLayoutId("list_ad_layout"), null);
        adView = (RelativeLayout) adBox.findViewById(mcResource.getViewId("mc_ad_box"));
    }
    
    @Override
    protected void initWidgetActions() {
        boardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts as a toggle: a hidden box opens and a visible one closes.
                if (boardBox.getVisibility() == View.GONE) {
                    showBoardBox();
                } else {
                    hideBoardBox();
                }
            }
        });
        // 上传按钮
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 登陆拦截器
                SharedPreferencesDB.newInstance(getApplicationContext());
                if (LoginInterceptor.doInterceptor(GalleryListActivity.this, null)) {
                    uploadBtnClickDo();
                }
            }
        });

        // These listeners are the only path by which loads start: top refresh goes to init or
        // refresh, bottom refresh goes to load-more.
        fallwallBox.setBackToTopView(topBtn);
        fallwallBox.setOnLoadItemListener(loadItemListener);
        fallwallBox.setOnRefreshListener(onRefreshListener);
        fallwallBox.setOnBottomRefreshListener(onBottomRefreshListener);
    }

    @Override
    protected void clearAllBitmap() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With an empty board list the buttons and waterfall are hidden and no load starts.
        // Otherwise the first board is selected. Upload is hidden unless some board has permission
        // 1, and the board button is hidden when there is at most one board.
        super.onCreate(savedInstanceState);
        if (!boardModels.isEmpty()) {
            boardId = boardModels.get(0).getBoardId();
            categoryText.setText(boardModels.get(0).getBoardName());
            if (!isUploadAble(boardModels)) {
                uploadBtn.setVisibility(View.GONE);
            }
            if (boardModels.size() <= 1) {
                boardBtn.setVisibility(View.GONE);
            }
        } else {
            boardBtn.setVisibility(View.GONE);
            uploadBtn.setVisibility(View.GONE);
        }
        overridePendingTransition(mcResource.getAnimId("gallery_list_zoom_in"), 0);
        // With an empty list this loop does nothing; otherwise it marks board 0 and refreshes the
        // grid.
        changeBoardSelected(0);

        if (!boardModels.isEmpty()) {
            fallwallBox.onRefresh();
        } else {
            fallwallBox.setVisibility(View.GONE);
        }

        // Set only after boardId is chosen, so the tag names the board shown first.
        ACTIVITY_TAG = TAG + boardId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeDo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the drop-down so it is not still open when the user comes back.
        hideBoardBox();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // imageMap holds view references, so it is emptied along with the waterfall's views.
        fallwallBox.onDestroyView();
        imageMap.clear();
    }

    private void onResumeDo() {

    }

    @Override
    public void boardClick(int position) {
        // Picking the board already shown only closes the box. A different board clears the old
        // images first, then changeBoardIdEvent reloads.
        if (boardId != boardModels.get(position).getBoardId()) {
            cleanAllViews();
            changeBoardSelected(position);
            fallwallBox.scrolToTop();
            hideBoardBox();
            changeBoardIdEvent(position);
        } else {
            hideBoardBox();
        }
    }

    @Override
    protected void doSomethingAfterSelectedPhoto() {
        // path is expected to hold the chosen photo; the board list goes along for the upload
        // screen.
        Intent intent = new Intent(this, GalleryUploadActivity.class);
        intent.putExtra("pic_url", path);
        intent.putExtra("boardList", boardModels);
        startActivity(intent);
    }

    @Override
    protected void clearMemory() {

    }

    @Override
    public void onBackPressed() {
        // Back closes an open board box first; only a second press leaves the activity.
        if (boardBox.getVisibility() == View.VISIBLE) {
            hideBoardBox();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void cameraPhotoListener() {
        // The camera app writes straight to the EXTRA_OUTPUT file, so its parent directory is
        // created first. Request code 1 marks camera results, and localPhotoListener uses 2.
        clearTempFile();
        File file = new File(cameraPath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));

        startActivityForResult(intent, 1);
    }

    @Override
    protected void localPhotoListener() {
        clearTempFile();
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 2);
    }

    private void uploadBtnClickDo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Item 0 is the camera; any other index opens the local picker.
        String[] array = new String[] { getString(
                mcResource.getStringId("mc_forum_gallery_list_upload_by_camera")), getString(
                mcResource.getStringId("mc_forum_gallery_list_upload_by_native")) };
        builder.setItems(array, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    cameraPhotoListener();
                } else {
                    localPhotoListener();
                }
            }
        });
        builder.create().show();
    }

    /**
     * True as soon as one board has permission 1; false for an empty list.
     */
    private boolean isUploadAble(List<BoardModel> boardModels) {
        for (int i = 0; i < boardModels.size(); i++) {
            BoardModel boardModel = boardModels.get(i);
            if (boardModel.getPermission() == 1) {
                return true;
            }
        }
        return false;
    }

    private void showBoardBox() {
        // The background is set on show and dropped on hide, so the closed box keeps no drawable.
        boardBox.setBackgroundDrawable(getResources().getDrawable(
                mcResource.getDrawableId("mc_forum_bg1")));
        boardBox.setVisibility(View.VISIBLE);
        boardBtn.setSelected(true);
        animation = AnimationUtils.loadAnimation(getApplicationContext(),
                mcResource.getAnimId("gallery_top_to_down"));
        boardBox.startAnimation(animation);
    }

    private void hideBoardBox() {
        boardBox.setVisibility(View.GONE);
        boardBox.setBackgroundDrawable(null);
        boardBtn.setSelected(false);
    }

    /**
     * Carries only the aspect ratio, cast to float, and the thumbnail URL into each tag, in list
     * order. An empty list gives an empty tag list, which cleanAllViews uses to clear the
     * waterfall.
     */
    private ArrayList<FlowTag> galleryModels2FlowTags(List<GalleryModel> galleryModels) {
        ArrayList<FlowTag> flowTags = new ArrayList<FlowTag>();
        for (int i = 0; i < galleryModels.size(); i++) {
            GalleryModel galleryModel = galleryModels.get(i);
            FlowTag flowTag = new FlowTag();
            flowTag.setRatio((float) galleryModel.getRatio());
            flowTag.setThumbnailUrl(galleryModel.getUrl());
            flowTags.add(flowTag);
        }
        return flowTags;
    }

    /**
     * Exactly one board ends up selected when position is in range, and the header text follows
     * it.
     */
    private void changeBoardSelected(int position) {
        for (int i = 0; i < boardModels.size(); i++) {
            BoardModel boardModel = boardModels.get(i);
            if (position == i) {
                boardModel.setSelected(true);
                categoryText.setText(boardModel.getBoardName());
            } else {
                boardModel.setSelected(false);
            }
        }
        gridAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void changeBoardIdEvent(int position) {
        // saveCacheDB runs while boardId still names the board being left; then the new id is set
        // before refreshing.
        galleryService.saveCacheDB();
        boardId = boardModels.get(position).getBoardId();
        fallwallBox.onRefresh();
    }

    @Override
    public void onInitEvent() {
        MCLogUtil.e("", "onInitEvent");
        // Init and refresh both call initCacheDB with the current board, page size and category,
        // and differ only in the last flag. An AsyncTask can execute just once, so every event
        // builds a fresh task.
        galleryService.initCacheDB(boardId, pageSize, boardCategoryId, false);
        removeAsyncTask();
        LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
        addAsyncTask(loadDataAsyncTask);
        loadDataAsyncTask.execute(LOAD_ID);
    }

    @Override
    public void onRefreshEvent() {
        MCLogUtil.e("", "onRefreshEvent");
        galleryService.initCacheDB(boardId, pageSize, boardCategoryId, true);
        removeAsyncTask();
        LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
        addAsyncTask(loadDataAsyncTask);
        loadDataAsyncTask.execute(REFRESH_ID);
    }

    @Override
    public void onMoreEvent() {
        MCLogUtil.e("", "onMoreEvent");
        removeAsyncTask();
        LoadDataAsyncTask loadDataAsyncTask = new LoadDataAsyncTask();
        addAsyncTask(loadDataAsyncTask);
        loadDataAsyncTask.execute(MORE_ID);
    }

    public void onRefreshPostExecute(int reqId, List<GalleryModel> result) {
        MCLogUtil.e("", "onRefreshPostExecute");
        // The first element's error code or totalNum speaks for the whole batch. Example: totalNum
        // 45 and 20 items loaded gives status 0; reaching 45 or more gives 5 with the cached-date
        // text when data came from local storage, else 3.
        fallwallBox.onRefreshComplete();
        if (result != null) {
            if (result.isEmpty()) {
                fallwallBox.onBottomRefreshComplete(2);
            } else {
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(getApplicationContext(),
                            result.get(0).getErrorCode()));
                    fallwallBox.onBottomRefreshComplete(0);
                } else {
                    int totalNum = result.get(0).getTotalNum();
                    // Copies the items into galleryModels before result is cleared at the end; the
                    // FlowTags are built from result before that clear too.
                    galleryModels.clear();
                    galleryModels.addAll(result);
                    imageMap.clear();
                    fallwallBox.onDrawWaterFall(galleryModels2FlowTags(result), 0);
                    if (galleryModels.size() >= totalNum) {
                        if (galleryService.getGalleryByLocal()) {
                            String cacheText = MCStringBundleUtil.resolveString(
                                    mcResource.getStringId("mc_forum_cache_load_more"),
                                    galleryService.getRefreshDate(), getApplicationContext());
                            fallwallBox.onBottomRefreshComplete(5, cacheText);
                        } else {
                            fallwallBox.onBottomRefreshComplete(3);
                        }
                    } else {
                        fallwallBox.onBottomRefreshComplete(0);
                    }
                }
            }
            result.clear();
        } else {
            // A null result empties the list and the waterfall.
            cleanAllViews();
            fallwallBox.onBottomRefreshComplete(0);
        }
    }

    /**
     * Shares the status rules of onRefreshPostExecute. An empty page goes straight to the end
     * state, since nothing more arrived.
     */
    public void onMorePostExecute(List<GalleryModel> result) {
        MCLogUtil.e("", "onMorePostExecute");
        if (result != null) {
            if (result.isEmpty()) {
                if (galleryService.getGalleryByLocal()) {
                    String cacheText = MCStringBundleUtil.resolveString(
                            mcResource.getStringId("mc_forum_cache_load_more"),
                            galleryService.getRefreshDate(), getApplicationContext());
                    fallwallBox.onBottomRefreshComplete(5, cacheText);
                } else {
                    fallwallBox.onBottomRefreshComplete(3);
                }
            } else {
                if (!StringUtil.isEmpty(result.get(0).getErrorCode())) {
                    warnMessageByStr(MCForumErrorUtil.convertErrorCode(getApplicationContext(),
                            result.get(0).getErrorCode()));
                    fallwallBox.onBottomRefreshComplete(0);
                } else {
                    int totalNum = result.get(0).getTotalNum();
                    // Appends, then passes the whole grown list to any registered LoadMoreListener
                    // before drawing just the new items with mode 1.
                    galleryModels.addAll(result);
                    if (loadMoreListener != null) {
                        loadMoreListener.onMoreLoad(galleryModels);
                    }
                    fallwallBox.onDrawWaterFall(galleryModels2FlowTags(result), 1);
                    if (galleryModels.size() >= totalNum) {
                        if (galleryService.getGalleryByLocal()) {
                            String cacheText = MCStringBundleUtil.resolveString(
                                    mcResource.getStringId("mc_forum_cache_load_more"),
                                    galleryService.getRefreshDate(), getApplicationContext());
                            fallwallBox.onBottomRefreshComplete(5, cacheText);
                        } else {
                            fallwallBox.onBottomRefreshComplete(3);
                        }
                    } else {
                        fallwallBox.onBottomRefreshComplete(0);
                    }
                }
            }
            result.clear();
        } else {
            fallwallBox.onBottomRefreshComplete(0);
        }
    }

    @Override
    public void cleanAllViews() {
        // Draws an empty tag list with mode 0, the same mode a refresh uses to replace the
        // waterfall.
        galleryModels.clear();
        fallwallBox.onDrawWaterFall(galleryModels2FlowTags(galleryModels), 0);
    }

    private PullToRefreshWaterFall.OnLoadItemListener loadItemListener = new PullToRefreshWaterFall.OnLoadItemListener() {

        @Override
        public void loadLayout(LinearLayout linearLayout, String imageUrl) {
            ImageView imageView = new ImageView(getApplicationContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            imageView.setBackgroundResource(mcResource.getDrawableId("mc_forum_list9_li_bg"));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            linearLayout.addView(imageView, lp);
            imageMap.put(imageUrl, imageView);
        }

        @Override
        public void loadImage(String imageUrl) {
            loadImageByUrl(imageUrl);
        }

        @Override
        public void onItemClick(int currentPosition, FlowTag flowTag) {
            // Registers galleryListListener on the shared delegate before opening the detail
            // screen. Its loadMore starts a bottom refresh here, and its setLoadMoreListener lets
            // the holder receive the grown list.
            GalleryListDelegate.getInstance().setGalleryListListener(galleryListListener);
            Intent intent = new Intent(getApplicationContext(), GalleryDetailActivity.class);
            intent.putExtra("galleryModels", galleryModels);
            intent.putExtra("currentPosition", currentPosition);
            startActivity(intent);
        }

        @Override
        public void recycleImage(String imageUrl) {
            // Clears the view first, then releases the bitmap under the same 200x200 URL that
            // loadImageByUrl requested.
            ImageView imageView = imageMap.get(imageUrl);
            if (imageView != null) {
                imageView.setImageBitmap(null);
            }
            String url = ImageCache.formatUrl(imageUrl, GalleryConstant.RESOLUTION_200X200);
            AsyncTaskLoaderImage.getInstance(getApplicationContext(), ACTIVITY_TAG).recycleBitmap(
                    url);
        }

    };

    private void loadImageByUrl(final String imageUrl) {
        // Captures the board at request time. A bitmap that arrives after a switch is recycled
        // instead of shown.
        final long boardIdTemp = boardId;
        String url = ImageCache.formatUrl(imageUrl, GalleryConstant.RESOLUTION_200X200);
        // Refreshes ACTIVITY_TAG from the board the request belongs to.
        ACTIVITY_TAG = TAG + boardIdTemp;
        AsyncTaskLoaderImage.getInstance(getApplicationContext(), ACTIVITY_TAG).loadAsync(url,
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    @Override
                    public void onImageLoaded(final Bitmap image, String url) {
                        // The loader's callback thread is not assumed to be the UI thread, so the
                        // view update is posted through handler.
                        handler.post(new Runnable() {
                            public void run() {
                                // a board switch since the request makes this bitmap stale
                                if (boardIdTemp == boardId) {
                                    // Recycled or null bitmaps are skipped; a view removed from
                                    // imageMap is simply not updated.
                                    if (image != null && !image.isRecycled()) {
                                        ImageView imgView = imageMap.get(imageUrl);
                                        if (imgView != null) {
                                            imgView.setImageBitmap(image);
                                        }
                                    }
                                } else {
                                    if (image != null && !image.isRecycled()) {
                                        image.recycle();
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Set from outside through galleryListListener; while null, load-more only updates this
     * screen.
     */
    private LoadMoreListener loadMoreListener;

    public interface LoadMoreListener {
        void onMoreLoad(ArrayList<GalleryModel> galleryModels);
    }

    private GalleryListDelegate.GalleryListListener galleryListListener = new GalleryListDelegate.GalleryListListener() {
        @Override
        public void loadMore() {
            // Triggers the same bottom refresh as scrolling to the end, which leads to
            // onMoreEvent.
            fallwallBox.onBottomRefreshExt();
        }

        @Override
        public void setLoadMoreListener(LoadMoreListener morListener) {
            loadMoreListener = morListener;
        }
    };

    private PullToRefreshBase.OnRefreshListener       onRefreshListener       = new PullToRefreshBase.OnRefreshListener() {
                                                                @Override
                                                                public void onRefresh() {
                                                                    // A pull by hand reloads with the refresh flag; any
                                                                    // other trigger runs an init.
                                                                    if (fallwallBox.isHand()) {
                                                                        onRefreshEvent();
                                                                    } else {
                                                                        onInitEvent();
                                                                    }
                                                                }
                                                            };

    private PullToRefreshBase.OnBottomRefreshListener onBottomRefreshListener = new PullToRefreshBase.OnBottomRefreshListener() {
                                                                @Override
                                                                public void onRefresh() {
                                                                    onMoreEvent();
                                                                }
                                                            };

    private class LoadDataAsyncTask extends AsyncTask<Integer, Void, List<GalleryModel>> {

        // REFRESH_ID = refresh, MORE_ID = load more, LOAD_ID = init
        private int reqId;

        @Override
        protected List<GalleryModel> doInBackground(Integer... params) {
            // Stored on the task, so onPostExecute on the UI thread can tell which handler gets
            // the list.
            reqId = params[0];
            List<GalleryModel> galleryList = galleryService.getGalleryList();
            // Ads are fetched only on a pull-to-refresh, or on an init while no ads are held
            // yet. Once saveAdToMemory has set adList, later inits skip the ad request.
            // Load-more never requests ads.
            if (reqId == REFRESH_ID || (reqId == LOAD_ID && adList == null)) {
                getDataDoInBackground(galleryList);
            }
            return galleryList;
        }

        @Override
        protected void onPostExecute(List<GalleryModel> result) {
            // Init and refresh share one handler; unknown ids are ignored.
            switch (reqId) {
                case LOAD_ID:
                    onRefreshPostExecute(reqId, result);
                    break;
                case REFRESH_ID:
                    onRefreshPostExecute(reqId, result);
                    break;
                case MORE_ID:
                    onMorePostExecute(result);
                    break;
                default:
                    break;
            }

        }
    }

    private void getDataDoInBackground(List result) {
        // Ads are requested only when isServerMode accepts the list; this runs on the background
        // thread of LoadDataAsyncTask.
        if (isServerMode(result)) {
            List<Integer> adPositons = new ArrayList<Integer>();
            // The position must match the one passed to showAd in updateDataOnPostExecute,
            // or the fetched ads will not be shown.
            adPositons.add(GALLERY_LIST_TOP);
            MCRequestDataManager.getAdData(GalleryListActivity.this, toString(), true,
                    adPositons, mcAdHelper, null, new MCUIRequestDataMemory() {

                        @Override
                        public void saveAdToMemory(List<AdModel> adList) {
                            // Keeping the list here means later inits skip the ad request, and
                            // updateDataOnPostExecute shows it at once.
                            GalleryListActivity.this.adList = adList;
                            updateDataOnPostExecute();
                        }
                    });
        }
    }

    private void updateDataOnPostExecute() {
        // Places adList into adView at GALLERY_LIST_TOP, keyed by this activity's toString like
        // the request.
        MCExhibitionManager.showAd(toString(), adView, GALLERY_LIST_TOP,
                inflater, adList, "list", mcAdHelper);
    }

}
