/*
 * Checks the tools helpers under Robolectric: the date and weekday texts of Utils, its network
 * check, whether joinQQGroup reports that an app took its link, and HttpUtils.getZipContent
 * against a local HTTP server. The server answers with either a plain or a gzip body; it is
 * stopped before a final read so that the failure path is covered.
 */
package com.evnolia.studyversion.tools;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

	@Test
	public void dateTexts() {
		// For a year-month-day string, type 0 gives month.day/year, 1 the year, 2 the English
		// month name and 3 the day. Any other type, or text that does not parse, gives empty text.
		assertEquals("03.07/2024", Utils.getData("2024-03-07", 0));
		assertEquals("2024", Utils.getData("2024-03-07", 1));
		assertEquals("March", Utils.getData("2024-03-07", 2));
		assertEquals("December", Utils.getData("2024-12-07", 2));
		assertEquals("07", Utils.getData("2024-03-07", 3));
		assertEquals("", Utils.getData("2024-03-07", 4));
		assertEquals("", Utils.getData("March", 0));
		// getWeek gives one Chinese weekday character, and "日" for text it cannot parse.
		assertEquals("四", Utils.getWeek("2024-03-07"));
		assertEquals("日", Utils.getWeek("March"));
		// Eight digits starting with 20.
		assertTrue(Utils.getTime().matches("20\\d{6}"));
	}

	@Test
	public void networkConnected() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric starts with a connected active network; removing it must make the check
		// false.
		assertTrue(Utils.isNetworkConnected(context));
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(Utils.isNetworkConnected(context));
	}

	@Test
	public void joinQQGroupTellsWhetherAnAppTookTheLink() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The first call opens an intent with the scheme checked below. With checkActivities on, a
		// start that no activity resolves fails, and the method must then report false.
		assertTrue(Utils.joinQQGroup(activity));
		assertEquals("mqqopensdkapi", shadowOf(activity).getNextStartedActivity().getData().getScheme());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertFalse(Utils.joinQQGroup(activity));
	}

	@Test
	public void zipContentReadsPlainAndGzipBodiesAndIsNullOnFailure() throws Exception {
		// Port 0 lets the system pick a free port, which is then read back for the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			boolean gzip = exchange.getRequestURI().getPath().equals("/gzip");
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The same text is written raw or gzip-compressed; only the gzip path announces it in
			// Content-Encoding.
			try (OutputStream out = gzip ? new GZIPOutputStream(body) : body) {
				out.write("第一行\n二".getBytes(UTF_8));
			}
			if (gzip) {
				exchange.getResponseHeaders().set("Content-Encoding", "gzip");
			}
			// The length sent is the size of the body as written, which is the compressed size for
			// gzip.
			exchange.sendResponseHeaders(200, body.size());
			exchange.getResponseBody().write(body.toByteArray());
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// The line break is dropped, so lines come back joined; the gzip body must decode to
			// the same text.
			assertEquals("第一行二", HttpUtils.getZipContent(base + "/plain", 2000, 2000, null));
			assertEquals("第一行二", HttpUtils.getZipContent(base + "/gzip", 2000, 2000, null));
		} finally {
			server.stop(0);
		}
		// The server is stopped, so the connection fails and the method must return null.
		assertNull(HttpUtils.getZipContent(base + "/plain", 2000, 2000, null));
	}
}
