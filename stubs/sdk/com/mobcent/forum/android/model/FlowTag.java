// Stand-in for the outside forum SDK's waterfall item: a picture's thumbnail URL and its height/width ratio.
package com.mobcent.forum.android.model;

public class FlowTag {
	private float ratio;
	private String thumbnailUrl;

	public float getRatio() {
		return ratio;
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
