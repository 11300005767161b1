package com.pelmevex.life.ui.activity.service;

import com.mobcent.base.android.ui.activity.delegate.ForumConfig;

/**
 * The app's forum configuration, handed to MCForumHelper.setForumConfig; the app changes none of
 * the forum's defaults.
 */
public class ForumConfigImpl implements ForumConfig {
}
