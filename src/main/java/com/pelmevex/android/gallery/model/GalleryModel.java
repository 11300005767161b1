/*
 * Carries one picture's title, URL, ratio and list total, with getters and setters only. Nothing
 * here fills or checks these values.
 */
package com.pelmevex.android.gallery.model;

import com.mobcent.forum.android.model.BaseModel;

/** A gallery picture. */
public class GalleryModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String title;
	/** full URL of the picture */
	private String url;
	/** height / width */
	private double ratio;
	/** set on the first picture of a page: the pictures of the whole list */
	private int totalNum;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * With a ratio of 1.5, a picture shown 200 pixels wide is 300 pixels high.
	 */
	public double getRatio() {
		return ratio;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	/**
	 * 0 on every picture except the first of a page.
	 */
	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
