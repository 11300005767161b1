/*
 * Binds a list of VideoModel rows to item views: getView sets the title, starts an asynchronous
 * screenshot load through the AsyncTaskLoaderImage instance for TAG, and makes a tap send an
 * ACTION_VIEW intent for the play URL. The image view's tag holds the URL its row is waiting for.
 * Recycling a row cancels that load. The load callback runs through myHandler and paints only
 * while the tag still matches. Each URL started is also reported to the owning activity, so the
 * context must be a VideoListActivity or the cast fails.
 */
package com.pelmevex.life.ui.video.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmevex.android.video.model.VideoModel;
import com.pelmevex.life.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.life.ui.video.activity.VideoListActivity;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;

import java.util.ArrayList;

/**
 * A row per video: its title and screenshot. A tap opens the video's address in a player or
 * browser. The context must be the VideoListActivity, which tracks the screenshot URLs.
 */
public class VideoListAdapter extends BaseAutogenAdapter {

	/**
	 * Read directly by getCount and getItem; setVideoList swaps in the caller's list, so later
	 * changes to that list show on the next getView.
	 */
	private ArrayList<VideoModel> videoList;
	private String TAG;

	/**
	 * TAG names the image loader, as the owner recycles with it. Video rows carry no list ads, so
	 * pageSize is not needed.
	 */
	public VideoListAdapter(Context context, String TAG, ArrayList<VideoModel> videoList,
			LayoutInflater inflater, int pageSize) {
		super(context, inflater);
		this.TAG = TAG;
		this.videoList = videoList;
	}

	public void setVideoList(ArrayList<VideoModel> videoList) {
		this.videoList = videoList;
	}

	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public VideoModel getItem(int position) {
		return videoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final VideoModel videoModel = getItem(position);
		if (convertView == null) {
			// Inflated with no parent, so the item root's layout params are not resolved against
			// the list.
			convertView = inflater.inflate(mcResource.getLayoutId("video_list_activity_item"), null);
		}
		TextView titleText = (TextView) convertView.findViewById(mcResource
				.getViewId("video_list_item_title"));
		titleText.setText(videoModel.getTitle());

		// A recycled row drops its picture and stops the load it was waiting for.
		final ImageView img = (ImageView) convertView.findViewById(mcResource
				.getViewId("video_list_item_img"));
		img.setImageBitmap(null);
		String oldUrl = (String) img.getTag();
		if (oldUrl != null) {
			AsyncTaskLoaderImage.getInstance(context, TAG).interruptLoadImageThread(oldUrl);
			img.setTag(null);
		}
		// Loaded under the plain screenshot URL, the key VideoListActivity.getImageUrls gives.
		final String imageUrl = videoModel.getScreenShot();
		if (imageUrl != null && imageUrl.length() > 0) {
			((VideoListActivity) context).addLoaderImageUrl(imageUrl);
			// The tag is set before the load starts, so both the callback and a later recycle see
			// which URL this row now wants.
			img.setTag(imageUrl);
			AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(imageUrl,
					new AsyncTaskLoaderImage.BitmapImageCallback() {
						@Override
						public void onImageLoaded(final Bitmap bitmap, String url) {
							myHandler.post(new Runnable() {
								public void run() {
									// The tag check drops a late bitmap once the view is reused:
									// row A's screenshot arriving after the view shows row B has a
									// tag mismatch and is ignored.
									if (bitmap != null && !bitmap.isRecycled()
											&& imageUrl.equals(img.getTag())) {
										img.setImageBitmap(bitmap);
									}
								}
							});
						}
					});
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoModel.getPlayUrl()));
				// Sends the play URL to whatever app handles it; if none does, startActivity
				// throws ActivityNotFoundException.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
