/*
 * Carries an info topic's title and its content text, with plain getters and setters. Nothing here
 * fills or checks these values.
 */
package com.pelmevex.android.info.model;

import com.mobcent.forum.android.model.BaseModel;

/** The content of an info topic. */
public class InfoPostModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
