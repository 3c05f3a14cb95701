/*
 * Robolectric tests of the account screens, run against a test backend reached over HTTP. Each
 * test makes a user with a unique name through AppTest's helpers, drives views by id, and checks
 * toasts, dialogs, started activities and the BAIPENG preferences. Replies arrive on the main
 * looper, so every step that reaches the network is followed by waitFor or waitForDialog before
 * the assertions.
 */
package com.obvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvitra.activiry.BundActivity;
import com.obvitra.activiry.CacheCleanActivity;
import com.obvitra.activiry.MainTabActivity;
import com.obvitra.activiry.OptionActivity;
import com.obvitra.activiry.UseActivity;
import com.obvitra.activiry.UseMessage;
import com.obvitra.com.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 9 to 14: log in, register, change password, post, my posts, the me tab. */
public class AccountTest extends AppTest {

	/**
	 * Sets a field's text directly, as typing would, without key events.
	 */
	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The preferences where the app stores its login; mode 0 is MODE_PRIVATE.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("BAIPENG", 0);
	}

	/**
	 * The started intent is consumed, so a second call returns the activity started after it.
	 */
	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	/** Whether the app's log holds the text, as it holds every URL that it asks for. */
	private static boolean loggedAnywhere(String text) {
		// Used to prove a password never reaches the log, even though request URLs are logged.
		return ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text));
	}

	/**
	 * Waits for an alert that is not a ProgressDialog, so a progress dialog shown while the
	 * request is pending does not count as the result.
	 */
	private static void waitForDialog() throws Exception {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
	}

	/**
	 * A login with a missing password is refused on the device; with both fields it stores the
	 * user's id and name; a second attempt while logged in is refused.
	 */
	@Test
	public void logIn() throws Exception {
		String name = unique("login");
		String id = newUser(name, "secret1");
		UseActivity use = Robolectric.buildActivity(UseActivity.class).setup().get();
		type(use, R.id.use_ed_01, name);
		use.findViewById(R.id.use_image_02).performClick();
		assertEquals("请正确填写你的用户名或密码", ShadowToast.getTextOfLatestToast());

		type(use, R.id.use_ed_02, "secret1");
		use.findViewById(R.id.use_image_02).performClick();
		waitForDialog();
		assertFalse(loggedAnywhere("secret1"));
		// The user id is stored under the empty key and the name under username.
		assertEquals(id, prefs().getString("", ""));
		assertEquals(name, prefs().getString("username", ""));
		// The negative button of the success dialog leads to the main tab screen.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MainTabActivity.class.getName(), started(use));

		// The preferences now hold a login, so the same button only shows a toast.
		use.findViewById(R.id.use_image_02).performClick();
		assertEquals("你已经登录了,请用别的账号登陆", ShadowToast.getTextOfLatestToast());
	}

	/** The registration page filled in, the checked confirmation field as given. */
	private static BundActivity registering(String name, String confirm) {
		// Fields are set by id only; nothing is submitted here.
		BundActivity bund = Robolectric.buildActivity(BundActivity.class).setup().get();
		type(bund, R.id.bund_ed_08, name);
		type(bund, R.id.bund_ed_04, "secret1");
		type(bund, R.id.bund_ed_05, confirm);
		type(bund, R.id.bund_ed_03, "13800000000");
		return bund;
	}

	/**
	 * Registration is refused while the password and its confirmation differ. Once they match it
	 * succeeds and opens the login page with the name filled in, and a second registration with
	 * the same name is refused by the server.
	 */
	@Test
	public void register() throws Exception {
		String name = unique("reg");
		BundActivity bund = registering(name, "123");
		bund.findViewById(R.id.tab_image_search).performClick();
		assertEquals("填写的资料不能为空或你输入的密码不符合规定!!", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// The password and the confirmation still differ here, so the same toast is expected
		// again.
		type(bund, R.id.bund_ed_04, "12345");
		type(bund, R.id.bund_ed_05, "secret1");
		bund.findViewById(R.id.tab_image_search).performClick();
		assertEquals("填写的资料不能为空或你输入的密码不符合规定!!", ShadowToast.getTextOfLatestToast());
		// Now both fields hold secret1, so the form is accepted.
		type(bund, R.id.bund_ed_04, "secret1");

		bund.findViewById(R.id.tab_image_search).performClick();
		// The next page opens only after the server answers, so the test runs the looper until it
		// does.
		waitFor(() -> shadowOf(bund).peekNextStartedActivity() != null);
		assertFalse(loggedAnywhere("secret1"));
		Intent next = shadowOf(bund).getNextStartedActivity();
		// The login page is built from the started intent, so the name must travel in that intent.
		UseActivity use = Robolectric.buildActivity(UseActivity.class, next).setup().get();
		assertEquals(name, text(use, R.id.use_ed_01));

		registering(name, "secret1").findViewById(R.id.tab_image_search).performClick();
		// The duplicate-name check comes from the server, so the test waits for the toast instead
		// of reading it at once.
		waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Mismatched new passwords are refused and cleared; matching ones change the password on the
	 * server; the two clear buttons empty the fields.
	 */
	@Test
	public void changePassword() throws Exception {
		String name = unique("pw");
		// logIn only writes the preferences; no server login takes place.
		logIn(newUser(name, "secret1"), name);
		UseMessage page = Robolectric.buildActivity(UseMessage.class).setup().get();
		type(page, R.id.editText1, name);
		type(page, R.id.editText_01, "secret1");
		type(page, R.id.editText1_03, "secret2");
		type(page, R.id.editText1_04, "secret3");
		page.findViewById(R.id.tab_image_search).performClick();
		assertEquals("你两次输入的密码不一致,请重新输入!!", ShadowToast.getTextOfLatestToast());
		// The joined text is empty only if both new-password fields were cleared.
		assertEquals("", text(page, R.id.editText1_03) + text(page, R.id.editText1_04));

		type(page, R.id.editText1_03, "secret2");
		type(page, R.id.editText1_04, "secret2");
		page.findViewById(R.id.tab_image_search).performClick();
		waitForDialog();
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		// After the success dialog the user is sent back to the login page.
		assertEquals(UseActivity.class.getName(), started(page));
		// Logging in directly with the new password proves the server stored it; rs is the reply's
		// success flag.
		assertTrue(call("UserLogin?username=" + enc(name) + "&password=secret2", null).getBoolean("rs"));

		page.findViewById(R.id.usemessage_dell).performClick();
		page.findViewById(R.id.image_old).performClick();
		// After the two clear taps, both the name and the old-password fields must be empty.
		assertEquals("", text(page, R.id.editText1) + text(page, R.id.editText_01));
	}

	/**
	 * Empty text is refused. A text post shows a success text and appears first in the user's text
	 * list. A picture picked from the gallery is uploaded with its progress shown.
	 */
	@Test
	public void postAJokeWithAndWithoutAPicture() throws Exception {
		String name = unique("poster");
		String id = newUser(name, "secret1");
		logIn(id, name);
		OptionActivity option = Robolectric.buildActivity(OptionActivity.class).setup().get();
		option.findViewById(R.id.send).performClick();
		assertEquals("内容不能为空!!!", ShadowToast.getTextOfLatestToast());

		String text = unique("my joke ");
		type(option, R.id.send_message, text);
		option.findViewById(R.id.send).performClick();
		waitForDialog();
		assertTrue(text(option, R.id.uploadImageResult).startsWith("发布成功"));
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MainTabActivity.class.getName(), started(option));
		// type=1 lists text posts and type=2 picture posts, with the newest at index 0.
		JSONObject mine = call("ContentList?index=1&type=1&userid=" + id, null);
		assertEquals(text, mine.getJSONArray("info").getJSONObject(0).getString("content"));

		// a picture from the gallery
		File picture = new File("src/main/res/drawable/pic.png");
		// A real resource image, so its size can be compared with the progress bar; the gallery
		// URI gets a stream and a cursor whose _data column holds the file's path.
		Uri uri = Uri.parse("content://gallery.test/images/1");
		shadowOf(option.getContentResolver()).registerInputStream(uri, new FileInputStream(picture));
		RoboCursor cursor = new RoboCursor();
		cursor.setColumnNames(Arrays.asList("_data"));
		cursor.setResults(new Object[][] { { picture.getAbsolutePath() } });
		shadowOf(option.getContentResolver()).setCursor(uri, cursor);
		option.findViewById(R.id.send_image).performClick();
		// send_image starts a GET_CONTENT pick for a result.
		Intent pick = shadowOf(option).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// A second URI whose cursor has no _data column, as from a picker that gives no file path.
		Uri cloud = Uri.parse("content://cloud.test/images/1");
		shadowOf(option.getContentResolver()).registerInputStream(cloud, new FileInputStream(picture));
		RoboCursor noPath = new RoboCursor();
		noPath.setColumnNames(Arrays.asList("title"));
		noPath.setResults(new Object[][] { { "pic" } });
		shadowOf(option.getContentResolver()).setCursor(cloud, noPath);
		// The pathless result arrives first and the one with a path second, so the page must get
		// past the first and take the file from the second.
		shadowOf(option).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(cloud));
		shadowOf(option).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));

		// Clears the earlier success dialog, so waitForDialog waits for the new one.
		ShadowAlertDialog.reset();
		type(option, R.id.send_message, text + " with picture");
		option.findViewById(R.id.send).performClick();
		waitForDialog();
		ProgressBar progress = (ProgressBar) option.findViewById(R.id.progressBar1);
		// Both the maximum and the final progress equal the file length, matching a listener that
		// gets the size in initUpload and the running total in onUploadProcess.
		assertEquals(picture.length(), progress.getMax());
		assertEquals(picture.length(), progress.getProgress());
		JSONObject post = call("ContentList?index=1&type=2&userid=" + id, null).getJSONArray("info").getJSONObject(0);
		assertEquals(text + " with picture", post.getString("content"));
		// The stored picture keeps the .png suffix of the uploaded file.
		assertTrue(post.getString("biglink").endsWith(".png"));
	}

	/**
	 * The my-posts entry needs a login; once logged in, it opens a page that counts and lists only
	 * this user's text and picture posts.
	 */
	@Test
	public void myPostsNeedLogInAndShowOnlyMine() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		// Tab 2 is the me tab; idling lets its fragment build its views before they are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.tab_rel_03).performClick();
		assertEquals("你还没有登录,请登录!!", ShadowToast.getTextOfLatestToast());

		String name = unique("mine");
		String id = newUser(name, "secret1");
		postJoke(id, "first of mine");
		postJoke(id, "second of mine");
		// Eleven pictures, one more than a page of ten, so page two holds one.
		for (int i = 0; i <= 10; i++) {
			postPicture(id, "picture of mine", new byte[] { 1, 2, 3 }, "p.jpg");
		}
		// Another user's post, which must not be counted.
		postJoke(newUser(unique("other"), "secret1"), "not mine");
		logIn(id, name);
		main.findViewById(R.id.tab_rel_03).performClick();
		assertEquals(CacheCleanActivity.class.getName(), started(main));

		CacheCleanActivity page = Robolectric.buildActivity(CacheCleanActivity.class).setup().get();
		// The counts, 2 text posts and 11 picture posts, arrive from the server.
		waitFor(() -> text(page, R.id.textView1).equals("2") && text(page, R.id.textView1_01).equals("11"));
		// FragmentPagerAdapter tags its fragments android:switcher:<pager id>:<position>, which is
		// how the two list pages are found.
		ListView texts = (ListView) page.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.storeup_vPager + ":0").getView().findViewById(R.id.tab_list);
		ListView pictures = (ListView) page.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.storeup_vPager + ":1").getView().findViewById(R.id.tab_list);
		// The picture list shows 10 rows, the first page of the 11.
		waitFor(() -> rows(texts).getCount() == 2 && rows(pictures).getCount() == 10);
		// The rows show the poster's name.
		assertEquals(name, ((TextView) rows(texts).getView(0, null, texts).findViewById(R.id.title_tex)).getText().toString());
		refresh(texts);
		waitFor(() -> rows(texts).getCount() == 2);
		// Page two adds the eleventh picture, and must do so again after a refresh.
		reloadsPageTwo(pictures, () -> rows(pictures).getCount() == 11);

		// Tapping the second header switches the pager to page 1.
		page.findViewById(R.id.wdzi_rel_02).performClick();
		assertEquals(1, ((android.support.v4.view.ViewPager) page.findViewById(R.id.storeup_vPager)).getCurrentItem());
	}

	/**
	 * The me tab shows the stored name, runs the clean-up behind a dialog, and logs out after
	 * confirmation.
	 */
	@Test
	public void meTabShowsUserLogsOutAndCleans() throws Exception {
		// Only the preferences are written; id 42 need not exist on the server for the name to
		// show.
		logIn("42", "someone");
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("someone", text(main, R.id.usename));

		main.findViewById(R.id.tab_rel_02).performClick();
		// mDialog is read directly; it must be showing right after the tap and close once the work
		// is done.
		assertTrue(main.mDialog.isShowing());
		waitFor(() -> !main.mDialog.isShowing());

		main.findViewById(R.id.zhuce_image).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你确定要退出当前账号吗?", shadowOf(confirm).getMessage().toString());
		// The negative button confirms the logout here.
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		// Logging out removes the username key from the preferences.
		assertFalse(prefs().contains("username"));
		assertEquals(UseActivity.class.getName(), started(main));
		assertTrue(main.isFinishing());
		assertEquals(View.VISIBLE, main.findViewById(R.id.xiugei).getVisibility());
	}
}
