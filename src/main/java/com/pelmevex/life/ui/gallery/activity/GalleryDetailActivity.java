/*
 * Shows one gallery picture at a time from the list passed in the intent, with previous, next and
 * an index text. showPicture sets currentPosition, loads the picture's url through
 * AsyncTaskLoaderImage, and recycles the previous picture's bitmap. Reaching the last picture
 * calls the GalleryListDelegate listener's loadMore, once per list size. The new pages arrive
 * through loadMoreListener, which replaces galleryModels and refreshes the buttons. The listener
 * is registered in initWidgetActions and unregistered in onDestroy.
 */
package com.pelmevex.life.ui.gallery.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmevex.android.gallery.model.GalleryModel;
import com.pelmevex.life.ui.activity.BaseActivity;
import com.pelmevex.life.ui.gallery.activity.delegate.GalleryListDelegate;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;

/**
 * One picture of the gallery list at a time ("galleryModels", "currentPosition"); previous and
 * next move between them. Showing the last loaded picture asks the list to load its next page,
 * which arrives through the LoadMoreListener registered here.
 */
public class GalleryDetailActivity extends BaseActivity {

    private ArrayList<GalleryModel> galleryModels;
    private int currentPosition;
    /** the list size for which a next page was asked, so one size asks once */
    private int loadMoreSize = -1;
    /**
     * Url of the picture shown last: late image callbacks for other urls are dropped, and its
     * bitmap is recycled when the picture changes.
     */
    private String currentUrl;

    private Button backBtn, prevBtn, nextBtn;
    private TextView titleText, indexText;
    private ImageView imageView;
    private ProgressBar progressBar;

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        // A missing extra becomes an empty list, so later size checks need no null test.
        galleryModels = (ArrayList<GalleryModel>) getIntent().getSerializableExtra("galleryModels");
        if (galleryModels == null) {
            galleryModels = new ArrayList<GalleryModel>();
        }
        // Not checked here; initWidgetActions clamps it before the first showPicture.
        currentPosition = getIntent().getIntExtra("currentPosition", 0);
    }

    @Override
    protected void initViews() {
        setContentView(mcResource.getLayoutId("gallery_detail_activity"));
        backBtn = (Button) findViewById(mcResource.getViewId("gallery_detail_back_btn"));
        prevBtn = (Button) findViewById(mcResource.getViewId("gallery_detail_prev_btn"));
        nextBtn = (Button) findViewById(mcResource.getViewId("gallery_detail_next_btn"));
        titleText = (TextView) findViewById(mcResource.getViewId("gallery_detail_title"));
        indexText = (TextView) findViewById(mcResource.getViewId("gallery_detail_index"));
        imageView = (ImageView) findViewById(mcResource.getViewId("gallery_detail_img"));
        progressBar = (ProgressBar) findViewById(mcResource.getViewId("gallery_detail_progress"));
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition > 0) {
                    showPicture(currentPosition - 1);
                }
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPosition < galleryModels.size() - 1) {
                    showPicture(currentPosition + 1);
                }
            }
        });
        // With no list registered, nothing registers or loads more; the detail just shows what it
        // was given.
        GalleryListDelegate.GalleryListListener listener = GalleryListDelegate.getInstance()
                .getGalleryListListener();
        if (listener != null) {
            listener.setLoadMoreListener(loadMoreListener);
        }
        if (!galleryModels.isEmpty()) {
            // Clamps the start index, e.g. size 5 and position 9 gives min(9, 4) = 4, and -2 gives
            // 0.
            showPicture(Math.max(0, Math.min(currentPosition, galleryModels.size() - 1)));
        } else {
            // With no pictures, updateButtons clears the index and disables both buttons, since 0
            // > 0 and 0 < -1 are false.
            updateButtons();
        }
    }

    private GalleryListActivity.LoadMoreListener loadMoreListener = new GalleryListActivity.LoadMoreListener() {
        @Override
        public void onMoreLoad(ArrayList<GalleryModel> models) {
            // a copy: the list keeps changing its own list
            galleryModels = new ArrayList<GalleryModel>(models);
            // The position is kept; updating the buttons enables next once the list has grown past
            // it.
            updateButtons();
        }
    };

    /**
     * Callers keep position within 0 to size - 1; nothing here checks it.
     */
    private void showPicture(int position) {
        currentPosition = position;
        GalleryModel model = galleryModels.get(position);
        titleText.setText(model.getTitle());
        updateButtons();

        // The view drops the old bitmap before it is recycled, so it never draws a recycled
        // bitmap.
        imageView.setImageBitmap(null);
        if (currentUrl != null) {
            // toString() names this activity instance to the loader, so its bitmaps are kept apart
            // from other screens' bitmaps.
            AsyncTaskLoaderImage.getInstance(getApplicationContext(), toString()).recycleBitmap(
                    currentUrl);
        }
        final String url = model.getUrl();
        currentUrl = url;
        progressBar.setVisibility(View.VISIBLE);
        AsyncTaskLoaderImage.getInstance(getApplicationContext(), toString()).loadAsync(url,
                new AsyncTaskLoaderImage.BitmapImageCallback() {
                    @Override
                    public void onImageLoaded(final Bitmap image, String imageUrl) {
                        // The view update is posted through mHandler, not done inside the loader
                        // callback.
                        mHandler.post(new Runnable() {
                            public void run() {
                                // A picture that arrives after the user moved on is ignored, and
                                // the progress bar stays for the newer load.
                                if (!url.equals(currentUrl)) {
                                    return;
                                }
                                progressBar.setVisibility(View.GONE);
                                // The bitmap may already have been recycled by a later
                                // recycleBitmap, and must not be shown then.
                                if (image != null && !image.isRecycled()) {
                                    imageView.setImageBitmap(image);
                                }
                            }
                        });
                    }
                });

        // the last loaded picture: ask the list for its next page
        if (position == galleryModels.size() - 1 && loadMoreSize != galleryModels.size()) {
            GalleryListDelegate.GalleryListListener listener = GalleryListDelegate.getInstance()
                    .getGalleryListListener();
            if (listener != null) {
                // Set only when a listener exists, so the same size can still ask later.
                loadMoreSize = galleryModels.size();
                listener.loadMore();
            }
        }
    }

    private void updateButtons() {
        int size = galleryModels.size();
        // The index is 1-based, e.g. position 2 of 10 shows "3/10".
        indexText.setText(size == 0 ? "" : (currentPosition + 1) + "/" + size);
        prevBtn.setEnabled(currentPosition > 0);
        nextBtn.setEnabled(currentPosition < size - 1);
    }

    @Override
    protected void onDestroy() {
        GalleryListDelegate.GalleryListListener listener = GalleryListDelegate.getInstance()
                .getGalleryListListener();
        if (listener != null) {
            // Unregisters so the list stops sending pages to a destroyed screen.
            listener.setLoadMoreListener(null);
        }
        super.onDestroy();
    }

    @Override
    protected void clearAllBitmap() {
        // Same order as in showPicture: the view lets go of the bitmap before it is recycled.
        imageView.setImageBitmap(null);
        if (currentUrl != null) {
            AsyncTaskLoaderImage.getInstance(getApplicationContext(), toString()).recycleBitmap(
                    currentUrl);
        }
    }
}
