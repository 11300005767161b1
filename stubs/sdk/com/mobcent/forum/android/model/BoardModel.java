// Stand-in for the outside forum SDK's board model (one entry of the boards list).
package com.mobcent.forum.android.model;

public class BoardModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	private long boardId;
	private String boardName;
	private int permission;
	private boolean selected;

	public long getBoardId() {
		return boardId;
	}

	public void setBoardId(long boardId) {
		this.boardId = boardId;
	}

	public String getBoardName() {
		return boardName;
	}

	public void setBoardName(String boardName) {
		this.boardName = boardName;
	}

	/** 1 when the user may post (upload) in this board. */
	public int getPermission() {
		return permission;
	}

	public void setPermission(int permission) {
		this.permission = permission;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
