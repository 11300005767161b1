/*
 * Binds BaseListDBUtil to the "info" type and adds info-named methods. Each passes straight
 * through to the base method of the same shape, so both names act on the same rows.
 */
package com.pelmevex.android.info.db;

import android.content.Context;

import com.pelmevex.android.base.db.BaseListDBUtil;

import java.util.List;

/** The cached info list pages. */
public class AutogenInfoListDBUtil extends BaseListDBUtil {

	private AutogenInfoListDBUtil(Context context) {
		super(context, "info");
	}

	/** A light object over the one shared database helper. */
	public static AutogenInfoListDBUtil getInstance(Context context) {
		return new AutogenInfoListDBUtil(context);
	}

	public void saveInfoList(long boardId, int page, int count, String json) {
		saveList(boardId, page, count, json);
	}

	public String getInfoList(long boardId, int page) {
		return getList(boardId, page);
	}

	public List<String> getInfoLists(long boardId, int page) {
		return getLists(boardId, page);
	}

	public int getInfoListCount(long boardId) {
		return getListCount(boardId);
	}

	public void cleanInfoList(long boardId) {
		cleanList(boardId);
	}

	public void cleanInfoList() {
		// Unlike cleanInfoList(boardId), this also sets every info list_page in list_state to 0.
		cleanList();
	}
}
