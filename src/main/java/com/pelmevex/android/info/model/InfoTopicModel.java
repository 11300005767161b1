/*
 * Carries one topic of a list page, with plain getters and setters: its ids, text, counts and
 * picture parts. It also holds list-side fields (page, totalNum, currItem) that tie the topic to
 * the page and list it came from. Nothing here validates or derives values.
 */
package com.pelmevex.android.info.model;

import com.mobcent.forum.android.model.BaseModel;

/** An info (or announce) topic of a list page. */
public class InfoTopicModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	/**
	 * getInfoPostList takes this pair, boardId and topicId, to fetch the topic's content.
	 */
	private long topicId;
	private long boardId;
	private String title;
	private String contentAbbreviated;
	/** ms since the epoch */
	private long createTime;
	private int commentNum;
	private int favorNum;
	/** the server's files URL; the picture is baseUrl + imageUrl */
	private String baseUrl;
	/** the picture's name, "" for none */
	private String imageUrl;
	/** 1 or 2 */
	private int sourceType;
	/** the list page the topic came from */
	private int page;
	/** set on the first topic of a page: the topics of the whole list */
	private int totalNum;
	/** the topic opened from the list */
	private boolean currItem;

	public long getTopicId() {
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContentAbbreviated() {
		return contentAbbreviated;
	}

	public void setContentAbbreviated(String contentAbbreviated) {
		this.contentAbbreviated = contentAbbreviated;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getFavorNum() {
		return favorNum;
	}

	public void setFavorNum(int favorNum) {
		this.favorNum = favorNum;
	}

	/**
	 * With baseUrl "B/" and imageUrl "p.jpg", the picture is "B/p.jpg". An imageUrl of "" means no
	 * picture, and joining would give just "B/".
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getSourceType() {
		return sourceType;
	}

	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * 0 on every topic except the first of a page, so read it from the first.
	 */
	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public boolean isCurrItem() {
		return currItem;
	}

	public void setCurrItem(boolean currItem) {
		this.currItem = currItem;
	}
}
