/*
 * Base for the per-type board holders. setBoardList replaces the whole list and the category id,
 * and readers get whatever list was set last.
 */
package com.pelmevex.life.ui.activity.helper;

import com.mobcent.forum.android.model.BoardModel;
import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.util.StringUtil;

import java.util.ArrayList;

/**
 * In-memory boards of one content type, published by the splash screen for the list screens.
 */
public class BoardCacheHelper {

	private volatile ArrayList<BoardModel> boardList = new ArrayList<BoardModel>();
	private volatile long boardCategoryId;

	/**
	 * Keeps the boards of the model; a null model or one carrying an error code leaves none.
	 */
	public void setBoardList(ForumModel forumModel) {
		// A new list is filled and only then stored, so a reader on another thread sees either the
		// old list or the full new one, never a half-filled one.
		ArrayList<BoardModel> boards = new ArrayList<BoardModel>();
		long categoryId = 0;
		if (forumModel != null && StringUtil.isEmpty(forumModel.getErrorCode())) {
			boards.addAll(forumModel.getBoardList());
			categoryId = forumModel.getBoardCategoryId();
		}
		boardCategoryId = categoryId;
		boardList = boards;
	}

	/**
	 * Never null; empty when no boards were published.
	 */
	public ArrayList<BoardModel> getBoardList() {
		return boardList;
	}

	public long getBoardCategoryId() {
		return boardCategoryId;
	}
}
