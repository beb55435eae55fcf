/*
 * Downloads a URL's body as one UTF-8 string over HttpURLConnection, asking for gzip and
 * decompressing only when the response says it used it. The single static method opens, reads and
 * releases everything itself, so callers share no state and need no call order. On an I/O failure
 * or an OutOfMemoryError it prints the stack trace and returns null instead of throwing.
 */
package com.evnolia.studyversion.tools;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class HttpUtils {

	public static String getZipContent(String uri, int connectTimeout, int readTimeOut, Context context) {
		InputStream in = null;
		HttpURLConnection httpConn = null;
		BufferedReader bufferedReader = null;
		InputStreamReader inStr = null;
		GZIPInputStream gzipIn = null;
		String temp;
		StringBuilder build = new StringBuilder();
		try {
			URL url = new URL(uri);
			httpConn = (HttpURLConnection) url.openConnection();
			// Once gzip is requested the server may compress the body, so the Content-Encoding
			// check below decides how to read it.
			httpConn.setRequestProperty("Accept-Encoding", "gzip");
			httpConn.setConnectTimeout(connectTimeout);
			httpConn.setReadTimeout(readTimeOut);
			httpConn.connect();
			in = httpConn.getInputStream();
			// Only the exact header value "gzip" triggers decompression; a missing or other value
			// reads the bytes as plain text.
			if (httpConn.getHeaderField("Content-Encoding") != null && httpConn.getHeaderField("Content-Encoding").equals("gzip")) {
				gzipIn = new GZIPInputStream(in);
				inStr = new InputStreamReader(gzipIn, "utf-8");
			} else {
				inStr = new InputStreamReader(in, "utf-8");
			}
			bufferedReader = new BufferedReader(inStr);
			while ((temp = bufferedReader.readLine()) != null) {
				// readLine drops line terminators, so lines are joined with no separator: a body
				// of "a", newline, "b" comes back as "ab".
				build.append(temp);
			}
			return build.toString();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		} finally {
			// If one close throws, the remaining closes and the disconnect are skipped and the
			// error is only printed.
			try {
				if (bufferedReader != null)
					bufferedReader.close();
				if (gzipIn != null)
					gzipIn.close();
				if (inStr != null)
					inStr.close();
				if (in != null)
					in.close();
				if (httpConn != null)
					httpConn.disconnect();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
}
