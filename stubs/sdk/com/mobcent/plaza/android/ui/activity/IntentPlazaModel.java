// Stand-in for the outside plaza SDK's launch model: forum id and key, the user and the search types.
package com.mobcent.plaza.android.ui.activity;

import java.io.Serializable;
import java.util.Arrays;

public class IntentPlazaModel implements Serializable {
	private static final long serialVersionUID = 1L;

	private long forumId;
	private String forumKey;
	private long userId;
	private int[] searchTypes;

	public long getForumId() {
		return forumId;
	}

	public void setForumId(long forumId) {
		this.forumId = forumId;
	}

	public String getForumKey() {
		return forumKey;
	}

	public void setForumKey(String forumKey) {
		this.forumKey = forumKey;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int[] getSearchTypes() {
		return searchTypes;
	}

	public void setSearchTypes(int[] searchTypes) {
		this.searchTypes = searchTypes;
	}

	/** What the stand-in plaza screen shows. */
	@Override
	public String toString() {
		return "forumId=" + forumId + ", forumKey=" + forumKey + ", userId=" + userId + ", searchTypes="
				+ Arrays.toString(searchTypes);
	}
}
