/*
 * Builds each request URL from the stored server address, then the path, then a query made from
 * name-value pairs, and reads the whole answer as a UTF-8 string. doGet and doPost both go through
 * request, which uses POST only when a body is given and sends that body as raw bytes. Any
 * IOException becomes a null result, whether from a malformed address, a timeout or an HTTP error
 * status that makes getInputStream throw. The connection is disconnected on every path. Subclasses
 * only choose the path and the parameters.
 */
package com.pelmevex.android.api;

import android.content.Context;

import com.pelmevex.android.base.db.SharedPreferencesDB;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** HTTP to the content server (the server address setting): the answer's body, null when the request fails. */
public class BaseRestfulApiRequester {

	/** params: name, value, name, value, ... */
	protected static String doGet(Context context, String path, Object... params) {
		// A null body leaves the connection on its default method, GET.
		return request(context, path, null, params);
	}

	/** POST of body, params in the query as for doGet. */
	protected static String doPost(Context context, String path, byte[] body, Object... params) {
		return request(context, path, body, params);
	}

	private static String request(Context context, String path, byte[] body, Object[] params) {
		HttpURLConnection connection = null;
		try {
			// getServerUrl always ends with "/", so the path "boards" with params ("type", 3)
			// gives server + "boards?type=3".
			URL url = new URL(SharedPreferencesDB.getInstance(context).getServerUrl() + path + query(params));
			connection = (HttpURLConnection) url.openConnection();
			// A connect slower than 10 s or a read that stalls for 20 s throws, and the caller
			// gets null.
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			if (body != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/octet-stream");
				// Fixed-length mode sends a Content-Length of body.length and streams the bytes
				// without buffering them first.
				connection.setFixedLengthStreamingMode(body.length);
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			// The answer is decoded as UTF-8, whatever charset the server declares.
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static String query(Object[] params) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		// Pairs are read two at a time, so an unpaired last value is dropped and no params give
		// "". For example, ("page", 2, "pageSize", 20) gives "?page=2&pageSize=20".
		for (int i = 0; i + 1 < params.length; i += 2) {
			// URLEncoder encodes both names and values, turning a space into "+". A null value is
			// sent as the text "null" by String.valueOf.
			query.append(i == 0 ? '?' : '&').append(URLEncoder.encode(String.valueOf(params[i]), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
		}
		return query.toString();
	}
}
