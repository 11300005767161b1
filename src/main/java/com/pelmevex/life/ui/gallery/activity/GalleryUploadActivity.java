/*
 * Uploads the picture at "pic_url" with a description to a chosen board. initData keeps the boards
 * of "boardList" with permission 1. initViews shows them in a BoardAdapter grid, selects the
 * first, and decodes a small preview. The adapter calls back boardClick, which moves the
 * selection. Publish runs PublishAsyncTask, whose error code decides between a success toast that
 * closes the screen and a warning.
 */
package com.pelmevex.life.ui.gallery.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelmevex.android.service.GalleryService;
import com.pelmevex.android.service.impl.GalleryServiceImpl;
import com.pelmevex.life.ui.activity.BaseActivity;
import com.pelmevex.life.ui.gallery.activity.adaper.BoardAdapter;
import com.pelmevex.life.ui.gallery.activity.delegate.BoardDelegate;
import com.mobcent.base.forum.android.util.MCForumErrorUtil;
import com.mobcent.forum.android.model.BoardModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes the chosen picture ("pic_url") with a description to one of the boards of
 * "boardList" that allow uploads (permission 1).
 */
public class GalleryUploadActivity extends BaseActivity implements BoardDelegate {

    private String picPath;
    private List<BoardModel> boards = new ArrayList<BoardModel>();
    /**
     * Index into boards; boardClick(0) in initViews sets it before any publish.
     */
    private int selectedPosition;
    /**
     * Kept so clearAllBitmap can recycle the preview.
     */
    private Bitmap bitmap;

    private Button backBtn, publishBtn;
    private ImageView picImage;
    private GridView boardGrid;
    private BoardAdapter boardAdapter;
    private EditText contentEdit;

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        picPath = getIntent().getStringExtra("pic_url");
        List<BoardModel> boardList = (List<BoardModel>) getIntent().getSerializableExtra(
                "boardList");
        if (boardList != null) {
            for (BoardModel board : boardList) {
                // Boards keep their order, so grid positions match indexes into boards.
                if (board.getPermission() == 1) {
                    boards.add(board);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        setContentView(mcResource.getLayoutId("gallery_upload_activity"));
        backBtn = (Button) findViewById(mcResource.getViewId("gallery_upload_back_btn"));
        publishBtn = (Button) findViewById(mcResource.getViewId("gallery_upload_publish_btn"));
        picImage = (ImageView) findViewById(mcResource.getViewId("gallery_upload_img"));
        boardGrid = (GridView) findViewById(mcResource.getViewId("gallery_upload_board_grid"));
        contentEdit = (EditText) findViewById(mcResource.getViewId("gallery_upload_content"));

        boardAdapter = new BoardAdapter(this, new Handler(), boards, this);
        boardGrid.setAdapter(boardAdapter);
        // Must follow the adapter's creation, since boardClick calls notifyDataSetChanged on it.
        // With no boards, nothing is marked.
        boardClick(0);

        if (picPath != null) {
            // scaled down to about 400 pixels wide
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the size into outWidth, with no pixels kept.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picPath, options);
            // Integer division, e.g. 1600 wide gives 4, 1000 gives 2, and 300 gives 0, which
            // becomes 1.
            options.inSampleSize = Math.max(1, options.outWidth / 400);
            options.inJustDecodeBounds = false;
            // decodeFile returns null for an unreadable file, which leaves the image empty.
            bitmap = BitmapFactory.decodeFile(picPath, options);
            picImage.setImageBitmap(bitmap);
        }
    }

    @Override
    protected void initWidgetActions() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boards.isEmpty()) {
                    return;
                }
                // Disabled until the task finishes, so one tap sends one publish.
                publishBtn.setEnabled(false);
                // The board and text are taken at tap time; later edits don't change this upload.
                PublishAsyncTask task = new PublishAsyncTask(boards.get(selectedPosition)
                        .getBoardId(), contentEdit.getText().toString());
                addAsyncTask(task);
                task.execute();
            }
        });
    }

    @Override
    public void boardClick(int position) {
        selectedPosition = position;
        for (int i = 0; i < boards.size(); i++) {
            // Exactly one board is flagged, which is what the adapter shows as selected.
            boards.get(i).setSelected(i == position);
        }
        boardAdapter.notifyDataSetChanged();
    }

    private class PublishAsyncTask extends AsyncTask<Void, Void, String> {
        private long boardId;
        private String content;

        PublishAsyncTask(long boardId, String content) {
            this.boardId = boardId;
            this.content = content;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on the background thread with the application context, not the activity.
            GalleryService galleryService = new GalleryServiceImpl(getApplicationContext());
            return galleryService.publishGallery(boardId, content, picPath);
        }

        @Override
        protected void onPostExecute(String errorCode) {
            publishBtn.setEnabled(true);
            // A null error code means the upload succeeded.
            if (errorCode == null) {
                Toast.makeText(getApplicationContext(),
                        mcResource.getStringId("gallery_upload_succ"), Toast.LENGTH_SHORT).show();
                finish();
            } else {
                warnMessageByStr(MCForumErrorUtil.convertErrorCode(getApplicationContext(),
                        errorCode));
            }
        }
    }

    @Override
    protected void clearAllBitmap() {
        // The view drops the bitmap before recycling it.
        picImage.setImageBitmap(null);
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
