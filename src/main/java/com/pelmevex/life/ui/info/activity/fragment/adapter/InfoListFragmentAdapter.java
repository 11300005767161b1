/*
 * Binds a list of InfoTopicModel items to list rows and opens InfoDetailActivity when a row is
 * clicked. getView reuses or inflates a row, then fills its text, starts a 100x100 thumbnail load,
 * attaches the click handler and shows the row's ad in the row's head and bottom boxes. The rows,
 * the image callbacks and the click handlers share infoTopicList and the owning fragment. The
 * fragment supplies the activity to start from, the visibility check, the ad key and the registry
 * of requested image URLs.
 */
package com.pelmevex.life.ui.info.activity.fragment.adapter;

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
import com.pelmevex.life.ui.activity.fragment.BaseFragment;
import com.pelmevex.life.ui.info.activity.InfoDetailActivity;
import com.pelmevex.life.ui.info.activity.adapter.holder.InfoListFragmentAdapterHolder;
import com.mobcent.ad.android.model.AdExhibitionModel;
import com.mobcent.ad.android.ui.activity.helper.MCExhibitionManager;
import com.mobcent.base.forum.android.util.AsyncTaskLoaderImage;
import com.mobcent.base.forum.android.util.MCDateUtil;

import java.util.ArrayList;
import java.util.List;

public class InfoListFragmentAdapter extends BaseAutogenAdapter implements AutogenIntentConstant,
        AutogenFinalConstant,InfoApiConstant{
	
	/**
	 * Backs every count, item lookup and row; on click the whole list is sent to the detail screen
	 * after the clicked topic is marked current.
	 */
	private ArrayList<InfoTopicModel> infoTopicList;
	/**
	 * Used only as the page size in the per-row ad lookup.
	 */
	private int pageSize;
	/**
	 * Set once by the constructor and sent as listFragmentPosition on click; getView's position
	 * parameter shadows it, so rows never change it.
	 */
	private int position;
	/**
	 * Selects the AsyncTaskLoaderImage instance used both to load and to interrupt thumbnails.
	 */
	private String TAG;
	private BaseFragment  fragment;
	
	
	public InfoListFragmentAdapter(Context context, String TAG,ArrayList<InfoTopicModel>infoTopicList, LayoutInflater inflater,
			int position,int pageSize,BaseFragment fragment) {
		super(context, inflater);
		this.infoTopicList = infoTopicList;
		this.position = position;
		this.fragment = fragment;
		this.TAG = TAG;
		this.pageSize=pageSize;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final InfoTopicModel infoTopicModel = infoTopicList.get(position);

		// When no view is given a new row is inflated; a recycled view is reused with its holder
		// unless its tag is some other type, in which case the ClassCastException leads to a
		// freshly inflated row.
		View view = convertView;
		InfoListFragmentAdapterHolder holder = null;
		if (view == null) {
			view = inflater.inflate(
					mcResource.getLayoutId("info_list_activity_fragment_item"),
					null);
			holder = new InfoListFragmentAdapterHolder();
			initListFragmentAdapterHolder(view, holder);
			view.setTag(holder);
		} else {
			try {
				holder = (InfoListFragmentAdapterHolder) view.getTag();
			} catch (ClassCastException e) {
				view = inflater
						.inflate(mcResource
								.getLayoutId("info_list_activity_fragment_item"),
								null);
				holder = new InfoListFragmentAdapterHolder();
				initListFragmentAdapterHolder(view, holder);
				view.setTag(holder);
			}
		}

		// A recycled view whose tag is null reaches this point with no holder, so it is replaced
		// rather than reused.
		if (holder == null) {
			view = inflater.inflate(
					mcResource.getLayoutId("info_list_activity_fragment_item"),
					null);
			holder = new InfoListFragmentAdapterHolder();
			initListFragmentAdapterHolder(view, holder);
			view.setTag(holder);
		}

		// Content is rebound and the click listener replaced on every call, because a recycled row
		// still carries the previous topic's data and listener.
		updateInfoListFragmentAdapterHolder(holder, infoTopicModel);
		onClickInfoListFragmentAdapterHolder(view, holder, infoTopicModel);

		// 广告显示
		int page = infoTopicModel.getPage();
		// The row index, the topic's page and pageSize are passed with placement INFO_LIST_TOP to get
		// this row's ad info.
		AdExhibitionModel adExhibitionModel = getExhibitionInfo(INFO_LIST_TOP, "list",
				position, page, pageSize);
		// fragment.toString() is the key passed along with this row's two ad boxes.
		MCExhibitionManager.show2Ad(fragment.toString(), holder.getHeadBox(), holder.getBottomBox(),
				adExhibitionModel);

		return view;
	}

	// 列表Item的控件初始化
	private void initListFragmentAdapterHolder(View view,
											   InfoListFragmentAdapterHolder holder) {
		// Each view is found by resource name through mcResource and kept in the holder, so later
		// getView calls on a reused row skip these lookups.
		holder.setAbbreviatedText((TextView) view
				.findViewById(mcResource
						.getViewId("info_list_activity_fragment_abbreviated")));
		holder.setTitleText((TextView) view
				.findViewById(mcResource
						.getViewId("info_list_activity_fragment_title_text")));
		holder.setCreateDateText((TextView) view
				.findViewById(mcResource
						.getViewId("info_list_activity_fragment_create_time_text")));
		holder.setCommentNumText((TextView) view
				.findViewById(mcResource
						.getViewId("info_list_activity_fragment_comment_num_text")));
		holder.setFavorNumText((TextView) view
				.findViewById(mcResource
						.getViewId("info_list_activity_fragment_favor_num_text")));
		holder.setInfoListImg((ImageView) view
				.findViewById(mcResource
						.getViewId("info_list_activity_fragment_img")));
		holder.setHeadBox((RelativeLayout) view
				.findViewById(mcResource.getViewId("mc_ad_head_box")));
		holder.setBottomBox((RelativeLayout) view
				.findViewById(mcResource.getViewId("mc_ad_bottom_box")));
	}

	// 列表Item的控件内容更新
	private void updateInfoListFragmentAdapterHolder(
			final InfoListFragmentAdapterHolder holder,
			final InfoTopicModel infoTopicModel) {

		// INFO_TYPE_RSS, like any type other than INFO_TYPE_WEIBO, shows the title and the abstract.
		// INFO_TYPE_WEIBO shows the abstract as a title of up to four lines and hides the abstract
		// view.
		switch (infoTopicModel.getSourceType()) {
		default:
		case INFO_TYPE_RSS:
			holder.getTitleText().setText(infoTopicModel.getTitle());
			holder.getTitleText().setSingleLine(true);
			holder.getAbbreviatedText().setText(
					infoTopicModel.getContentAbbreviated() + "");
			holder.getAbbreviatedText().setVisibility(View.VISIBLE);

			break;
		case INFO_TYPE_WEIBO:
			holder.getTitleText().setText(
					infoTopicModel.getContentAbbreviated());
			holder.getTitleText().setSingleLine(false);
			holder.getTitleText().setMaxLines(4);
			holder.getAbbreviatedText().setVisibility(View.GONE);
			break;
		}

		holder.getCreateDateText().setText(
				MCDateUtil.convertTime(context,
						infoTopicModel.getCreateTime(), mcResource));
		// Concatenating with an empty string hands setText a String rather than a number.
		holder.getCommentNumText().setText(infoTopicModel.getCommentNum() + "");
		holder.getFavorNumText().setText(infoTopicModel.getFavorNum() + "");

		// The full image address is the topic's base URL followed by its image path.
		String imageUrl = infoTopicModel.getBaseUrl()
				+ infoTopicModel.getImageUrl();

		//显示缩略图
		holder.getInfoListImg().setVisibility(View.GONE);
        holder.getInfoListImg().setImageBitmap(null);
        String tagUrl = (String) holder.getInfoListImg().getTag();
        if (tagUrl != null) {
            AsyncTaskLoaderImage.getInstance(context, TAG).interruptLoadImageThread(tagUrl);
            holder.getInfoListImg().setTag(null);
        }
        
		// The formatted 100x100 URL is registered with the fragment and stored as the view's tag;
		// the callback compares against that tag to tell whether this row still wants the image.
		final String realImgUrl = AsyncTaskLoaderImage.formatUrl(imageUrl, "100x100");
		fragment.addLoaderImageUrl(realImgUrl);
		holder.getInfoListImg().setTag(realImgUrl);
		
		AsyncTaskLoaderImage.getInstance(context, TAG).loadAsync(realImgUrl,
				new AsyncTaskLoaderImage.BitmapImageCallback() {
					@Override
					public void onImageLoaded(final Bitmap bitmap, String url) {
						// The view update is posted to myHandler rather than done inside the
						// loader callback itself.
						myHandler.post(new Runnable() {
							@Override
							public void run() {
								// A bitmap that arrives after the tag was cleared or set to another
								// URL, or is already recycled, is ignored. While the fragment is hidden
								// the bitmap is recycled instead of shown.
								if (bitmap !=null && !bitmap.isRecycled() && realImgUrl.equals(holder.getInfoListImg().getTag())) {
									if (fragment.isVisible()) {
										holder.getInfoListImg().setVisibility(View.VISIBLE);
										holder.getInfoListImg().setImageBitmap(bitmap);
									}else {
										bitmap.recycle();
									}
								}
							}
						});
					}
				}
			);
	}

	// 列表Item的跳转事件
	private void onClickInfoListFragmentAdapterHolder(View view,
			InfoListFragmentAdapterHolder holder,
			final InfoTopicModel infoTopicModel) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(fragment
						.getActivity(), InfoDetailActivity.class);
				// Marks only the clicked topic as current before the list goes into the intent, so
				// the detail screen receives the flag along with the list.
				setCurrItem(infoTopicModel);
				intent.putExtra("infoToDetail", infoTopicList);
				intent.putExtra("listFragmentPosition", position);
				fragment.getActivity().startActivity(
						intent);
			}
		});
	}

	public List<InfoTopicModel> getInfoTopicList() {
		return infoTopicList;
	}

	/**
	 * Replaces the reference only; the list view is not notified here.
	 */
	public void setInfoTopicList(ArrayList<InfoTopicModel> infoTopicList) {
		this.infoTopicList = infoTopicList;
	}
	
	/**
	 * Compares every topic's id with the clicked one: for ids 5, 7 and 9 and a click on 7 the
	 * flags become false, true, false. Any duplicate of the clicked id is also marked true.
	 */
	private void setCurrItem(InfoTopicModel infoTopicModel){
		int size = infoTopicList.size();
		for (int i = 0; i < size; i++) {
			InfoTopicModel tInfoTopicModel = infoTopicList.get(i);
			if (infoTopicModel.getTopicId()==tInfoTopicModel.getTopicId()) {
				infoTopicList.get(i).setCurrItem(true);
			}else {
				infoTopicList.get(i).setCurrItem(false);
			}
		}
	}

}
