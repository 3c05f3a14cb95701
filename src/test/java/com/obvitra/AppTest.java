package com.obvitra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.obvitra.com.R;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Shared helpers: waiting on the main looper while the backend stand-in answers, and direct calls to it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String API = "http://api.example/amuse/";

	/** Runs the main looper until the condition holds (replies from the stand-in arrive on it). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 15 s. Each round runs due main-looper tasks, then sleeps 20 ms so that
		// background replies can arrive.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Taps a button of the dialog shown last, as a person would. */
	protected static void clickDialog(int which) {
		android.widget.Button button = ShadowAlertDialog.getLatestAlertDialog().getButton(which);
		// A hidden button fails the test, since a person could not tap it.
		assertTrue("button hidden", button.getVisibility() == android.view.View.VISIBLE);
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Taps a feed list's footer, which loads the next page 2 s later. */
	protected static void loadMore(ListView list) {
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		all.getView(all.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		// Moves the looper clock on by 2 s so the delayed load runs.
		idleFor(2000);
	}

	/** Pulls a feed list's header down and lets go; 2 s later page 1 is asked for, and the list is dragged up before it comes. */
	protected static void refresh(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// 400 px of drag opens the header by 222 px, past the 60 dp trigger at any density below
		// 3.7.
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 410, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 410, 0));
		// At 1999 ms the 2 s request is 1 ms away. The drag posted for 1 ms later runs at the same
		// instant, after the request is sent but before its reply.
		idleFor(1999);
		new Handler(Looper.getMainLooper()).postDelayed(() -> {
			long s = SystemClock.uptimeMillis();
			list.onTouchEvent(MotionEvent.obtain(s, s, MotionEvent.ACTION_DOWN, 10, 300, 0));
			// 200 px of upward drag in 20 px steps while the refresh is pending. On release this
			// passes the 50 px load-more threshold if the last row shows.
			for (int y = 280; y >= 100; y -= 20) {
				list.onTouchEvent(MotionEvent.obtain(s, s + 300 - y, MotionEvent.ACTION_MOVE, 10, y, 0));
			}
			list.onTouchEvent(MotionEvent.obtain(s, s + 300, MotionEvent.ACTION_UP, 10, 100, 0));
		}, 1);
		idleFor(1);
	}

	/** Loads page 2, refreshes, and loads page 2 again, which must then show as it did the first time. */
	protected static void reloadsPageTwo(ListView list, Callable<Boolean> pageTwoShown) throws Exception {
		loadMore(list);
		waitFor(pageTwoShown);
		refresh(list);
		// After the refresh the list must be back to exactly one page of 10.
		waitFor(() -> rows(list).getCount() == 10);
		loadMore(list);
		waitFor(pageTwoShown);
	}

	/**
	 * With a form, the form is sent url-encoded as the body. Without one this is a plain GET.
	 * Either way the reply must be JSON.
	 */
	protected static JSONObject call(String pathAndQuery, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(API + pathAndQuery).openConnection();
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			conn.getOutputStream().write(form.getBytes("UTF-8"));
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return new JSONObject(out.toString("UTF-8"));
	}

	protected static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** A new user on the stand-in; returns its id. */
	protected static String newUser(String name, String password) throws Exception {
		// Register's reply is ignored and the id comes from logging in, so an existing name with
		// the same password also works.
		call("Register?username=" + enc(name) + "&password=" + enc(password) + "&phone=13800000000", null);
		return call("UserLogin?username=" + enc(name) + "&password=" + enc(password), null).getString("id");
	}

	protected static void postJoke(String userid, String content) throws Exception {
		call("ClientAddContent", "userid=" + userid + "&content=" + enc(content));
	}

	/** A picture joke sent as the app's upload sends it: multipart form fields and one file. */
	protected static void postPicture(String userid, String content, byte[] picture, String fileName) throws Exception {
		// The boundary differs on every call.
		String boundary = "b" + System.nanoTime();
		HttpURLConnection conn = (HttpURLConnection) new URL("http://content.sample.example/amuse/ClientAddContentAndPic").openConnection();
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"userid\"\r\n\r\n" + userid + "\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\n" + content + "\r\n--" + boundary
				+ "\r\nContent-Disposition: form-data; name=\"\"; filename=\"" + fileName + "\"\r\n\r\n").getBytes("UTF-8"));
		body.write(picture);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		conn.getOutputStream().write(body.toByteArray());
		// The server must answer with rs true.
		assertTrue(new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8")).getBoolean("rs"));
	}

	/** The rows a feed list shows, without its header and footer. */
	protected static ListAdapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Logs in as the app does: prefs BAIPENG hold the id under "" and the username. */
	protected static void logIn(String id, String username) {
		// commit writes at once, so the app sees the login as soon as this returns.
		RuntimeEnvironment.getApplication().getSharedPreferences("BAIPENG", 0).edit()
				.putString("", id).putString("username", username).commit();
	}

	protected static String unique(String prefix) {
		// Keeps the last 8 digits of the nano clock: names stay short, and the suffix repeats
		// every 0.1 s.
		return prefix + System.nanoTime() % 100000000;
	}
}
