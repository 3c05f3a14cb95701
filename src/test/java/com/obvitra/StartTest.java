package com.obvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvitra.activiry.LogoActivity;
import com.obvitra.activiry.MainTabActivity;
import com.obvitra.activiry.OptionActivity;
import com.obvitra.activiry.UseActivity;
import com.obvitra.com.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1 and 2: the launcher, the logo screen, the main tabs. Also the README's start command. */
public class StartTest extends AppTest {

	@Test
	public void launcherShowsLogoThenMainTabs() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.obvitra.com");
		assertEquals(LogoActivity.class.getName(), launch.getComponent().getClassName());
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class, launch).setup().get();
		assertEquals(R.drawable.mai_logo, shadowOf(logo.findViewById(R.id.body).getBackground()).getCreatedFromResId());

		idleFor(3000);
		Intent next = shadowOf(logo).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(logo.isFinishing());

		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		assertEquals(3, tabs.getTabWidget().getTabCount());
	}

	@Test
	public void tabChangeSetsTitleAndPostingAsksForLogin() {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
		TextView title = (TextView) main.findViewById(R.id.tab_tex);
		tabs.setCurrentTab(1);
		assertEquals("搞笑图文", title.getText().toString());
		tabs.setCurrentTab(2);
		assertEquals("我", title.getText().toString());

		((ImageView) main.findViewById(R.id.tab_image_search)).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("如果你想发新段子,请先登录!!", dialog.getMessage().toString());
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(UseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		logIn("1", "someone");
		MainTabActivity loggedIn = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		loggedIn.findViewById(R.id.tab_image_search).performClick();
		assertEquals(OptionActivity.class.getName(), shadowOf(loggedIn).getNextStartedActivity().getComponent().getClassName());
	}
}
