/*
 * A plain in-memory holder of the format id, with a getter and a setter.
 */
package com.pelmevex.android.base.model;

/** The app configuration. */
public class ConfigModel {
	/** 1 to 8: which screens the app shows */
	private int formatId;

	public int getFormatId() {
		return formatId;
	}

	public void setFormatId(int formatId) {
		this.formatId = formatId;
	}
}
