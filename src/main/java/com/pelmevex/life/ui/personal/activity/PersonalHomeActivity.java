/*
 * Personal home screen that shows the inherited user-home fragment and reloads it when the
 * logged-in account changes. Pressing back opens an exit dialog whose wording depends on a stored
 * music play state. The dialog's confirm button either leaves the app running, hands exit off to
 * the offers manager, or stops music, logs out of the forum and finishes every activity.
 * killMusicProcess is shared by the exit paths, and the home button is offered only while music is
 * marked as playing.
 */
package com.pelmevex.life.ui.personal.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelmevex.android.base.db.ContentCacheDB;
import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.life.ui.music.activity.os.service.MusicService;
import com.pelmevex.life.application.LifeApplication;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.constant.MusicConstant;
import com.pelmevex.life.ui.music.activity.service.helper.MusicDownloadHelper;
import com.mobcent.ad.android.ui.activity.helper.MCOffersManager;
import com.mobcent.base.android.ui.activity.fragmentActivity.UserHomeFragmentActivity;
import com.mobcent.base.android.ui.activity.helper.MCForumHelper;
import com.mobcent.forum.android.service.UserService;
import com.mobcent.forum.android.service.impl.UserServiceImpl;
import com.mobcent.forum.android.util.AppUtil;

public class PersonalHomeActivity extends UserHomeFragmentActivity implements
        MusicConstant {

    /**
     * Created in initViews and read in onResume, so onResume depends on initViews having run
     * first.
     */
    private UserService userService;

    @Override
    protected void initViews() {
        super.initViews();
        userService = new UserServiceImpl(PersonalHomeActivity.this);
    }

    protected void onResume() {
        super.onResume();
        // The fragment is reset and refreshed only when the user is logged in and ContentCacheDB
        // reports a change for this id; otherwise it keeps its current content.
        long userId = userService.getLoginUserId();
        if (userService.isLogin()
                && ContentCacheDB.getInstance(this).isChangeUser(userId)) {
            userHomeFragment.setUserId(userId);
            userHomeFragment.refresh();
        }
    }

    private void unExitApp() {
        // Brings up the launcher without finishing any activity or stopping MusicService, so
        // playback continues in the background.
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        startActivity(homeIntent);
    }

    private void killMusicProcess() {
        Intent intent = new Intent(PersonalHomeActivity.this,
                MusicService.class);
        // The service is stopped before the kill, then the pid is looked up by the process name
        // built as MUSIC_PROCESS_NAME followed by the package name.
        stopService(intent);
        int pid = AppUtil.getPid(
                PersonalHomeActivity.this.getApplicationContext(),
                AutogenFinalConstant.MUSIC_PROCESS_NAME
                        + AppUtil.getPackageName(getApplicationContext()));
        android.os.Process.killProcess(pid);
    }

    @Override
    public void onBackPressed() {
        SharedPreferencesDB db = SharedPreferencesDB
                .newInstance(getApplicationContext());
        // Only a stored value of 1 selects the music wording and adds the home button; any other
        // value, including 0, gets the plain exit dialog.
        int isPlay = db.getMusicPlayState();
        AlertDialog.Builder dialog = new AlertDialog.Builder(
                (getParent() == null) ? this : getParent());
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
            public void onClick(DialogInterface dialog, int whichButton) {
                // There are three exit paths: offers-manager exit, a home exit through
                // MusicDownloadHelper, or a full shutdown. Music is killed on every path.
                if (MCOffersManager.checkLoadStatus(PersonalHomeActivity.this)) {
                    killMusicProcess();
                    MCOffersManager.unExitApp(PersonalHomeActivity.this);
                } else {
                    if (!MusicDownloadHelper.getInstance(
                            PersonalHomeActivity.this).isExit()) {
                        killMusicProcess();
                        MusicDownloadHelper.getInstance(
                                PersonalHomeActivity.this).homeExit();
                    } else {
                        SharedPreferencesDB db = SharedPreferencesDB
                                .getInstance(getApplicationContext());
                        // The play state is cleared to 0 so the next back press shows the plain
                        // dialog instead of the music one.
                        db.setMusicPlayState(0);
                        killMusicProcess();
                        MCOffersManager.resetAd(PersonalHomeActivity.this,
                                appKey);
                        MCForumHelper.LogoutForum(PersonalHomeActivity.this);
                        ((LifeApplication) getApplication())
                                .finishAllActivity();
                    }
                }
            }
        });
        if (isPlay == 1) {
            dialog.setNeutralButton(
                    resource.getStringId("mc_forum_exit_home"),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                int whichButton) {
                            unExitApp();
                        }
                    });
        }
        // A null listener makes Cancel simply close the dialog.
        dialog.setNegativeButton(resource.getStringId("mc_forum_exit_cancel"),
                null);
        dialog.create().show();
    }

}
