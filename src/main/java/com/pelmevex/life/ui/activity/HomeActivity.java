/*
 * Builds a home screen whose set of tabs depends on a configured format number. initData reads
 * formatId and prepares one launch Intent per section; the plaza Intent also carries a model
 * holding the forum id, forum key and logged-in user id. initTabHost then binds nine tab buttons
 * and their container boxes, adds only the tabs the format calls for, shows those boxes and
 * attaches click listeners. onClick maps a button to its tab tag and marks it selected, with the
 * personal tab guarded by a login check. Two flags set in onClick let onResume open the personal
 * tab after a login, or leave it after a logout.
 */
package com.pelmevex.life.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.pelmevex.android.service.impl.ConfigServiceImpl;
import com.pelmevex.life.constant.AutogenCommonConstant;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.constant.AutogenIntentConstant;
import com.pelmevex.life.constant.ConfigConstant;
import com.pelmevex.life.ui.announce.activity.AnnounceActivity;
import com.pelmevex.life.ui.forum.activity.MyHomeTopicFragmentActivity;
import com.pelmevex.life.ui.gallery.activity.GalleryListActivity;
import com.pelmevex.life.ui.info.activity.InfoListActivity;
import com.pelmevex.life.ui.music.activity.MusicListActivity;
import com.pelmevex.life.ui.personal.activity.PersonalHomeActivity;
import com.pelmevex.life.ui.recommend.activity.RecommendActivity;
import com.pelmevex.life.ui.video.activity.VideoListActivity;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.forum.android.db.SharedPreferencesDB;
import com.mobcent.forum.android.service.ForumService;
import com.mobcent.forum.android.service.UserService;
import com.mobcent.forum.android.service.impl.ForumServiceImpl;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.mobcent.plaza.android.ui.activity.IntentPlazaModel;
import com.mobcent.plaza.android.ui.activity.PlazaActivity;

/**
 * Implements the constant interfaces so that names such as INFO_BAIKE_TYPE and GALLERY_BAIKE_TYPE
 * can be used unqualified in initTabHost.
 */
public class HomeActivity extends BaseHomeActivity implements
        AutogenCommonConstant, AutogenFinalConstant, AutogenIntentConstant, ConfigConstant {

    /**
     * Bottom-bar buttons. onClick matches each one's resource id to a tab tag, and selectTab keeps
     * only one of them selected.
     */
    private Button              infoListTab;

    private Button              infoRecommendTab;

    private Button              galleryTab;

    private Button              announceTab;

    private Button              musicTab;

    private Button              videoTab;

    private Button              forumTab;

    private Button              myTab;

    private Button              plazaTab;

    /**
     * Containers for the tab buttons. initTabHost sets only the boxes used by the current format
     * to VISIBLE; the others keep whatever visibility the layout gives them.
     */
    private RelativeLayout      infoListBox;

    private RelativeLayout      infoRecommendBox;

    private RelativeLayout      galleryBox;

    private RelativeLayout      announceBox;

    private RelativeLayout      musicBox;

    private RelativeLayout      videoBox;

    private RelativeLayout      forumBox;

    private RelativeLayout      myBox;

    private RelativeLayout      plazaBox;

    /**
     * Launch intents are created once in initData and handed to buildTabSpec when the tabs are
     * added.
     */
    private Intent              infoListIntent;

    private Intent              infoRecommendIntent;

    private Intent              galleryIntent;

    private Intent              announceIntent;

    private Intent              musicIntent;

    private Intent              videoIntent;

    private Intent              forumIntent;

    private Intent              myIntent;

    /**
     * This is the only intent with an extra: the plaza model under the key plazaIntentModel, which
     * initTabHost reads back to set search types.
     */
    private Intent              plazaIntent;

    /**
     * Field instance, built with the application context, that onResume uses to check login state.
     */
    private UserService         userService;

    /**
     * Set when a tap on the personal tab was stopped by the login check, so that onResume can
     * repeat the tap once the user is logged in.
     */
    private boolean             isLoginInterceptor;

    /**
     * Set only after the personal tab was actually opened, so that onResume can fall back to the
     * info tab if the user is no longer logged in.
     */
    private boolean             isUserPage;

    /**
     * Layout format taken from the config model. The values 1 to 8 each choose a tab set in
     * initTabHost; any other value adds no tabs at all.
     */
    private int                 formatId;

    /**
     * Prepares everything initTabHost consumes: formatId, the nine section intents and the plaza
     * model extra.
     */
    @Override
    protected void initData() {
        // The base class's data setup runs first; this class's own state is built after it.
        super.initData();
        // Reads the format from the stored config model; initTabHost's switch depends on this
        // value being set here.
        formatId = new ConfigServiceImpl(getApplicationContext())
                .getConfigModel().getFormatId();
        userService = new UserServiceImpl(getApplicationContext());
        infoListIntent = new Intent(getApplicationContext(),
                InfoListActivity.class);
        infoRecommendIntent = new Intent(getApplicationContext(),
                RecommendActivity.class);
        galleryIntent = new Intent(getApplicationContext(),
                GalleryListActivity.class);
        announceIntent = new Intent(getApplicationContext(),
                AnnounceActivity.class);
        musicIntent = new Intent(getApplicationContext(),
                MusicListActivity.class);
        videoIntent = new Intent(getApplicationContext(),
                VideoListActivity.class);
        forumIntent = new Intent(getApplicationContext(),
                MyHomeTopicFragmentActivity.class);
        myIntent = new Intent(getApplicationContext(),
                PersonalHomeActivity.class);
        // The plaza intent is the only one that gets extra data. The lines below fill in the forum
        // and user fields of its model.
        plazaIntent = new Intent(getApplicationContext(), PlazaActivity.class);

        ForumService forumService = new ForumServiceImpl();
        // A second UserService, local to this method and built with the activity as context,
        // supplies the user id for the plaza model. It shadows the field of the same name.
        UserService   userService = new UserServiceImpl(this);
        SharedPreferencesDB shareDB = SharedPreferencesDB.getInstance(this);
        IntentPlazaModel intentModel=new IntentPlazaModel();
        intentModel.setForumId(shareDB.getForumid());
        intentModel.setForumKey(forumService.getForumKey(this));
        intentModel.setUserId(userService.getLoginUserId());
        
        // The model is stored under the key plazaIntentModel. initTabHost reads it back with
        // getSerializableExtra under the same key, so the two strings must stay equal.
        plazaIntent.putExtra("plazaIntentModel", intentModel);

    }

    @Override
    protected void initViews() {
        // The layout is set before delegating to the base class, so the tab and box views that
        // initTabHost later finds by id are in place.
        this.setContentView(mcResource.getLayoutId("home_activity"));
        super.initViews();
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		// Forum launch preparation runs after the base class's onCreate has finished.
		super.onCreate(savedInstanceState);
		MCForumHelper.prepareToLaunchForum(this);

	}
    
    
    /**
     * Left without a body. The tab buttons get their click listeners at the end of initTabHost
     * instead.
     */
    @Override
    protected void initWidgetActions() {

    }

    /**
     * Looks up all nine buttons and boxes whatever the format is. Each case then adds its tabs in
     * display order and makes the matching boxes visible.
     */
    @Override
    protected void initTabHost() {
        // Base setup runs first; myTabHost, which the switch below uses, is referenced here but
        // not assigned in this class.
        super.initTabHost();
        infoListTab = (Button) findViewById(mcResource
                .getViewId("info_list_tab"));
        infoRecommendTab = (Button) findViewById(mcResource
                .getViewId("info_recommend_tab"));
        galleryTab = (Button) findViewById(mcResource.getViewId("gallery_tab"));
        announceTab = (Button) findViewById(mcResource
                .getViewId("announce_tab"));
        musicTab = (Button) findViewById(mcResource.getViewId("music_tab"));
        videoTab = (Button) findViewById(mcResource.getViewId("video_tab"));
        forumTab = (Button) findViewById(mcResource.getViewId("forum_tab"));
        myTab = (Button) findViewById(mcResource.getViewId("my_tab"));
        plazaTab = (Button) findViewById(mcResource.getViewId("plaza_tab"));

        infoListBox = (RelativeLayout) findViewById(mcResource
                .getViewId("info_list_box"));
        infoRecommendBox = (RelativeLayout) findViewById(mcResource
                .getViewId("info_recommend_box"));
        galleryBox = (RelativeLayout) findViewById(mcResource
                .getViewId("gallery_box"));
        announceBox = (RelativeLayout) findViewById(mcResource
                .getViewId("announce_box"));
        musicBox = (RelativeLayout) findViewById(mcResource
                .getViewId("music_box"));
        videoBox = (RelativeLayout) findViewById(mcResource
                .getViewId("video_box"));
        forumBox = (RelativeLayout) findViewById(mcResource
                .getViewId("forum_box"));
        myBox = (RelativeLayout) findViewById(mcResource.getViewId("my_box"));
        plazaBox = (RelativeLayout) findViewById(mcResource.getViewId("plaza_box"));

        // Reads back the plaza model placed in initData. initData must already have run, or the
        // extra is absent and intentModel is null when a case calls setSearchTypes.
        IntentPlazaModel intentModel=(IntentPlazaModel) plazaIntent.getSerializableExtra("plazaIntentModel");
        // the configured format decides which tabs are shown
        switch (formatId) {
            // Format 1 gives five tabs in the order info, recommend, forum, my, plaza. Only the
            // info type is set as a search type.
            case 1:
                myTabHost.addTab(buildTabSpec("tabs_info", infoListIntent));
                myTabHost.addTab(buildTabSpec("tabs_inforecommend",
                        infoRecommendIntent));
                myTabHost.addTab(buildTabSpec("tabs_forum", forumIntent));
                myTabHost.addTab(buildTabSpec("tabs_my", myIntent));
                // Search covers the info, gallery and video sections that a format shows.
                intentModel.setSearchTypes(new int[]{INFO_BAIKE_TYPE});
                // In every case that adds a plaza tab, setSearchTypes is called on the model
                // before addTab with plazaIntent.
                myTabHost.addTab(buildTabSpec("tabs_plaza", plazaIntent));

                plazaBox.setVisibility(View.VISIBLE);
            	infoListBox.setVisibility(View.VISIBLE);
            	infoRecommendBox.setVisibility(View.VISIBLE);
            	forumBox.setVisibility(View.VISIBLE);
            	myBox.setVisibility(View.VISIBLE);
                
                break;
            // Formats 2, 6 and 7 add the same five sections plus plaza and search the same three
            // types.
            case 2:
                myTabHost.addTab(buildTabSpec("tabs_info", infoListIntent));
                myTabHost.addTab(buildTabSpec("tabs_gallery", galleryIntent));
                myTabHost.addTab(buildTabSpec("tabs_video", videoIntent));
                myTabHost.addTab(buildTabSpec("tabs_forum", forumIntent));
                myTabHost.addTab(buildTabSpec("tabs_my", myIntent));
                intentModel.setSearchTypes(new int[]{GALLERY_BAIKE_TYPE, INFO_BAIKE_TYPE, VIDEO_BAIKE_TYPE});
                myTabHost.addTab(buildTabSpec("tabs_plaza", plazaIntent));

                plazaBox.setVisibility(View.VISIBLE);
            	infoListBox.setVisibility(View.VISIBLE);
            	galleryBox.setVisibility(View.VISIBLE);
            	videoBox.setVisibility(View.VISIBLE);
            	forumBox.setVisibility(View.VISIBLE);
            	myBox.setVisibility(View.VISIBLE);
                
                break;
            // Format 3 is the only format that pairs the announcement tab with a plaza tab. It
            // searches the gallery and info types only.
            case 3:
                myTabHost.addTab(buildTabSpec("tabs_info", infoListIntent));
                myTabHost.addTab(buildTabSpec("tabs_gallery", galleryIntent));
                myTabHost.addTab(buildTabSpec("tabs_announcement",
                        announceIntent));
                myTabHost.addTab(buildTabSpec("tabs_forum", forumIntent));
                myTabHost.addTab(buildTabSpec("tabs_my", myIntent));
                intentModel.setSearchTypes(new int[]{GALLERY_BAIKE_TYPE, INFO_BAIKE_TYPE});
                myTabHost.addTab(buildTabSpec("tabs_plaza", plazaIntent));

                plazaBox.setVisibility(View.VISIBLE);
            	infoListBox.setVisibility(View.VISIBLE);
            	galleryBox.setVisibility(View.VISIBLE);
            	announceBox.setVisibility(View.VISIBLE);
            	forumBox.setVisibility(View.VISIBLE);
            	myBox.setVisibility(View.VISIBLE);
                
                break;
            // Formats 4 and 8 add no plaza tab and set no search types, so plazaBox keeps the
            // visibility given by the layout.
            case 4:
                myTabHost.addTab(buildTabSpec("tabs_info", infoListIntent));
                myTabHost.addTab(buildTabSpec("tabs_gallery", galleryIntent));
                myTabHost.addTab(buildTabSpec("tabs_music", musicIntent));
                myTabHost.addTab(buildTabSpec("tabs_video", videoIntent));
                myTabHost.addTab(buildTabSpec("tabs_forum", forumIntent));
                myTabHost.addTab(buildTabSpec("tabs_my", myIntent));

            	infoListBox.setVisibility(View.VISIBLE);
            	galleryBox.setVisibility(View.VISIBLE);
            	musicBox.setVisibility(View.VISIBLE);
            	videoBox.setVisibility(View.VISIBLE);
            	forumBox.setVisibility(View.VISIBLE);
            	myBox.setVisibility(View.VISIBLE);
                break;
            // Format 5 is the smallest tab set that still includes plaza: info, gallery, forum, my
            // and plaza.
            case 5:
                myTabHost.addTab(buildTabSpec("tabs_info", infoListIntent));
                myTabHost.addTab(buildTabSpec("tabs_gallery", galleryIntent));
                myTabHost.addTab(buildTabSpec("tabs_forum", forumIntent));
                myTabHost.addTab(buildTabSpec("tabs_my", myIntent));
                intentModel.setSearchTypes(new int[]{GALLERY_BAIKE_TYPE, INFO_BAIKE_TYPE});
                myTabHost.addTab(buildTabSpec("tabs_plaza", plazaIntent));

                plazaBox.setVisibility(View.VISIBLE);
            	infoListBox.setVisibility(View.VISIBLE);
            	galleryBox.setVisibility(View.VISIBLE);
            	forumBox.setVisibility(View.VISIBLE);
            	myBox.setVisibility(View.VISIBLE);
                
                break;
            case 6:
                myTabHost.addTab(buildTabSpec("tabs_info", infoListIntent));
                myTabHost.addTab(buildTabSpec("tabs_gallery", galleryIntent));
                myTabHost.addTab(buildTabSpec("tabs_video", videoIntent));
                myTabHost.addTab(buildTabSpec("tabs_forum", forumIntent));
                myTabHost.addTab(buildTabSpec("tabs_my", myIntent));
                intentModel.setSearchTypes(new int[]{GALLERY_BAIKE_TYPE, INFO_BAIKE_TYPE, VIDEO_BAIKE_TYPE});
                myTabHost.addTab(buildTabSpec("tabs_plaza", plazaIntent));

                plazaBox.setVisibility(View.VISIBLE);
            	infoListBox.setVisibility(View.VISIBLE);
            	galleryBox.setVisibility(View.VISIBLE);
            	videoBox.setVisibility(View.VISIBLE);
            	forumBox.setVisibility(View.VISIBLE);
            	myBox.setVisibility(View.VISIBLE);
                break;
            case 7:
                myTabHost.addTab(buildTabSpec("tabs_info", infoListIntent));
                myTabHost.addTab(buildTabSpec("tabs_gallery", galleryIntent));
                myTabHost.addTab(buildTabSpec("tabs_video", videoIntent));
                myTabHost.addTab(buildTabSpec("tabs_forum", forumIntent));
                myTabHost.addTab(buildTabSpec("tabs_my", myIntent));
                intentModel.setSearchTypes(new int[]{GALLERY_BAIKE_TYPE, INFO_BAIKE_TYPE, VIDEO_BAIKE_TYPE});
                myTabHost.addTab(buildTabSpec("tabs_plaza", plazaIntent));

                plazaBox.setVisibility(View.VISIBLE);
            	infoListBox.setVisibility(View.VISIBLE);
            	galleryBox.setVisibility(View.VISIBLE);
            	videoBox.setVisibility(View.VISIBLE);
            	forumBox.setVisibility(View.VISIBLE);
            	myBox.setVisibility(View.VISIBLE);
            	break;
            // Format 8 is the only format with six tabs that include both video and announcement.
            case 8:
                myTabHost.addTab(buildTabSpec("tabs_info", infoListIntent));
                myTabHost.addTab(buildTabSpec("tabs_gallery", galleryIntent));
                myTabHost.addTab(buildTabSpec("tabs_video", videoIntent));
                myTabHost.addTab(buildTabSpec("tabs_announcement",
                        announceIntent));
                myTabHost.addTab(buildTabSpec("tabs_forum", forumIntent));
                myTabHost.addTab(buildTabSpec("tabs_my", myIntent));

            	infoListBox.setVisibility(View.VISIBLE);
            	galleryBox.setVisibility(View.VISIBLE);
            	videoBox.setVisibility(View.VISIBLE);
            	announceBox.setVisibility(View.VISIBLE);
            	forumBox.setVisibility(View.VISIBLE);
            	myBox.setVisibility(View.VISIBLE);
                break;
        }

        // The info tab is added first in every format, so marking its button matches the initial
        // tab. With a formatId outside 1 to 8, no tab exists but the button is still marked.
        selectTab(infoListTab);
                 
        // All nine buttons get a listener even when their box stays hidden. onClick tells them
        // apart by view id.
        infoListTab.setOnClickListener(this);
        infoRecommendTab.setOnClickListener(this);
        galleryTab.setOnClickListener(this);
        announceTab.setOnClickListener(this);
        musicTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        forumTab.setOnClickListener(this);
        myTab.setOnClickListener(this);
        plazaTab.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both flags are cleared on every click, so only the most recent tap decides what onResume
        // will do.
        isLoginInterceptor = false;
        isUserPage = false;
        // A tag whose tab the current format never added is passed to setCurrentTabByTag
        // unchanged. Its button sits in a box that stays hidden unless the format shows it.
        if (mcResource.getViewId("info_list_tab") == v.getId()) {
            selectTab(infoListTab);
            this.myTabHost.setCurrentTabByTag("tabs_info");
        } else if (mcResource.getViewId("info_recommend_tab") == v.getId()) {
            selectTab(infoRecommendTab);
            this.myTabHost.setCurrentTabByTag("tabs_inforecommend");
        } else if (mcResource.getViewId("gallery_tab") == v.getId()) {
            selectTab(galleryTab);
            this.myTabHost.setCurrentTabByTag("tabs_gallery");
        } else if (mcResource.getViewId("announce_tab") == v.getId()) {
            selectTab(announceTab);
            this.myTabHost.setCurrentTabByTag("tabs_announcement");
        } else if (mcResource.getViewId("music_tab") == v.getId()) {
            selectTab(musicTab);
            this.myTabHost.setCurrentTabByTag("tabs_music");
        } else if (mcResource.getViewId("video_tab") == v.getId()) {
            selectTab(videoTab);
            this.myTabHost.setCurrentTabByTag("tabs_video");
        } else if (mcResource.getViewId("forum_tab") == v.getId()) {
            selectTab(forumTab);
            this.myTabHost.setCurrentTabByTag("tabs_forum");

        } else if (mcResource.getViewId("my_tab") == v.getId()) {
            // When doInterceptor returns false, the tab is not switched and the method returns
            // early. The flag lets onResume repeat this tap later.
            if (!LoginInterceptor.doInterceptor(this, null, null)) {
                isLoginInterceptor = true;
                return;
            }
            // Set only after the login check has passed, so onResume knows the personal tab is the
            // one showing.
            isUserPage = true;
            selectTab(myTab);
            this.myTabHost.setCurrentTabByTag("tabs_my");

        } else if (mcResource.getViewId("plaza_tab") == v.getId()) {
            selectTab(plazaTab);
            this.myTabHost.setCurrentTabByTag("tabs_plaza");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Example: the user opens the personal tab, so isUserPage is true, then logs out elsewhere
        // and comes back. isLogin is false, so the info tab is clicked, and that click also clears
        // isUserPage.
        if (isUserPage && !userService.isLogin()) {
            infoListTab.performClick();
        }

        // Example: a tap on my tab while logged out set isLoginInterceptor. After logging in, the
        // activity resumes and isLogin is true, so performClick reruns onClick, which clears the
        // flag and runs the login check again.
        if (isLoginInterceptor && userService.isLogin()) {
            myTab.performClick();
        }

    }

    /**
     * Clears the selected state on all nine buttons, then sets it on btn. Passing one of these
     * buttons leaves exactly that one selected; btn must not be null.
     */
    public void selectTab(Button btn) {
        infoListTab.setSelected(false);
        infoRecommendTab.setSelected(false);
        galleryTab.setSelected(false);
        announceTab.setSelected(false);
        musicTab.setSelected(false);
        videoTab.setSelected(false);
        forumTab.setSelected(false);
        myTab.setSelected(false);

        plazaTab.setSelected(false);

        btn.setSelected(true);
    }

}
