package com.pelmevex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelmevex.android.base.db.SharedPreferencesDB;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.life.AppTestCase;

import org.junit.Test;

public class ServerErrorPathsTest extends AppTestCase {

	private String boardError(int type) {
		return new InfoServiceImpl(app).getInfoBoardByNet(type).getErrorCode();
	}

	/** rs 1: no error; rs 0: the server's errcode; an unreadable or no answer: connection_fail. */
	@Test
	public void boardRequestCarriesTheErrorOfTheAnswer() {
		assertNull(boardError(3));
		assertEquals("bad_request", boardError(9));
		SharedPreferencesDB.getInstance(app).setServerUrl(server.url() + "files/shot1.png?");
		assertEquals("connection_fail", boardError(3));
		server.stop();
		assertEquals("connection_fail", boardError(3));
	}
}
