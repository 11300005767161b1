// Stand-in for the outside forum SDK's reply model: one reply of a forum topic.
package com.mobcent.forum.android.model;

public class ReplyModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	private String nickname;
	/** Epoch milliseconds. */
	private long createTime;
	/** The reply's text (decoded from what createPublishTopicJson made). */
	private String content;
	private int page;
	private int totalNum;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
}
