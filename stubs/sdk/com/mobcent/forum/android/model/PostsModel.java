// Stand-in for the outside forum SDK's posts entry: postType 1 is the topic (carries totalNum), 2 a reply.
package com.mobcent.forum.android.model;

public class PostsModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	private int postType;
	private int totalNum;
	private ReplyModel reply;

	public int getPostType() {
		return postType;
	}

	public void setPostType(int postType) {
		this.postType = postType;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public ReplyModel getReply() {
		return reply;
	}

	public void setReply(ReplyModel reply) {
		this.reply = reply;
	}
}
