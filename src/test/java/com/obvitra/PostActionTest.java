package com.obvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvitra.activiry.MainTabActivity;
import com.obvitra.activiry.MessageActivity;
import com.obvitra.activiry.ShareActivity;
import com.obvitra.activiry.WXEntryActivity;
import com.obvitra.adapter.RainAdapter;
import com.obvitra.com.R;
import com.obvitra.javabean.RaingBean;
import com.obvitra.util.SharePerfenceUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5, 6, 7, 15, 16 and 17: like, dislike, share, the big picture, the share page, the WeChat callback, RainAdapter. */
public class PostActionTest extends AppTest {

	/** The on-screen row at a position of a feed list. */
	private static View row(ListView list, int position) {
		idleFor(100);
		return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static MainTabActivity feedWith(int tab, String content) throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		idleFor(0);
		ListView list = (ListView) main.findViewById(R.id.tab_list);
		waitFor(() -> rows(list).getCount() > 0 && text(row(list, 0), R.id.message_texview).equals(content));
		return main;
	}

	@Test
	public void likeDislikeAndShareAJoke() throws Exception {
		String joke = unique("likeable");
		postJoke(newUser(unique("liker"), "secret1"), joke);
		MainTabActivity main = feedWith(0, joke);
		ListView list = (ListView) main.findViewById(R.id.tab_list);
		View row = row(list, 0);
		String id = call("ContentList?index=1&type=1", null).getJSONArray("info").getJSONObject(0).getString("id");

		row.findViewById(R.id.trl_01).performClick();
		assertTrue(row.findViewById(R.id.message_image_01).isSelected());
		assertTrue(shadowOf(main.getApplication()).getLatestPopupWindow().isShowing());
		assertTrue(SharePerfenceUtil.hasZan(main, id, 0));
		waitFor(() -> text(row, R.id.messgae_tex_01).equals("1"));

		row.findViewById(R.id.trl_01).performClick();
		assertEquals("", ShadowToast.getTextOfLatestToast());
		idleFor(500);
		assertEquals("1", call("ContentList?index=1&type=1", null).getJSONArray("info").getJSONObject(0).getString("support"));
		View rebuilt = rows(list).getView(0, null, list);
		assertTrue(rebuilt.findViewById(R.id.message_image_01).isSelected());
		assertFalse(rebuilt.findViewById(R.id.message_image_02).isSelected());

		row.findViewById(R.id.trl_02).performClick();
		assertTrue(row.findViewById(R.id.message_image_02).isSelected());
		waitFor(() -> text(row, R.id.messgae_tex_02).equals("1"));

		// share
		row.findViewById(R.id.rel_00).performClick();
		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(joke));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://joke.example/amuse/myfile.jsp" + id));
		waitFor(() -> text(row, R.id.messgae_tex_03).equals("1"));
	}

	@Test
	public void bigPictureShowsSavesAndPlaysGifs() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String user = newUser(unique("gif"), "secret1");
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/pic.png").toPath());
		String picture = unique("big picture");
		postPicture(user, picture, png, "pic.jpg");
		MainTabActivity main = feedWith(1, picture);
		ListView list = (ListView) main.findViewById(R.id.tab_list);
		View row = row(list, 0);
		row.findViewById(R.id.rel_04).performClick();
		waitFor(() -> text(row, R.id.messgae_tex_01).equals("1"));

		row.findViewById(R.id.image_image).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		MessageActivity big = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		assertEquals(View.VISIBLE, big.findViewById(R.id.imageview).getVisibility());
		assertEquals(View.GONE, big.findViewById(R.id.mgv).getVisibility());
		waitFor(() -> !big.mDialog.isShowing());
		big.findViewById(R.id.savebutton).performClick();
		waitFor(() -> "图片已经保存到app_data文件夹".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "app_data/app.jpg").length() > 0);

		String gif = unique("a gif");
		byte[] gifBytes = "GIF89a\u0001\u0000\u0001\u0000\u0000\u0000\u0000;".getBytes("ISO-8859-1");
		postPicture(user, gif, gifBytes, "move.gif");
		String biglink = call("ContentList?index=1&type=2", null).getJSONArray("info").getJSONObject(0).getString("biglink");
		main.Goto(biglink);
		MessageActivity moving = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		WebView web = (WebView) moving.findViewById(R.id.mgv);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		File file = new File(Environment.getExternalStorageDirectory(), "ibuluo/" + biglink.hashCode() + ".gif");
		assertTrue(Arrays.equals(gifBytes, Files.readAllBytes(file.toPath())));
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(file.getAbsolutePath()));

		// a gif that is not there, or whose host is unknown: the dialog closes and no page is shown
		for (String missing : new String[] { "http://content.sample.example/amuse/pic/none.gif", "http://nowhere.example/none.gif" }) {
			main.Goto(missing);
			MessageActivity failed = Robolectric.buildActivity(MessageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			waitFor(() -> !failed.mDialog.isShowing());
			assertNull(shadowOf((WebView) failed.findViewById(R.id.mgv)).getLastLoadDataWithBaseURL());
		}
	}

	@Test
	public void sharePageOpensAndCloses() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://joke.example/amuse/myfile.jsp1"));
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		share.findViewById(R.id.tab_image_back).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void weChatRepliesToastByErrCode() {
		int[] codes = { 0, -2, -4, 5 };
		String[] toasts = { "分享成功", "分享取消", "分享被拒绝", "分享返回" };
		for (int i = 0; i < codes.length; i++) {
			Intent reply = new Intent().putExtra("errCode", codes[i]);
			WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, reply).setup().get();
			assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
			assertTrue(entry.isFinishing());
		}
	}

	@Test
	public void rainAdapterShowsNameAndSummary() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		RaingBean bean = new RaingBean();
		bean.name = "段子大全";
		bean.summary = "每天更新";
		bean.logo = "";
		View row = new RainAdapter(activity, Arrays.asList(bean)).getView(0, null, null);
		assertEquals("段子大全", text(row, R.id.ring_tex_01));
		assertEquals("每天更新", text(row, R.id.ring_tex_02));
	}
}
