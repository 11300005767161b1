/*
 * Holds the eight views of one music list row: cover image, title, singer, play button and four
 * count texts. A recycled row can reach them again without new lookups. It contains only getters
 * and setters; whoever fills it chooses the views.
 */
package com.pelmevex.life.ui.music.activity.adapter.holder;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one MusicListAdapter row.
 */
public class MusicListAdapterHolder {

    /**
     * Each field is null until its setter runs, and no setter checks its argument, so the filling
     * adapter must set all eight before any row is bound.
     */
    private ImageView img;
    private TextView title;
    private TextView singer;
    private Button playBtn;
    private TextView listenText;
    private TextView favorText;
    private TextView shareText;
    private TextView repliesText;

    public ImageView getImg() {
        return img;
    }

    public void setImg(ImageView img) {
        this.img = img;
    }

    public TextView getTitle() {
        return title;
    }

    public void setTitle(TextView title) {
        this.title = title;
    }

    public TextView getSinger() {
        return singer;
    }

    public void setSinger(TextView singer) {
        this.singer = singer;
    }

    public Button getPlayBtn() {
        return playBtn;
    }

    public void setPlayBtn(Button playBtn) {
        this.playBtn = playBtn;
    }

    public TextView getListenText() {
        return listenText;
    }

    public void setListenText(TextView listenText) {
        this.listenText = listenText;
    }

    public TextView getFavorText() {
        return favorText;
    }

    public void setFavorText(TextView favorText) {
        this.favorText = favorText;
    }

    public TextView getShareText() {
        return shareText;
    }

    public void setShareText(TextView shareText) {
        this.shareText = shareText;
    }

    public TextView getRepliesText() {
        return repliesText;
    }

    public void setRepliesText(TextView repliesText) {
        this.repliesText = repliesText;
    }
}
