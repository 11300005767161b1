// Stand-in for the outside forum SDK's user model.
package com.mobcent.forum.android.model;

public class UserInfoModel extends BaseModel {
	private static final long serialVersionUID = 1L;

	private long userId;
	private String nickname;
	private String icon;
	private int blackStatus;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getBlackStatus() {
		return blackStatus;
	}
}
