/*
 * Holds one download's progress, a byte count and a status code, stored as given with no checks.
 */
package com.pelmevex.android.music.model;

/** A recorded music download. */
public class MusicDownModel {
	/** bytes written so far */
	private long downSize;
	/** 1 = complete */
	private int status;

	public void setDownSize(long downSize) {
		this.downSize = downSize;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
