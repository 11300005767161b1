// Stand-in for the outside forum SDK's forum model: the boards of one category as the boards request answers.
package com.mobcent.forum.android.model;

import java.util.ArrayList;
import java.util.List;

public class ForumModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	private long lastUpdateTime;
	private long boardCategoryId;
	private final List<BoardModel> boardList = new ArrayList<BoardModel>();

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public long getBoardCategoryId() {
		return boardCategoryId;
	}

	public void setBoardCategoryId(long boardCategoryId) {
		this.boardCategoryId = boardCategoryId;
	}

	/** Never null. */
	public List<BoardModel> getBoardList() {
		return boardList;
	}
}
