/*
 * Holds references to the eight views of one info topic row, so a list adapter can find them once,
 * keep the holder as the row's tag, and reach them again when the row is reused. It is a plain bag
 * of getter and setter pairs with no logic of its own. Nothing here inflates a layout, looks up
 * ids or checks types, so the adapter that fills it decides which view goes into which field.
 */
package com.pelmevex.life.ui.info.activity.adapter.holder;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Views of one info topic row, kept as the row's tag.
 */
public class InfoListFragmentAdapterHolder {

	/**
	 * Every field stays null until its setter runs, so a getter called before the matching setter
	 * returns null.
	 */
	private TextView titleText;
	private TextView abbreviatedText;
	private TextView createDateText;
	private TextView commentNumText;
	private TextView favorNumText;
	private ImageView infoListImg;
	private RelativeLayout headBox;
	private RelativeLayout bottomBox;

	public TextView getTitleText() {
		return titleText;
	}

	public void setTitleText(TextView titleText) {
		this.titleText = titleText;
	}

	public TextView getAbbreviatedText() {
		return abbreviatedText;
	}

	public void setAbbreviatedText(TextView abbreviatedText) {
		this.abbreviatedText = abbreviatedText;
	}

	public TextView getCreateDateText() {
		return createDateText;
	}

	public void setCreateDateText(TextView createDateText) {
		this.createDateText = createDateText;
	}

	public TextView getCommentNumText() {
		return commentNumText;
	}

	public void setCommentNumText(TextView commentNumText) {
		this.commentNumText = commentNumText;
	}

	public TextView getFavorNumText() {
		return favorNumText;
	}

	public void setFavorNumText(TextView favorNumText) {
		this.favorNumText = favorNumText;
	}

	public ImageView getInfoListImg() {
		return infoListImg;
	}

	public void setInfoListImg(ImageView infoListImg) {
		this.infoListImg = infoListImg;
	}

	public RelativeLayout getHeadBox() {
		return headBox;
	}

	public void setHeadBox(RelativeLayout headBox) {
		this.headBox = headBox;
	}

	public RelativeLayout getBottomBox() {
		return bottomBox;
	}

	public void setBottomBox(RelativeLayout bottomBox) {
		this.bottomBox = bottomBox;
	}
}
