/*
 * Binds a list of InfoTopicModel topics to recyclable list rows, filling each row's text, an
 * asynchronously loaded thumbnail and ad boxes above and below it, and opens the detail screen on
 * a click. getView takes the holder stored in the row's tag and rebuilds the row when that tag is
 * missing or of another type. It then runs the text and image update, the click wiring and the ad
 * display, in that order. The topic list is held by reference, and a click flags the chosen item
 * inside that list before the whole list goes to the detail screen.
 */
package com.pelmevex.life.ui.info.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.api.constant.InfoApiConstant;
import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.life.constant.AutogenFinalConstant;
import com.pelmevex.life.constant.AutogenIntentConstant;
import com.pelmevex.life.ui.activity.adapter.BaseAutogenAdapter;
import com.pelmevex.life.ui.info.activity.InfoDetailActivity;
import com.pelmevex.life.ui.info.activity.InfoListActivity;
import com.pelmevex.life.ui.info.activity.adapter.holder.InfoListFragmentAdapterHolder;
import com.pelmevex.life.ui.info.activity.fragment.RecommendFragment;
import com.mobcent.ad.android.model.AdExhibitionModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCDateUtil;

import java.util.ArrayList;
import java.util.List;

public class InfoListAdapter extends BaseAutogenAdapter implements
		AutogenIntentConstant, AutogenFinalConstant, InfoApiConstant {

	/**
	 * Backing list for getCount and getItem; it must be non-null before the list view asks for
	 * rows, and setCurrItem changes its items in place.
	 */
	private ArrayList<InfoTopicModel> infoTopicList;

	/**
	 * Key for AsyncTaskLoaderImage.getInstance; the same key is used both to start loads and to
	 * interrupt them, so both reach the same loader.
	 */
	private String TAG;

	/**
	 * Passed with the item's page and the row position to getExhibitionInfo to find the ad slot
	 * for the row.
	 */
	private int pageSize;

	/**
	 * When set, thumbnail URLs are registered here; when null, the context must be an
	 * InfoListActivity, because the cast below depends on it.
	 */
	private RecommendFragment recommendFragment;

	public InfoListAdapter(Context context, String TAG,
			ArrayList<InfoTopicModel> infoTopicList, LayoutInflater inflater,
			int pageSize) {
		super(context, inflater);
		this.infoTopicList = infoTopicList;
		this.TAG = TAG;
		this.pageSize = pageSize;
	}
	
	public RecommendFragment getRecommendFragment() {
		return recommendFragment;
	}

	public void setRecommendFragment(RecommendFragment recommendFragment) {
		this.recommendFragment = recommendFragment;
	}

	@Override
	public int getCount() {
		return infoTopicList.size();
	}

	@Override
	public InfoTopicModel getItem(int position) {
		return infoTopicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		InfoTopicModel infoTopicModel = getItem(position);

		InfoListFragmentAdapterHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(mcResource
					.getLayoutId("info_list_activity_fragment_item"), null);
			holder = new InfoListFragmentAdapterHolder();
			initListFragmentAdapterHolder(convertView, holder);
			convertView.setTag(holder);
		} else {
			// A recycled view tagged with some other object type gets a freshly inflated row
			// instead of failing the cast.
			try {
				holder = (InfoListFragmentAdapterHolder) convertView.getTag();
			} catch (ClassCastException e) {
				convertView = inflater.inflate(mcResource
						.getLayoutId("info_list_activity_fragment_item"), null);
				holder = new InfoListFragmentAdapterHolder();
				initListFragmentAdapterHolder(convertView, holder);
				convertView.setTag(holder);
			}
		}
		// A recycled view whose tag is null casts to a null holder, so it is rebuilt the same way.
		if(holder == null){
			convertView = inflater.inflate(mcResource
					.getLayoutId("info_list_activity_fragment_item"), null);
			holder = new InfoListFragmentAdapterHolder();
			initListFragmentAdapterHolder(convertView, holder);
			convertView.setTag(holder);
		}

		// The holder is filled before the click and the ads are wired, so the listener and ad
		// boxes always belong to this position's model.
		updateInfoListFragmentAdapterHolder(holder, infoTopicModel);

		onClickInfoListFragmentAdapterHolder(convertView, holder, infoTopicModel);
		int page = infoTopicModel.getPage();
		// Ads are looked up by the item's own page and the row position. INFO_LIST_TOP and "list"
		// select the list slot.
		AdExhibitionModel adExhibitionModel = getExhibitionInfo(
				INFO_LIST_TOP, "list", position, page, pageSize);
		MCExhibitionManager.show2Ad(context.toString(), holder.getHeadBox(),
				holder.getBottomBox(), adExhibitionModel);
		return convertView;
	}

	/**
	 * Looks up eight views by resource name; each id must exist in the inflated layout, or the
	 * holder keeps a null that the update step then dereferences.
	 */
	private void initListFragmentAdapterHolder(View convertView, InfoListFragmentAdapterHolder holder) {
		holder.setAbbreviatedText((TextView) convertView
						.findViewById(mcResource.getViewId("info_list_activity_fragment_abbreviated")));
		holder.setTitleText((TextView) convertView
				.findViewById(mcResource.getViewId("info_list_activity_fragment_title_text")));
		holder.setCreateDateText((TextView) convertView
				.findViewById(mcResource.getViewId("info_list_activity_fragment_create_time_text")));
		holder.setCommentNumText((TextView) convertView
				.findViewById(mcResource.getViewId("info_list_activity_fragment_comment_num_text")));
		holder.setFavorNumText((TextView) convertView
				.findViewById(mcResource.getViewId("info_list_activity_fragment_favor_num_text")));
		holder.setInfoListImg((ImageView) convertView
				.findViewById(mcResource.getViewId("info_list_activity_fragment_img")));
		holder.setHeadBox((RelativeLayout) convertView
				.findViewById(mcResource.getViewId("mc_ad_head_box")));
		holder.setBottomBox((RelativeLayout) convertView
				.findViewById(mcResource.getViewId("mc_ad_bottom_box")));
	}
	
	/**
	 * Source type INFO_TYPE_RSS shows a one-line title with the abstract below it. INFO_TYPE_WEIBO
	 * shows the abstract as the title over up to four lines and hides the abstract.
	 */
	private void updateInfoListFragmentAdapterHolder(
			final InfoListFragmentAdapterHolder holder,
			final InfoTopicModel infoTopicModel) {
		// Any other type shows like INFO_TYPE_RSS, so a recycled row keeps no earlier text.
		switch (infoTopicModel.getSourceType()) {
		default:
		case INFO_TYPE_RSS:
			holder.getTitleText().setText(infoTopicModel.getTitle());
			holder.getTitleText().setSingleLine(true);
			holder.getTitleText().setTextSize(16);
			// Concatenation turns the abbreviated content into a String, so setText always gets a
			// non-null value.
			holder.getAbbreviatedText().setText(
					"" + infoTopicModel.getContentAbbreviated());
			holder.getAbbreviatedText().setVisibility(View.VISIBLE);
			break;
		case INFO_TYPE_WEIBO:
			holder.getTitleText().setText(infoTopicModel.getContentAbbreviated());
			holder.getTitleText().setSingleLine(false);
			holder.getTitleText().setMaxLines(4);
			holder.getTitleText().setTextSize(16);
			holder.getAbbreviatedText().setVisibility(View.GONE);
			break;
		}
		holder.getCreateDateText().setText(MCDateUtil.convertTime(context,
				infoTopicModel.getCreateTime(), mcResource));
		holder.getCommentNumText().setText(getNum(infoTopicModel.getCommentNum()));
		holder.getFavorNumText().setText(getNum(infoTopicModel.getFavorNum()));

		// Clearing the bitmap first stops a recycled row from showing the previous topic's image
		// while the new one loads.
		holder.getInfoListImg().setImageBitmap(null);
		String tagUrl = (String) holder.getInfoListImg().getTag();
		// A leftover tag is the URL a previous bind was waiting for; interrupting it and clearing
		// the tag make the old callback's URL check fail.
		if (tagUrl != null) {
			AsyncTaskLoaderImage.getInstance(context, TAG)
					.interruptLoadImageThread(tagUrl);
			holder.getInfoListImg().setTag(null);
		}
		// Built before the check, but only used when the image URL is non-empty.
		String imageUrl = infoTopicModel.getBaseUrl() + infoTopicModel.getImageUrl();
		if (infoTopicModel.getImageUrl() != null
				&& !"".equals(infoTopicModel.getImageUrl())) {
			holder.getInfoListImg().setVisibility(View.VISIBLE);
			// Same "100x100" format as RecommendFragment.getImageUrls, so the URLs registered here
			// match the ones that fragment later hands back for recycling.
			String realImgUrl = AsyncTaskLoaderImage.formatUrl(imageUrl, "100x100");
			
			if(recommendFragment != null){
				recommendFragment.addLoaderImageUrl(realImgUrl);	
			}else {
				((InfoListActivity) context).addLoaderImageUrl(realImgUrl);	
			}
			
			// The tag marks the URL this row now waits for. The callback sets the bitmap only
			// while the tag still holds that URL and the bitmap is not recycled.
			holder.getInfoListImg().setTag(realImgUrl);
			AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(realImgUrl, new AsyncTaskLoaderImage.BitmapImageCallback() {

						@Override
						public void onImageLoaded(final Bitmap bitmap,
								String url) {
							// The bitmap is applied in a Runnable posted to myHandler, and the tag
							// is compared when that Runnable runs, so a row rebound in the
							// meantime keeps its new image.
							myHandler.post(new Runnable() {
								public void run() {
									if (bitmap != null
											&& !bitmap.isRecycled()
											&& realImgUrl.equals(holder.getInfoListImg().getTag())) {
										holder.getInfoListImg().setImageBitmap(bitmap);
									}
								}
							});
						}
					});
		} else {
			holder.getInfoListImg().setVisibility(View.GONE);
		}
	}

	/**
	 * The listener is replaced on every bind, so a recycled row always opens its current model.
	 */
	private void onClickInfoListFragmentAdapterHolder(View convertView, InfoListFragmentAdapterHolder holder,
			final InfoTopicModel infoTopicModel){
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An activity started from the application context needs FLAG_ACTIVITY_NEW_TASK;
				// CLEAR_TOP removes an InfoDetailActivity that is already on that task's stack.
				Intent intent = new Intent(context.getApplicationContext(),
						InfoDetailActivity.class);
				setCurrItem(infoTopicModel);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("infoToDetail",
						infoTopicList);
				// Position is always sent as 0; the chosen topic is found through the currItem
				// flag that setCurrItem set on the list.
				intent.putExtra("listFragmentPosition", 0);
				context.getApplicationContext().startActivity(intent);
			}
		});
	}

	public List<InfoTopicModel> getInfoTopicList() {
		return infoTopicList;
	}

	public void setInfoTopicList(ArrayList<InfoTopicModel> infoTopicList) {
		this.infoTopicList = infoTopicList;
	}

	/**
	 * Flags every item whose topicId equals the clicked one and clears all others; for ids [5, 7,
	 * 9] with 7 clicked the flags become false, true, false, and duplicate ids would all be
	 * flagged.
	 */
	private void setCurrItem(InfoTopicModel infoTopicModel) {
		int size = infoTopicList.size();
		for (int i = 0; i < size; i++) {
			InfoTopicModel tInfoTopicModel = infoTopicList.get(i);
			if (infoTopicModel.getTopicId() == tInfoTopicModel.getTopicId()) {
				infoTopicList.get(i).setCurrItem(true);
			} else {
				infoTopicList.get(i).setCurrItem(false);
			}
		}
	}
}
