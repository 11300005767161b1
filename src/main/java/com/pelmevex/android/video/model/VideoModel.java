/*
 * Data holder for one video row as the video helper fills it. Its URLs are already joined with the
 * answer's base, and hasNext holds the same value on every row of a page.
 */
package com.pelmevex.android.video.model;

import com.mobcent.forum.android.model.BaseModel;

/** A video of a list page. */
public class VideoModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String title;
	/** full URL */
	private String screenShot;
	/** full URL */
	private String playUrl;
	/** whether the list has a page after this one */
	private boolean hasNext;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getScreenShot() {
		return screenShot;
	}

	public void setScreenShot(String screenShot) {
		this.screenShot = screenShot;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public boolean isHasNext() {
		return hasNext;
	}

	public void setHasNext(boolean hasNext) {
		this.hasNext = hasNext;
	}
}
