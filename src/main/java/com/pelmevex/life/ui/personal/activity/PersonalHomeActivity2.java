/*
 * Personal home screen that switches between a login box and a user-home fragment by login state
 * and routes the fragment's clicks to other screens. initData creates the user service and
 * fragment manager, initViews inflates the layout and wires the fragment, and onResume and
 * loginSuccEvent keep the two boxes and the fragment in step with login state. The loginFlag field
 * makes the fragment refresh once per move into the logged-in state rather than on every resume.
 * Back press shows the same music-aware exit dialog as the other personal home screen, with the
 * same three exit paths.
 */
package com.pelmevex.life.ui.personal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.life.application.LifeApplication;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.constant.MusicConstant;
import com.pelmevex.life.ui.activity.service.ForumConfigImpl;
import com.pelmevex.life.ui.music.activity.os.service.MusicService;
import com.pelmevex.life.ui.music.activity.service.helper.MusicDownloadHelper;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.PointImageViewActivity;
import com.mobcent.base.android.ui.activity.ReportActivity;
import com.mobcent.base.android.ui.activity.fragment.UserHomeFragment;
import com.mobcent.base.android.ui.activity.fragmentActivity.BaseLoginActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.FanOrFollowActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.MsgChatRoomFragmentActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.SettingFragmentActivity;
import com.mobcent.base.android.ui.activity.fragmentActivity.UserFriendsFragmentActivity;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.forum.android.model.UserInfoModel;
import com.mobcent.forum.android.service.UserService;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.mobcent.forum.android.util.AppUtil;

import java.util.List;

public class PersonalHomeActivity2 extends BaseLoginActivity implements MusicConstant {

    private RelativeLayout userHomeFragmentBox;
    private UserService userService;
    private FragmentManager fm;
    private UserHomeFragment userHomeFragment;
    private RelativeLayout loginFragmentBox;
    /**
     * Stays true while the fragment already holds data for a logged-in user. onResume uses it to
     * skip a repeat refresh, and it is cleared whenever a resume finds the user logged out.
     */
    private boolean loginFlag = false;

    protected void onResume() {
        super.onResume();
        if (userService.isLogin()) {// 登录了
            loginFragmentBox.setVisibility(View.GONE);
            userHomeFragmentBox.setVisibility(View.VISIBLE);
            // Refreshes only on the first resume after becoming logged in. If loginSuccEvent
            // already refreshed and set the flag, the next resume leaves the fragment alone.
            if (!loginFlag) {
                // Passes 0 rather than an id read from userService, here and in loginSuccEvent.
                userHomeFragment.setUserId(0);
                userHomeFragment.refresh();
            }
            loginFlag = true;
        } else {// 未登录
            loginFlag = false;
            loginFragmentBox.setVisibility(View.VISIBLE);
            userHomeFragmentBox.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        userService = new UserServiceImpl(PersonalHomeActivity2.this);
        // initViews reads fm, so this must run before initViews or the fragment lookup
        // dereferences null.
        fm = getSupportFragmentManager();
    }

    @Override
    protected void initViews() {
        // The layout is set before super.initViews and before any findViewById or findFragmentById
        // call, because those lookups need the inflated views.
        setContentView(resource.getLayoutId("personal_home_activity"));
        super.initViews();
        userHomeFragment = (UserHomeFragment) fm.findFragmentById(resource.getViewId("user_home_fragment"));
        // Every profile action in the fragment is delivered to the listener below, so this must be
        // set before the user can tap anything.
        userHomeFragment.setUserTopicClickListener(userTopicClickListener);
        userHomeFragmentBox = (RelativeLayout) findViewById(resource.getViewId("user_home_fragment_box"));
        loginFragmentBox = (RelativeLayout) findViewById(resource.getViewId("mc_forum_user_login_register_login_box"));
        // Sets the initial visibility here as well as in onResume, so the correct box shows even
        // before the first resume.
        if (userService.isLogin()) {// 登录了
            loginFragmentBox.setVisibility(View.GONE);
            userHomeFragmentBox.setVisibility(View.VISIBLE);
        } else {// 未登录
            loginFragmentBox.setVisibility(View.VISIBLE);
            userHomeFragmentBox.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
    }

    @Override
    protected void loginSuccEvent() {
        // Switches the boxes, loads the fragment and sets loginFlag so the resume that follows
        // login does not reload it a second time.
        loginFragmentBox.setVisibility(View.GONE);
        userHomeFragmentBox.setVisibility(View.VISIBLE);
        userHomeFragment.setUserId(0);
        userHomeFragment.refresh();
        loginFlag = true;
    }

    @Override
    protected List<String> getAllImageURL() {
        // Supplies no image URL list to the base class.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after the base onCreate has run.
        MCForumHelper.setForumConfig(new ForumConfigImpl());// 设置获取配置回调
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns fragment callbacks into navigation. The topic, reply and favorites handlers differ
     * only in the integer passed to onTopicClick, and the others start activities with extras
     * taken from the tapped UserInfoModel.
     */
    private UserHomeFragment.UserTopicClickListener userTopicClickListener = new UserHomeFragment.UserTopicClickListener() {

        @Override
        public void onUserTopicClick(View v, UserInfoModel userInfoModel, long fromUserId) {
            MCForumHelper.onTopicClick(PersonalHomeActivity2.this, resource, v, 1, fromUserId, userInfoModel);
        }

        @Override
        public void onUserReplyClick(View v, UserInfoModel userInfoModel, long fromUserId) {
            MCForumHelper.onTopicClick(PersonalHomeActivity2.this, resource, v, 0, fromUserId, userInfoModel);
        }

        @Override
        public void onUserFanClick(View view, UserInfoModel userInfoModel) {
            Intent intent = new Intent(PersonalHomeActivity2.this, FanOrFollowActivity.class);
            intent.putExtra("userId", userInfoModel.getUserId());
            // The fan and follow handlers open the same activity and differ only in friendType, 1
            // here and 2 below.
            intent.putExtra("friendType", 1);
            startActivity(intent);
        }

        @Override
        public void onUserFollowClick(View view, UserInfoModel userInfoModel) {
            Intent intent = new Intent(PersonalHomeActivity2.this, FanOrFollowActivity.class);
            intent.putExtra("userId", userInfoModel.getUserId());
            intent.putExtra("friendType", 2);
            startActivity(intent);
        }

        @Override
        public void onUserFavoritesClick(View view, UserInfoModel userInfoModel, long fromUserId) {
            MCForumHelper.onTopicClick(PersonalHomeActivity2.this, resource, view, 2, fromUserId, userInfoModel);
        }

        @Override
        public void onUserFindFriendsClick(View view) {
            Intent friendIntent = new Intent(PersonalHomeActivity2.this, UserFriendsFragmentActivity.class);
            // The extra key is spelled my_friedns and must match what UserFriendsFragmentActivity
            // reads.
            friendIntent.putExtra("my_friedns", false);
            startActivity(friendIntent);
        }

        @Override
        public void onUserFindSurroundClick(View view, UserInfoModel userInfoModel) {
        }

        @Override
        public void onMessageClick(View view) {
            MCForumHelper.onMessageClick(PersonalHomeActivity2.this);
        }

        @Override
        public void onReportClick(View view, UserInfoModel userInfoModel) {
            Intent intent = new Intent(PersonalHomeActivity2.this, ReportActivity.class);
            // The reported user's id goes in oid with reportType 3.
            intent.putExtra("reportType", 3);
            intent.putExtra("oid", userInfoModel.getUserId());
            startActivity(intent);
        }

        @Override
        public void onPrivateClick(View view, UserInfoModel userInfoModel) {
            Intent chatIntent = new Intent(PersonalHomeActivity2.this, MsgChatRoomFragmentActivity.class);
            chatIntent.putExtra("chatUserId", userInfoModel.getUserId());
            chatIntent.putExtra("chatUserNickname", userInfoModel.getNickname());
            // The nickname and black-list status are passed along so the chat screen can show them
            // without looking the user up again.
            chatIntent.putExtra("blackUserStatus", userInfoModel.getBlackStatus());
            startActivity(chatIntent);
        }

        @Override
        public void onSettingClick(View view) {
            startActivity(new Intent(PersonalHomeActivity2.this, SettingFragmentActivity.class));
        }

        @Override
        public void onIconClick(View view, UserInfoModel userInfoModel) {
            Intent intent = new Intent(PersonalHomeActivity2.this, PointImageViewActivity.class);
            intent.putExtra("imageUrl", userInfoModel.getIcon());
            startActivity(intent);
        }

    };

    private void unExitApp() {
        // Sends the user to the launcher while leaving activities and MusicService alive, so music
        // keeps playing.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(homeIntent);
    }

    private void killMusicProcess() {
        // MusicService is stopped first, then the process named MUSIC_PROCESS_NAME plus the
        // package name is found by pid and killed.
        Intent intent = new Intent(PersonalHomeActivity2.this, MusicService.class);
        stopService(intent);
        int pid = AppUtil.getPid(PersonalHomeActivity2.this.getApplicationContext(),
                AutogenFinalConstant.MUSIC_PROCESS_NAME + AppUtil.getPackageName(getApplicationContext()));
        android.os.Process.killProcess(pid);
    }

    @Override
    public void onBackPressed() {
        SharedPreferencesDB db = SharedPreferencesDB.newInstance(getApplicationContext());
        // Only a stored value of 1 selects the music wording and the extra home button; any other
        // value shows the plain exit dialog.
        int isPlay = db.getMusicPlayState();
        // Built on this activity's own context, unlike the other personal home screen, which uses
        // the parent activity when one exists.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setIcon(android.R.drawable.ic_dialog_alert);
        int titleInt;
        int okTitleInt;
        if (isPlay == 1) {
            titleInt = resource.getStringId("mc_forum_exit_music_titile");
            okTitleInt = resource.getStringId("mc_forum_exit_music_ok");
        } else {
            titleInt = resource.getStringId("mc_forum_exit_title");
            okTitleInt = resource.getStringId("mc_forum_exit_ok");
        }
        dialog.setTitle(titleInt);
        dialog.setPositiveButton(okTitleInt, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Music is killed on all three paths: offers-manager exit, home exit through
                // MusicDownloadHelper, or a full shutdown that clears state and finishes every
                // activity.
                if (MCOffersManager.checkLoadStatus(PersonalHomeActivity2.this)) {
                    killMusicProcess();
                    MCOffersManager.unExitApp(PersonalHomeActivity2.this);
                } else {
                    if (!MusicDownloadHelper.getInstance(PersonalHomeActivity2.this).isExit()) {
                        killMusicProcess();
                        MusicDownloadHelper.getInstance(PersonalHomeActivity2.this).homeExit();
                    } else {
                        SharedPreferencesDB db = SharedPreferencesDB.getInstance(getApplicationContext());
                        // Cleared to 0 before shutdown so the next launch's back press shows the
                        // plain dialog.
                        db.setMusicPlayState(0);
                        killMusicProcess();
                        MCOffersManager.resetAd(PersonalHomeActivity2.this, appKey);
                        // Logs out of the forum, then finishes all activities through
                        // LifeApplication.
                        MCForumHelper.LogoutForum(PersonalHomeActivity2.this);
                        ((LifeApplication) getApplication()).finishAllActivity();
                    }
                }
            }
        });

        // The home button exists only while music is marked as playing, giving a way to leave
        // without stopping it.
        if (isPlay == 1) {
            dialog.setNeutralButton(resource.getStringId("mc_forum_exit_home"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            unExitApp();
                        }
                    });
        }
        // A null listener lets Cancel just dismiss the dialog with no further action.
        dialog.setNegativeButton(resource.getStringId("mc_forum_exit_cancel"), null);
        dialog.create().show();
    }
}
