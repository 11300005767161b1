/*
 * Loads the board list of one content type. getBoardByLocal parses the JSON kept in the given
 * board store. getBoardByNet fetches the list and parses it; on success it stamps the update time
 * and rewrites the store on a background thread, so a later local read sees the new boards.
 */
package com.pelmevex.android.service.impl.helper;

import android.content.Context;

import com.pelmevex.android.api.InfoRestfulApiRequester;
import com.pelmevex.android.base.db.BaseBoardDBUtil;
import com.mobcent.forum.android.model.ForumModel;
import com.mobcent.forum.android.service.impl.helper.BaseJsonHelper;
import com.mobcent.forum.android.service.impl.helper.BoardServiceImplHelper;
import com.mobcent.forum.android.util.StringUtil;

import java.util.Calendar;

/** The boards of a content type from the board cache or from the network (then cached), as InfoServiceImpl reads them. */
public class BoardCacheHelper {

	/** null when nothing is cached. */
	public static ForumModel getBoardByLocal(BaseBoardDBUtil boardDB) {
		String jsonStr = boardDB.getBoardJsonString();
		return StringUtil.isEmpty(jsonStr) ? null : BoardServiceImplHelper.getForumInfo(jsonStr);
	}

	/** type: 2 gallery, 5 video, 6 announce...; a failure gives a model carrying the error code. */
	public static ForumModel getBoardByNet(Context context, int type, final BaseBoardDBUtil boardDB) {
		String jsonStr = InfoRestfulApiRequester.getBoards(context, type);
		ForumModel forumModel = BoardServiceImplHelper.getForumInfo(jsonStr);

		if (forumModel == null) {
			forumModel = new ForumModel();
			// On failure an empty model still goes back, not null, holding the answer's error code
			// when there is one.
			String errorCode = BaseJsonHelper.formJsonRS(jsonStr);
			if (!StringUtil.isEmpty(errorCode)) {
				forumModel.setErrorCode(errorCode);
			}
		} else {
			long lastUpdateTime = Calendar.getInstance().getTimeInMillis();
			forumModel.setLastUpdateTime(lastUpdateTime);
			// The cached JSON carries the same time stamp as the returned model.
			final String finalJsonStr = BoardServiceImplHelper.getForumInfoStrWithLastUpdateTime(jsonStr,
					lastUpdateTime);
			new Thread() {
				public void run() {
					// The old rows go before the new JSON is written, and the returned model does
					// not wait for either step.
					boardDB.delteBoardList();
					boardDB.updateBoardJsonString(finalJsonStr);
				};
			}.start();
		}
		return forumModel;
	}
}
