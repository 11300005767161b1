/*
 * Runs the splash screen: it builds the content services, reads a format id from config, and fills
 * in-memory cache helpers with content boards before opening HomeActivity. initViews starts a
 * worker thread that reads boards from local storage with doInbackgroundLocal. If the local info
 * board is present, it caches the local boards, waits briefly, opens the home screen, then fetches
 * network boards. If the local info board is missing, InitDataThread(false) fetches from the
 * network, caches those results and opens the home screen. The fields of loaded boards are written
 * on worker threads, and the UI steps are posted through myHandler.
 */
package com.pelmevex.life.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.contact.model.ContactModel;
import com.pelmevex.android.service.AnnounceService;
import com.pelmevex.android.service.ConfigService;
import com.pelmevex.android.service.ContactService;
import com.pelmevex.android.service.GalleryService;
import com.pelmevex.android.service.InfoService;
import com.pelmevex.android.service.MusicService;
import com.pelmevex.android.service.VideoService;
import com.pelmevex.android.service.WeatherService;
import com.pelmevex.android.service.impl.AnnounceServiceImpl;
import com.pelmevex.android.service.impl.ConfigServiceImpl;
import com.pelmevex.android.service.impl.ContactServiceImpl;
import com.pelmevex.android.service.impl.GalleryServiceImpl;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.android.service.impl.MusicServiceImpl;
import com.pelmevex.android.service.impl.VideoServiceImpl;
import com.pelmevex.android.service.impl.WeatherServiceImpl;
import com.pelmevex.android.weather.model.WeatherModel;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.constant.AutogenIntentConstant;
import com.pelmevex.life.constant.ConfigConstant;
import com.pelmevex.life.ui.activity.helper.AnnounceCacheHelper;
import com.pelmevex.life.ui.activity.helper.ContactCacheHelper;
import com.pelmevex.life.ui.activity.helper.GalleryCacheHelper;
import com.pelmevex.life.ui.activity.helper.InfoCacheHelper;
import com.pelmevex.life.ui.activity.helper.MusicCacheHelper;
import com.pelmevex.life.ui.activity.helper.VideoCacheHelper;
import com.pelmevex.life.ui.activity.helper.WeatherCacheHelper;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.view.MCProgressBar;
import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.util.PhoneUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.List;

public class SplashScreenActivity extends BaseActivity implements AutogenIntentConstant,
		AutogenFinalConstant,ConfigConstant {

	private TextView splashAppname;
	private RelativeLayout splashBottomLayout;
	private MCProgressBar progressBar;
	private ImageView splashBackgroundImg;
	private ConfigService configService;

	/**
	 * Selects which boards are loaded. Formats 2, 5, 6 and 7 add gallery and video, 3 adds gallery
	 * and announce, 4 adds gallery, music and video, and 8 adds gallery, announce and video.
	 * Formats 0, 1 and any unknown value load only the info board.
	 */
	private int formatId;
	private InfoService infoService;
	private GalleryService galleryService;
	private MusicService musicService;
	private VideoService videoService;
	private WeatherService weatherService;
	private AnnounceService announceService;
	private ContactService contactService;

	/**
	 * Results of the local reads. A board the current format skips stays null and is still passed
	 * to its cache helper.
	 */
	private ForumModel infoLocalForumModel = null;
	private ForumModel galleryLocalForumModel = null;
	private ForumModel musicLocalForumModel = null;
	private ForumModel videoLocalForumModel = null;
	private ForumModel announceLocalFourmModel = null;
	/**
	 * Results of the network reads, filled by doInbackgroundNet on an InitDataThread.
	 */
	private ForumModel infoNetFourmModel = null;
	private ForumModel galleryNetForumModel = null;
	private ForumModel musicNetForumModel = null;
	private ForumModel videoNetForumModel = null;
	private ForumModel announceNetForumModel = null;
	private ContactModel contactLocalModel = null;
	private ContactModel contactNetModel = null;

	/**
	 * The local weather list is read only for format 2 with a local info board. The network list
	 * is read only for format 2 when there is no cache.
	 */
	private List<WeatherModel> weatherLocalList = null;
	private List<WeatherModel> weatherNetList = null;

	/**
	 * Base wait in milliseconds before the home screen opens on the cached path. Format 2 waits
	 * 300 ms and the other formats wait 2300 ms.
	 */
	private long initDataDelay = 300;
	/**
	 * Created with the activity, so it posts onto the main thread. Worker threads use it for every
	 * view and navigation step.
	 */
	private Handler myHandler = new Handler();

	@Override
	protected void initData() {
		// All services must exist before initViews starts the worker thread, because that thread
		// calls them straight away.
		configService = new ConfigServiceImpl(this);
		infoService = new InfoServiceImpl(this);
		galleryService = new GalleryServiceImpl(this);
		musicService = new MusicServiceImpl(this);
		videoService = new VideoServiceImpl(this);
		weatherService = new WeatherServiceImpl(this);
		announceService = new AnnounceServiceImpl(this);
		contactService = new ContactServiceImpl(this);
		
		commonService.updateForumUrl();
		// Read after updateForumUrl and kept for both the local and network branches. Changing the
		// config later has no effect on this launch.
		formatId = configService.getConfigModel().getFormatId();
		
		MCOffersManager.initAd(this, appKey);
	}

	@Override
	protected void initViews() {
		setContentView(mcResource.getLayoutId("splash_screen"));
		splashAppname = (TextView) findViewById(mcResource
				.getViewId("splash_appname"));
		// The title shown is the app label from the package manager, not a layout string.
		splashAppname.setText(this.getApplicationInfo().loadLabel(getPackageManager()).toString());
		
		progressBar = (MCProgressBar) findViewById(mcResource
				.getViewId("splash_loading_img"));
		progressBar.show();
		splashBackgroundImg = (ImageView) findViewById(mcResource
				.getViewId("splash_background_img"));
		splashBackgroundImg.setBackgroundResource(mcResource
				.getDrawableId("mc_forum_loading_page"));

		splashBottomLayout = (RelativeLayout) findViewById(mcResource
				.getViewId("splash_bottom_layout"));
		int screenHeight = PhoneUtil.getDisplayHeight(this);
		int screenWidth = PhoneUtil.getDisplayWidth(this);
		// The background image keeps a 2:3 width-to-height ratio and gets whatever screen height
		// is left over. For example, a 720x1280 screen gives an image 1080 tall and a bottom box
		// 200 tall. On 1280x720, 1920 exceeds 720, so the bottom box is hidden.
		int imgHeight = (int) (screenWidth * 1.5);
		int bottomBoxHeight = screenHeight - imgHeight;
		RelativeLayout.LayoutParams imgLps = (RelativeLayout.LayoutParams) splashBackgroundImg
				.getLayoutParams();
		imgLps.width = screenWidth;
		imgLps.height = imgHeight;
		// 底部区域的大小
		if (screenHeight <= imgHeight) {
			splashBottomLayout.setVisibility(View.GONE);
		} else {
			this.splashBottomLayout.getLayoutParams().width = screenWidth;
			this.splashBottomLayout.getLayoutParams().height = bottomBoxHeight;
			splashBottomLayout.setVisibility(View.VISIBLE);
		}
		// Loading runs off the main thread because the services may read storage or the network.
		// Only the posted runnables touch views.
		new Thread(){
			@Override
			public void run() {
				doInbackgroundLocal();
				// A missing local info board is the sign that there is no usable cache. In that
				// case the home screen waits for the network fetch.
				if (infoLocalForumModel == null) {
					new InitDataThread(false).start();
				} else {
					if(formatId == 2){
						weatherLocalList = weatherService.getWeatherInfo();
					}
					// The local boards are put into the cache helpers before the home screen is
					// posted, so HomeActivity can read them when it starts.
					onLocalSaveCache();
					// An interrupted sleep is swallowed, and navigation then proceeds early.
					try {
						if(formatId == 2){
							Thread.sleep(initDataDelay);
						}else{
							Thread.sleep(initDataDelay+2000);
						}
					} catch (InterruptedException e) {}
					
					// startHomeActivity runs before progressBar.stop. The stop call is on the same
					// main-thread run, so the bar stops even as the new activity begins.
					myHandler.post(new Runnable() {

						@Override
						public void run() {
							startHomeActivity();
							progressBar.stop();
						}
					});

					// With haveCache true the network results stay in the fields only. The
					// onNetSaveCache call and the posted navigation inside InitDataThread are both
					// skipped.
					new InitDataThread(true).start();
				}
			}
		}.start();
	}

	@Override
	protected void initWidgetActions() {

	}

	/**
	 * Copies every local field into its cache helper in a fixed order. Fields for boards the
	 * format did not load are passed as null.
	 */
	private void onLocalSaveCache() {
		saveLocalMusicForumModel(musicLocalForumModel);
		saveLocalVideoForumModel(videoLocalForumModel);
		saveLocalGalleryForumModel(galleryLocalForumModel);
		saveLocalInfoForumModel(infoLocalForumModel);
		saveLocalWeatherInfo(weatherLocalList);
		saveLocalAnnounceForumModel(announceLocalFourmModel);
	}

	/**
	 * Same set of helpers as onLocalSaveCache, but fed from the network fields.
	 */
	private void onNetSaveCache() {
		saveLocalMusicForumModel(musicNetForumModel);
		saveLocalVideoForumModel(videoNetForumModel);
		saveLocalGalleryForumModel(galleryNetForumModel);
		saveLocalInfoForumModel(infoNetFourmModel);
		saveLocalWeatherInfo(weatherNetList);
		saveLocalAnnounceForumModel(announceNetForumModel);
	}

	/**
	 * Only reads into fields and returns nothing. The caller checks infoLocalForumModel afterwards
	 * to choose the path.
	 */
	private void doInbackgroundLocal() {
		infoLocalForumModel = infoService.getInfoBoardByLocal();
		switch (formatId) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			galleryLocalForumModel = galleryService.getGalleryBoardByLocal();
			videoLocalForumModel = videoService.getVideoBoardByLocal();
			break;
		case 3:
			galleryLocalForumModel = galleryService.getGalleryBoardByLocal();
			announceLocalFourmModel = announceService
					.getAnnounceBoardByLocal();
			break;
		case 4:
			galleryLocalForumModel = galleryService.getGalleryBoardByLocal();
			musicLocalForumModel = musicService.getMusicBoardByLocal();
			videoLocalForumModel = videoService.getVideoBoardByLocal();
			break;
		case 5:
			galleryLocalForumModel = galleryService.getGalleryBoardByLocal();
			videoLocalForumModel = videoService.getVideoBoardByLocal();
			break;
		case 6:
			galleryLocalForumModel = galleryService.getGalleryBoardByLocal();
			videoLocalForumModel = videoService.getVideoBoardByLocal();
			break;
		case 7:
			galleryLocalForumModel = galleryService.getGalleryBoardByLocal();
			videoLocalForumModel = videoService.getVideoBoardByLocal();
			break;
		case 8:
			galleryLocalForumModel = galleryService.getGalleryBoardByLocal();
			announceLocalFourmModel = announceService
					.getAnnounceBoardByLocal();
			videoLocalForumModel = videoService.getVideoBoardByLocal();
			break;
		default:
			break;
		}
	}

	private void doInbackgroundNet(boolean haveCache) {
		// The info board is fetched for every format, before the format-specific boards.
		infoNetFourmModel = infoService.getInfoBoardByNet(INFO_BAIKE_TYPE);
		switch (formatId) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			galleryNetForumModel = galleryService.getGalleryBoardByNet(GALLERY_BAIKE_TYPE);
			videoNetForumModel = videoService.getVideoBoardByNet(VIDEO_BAIKE_TYPE);
			// Weather is fetched only when there is no cache. On the cached path the list was
			// already read in initViews.
			if(!haveCache){
				weatherNetList = weatherService.getWeatherInfo();
			}
			break;
		case 3:
			galleryNetForumModel = galleryService.getGalleryBoardByNet(GALLERY_BAIKE_TYPE);
			announceNetForumModel = announceService.getAnnounceBoardByNet(ANNOUNCE_BAIKE_TYPE);
			break;
		case 4:
			galleryNetForumModel = galleryService.getGalleryBoardByNet(GALLERY_BAIKE_TYPE);
			musicNetForumModel = musicService.getMusicBoardByNet(MUSIC_BAIKE_TYPE);
			videoNetForumModel = videoService.getVideoBoardByNet(VIDEO_BAIKE_TYPE);
			break;
		case 5:
			galleryNetForumModel = galleryService.getGalleryBoardByNet(GALLERY_BAIKE_TYPE);
			videoNetForumModel = videoService.getVideoBoardByNet(VIDEO_BAIKE_TYPE);
			break;
		case 6:
			galleryNetForumModel = galleryService.getGalleryBoardByNet(GALLERY_BAIKE_TYPE);
			videoNetForumModel = videoService.getVideoBoardByNet(VIDEO_BAIKE_TYPE);
			break;
		case 7:
			galleryNetForumModel = galleryService.getGalleryBoardByNet(GALLERY_BAIKE_TYPE);
			videoNetForumModel = videoService.getVideoBoardByNet(VIDEO_BAIKE_TYPE);
			break;
		case 8:
			galleryNetForumModel = galleryService.getGalleryBoardByNet(GALLERY_BAIKE_TYPE);
			announceNetForumModel = announceService.getAnnounceBoardByNet(ANNOUNCE_BAIKE_TYPE);
			videoNetForumModel = videoService.getVideoBoardByNet(VIDEO_BAIKE_TYPE);
			break;
		default:
			break;
		}
	}

	private void saveLocalInfoForumModel(ForumModel forumModel) {
		InfoCacheHelper.getInstance(this).setBoardList(forumModel);

	}

	private void saveLocalGalleryForumModel(ForumModel forumModel) {
		GalleryCacheHelper.getInstance().setBoardList(forumModel);
	}

	private void saveLocalMusicForumModel(ForumModel forumModel) {
		MusicCacheHelper.getInstance(this).setBoardList(forumModel);
	}

	private void saveLocalVideoForumModel(ForumModel forumModel) {
		VideoCacheHelper.getInstance(this).setBoardList(forumModel);
	}

	private void saveLocalWeatherInfo(List<WeatherModel> weatherList) {
		WeatherCacheHelper.getInstance(this).setWeatherList(weatherList);
	}

	private void saveLocalAnnounceForumModel(ForumModel forumModel) {
		AnnounceCacheHelper.getInstance(this).setBoardList(forumModel);
	}

	/**
	 * Only here does contact data reach its cache helper.
	 */
	private void saveLocalContactInfo(ContactModel contactModel) {
		ContactCacheHelper.getInstance(this).setContactModel(contactModel);
	}

	private void startHomeActivity() {
		Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
		// CLEAR_TOP with NEW_TASK is needed because startActivity is given the application
		// context. A non-activity context needs NEW_TASK to start an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Shows the failure message when the model is null or StringUtil reports a non-empty error
	 * code. Navigation still continues in the caller.
	 */
	private void initDataFail(ForumModel forumModel) {
		if (forumModel == null || !StringUtil.isEmpty(forumModel.getErrorCode())) {
			warnMessageById("mc_forum_init_data_fail");
		}
	}

	@Override
	protected void clearAllBitmap() {
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Dropping the background releases the splash image. Calling finish means the splash is
		// never returned to once another screen covers it.
		splashBackgroundImg.setBackgroundDrawable(null);
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key skips super.onKeyDown and reports the event as unhandled, so the default
		// back handling there is not run during loading.
		switch (keyCode) {
    		case KeyEvent.KEYCODE_BACK:
    			return false;
    		default:
    			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Fetches network boards on its own thread. haveCache tells it whether the local path already
	 * opened the home screen.
	 */
	private class InitDataThread extends Thread {

		private boolean haveCache;

		public InitDataThread(boolean haveCache) {
			this.haveCache = haveCache;
		}

		@Override
		public void run() {
			doInbackgroundNet(haveCache);
			// Network results go into the cache helpers only when there was no local cache to
			// serve.
			if(!haveCache){
				onNetSaveCache();
			}
			myHandler.post(new Runnable() {

				@Override
				public void run() {
					// The no-cache path reports a failed info fetch, then opens the home screen on
					// the main thread. On the cached path this runnable does nothing.
					if (!haveCache) {
						initDataFail(infoNetFourmModel);
						startHomeActivity();
					}
				}
			});
		}

	}

}
