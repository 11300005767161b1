/*
 * Binds a list of MusicModel rows to list items, each showing a song, its singer, four counts
 * formatted by getNum, a cover image and a play button. getView reuses a row's
 * MusicListAdapterHolder from the view tag, refreshes its fields and sets up two click paths.
 * Tapping the row opens MusicDetailActivity with the whole list and the tapped song. Tapping the
 * play button opens a MusicMenuDialog whose callbacks send intents to MusicService. setMusicList
 * must be called before the adapter is asked for rows, and the context must be a
 * MusicListActivity, because each bind casts it to register the cover URL.
 */
package com.pelmevex.life.ui.music.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.music.model.MusicModel;
import com.pelmevex.life.constant.MusicConstant;
import com.pelmevex.life.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.life.ui.music.activity.MusicDetailActivity;
import com.pelmevex.life.ui.music.activity.MusicListActivity;
import com.pelmevex.life.ui.music.activity.adapter.holder.MusicListAdapterHolder;
import com.pelmevex.life.ui.music.activity.os.service.MusicService;
import com.pelmevex.life.ui.music.activity.support.MusicMenuDialog;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCTouchUtil;

import java.util.ArrayList;

public class MusicListAdapter extends BaseAutogenAdapter implements
        MusicConstant {

    /**
     * Stored as the reference given to setMusicList, and this same object is put into every Bundle
     * this adapter builds, so edits made to it elsewhere change what later clicks send.
     */
    private ArrayList<MusicModel> musicList;
    /**
     * Replaced by a new dialog on each play-button click; only the latest one is kept.
     */
    private MusicMenuDialog musicMenuDialog;
    /**
     * Passed with the context to every AsyncTaskLoaderImage.getInstance call in this adapter, for
     * both loads and interrupts.
     */
    private String TAG;
    /**
     * Used by the click callbacks to start services and activities, and cast to MusicListActivity
     * in the image step of each bind.
     */
    private Context context;

    public MusicListAdapter(Context context, LayoutInflater inflater, String TAG) {
        super(context, inflater);
        this.context = context;
        this.TAG = TAG;
    }

    @Override
    public int getCount() {
        // Throws NullPointerException until setMusicList has supplied a list; an empty list gives
        // zero rows.
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return musicList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids change when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final MusicModel musicModel = musicList.get(position);
        MusicListAdapterHolder holder;
        // A fresh row is built in three cases: there is no view to recycle, the recycled view's
        // tag is of another type, or its tag is null. Each case inflates the same layout and
        // stores a new holder in the tag.
        if (view == null) {
            view = inflater.inflate(mcResource
                    .getLayoutId("music_list_activity_fragment_item"), null);
            holder = new MusicListAdapterHolder();
            initMusicListFragmentAdapterHolder(view, holder);
            view.setTag(holder);
        } else {
            // A recycled view whose tag is some other class throws here, and the view is replaced
            // rather than reused.
            try {
                holder = (MusicListAdapterHolder) view.getTag();
            } catch (ClassCastException e) {
                view = inflater.inflate(mcResource
                        .getLayoutId("music_list_activity_fragment_item"), null);
                holder = new MusicListAdapterHolder();
                initMusicListFragmentAdapterHolder(view, holder);
                view.setTag(holder);
            }
        }

        // A recycled view whose tag was never set casts to null without error, so that case is
        // caught here.
        if (holder == null) {
            view = inflater.inflate(mcResource
                    .getLayoutId("music_list_activity_fragment_item"), null);
            holder = new MusicListAdapterHolder();
            initMusicListFragmentAdapterHolder(view, holder);
            view.setTag(holder);
        }
        // Binding runs on every call, for new and recycled rows alike, so the text and listeners
        // always match the model at this position.
        updateMusicListFragmentAdapterHolder(holder, musicModel);
        onClickMusicListFragmentAdapterHolder(view, holder, musicModel);
        return view;
    }

    /**
     * Each child is looked up once per inflated row and cached in the holder, so later binds skip
     * findViewById.
     */
    private void initMusicListFragmentAdapterHolder(View view,
            MusicListAdapterHolder holder) {
        holder.setImg((ImageView) view
                .findViewById(mcResource.getViewId("music_img")));
        holder.setTitle((TextView) view
                .findViewById(mcResource.getViewId("music_title")));
        holder.setSinger((TextView) view
                .findViewById(mcResource.getViewId("music_singer")));
        holder.setPlayBtn((Button) view
                .findViewById(mcResource.getViewId("music_play")));
        holder.setListenText((TextView) view
                .findViewById(mcResource.getViewId("music_list_listen_text")));
        holder.setFavorText((TextView) view
                .findViewById(mcResource.getViewId("music_list_favor_text")));
        holder.setShareText((TextView) view
                .findViewById(mcResource.getViewId("music_list_share_text")));
        holder
                .setRepliesText((TextView) view
                        .findViewById(mcResource
                                .getViewId("music_list_replies_text")));
    }

    private void updateMusicListFragmentAdapterHolder(
            final MusicListAdapterHolder holder, final MusicModel musicModel) {

        // The current item's title gets the highlight colour and all others get the normal colour.
        // The colour is set in both branches because a recycled row may still carry the highlight.
        if (musicModel.isCurrItem()) {
            holder
                    .getTitle()
                    .setTextColor(
                            context
                                    .getResources()
                                    .getColorStateList(
                                            mcResource
                                                    .getColorId("mc_forum_text_hight_color")));
        } else {
            holder
                    .getTitle()
                    .setTextColor(
                            context
                                    .getResources()
                                    .getColorStateList(
                                            mcResource
                                                    .getColorId("mc_forum_text_apparent_color")));
        }

        MCTouchUtil.createTouchDelegate(holder.getPlayBtn(), 30);
        holder.getTitle().setText(musicModel.getSong());
        holder.getSinger().setText(musicModel.getSinger());
        holder.getListenText().setText(getNum(musicModel.getListenNum()));
        holder.getFavorText().setText(getNum(musicModel.getFavorNum()));
        holder.getShareText().setText(getNum(musicModel.getShareNum()));
        holder.getRepliesText().setText(getNum(musicModel.getReplyNum()));

        // -- load image
        holder.getImg().setImageBitmap(null);
        // The cover is cleared first so a recycled row shows no image from its previous song. The
        // image view's tag holds the URL of the load in flight, and a recycled row still carries
        // the old URL, so that load is interrupted and the tag cleared before a new load starts.
        String oldUrl = (String) holder.getImg().getTag();
        if (oldUrl != null) {
            AsyncTaskLoaderImage.getInstance(context, TAG)
                    .interruptLoadImageThread(oldUrl);
            holder.getImg().setTag(null);
        }
        
        // The same formatted "100x100" URL is registered with the activity, stored as the tag and
        // requested, so the callback's tag comparison matches only this bind. The cast below
        // throws ClassCastException if the context is not a MusicListActivity.
        String imageUrl = AsyncTaskLoaderImage.formatUrl(musicModel.getImageUrl(), "100x100");
        ((MusicListActivity) context).addLoaderImageUrl(imageUrl);
        holder.getImg().setTag(imageUrl);
        AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(imageUrl,
                new AsyncTaskLoaderImage.BitmapImageCallback() {

                    @Override
                    public void onImageLoaded(final Bitmap bitmap, String imageUrl) {
                        // The view update is posted through myHandler instead of being made inside
                        // the callback, so it runs on the handler's thread.
                        myHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Recycled bitmaps are skipped, and so is a row whose tag no
                                // longer holds this URL because it was rebound or its load abandoned.
                                if (bitmap != null && !bitmap.isRecycled()
                                        && imageUrl.equals(holder.getImg().getTag())) {
                                    holder.getImg().setVisibility(View.VISIBLE);
                                    holder.getImg().setImageBitmap(bitmap);
                                }
                            }
                        });

                    }
                });

        // Each bind sets a new listener that replaces the previous one, so the button always acts
        // on this position's musicModel.
        holder.getPlayBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A fresh dialog is made per click. The listener must be set before showListMenu,
                // because the dialog's onCreate, run by its first show, reads getCurrentMusic.
                musicMenuDialog = new MusicMenuDialog(
                        context,
                        mcResource
                                .getStyleId("mc_forum_music_menu_dialog"));
                musicMenuDialog
                        .setOnMusicMenuItemListener(new MusicMenuDialog.OnMusicMenuItemListener() {

                            @Override
                            public void onPlay(MusicModel music) {
                                // Two service starts happen in order. The first carries only the
                                // two player-mode values read from SharedPreferencesDB; the second
                                // carries the full list, the chosen song and media_state 1.
                                Intent intentMode = new Intent(
                                        context,
                                        MusicService.class);
                                intentMode
                                        .putExtra(
                                                "media_mode1",
                                                SharedPreferencesDB
                                                        .getInstance(
                                                                context)
                                                        .getMusicPlayerModel(
                                                                "media_mode1"));

                                intentMode
                                        .putExtra(
                                                "media_mode2",
                                                SharedPreferencesDB
                                                        .getInstance(
                                                                context)
                                                        .getMusicPlayerModel(
                                                                "media_mode2"));

                                context.startService(intentMode);

                                Bundle bundle = new Bundle();
                                bundle.putSerializable("media_music_list",
                                        musicList);
                                bundle.putSerializable("media_music", music);
                                bundle.putInt("media_state", 1);
                                Intent intent = new Intent(context,
                                        MusicService.class);
                                intent.putExtras(bundle);
                                context.startService(intent);
                            }

                            @Override
                            public void onPause(MusicModel music) {

                                // Only media_state 2 and the song are sent, with no list and no
                                // mode values.
                                Intent intent = new Intent(context,
                                        MusicService.class);
                                intent.putExtra("media_state", 2);
                                intent.putExtra("media_music", music);
                                context.startService(intent);
                            }

                            @Override
                            public void updateFavor(MusicModel music) {
                                Intent intent = new Intent(context,
                                        MusicService.class);
                                // The dialog calls this after it has already toggled the
                                // favourite, so the service receives the model with the updated
                                // sign and count.
                                intent.putExtra("media_state", 7);
                                intent.putExtra("media_music", music);
                                context.startService(intent);
                            }

                            @Override
                            public MusicModel getCurrentMusic() {
                                // Captured at bind time, so the dialog acts on this row's song.
                                return musicModel;
                            }
                        });
                // isCurrItem picks the menu state: true shows pause and hides play, and false does
                // the reverse.
                musicMenuDialog.showListMenu(musicModel
                        .isCurrItem());
            }
        });

    }

    private void onClickMusicListFragmentAdapterHolder(View view,
            MusicListAdapterHolder holder, final MusicModel musicModel) {
        // Each bind replaces the row's click listener, so a recycled row opens the song now bound
        // to it.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("media_music_list", musicList);
                bundle.putSerializable("media_music", musicModel);
                Intent intent = new Intent();
                // NEW_TASK allows startActivity from a non-activity context. CLEAR_TOP clears any
                // activities above an existing MusicDetailActivity in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                intent.setClass(context,
                        MusicDetailActivity.class);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Returns the stored list itself, so changes made through it are seen by the adapter.
     */
    public ArrayList<MusicModel> getMusicList() {
        return musicList;
    }

    /**
     * Keeps the reference as given; passing null makes getCount throw.
     */
    public void setMusicList(ArrayList<MusicModel> musicList) {
        this.musicList = musicList;
    }
}
