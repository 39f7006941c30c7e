/*
 * Both public methods open their connection through open, which normalises the URL and sets
 * timeouts, and both read the whole body through readBody. They differ only in whether a form body
 * is written first. Both catch IOException, so callers never see a transport exception.
 */
package com.ralrorix.mklefan.task;

import com.ralrorix.mklefan.utils.Debug;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * HTTP calls of the request tasks. Each returns the answer's body; a transport failure gives "",
 * which the callers' JSON parsing turns into their failure code.
 */
public class Protocol {

	/**
	 * Milliseconds, used for both the connect and the read timeout, so each phase can stall for
	 * about 15 s before the call gives "".
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Sends a GET, the HttpURLConnection default when no method is set and no output is requested.
	 */
	public static String loadUrl(String url) {
		try {
			HttpURLConnection conn = open(url);
			return readBody(conn);
		} catch (IOException e) {
			Debug.e("loadUrl failed: " + url + " " + e);
			return "";
		}
	}

	public static String postRequestJsonData(String url, List<NameValuePair> params) {
		try {
			// Builds an x-www-form-urlencoded body. Pairs (q, "a b") and (id, null) give
			// "q=a+b&id=", because URLEncoder turns a space into '+'.
			StringBuilder form = new StringBuilder();
			for (NameValuePair pair : params) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				form.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// Getting the output stream connects and sends the headers, so the method and headers
			// must be set above it.
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return readBody(conn);
		} catch (IOException e) {
			Debug.e("postRequestJsonData failed: " + url + " " + e);
			return "";
		}
	}

	/**
	 * Non-ASCII characters of the URL, such as a Chinese tag, are sent percent-encoded in UTF-8.
	 */
	private static HttpURLConnection open(String url) throws IOException {
		try {
			// Percent-encodes non-ASCII characters as UTF-8. A string the URI parser rejects, such
			// as one with a raw space, becomes an IOException, and the caller returns "".
			url = new URI(url).toASCIIString();
		} catch (URISyntaxException e) {
			throw new IOException(e);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		// For status 400 and above the body comes from the error stream, so the server's error
		// text is returned rather than an exception. If that stream is null, the result is "".
		InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			body.write(buffer, 0, n);
		}
		in.close();
		// Always decodes as UTF-8, whatever charset the response declares.
		return body.toString("UTF-8");
	}
}
