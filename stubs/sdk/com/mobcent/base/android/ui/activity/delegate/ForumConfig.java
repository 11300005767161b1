// Stand-in for the outside forum SDK's forum configuration callback that the app hands to
// MCForumHelper.setForumConfig (the app's ForumConfigImpl implements it). The stand-in forum screens ask
// it nothing, so it declares no methods.
package com.mobcent.base.android.ui.activity.delegate;

public interface ForumConfig {
}
