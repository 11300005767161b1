// Stand-in part of the outside forum SDK: GET requests to the server address kept in the SDK settings.
package com.mobcent.forum.android.service.impl.helper;

import android.content.Context;

import com.mobcent.forum.android.db.SharedPreferencesDB;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ForumHttpHelper {

	/** GET base + path with the query (name, value, name, value...); the body as text, null when unreachable. */
	public static String get(Context context, String path, Object... params) {
		StringBuilder url = new StringBuilder(SharedPreferencesDB.getInstance(context).getForumUrl()).append(path);
		HttpURLConnection conn = null;
		try {
			for (int i = 0; i + 1 < params.length; i += 2) {
				url.append(i == 0 ? '?' : '&').append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url.toString()).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			return in == null ? null : read(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
