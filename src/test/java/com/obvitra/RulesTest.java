package com.obvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.obvitra.util.Cache;
import com.obvitra.util.SharePerfenceUtil;
import com.obvitra.util.Util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: post times, the feed cache, like marks, phone numbers. */
public class RulesTest extends AppTest {

	private static String ago(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millis));
	}

	@Test
	public void postTimesReadByRange() {
		long minute = 60 * 1000L, hour = 60 * minute, day = 24 * hour;
		assertEquals("30秒前", Util.GEshiDate(ago(30 * 1000L)));
		assertEquals("5分钟前", Util.GEshiDate(ago(5 * minute + 1000)));
		assertEquals("3小时前", Util.GEshiDate(ago(3 * hour + 1000)));
		assertEquals("2天前", Util.GEshiDate(ago(2 * day + 1000)));
		assertEquals("2周前", Util.GEshiDate(ago(15 * day)));
		String old = ago(60 * day);
		assertEquals(old.substring(5, 10), Util.GEshiDate(old));
	}

	@Test
	public void cacheExpiresAfterADay() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Cache.saveNetInfo(context, new JSONObject("{\"rs\":true}"), Cache.DEPT_FILE);
		assertEquals("{\"rs\":true}", Cache.getNetInfo(context, Cache.DEPT_FILE));
		File file = new File(context.getFilesDir(), "dept.txt");
		file.setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
		assertNull(Cache.getNetInfo(context, Cache.DEPT_FILE));
		assertFalse(file.exists());
	}

	@Test
	public void likeMarksMatchWholeIdsPerKind() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		SharePerfenceUtil.setZanContentId(activity, "11", 0);
		assertTrue(SharePerfenceUtil.hasZan(activity, "11", 0));
		assertFalse(SharePerfenceUtil.hasZan(activity, "1", 0));
		assertFalse(SharePerfenceUtil.hasZan(activity, "11", 1));
		SharePerfenceUtil.clearZanContent(activity);
		assertFalse(SharePerfenceUtil.hasZan(activity, "11", 0));
	}

	@Test
	public void mobileNumbers() {
		assertTrue(Util.isMobileNum("13800000000"));
		assertFalse(Util.isMobileNum("12800000000"));
		assertFalse(Util.isMobileNum("1380000000"));
	}
}
