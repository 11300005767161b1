/*
 * Shows one track from the intent extras at once, then asks the server for the same track by board
 * and topic id and redraws with the fuller model. Play, pause and favour all go to MusicService as
 * start intents carrying media_state codes, so this screen keeps no player state of its own. The
 * cover is loaded through AsyncTaskLoaderImage under a key of this activity's toString(). The URL
 * kept in coverUrl is the one that clearAllBitmap later recycles.
 */
package com.pelmevex.life.ui.music.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.android.service.impl.MusicServiceImpl;
import com.pelmevex.life.ui.activity.BaseActivity;
import com.pelmevex.life.ui.music.activity.os.service.MusicService;
import com.pelmevex.life.ui.music.activity.support.MusicMenuDialog;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;

/**
 * A track's detail ("media_music" out of "media_music_list"): song, singer, album, text, cover and
 * counts, read from the server; a play button and the track's menu.
 */
public class MusicDetailActivity extends BaseActivity {

    /**
     * Sent unchanged to the service with every play request, so that its playNext mode can step
     * through this list; initData makes sure it is never null.
     */
    private ArrayList<MusicModel> musicList;
    private MusicModel musicModel;
    /**
     * The formatted URL of the cover last requested. A redraw after the server refresh skips the
     * load when the cover has not changed.
     */
    private String coverUrl;

    private Button backBtn, playBtn, menuBtn;
    private ImageView coverImg;
    private TextView songText, singerText, albumText, contentText;
    private TextView listenText, favorText, shareText, repliesText;

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        musicList = (ArrayList<MusicModel>) getIntent().getSerializableExtra("media_music_list");
        // An empty list still goes into the bundle; the service then finds no next track and stops
        // after this one.
        if (musicList == null) {
            musicList = new ArrayList<MusicModel>();
        }
        // There is no fallback here: showMusic and DetailAsyncTask both read musicModel, so this
        // extra is required.
        musicModel = (MusicModel) getIntent().getSerializableExtra("media_music");
    }

    @Override
    protected void initViews() {
        setContentView(mcResource.getLayoutId("music_detail_activity"));
        backBtn = (Button) findViewById(mcResource.getViewId("music_detail_back_btn"));
        playBtn = (Button) findViewById(mcResource.getViewId("music_detail_play_btn"));
        menuBtn = (Button) findViewById(mcResource.getViewId("music_detail_menu_btn"));
        coverImg = (ImageView) findViewById(mcResource.getViewId("music_detail_img"));
        songText = (TextView) findViewById(mcResource.getViewId("music_detail_song"));
        singerText = (TextView) findViewById(mcResource.getViewId("music_detail_singer"));
        albumText = (TextView) findViewById(mcResource.getViewId("music_detail_album"));
        contentText = (TextView) findViewById(mcResource.getViewId("music_detail_content"));
        listenText = (TextView) findViewById(mcResource.getViewId("music_detail_listen_text"));
        favorText = (TextView) findViewById(mcResource.getViewId("music_detail_favor_text"));
        shareText = (TextView) findViewById(mcResource.getViewId("music_detail_share_text"));
        repliesText = (TextView) findViewById(mcResource.getViewId("music_detail_replies_text"));
        // Draws the extras before the server answers, which needs initData to have run first.
        showMusic();
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        playBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });
        // The request starts only after the views and listeners exist, because onPostExecute
        // redraws those views.
        DetailAsyncTask task = new DetailAsyncTask();
        addAsyncTask(task);
        task.execute();
    }

    private void showMusic() {
        songText.setText(musicModel.getSong());
        singerText.setText(musicModel.getSinger());
        albumText.setText(musicModel.getAlbum());
        contentText.setText(musicModel.getContent());
        // Each count is formatted through a named string resource that takes one argument, the
        // value returned by getNum.
        listenText.setText(countText("music_detail_listen_num", musicModel.getListenNum()));
        favorText.setText(countText("music_detail_favor_num", musicModel.getFavorNum()));
        shareText.setText(countText("music_detail_share_num", musicModel.getShareNum()));
        repliesText.setText(countText("music_detail_replies_num", musicModel.getReplyNum()));

        // With no image URL, the cover already shown, if any, is left in place.
        if (StringUtil.isEmpty(musicModel.getImageUrl())) {
            return;
        }
        final String url = AsyncTaskLoaderImage.formatUrl(musicModel.getImageUrl(), "200x200");
        if (url.equals(coverUrl)) {
            return;
        }
        coverUrl = url;
        // The loader is keyed by this activity's toString(), so clearAllBitmap reaches the same
        // instance and can recycle this URL.
        AsyncTaskLoaderImage.getInstance(getApplicationContext(), toString()).loadAsync(url,
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    @Override
                    public void onImageLoaded(final Bitmap image, String imageUrl) {
                        mHandler.post(new Runnable() {
                            public void run() {
                                // A recycled bitmap cannot be drawn, so a null or already recycled
                                // image leaves the old cover in place.
                                if (image != null && !image.isRecycled()) {
                                    coverImg.setImageBitmap(image);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Looks up the string resource by name through mcResource and formats it with getNum(num).
     */
    private String countText(String stringName, int num) {
        return getString(mcResource.getStringId(stringName), getNum(num));
    }

    /**
     * As the list's menu does: the two player modes first, then the list and the track with
     * media_state 1.
     */
    private void play() {
        // Two separate start intents go to the service. The first has no media_state and only sets
        // the modes; the second, delivered after it, plays. This way a track that ends already
        // sees the current modes.
        SharedPreferencesDB db = SharedPreferencesDB.getInstance(this);
        Intent intentMode = new Intent(this, MusicService.class);
        intentMode.putExtra("media_mode1", db.getMusicPlayerModel("media_mode1"));
        intentMode.putExtra("media_mode2", db.getMusicPlayerModel("media_mode2"));
        startService(intentMode);

        Bundle bundle = new Bundle();
        bundle.putSerializable("media_music_list", musicList);
        bundle.putSerializable("media_music", musicModel);
        // State 1 plays; if the service is paused on a track with the same play URL, it resumes
        // that track instead of restarting it.
        bundle.putInt("media_state", 1);
        Intent intent = new Intent(this, MusicService.class);
        intent.putExtras(bundle);
        startService(intent);
    }

    private void showMenu() {
        MusicMenuDialog dialog = new MusicMenuDialog(this,
                mcResource.getStyleId("mc_forum_music_menu_dialog"));
        dialog.setOnMusicMenuItemListener(new MusicMenuDialog.OnMusicMenuItemListener() {
            @Override
            public void onPlay(MusicModel music) {
                // The dialog's music argument is not used: this always plays this screen's
                // musicModel within musicList.
                play();
            }

            @Override
            public void onPause(MusicModel music) {
                // The service's pause handling reads no track, so the music extra makes no
                // difference to which track pauses.
                Intent intent = new Intent(MusicDetailActivity.this, MusicService.class);
                intent.putExtra("media_state", 2);
                intent.putExtra("media_music", music);
                startService(intent);
            }

            @Override
            public void updateFavor(MusicModel music) {
                // The counter is redrawn from the dialog's model. State 7 then lets the service
                // copy the favour count and sign onto every track it holds with the same play URL.
                favorText.setText(countText("music_detail_favor_num", music.getFavorNum()));
                Intent intent = new Intent(MusicDetailActivity.this, MusicService.class);
                intent.putExtra("media_state", 7);
                intent.putExtra("media_music", music);
                startService(intent);
            }

            @Override
            public MusicModel getCurrentMusic() {
                // After a successful refresh this is the server's detail model, not the one from
                // the extras.
                return musicModel;
            }
        });
        dialog.showDetailMenu();
    }

    private class DetailAsyncTask extends AsyncTask<Void, Void, MusicModel> {
        @Override
        protected MusicModel doInBackground(Void... params) {
            return new MusicServiceImpl(getApplicationContext()).getMusicDetail(
                    musicModel.getBoardId(), musicModel.getTopicId());
        }

        @Override
        protected void onPostExecute(MusicModel detail) {
            // With no result, the screen keeps showing the values from the extras.
            if (detail == null) {
                return;
            }
            if (!StringUtil.isEmpty(detail.getErrorCode())) {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(getApplicationContext(),
                        detail.getErrorCode()));
                return;
            }
            // Later plays and menu actions use the server model from here on.
            musicModel = detail;
            showMusic();
        }
    }

    @Override
    protected void clearAllBitmap() {
        // The view is cleared before the loader recycles the bitmap, so it never holds a recycled
        // one.
        coverImg.setImageBitmap(null);
        if (coverUrl != null) {
            AsyncTaskLoaderImage.getInstance(getApplicationContext(), toString()).recycleBitmap(
                    coverUrl);
        }
    }
}
