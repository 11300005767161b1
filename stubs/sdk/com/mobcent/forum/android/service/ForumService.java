// Stand-in for the outside forum SDK's forum service (the forum key).
package com.mobcent.forum.android.service;

import android.content.Context;

public interface ForumService {
	String getForumKey(Context context);
}
