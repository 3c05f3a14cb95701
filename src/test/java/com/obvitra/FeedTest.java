/*
 * Robolectric tests of the main screen against the test backend. They cover the text feed page by
 * page with pull refresh, the picture feed, a cached feed used without a network, the no-network
 * dialog, and ad pages that open in ADVwebviewActivity. Tests add posts through AppTest's direct
 * calls, build MainTabActivity, and run the main looper until the lists show the expected rows. A
 * page holds ten posts, newest first, so eleven posts fill page one and leave one for page two.
 */
package com.obvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obvitra.activiry.ADVwebviewActivity;
import com.obvitra.activiry.MainTabActivity;
import com.obvitra.com.R;
import com.obvitra.fragment.ImageFragmentPage;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 3, 4 and 8: the joke feed, the picture feed and the ad banner, against the backend stand-in. */
public class FeedTest extends AppTest {

	/**
	 * Builds the row afresh from the list's own adapter, leaving out the header and footer, and
	 * reads its message view.
	 */
	private static String content(ListView list, int position) {
		return ((TextView) rows(list).getView(position, null, list).findViewById(R.id.message_texview))
				.getText().toString();
	}

	/**
	 * Eleven jokes give a full first page, #10 down to #1, and #0 alone on page two.
	 */
	@Test
	public void jokeFeedLoadsMoreAndRefreshes() throws Exception {
		String user = newUser(unique("feed"), "secret1");
		String tag = unique("joke");
		for (int i = 0; i <= 10; i++) {
			postJoke(user, tag + " #" + i);
		}
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.tab_list);
		// The main screen opens on the text feed, which shows page one once the server answers.
		waitFor(() -> rows(list).getCount() == 10);
		assertEquals(tag + " #10", content(list, 0));
		assertEquals(tag + " #1", content(list, 9));

		// the footer loads page 2; the header, pulled, reloads page 1, after which the footer loads page 2 again
		reloadsPageTwo(list, () -> rows(list).getCount() > 10 && content(list, 10).equals(tag + " #0"));
		// After the refresh and the second load, the newest post is still first.
		assertEquals(tag + " #10", content(list, 0));
	}

	@Test
	public void withoutNetworkTheSettingsDialogShows() {
		// With no active network, starting the main screen must show the network-settings dialog.
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainTabActivity.class).setup();
		assertEquals("设置网络", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void pictureFeedShowsPicturePostsPageByPage() throws Exception {
		String user = newUser(unique("pics"), "secret1");
		String tag = unique("picture");
		// A real PNG, so the server stores a .png picture.
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/pic.png").toPath());
		for (int i = 0; i <= 10; i++) {
			postPicture(user, tag + " #" + i, png, "pic.png");
		}
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Tab 1 is the picture feed; idling attaches its fragment before the list is looked up.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		final ListView list = (ListView) main.findViewById(R.id.tab_list);
		waitFor(() -> rows(list).getCount() == 10 && content(list, 0).equals(tag + " #10"));
		// The fragment is found by its tab's label, used as its tag, and its datesBeans field is
		// read directly.
		ImageFragmentPage page = (ImageFragmentPage) main.getSupportFragmentManager().findFragmentByTag("搞笑图文");
		// Each item's biglink points at a numbered .png on the server's picture path.
		assertTrue(page.datesBeans.get(0).biglink.matches("http://content.sample.example/amuse/pic/\\d+.png"));
		reloadsPageTwo(list, () -> rows(list).getCount() > 10 && content(list, 10).equals(tag + " #0"));
	}

	@Test
	public void freshCacheIsUsedInsteadOfTheNetwork() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A one-item reply, shaped like a server reply, is written to depts.txt in the files dir
		// before the activity starts.
		Files.write(new File(app.getFilesDir(), "depts.txt").toPath(), ("{\"rs\":true,\"info\":[{\"id\":\"7\","
				+ "\"datetime\":\"2020-01-01 10:00:00\",\"support\":\"1\",\"dissupport\":\"0\",\"share\":\"0\","
				+ "\"content\":\"from the cache\",\"source\":\"u\",\"link\":\"\",\"biglink\":\"\"}]}").getBytes("UTF-8"));
		// With no network, the picture tab must fill from that file and show exactly its one post.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.tab_list);
		assertEquals(1, rows(list).getCount());
		assertEquals("from the cache", content(list, 0));
	}

	/**
	 * Once the ad reply arrives, the banner shows one pager page per ad; tapping a page opens its
	 * address in ADVwebviewActivity, and the close image hides the banner.
	 */
	@Test
	public void adsShowOnePagePerAdAndOpenTheirAddress() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final View banner = main.findViewById(R.id.adv_line);
		waitFor(() -> banner.getVisibility() == View.VISIBLE);
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// The backend returns two ads.
		assertEquals(2, pager.getAdapter().getCount());
		pager.getChildAt(0).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ADVwebviewActivity.class.getName(), open.getComponent().getClassName());
		// The address travels in the USERPREFS extra, which ADVwebviewActivity loads.
		String address = open.getExtras().getString("USERPREFS");
		assertTrue(address, address.startsWith("http://api.example/amuse/adv/"));
		// A page built from the same intent must load exactly that address.
		ADVwebviewActivity page = Robolectric.buildActivity(ADVwebviewActivity.class, open).setup().get();
		assertEquals(address, shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

		// The banner becomes GONE, so it gives up its space as well.
		main.findViewById(R.id.ad_image).performClick();
		assertEquals(View.GONE, banner.getVisibility());
	}

	/**
	 * A reply with rs false must show a load-failure toast instead of ads.
	 */
	@Test
	public void adsRefusedToastsLoadFailure() throws Exception {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// advBeans and the two private methods are reached by reflection, so a refused reply can
		// be fed in without the server.
		java.lang.reflect.Field ads = MainTabActivity.class.getDeclaredField("advBeans");
		ads.setAccessible(true);
		ads.set(main, null); // as before any reply
		Method parse = MainTabActivity.class.getDeclaredMethod("parseAdvInfo", String.class);
		Method show = MainTabActivity.class.getDeclaredMethod("InitViewPager");
		parse.setAccessible(true);
		show.setAccessible(true);
		// parseAdvInfo gets a reply that carries no info, then InitViewPager builds the banner
		// from whatever was parsed.
		parse.invoke(main, "{\"rs\":false}");
		show.invoke(main);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("加载数据失败!!", ShadowToast.getTextOfLatestToast());
	}
}
