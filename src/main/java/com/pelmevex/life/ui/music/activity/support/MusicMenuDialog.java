/*
 * A popup menu for one song that can play, pause, share, comment on, favourite or download it. The
 * owner must call setOnMusicMenuItemListener before the first show, because onCreate, run by show,
 * asks the listener for the song and builds every view and click handler around it. Play and pause
 * are handed back to the listener. Favouriting calls FavoriteService in an AsyncTask, then toggles
 * the model's sign and count and reports through updateFavor. Every action dismisses the dialog,
 * except favouriting when the login check fails.
 */
package com.pelmevex.life.ui.music.activity.support;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.constant.MusicConstant;
import com.pelmevex.life.ui.activity.helper.MCAutogenShareHelper;
import com.pelmevex.life.ui.music.activity.MusicCommentsActivity;
import com.pelmevex.life.ui.music.activity.service.helper.MusicDownloadHelper;
import com.mobcent.base.android.ui.activity.service.LoginInterceptor;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.base.forum.android.util.MCResource;
import com.mobcent.base.forum.android.util.MCStringBundleUtil;
import com.mobcent.forum.android.service.FavoriteService;
import com.mobcent.forum.android.service.ShareService;
import com.mobcent.forum.android.service.impl.FavoriteServiceImpl;
import com.mobcent.forum.android.service.impl.ShareServiceImpl;

/**
 * 音乐操作Dialog
 */
public class MusicMenuDialog extends AlertDialog implements MusicConstant,
        AutogenFinalConstant {

    private Context context;
    /**
     * Set once in onCreate from the listener; favourite results change the sign and count on this
     * same object.
     */
    private MusicModel currentMusic;
    private TextView musicPlay;
    private TextView musicPause;
    private View musicPlayLine;
    private TextView musicShare;
    private TextView musicReply;
    private TextView musicFavor;
    private TextView musicDownload;
    /**
     * Created at the end of onCreate; it is only used after a favourite click, which the click
     * handler can deliver only once onCreate has finished.
     */
    private FavoriteService favoriteService;
    private OnMusicMenuItemListener onMusicMenuItemListener;
    /**
     * Null until onCreate runs. showListMenu and showDetailMenu call show first, so this field and
     * the views exist before they are touched.
     */
    private MCResource mcResource;

    public void setOnMusicMenuItemListener(
            OnMusicMenuItemListener onMusicMenuItemListener) {
        this.onMusicMenuItemListener = onMusicMenuItemListener;
    }

    public MusicMenuDialog(Context context) {
        super(context);
        this.context = context;
    }

    public MusicMenuDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcResource = MCResource.getInstance(context);
        setContentView(mcResource.getLayoutId("music_menu"));
        setCanceledOnTouchOutside(true);

        // Throws NullPointerException if no listener was set before show.
        currentMusic = onMusicMenuItemListener.getCurrentMusic();
        musicPlay = (TextView) this
                .findViewById(mcResource.getViewId("music_play"));
        musicPause = (TextView) this.findViewById(mcResource
                .getViewId("music_pause"));
        musicShare = (TextView) this.findViewById(mcResource
                .getViewId("music_share"));
        musicReply = (TextView) this.findViewById(mcResource
                .getViewId("music_reply"));

        musicFavor = (TextView) findViewById(mcResource
                .getViewId("music_favor"));
        musicDownload = (TextView) findViewById(mcResource
                .getViewId("music_download"));
        musicPlayLine = findViewById(mcResource.getViewId("music_play_line"));

        // Sets the favourite item's icon and text to match the song's current sign before any
        // click.
        udpateFavorText(currentMusic.getFavorsSign());

        musicPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onMusicMenuItemListener.onPlay(currentMusic);
                dismiss();
            }
        });

        musicPause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onMusicMenuItemListener.onPause(currentMusic);
                dismiss();
            }
        });

        // The share text is built now, in the listener's constructor, from the song and singer as
        // they are at this point.
        musicShare.setOnClickListener(new OnShareListener());

        musicReply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens MusicCommentsActivity with the song only, without a list.
                Bundle bundle = new Bundle();
                bundle.putSerializable("media_music", currentMusic);
                Intent intent = new Intent();
                intent
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                intent.setClass(context, MusicCommentsActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });

        musicFavor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The favourite task starts only when LoginInterceptor.doInterceptor returns true;
                // otherwise the dialog stays open.
                if (LoginInterceptor.doInterceptor(context, null, null)) {
                    new FavorAsyncTask().execute();

                    dismiss();
                }
            }
        });

        musicDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MusicDownloadHelper.getInstance(context).initMusicDown(
                        currentMusic);
                dismiss();
            }
        });
        this.favoriteService = new FavoriteServiceImpl(context);
    }

    /**
     * A null result means success. Any other value is an error code that MCForumErrorUtil turns
     * into a message, which is shown while the model is left unchanged.
     */
    private void onFavorPostExecute(String resultCode) {
        if (resultCode != null) {
            Toast.makeText(context,
                    MCForumErrorUtil.convertErrorCode(context, resultCode),
                    Toast.LENGTH_SHORT).show();
        } else {
            if (currentMusic != null) {
                // The local state is toggled to mirror the request. With HAVE_FAVOR the count
                // drops by one and is clamped at zero, so 0 becomes 0 rather than -1. Otherwise
                // the count rises by one, and the same clamp turns an int overflow into 0.
                if (currentMusic.getFavorsSign() == HAVE_FAVOR) {
                    int favorNum = currentMusic.getFavorNum() - 1;
                    favorNum = favorNum > 0 ? favorNum : 0;
                    currentMusic.setFavorNum(favorNum);
                    currentMusic.setFavorsSign(NO_FAVOR);
                    Toast.makeText(context,
                            mcResource.getStringId("mc_forum_cancel_favorit_succ"),
                            Toast.LENGTH_SHORT).show();
                } else {
                    int favorNum = currentMusic.getFavorNum() + 1;
                    favorNum = favorNum > 0 ? favorNum : 0;
                    currentMusic.setFavorNum(favorNum);
                    currentMusic.setFavorsSign(HAVE_FAVOR);
                    Toast.makeText(context,
                            mcResource.getStringId("mc_forum_add_favorit_succ"),
                            Toast.LENGTH_SHORT).show();
                }
                // The menu text is refreshed and the listener is told; the list adapter's listener
                // forwards the model to MusicService with media_state 7.
                udpateFavorText(currentMusic.getFavorsSign());
                onMusicMenuItemListener.updateFavor(currentMusic);
            }
        }

    }

    private class FavorAsyncTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // The sign is read when the task runs: HAVE_FAVOR deletes the favourite, any other
            // value adds it.
            if (currentMusic.getFavorsSign() == HAVE_FAVOR) {
                return favoriteService.delFavoriteTopic(
                        currentMusic.getTopicId(), currentMusic.getBoardId());
            } else {
                return favoriteService.addFavoriteTopic(
                        currentMusic.getTopicId(), currentMusic.getBoardId());
            }
        }

        /**
         * onPostExecute runs on the UI thread, so the toasts and the text update in
         * onFavorPostExecute happen there.
         */
        @Override
        protected void onPostExecute(String result) {
            onFavorPostExecute(result);
        }

    }

    class OnShareListener implements View.OnClickListener {

        /**
         * Fixed when the listener is constructed: a song "A" by singer "B" resolves the share
         * resource string with "A-B".
         */
        String shareStr = "";

        public OnShareListener() {
            shareStr = MCStringBundleUtil.resolveString(
                    mcResource.getStringId("mc_forum_music_share_text"),
                    currentMusic.getSong() + "-" + currentMusic.getSinger(),
                    context);
        }

        @Override
        public void onClick(View v) {
            // The share-count task is started before the share helper is called. The helper gets
            // an empty string instead of null when the song has no image URL.
            new ShareAsyncTask(currentMusic).execute();
            MCAutogenShareHelper.shareMusic(shareStr, 
                    currentMusic.getImageUrl() == null ? "" : currentMusic.getImageUrl(),
                    context);
            MusicMenuDialog.this.dismiss();

        }

    }

    /**
     * Only NO_FAVOR and HAVE_FAVOR are handled; any other value leaves the icon and text as they are.
     */
    public void udpateFavorText(int favorSign) {
        switch (favorSign) {
        case NO_FAVOR:// 没有标注
            musicFavor.setCompoundDrawablesWithIntrinsicBounds(mcResource
                    .getDrawableId("mc_forum_music_menu_icon6"), 0, 0, 0);
            musicFavor.setText(context.getString(mcResource
                    .getStringId("mc_forum_music_menu_favor")));
            break;

        case HAVE_FAVOR:// 有标注
            musicFavor.setCompoundDrawablesWithIntrinsicBounds(mcResource
                    .getDrawableId("mc_forum_music_menu_icon7"), 0, 0, 0);
            musicFavor.setText(context.getString(mcResource
                    .getStringId("mc_forum_music_menu_favor_no")));
            break;
        }
    }

    /**
     * show comes first: on the first show it runs onCreate, which creates musicPlay and
     * musicPause; before that both are null.
     */
    public void showListMenu(boolean isPlaying) {
        show();
        if (isPlaying) {
            musicPlay.setVisibility(View.GONE);
            musicPause.setVisibility(View.VISIBLE);
        } else {
            musicPlay.setVisibility(View.VISIBLE);
            musicPause.setVisibility(View.GONE);
        }
    }

    /**
     * Hides play, pause and musicPlayLine, leaving share, reply, favourite and download visible.
     */
    public void showDetailMenu() {
        show();
        musicPlay.setVisibility(View.GONE);
        musicPause.setVisibility(View.GONE);
        musicPlayLine.setVisibility(View.GONE);
    }

    /**
     * getCurrentMusic is read once, in onCreate. onPlay and onPause receive that song from their
     * menu items, and updateFavor is called after a successful favourite toggle with the changed
     * model.
     */
    public interface OnMusicMenuItemListener {

        public void onPlay(MusicModel music);

        public void onPause(MusicModel music);

        public MusicModel getCurrentMusic();

        public void updateFavor(MusicModel music);

    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Records a share for the song's board and topic in the background. It has no onPostExecute,
     * so nothing is shown when it finishes.
     */
    private class ShareAsyncTask extends AsyncTask<Void, Void, String> {

        private MusicModel musicModel;
        protected ShareService shareService;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public ShareAsyncTask(MusicModel musicModel) {
            this.musicModel = musicModel;
            // The ShareServiceImpl is built in the constructor, on the calling thread, with the
            // dialog's context.
            this.shareService = new ShareServiceImpl(context);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The board id is passed before the topic id here, the reverse of the order in the
            // favourite calls.
            return shareService.addShareNum(musicModel.getBoardId(),
                    musicModel.getTopicId());
        }
    }

}
