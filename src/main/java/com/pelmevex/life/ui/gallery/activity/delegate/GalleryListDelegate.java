/*
 * A process-wide holder for a single GalleryListListener. The list side sets it, and the detail
 * side reads it to call loadMore and to register or clear its LoadMoreListener.
 */
package com.pelmevex.life.ui.gallery.activity.delegate;

import com.pelmevex.life.ui.gallery.activity.GalleryListActivity;

/**
 * Links the gallery detail screen to the list that opened it: the list registers its listener
 * before opening the detail, and the detail asks it for more pictures through it.
 */
public class GalleryListDelegate {

    private static GalleryListDelegate instance = new GalleryListDelegate();

    /**
     * One listener at a time: each set replaces the last, it is null until set, and nothing here
     * clears it.
     */
    private GalleryListListener galleryListListener;

    public static GalleryListDelegate getInstance() {
        return instance;
    }

    public GalleryListListener getGalleryListListener() {
        return galleryListListener;
    }

    public void setGalleryListListener(GalleryListListener galleryListListener) {
        this.galleryListListener = galleryListListener;
    }

    public interface GalleryListListener {

        void loadMore();

        /**
         * The detail screen passes its listener on start and null on destroy.
         */
        void setLoadMoreListener(GalleryListActivity.LoadMoreListener loadMoreListener);
    }
}
