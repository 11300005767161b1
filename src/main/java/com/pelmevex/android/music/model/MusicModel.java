/*
 * Carries one music track: its identity within a board (topicId, boardId), display text, media
 * URLs, counters, and fields that apply only in a list or only in a detail view. Every field is a
 * plain value set one at a time. Nothing is checked or derived here, so callers keep the rules in
 * the field notes.
 */
package com.pelmevex.android.music.model;

import com.mobcent.forum.android.model.BaseModel;

/** A music track. */
public class MusicModel extends BaseModel {
	/**
	 * Java serialization identifier; leave it unchanged while stored or passed tracks must still
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private long topicId;
	private long boardId;
	private String song;
	private String singer;
	/** full URL, "" for none */
	private String imageUrl;
	/** full URL */
	private String playUrl;
	/**
	 * Counters start at 0 and change only through their setters, which store any value, negatives
	 * included.
	 */
	private int listenNum;
	private int favorNum;
	/** 1 when the user has favoured the track, else 0 */
	private int favorsSign;
	private int shareNum;
	private int replyNum;
	/** the track playing */
	private boolean currItem;
	/** set on the first track of a page: the tracks of the whole list */
	private int totalNum;
	/** detail only */
	private String album;
	/** detail only */
	private String content;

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

	public String getSong() {
		return song;
	}

	public void setSong(String song) {
		this.song = song;
	}

	public String getSinger() {
		return singer;
	}

	public void setSinger(String singer) {
		this.singer = singer;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public int getFavorNum() {
		return favorNum;
	}

	public void setFavorNum(int favorNum) {
		this.favorNum = favorNum;
	}

	public int getFavorsSign() {
		return favorsSign;
	}

	/**
	 * Stores whatever int it gets; nothing here holds it to the 0 or 1 the field note describes.
	 */
	public void setFavorsSign(int favorsSign) {
		this.favorsSign = favorsSign;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public boolean isCurrItem() {
		return currItem;
	}

	public void setCurrItem(boolean currItem) {
		this.currItem = currItem;
	}

	public int getTotalNum() {
		return totalNum;
	}

	/**
	 * Stays 0 on every track a caller does not mark, so read it only from the first track of a
	 * page.
	 */
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public String getAlbum() {
		return album;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
