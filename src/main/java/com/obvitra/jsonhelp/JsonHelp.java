/*
 * Turns server JSON text into lists of MessageBean through four near-identical static parsers.
 * Each expects a top-level object whose boolean "rs" gates all work and whose "info" holds an
 * array of item objects, one bean per item. The two first-page parsers also save the whole
 * response object through Cache before reading items; the two later-page parsers only parse. Each
 * returns a list rather than null: empty on a false "rs" or bad JSON, and holding only the items
 * read so far when an item fails midway.
 */
package com.obvitra.jsonhelp;

import android.content.Context;

import com.obvitra.activiry.MainTabActivity;
import com.obvitra.javabean.MessageBean;
import com.obvitra.util.Cache;
import com.obvitra.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**用于json解析**/
public class JsonHelp {

	/**
	 * Read once when the class is first initialised, so it holds whatever MainTabActivity.context
	 * was at that moment; it is only passed on to Cache.saveNetInfo.
	 */
	private static Context context = MainTabActivity.context;
	/**
	 * 热水主界面
	 * @param dataString
	 * @return
	 */
	public static List<MessageBean> parseHsmain(String dataString) {

		List<MessageBean> messageBeans = new ArrayList<MessageBean>();

		try {
			JSONObject jsonObject = new JSONObject(dataString);
			// The cache write runs before any item is read, so a response whose items later fail
			// to parse is still saved whole; a missing "rs" throws and yields an empty list.
			if (jsonObject.getBoolean("rs")) {
				Cache.saveNetInfo(context, jsonObject, Cache.DEPT_FILE_IM);
			}
			//信息集合
			if (jsonObject.getBoolean("rs")) {

				// getString gives the JSON text of the "info" value, which is then reparsed, so
				// both a real array and a string holding array text are accepted.
				JSONArray jsonArray = new JSONArray(
						jsonObject.getString("info"));

				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					MessageBean bean = new MessageBean();
					// Every key read here must exist: a missing one throws JSONException, which
					// ends the loop and leaves the earlier beans in the list.
					bean.id = jsonArray.getJSONObject(i).getString("id");
				   // The raw datetime is passed through Util.GEshiDate and the bean stores that
				   // result, not the raw text.
				   bean.datetime = Util.GEshiDate(jsonArray.getJSONObject(i).getString("datetime"));
					bean.support = jsonArray.getJSONObject(i)
							.getString("support");
					bean.dissupport = jsonArray.getJSONObject(i).getString(
							"dissupport");
					bean.share = jsonArray.getJSONObject(i).getString("share");
					bean.content = jsonArray.getJSONObject(i)
							.getString("content");
					bean.source = jsonArray.getJSONObject(i).getString("source");
					bean.link = jsonArray.getJSONObject(i).getString("link");
					bean.biglink = jsonArray.getJSONObject(i).getString("biglink");
					// picString, picCount and contCount are never filled by any parser here and
					// keep their defaults.
					messageBeans.add(bean);
				}
			}
		
		} catch (JSONException e) {
			// 解析出错
			e.printStackTrace();
		}

		return messageBeans;

	}
	/**
	 * 热水主界面尾页刷新
	 * @param dataString
	 * @return
	 */
	public static List<MessageBean> parseHsmain_over(String dataString) {

		// Same item mapping as parseHsmain but with no cache write, so responses parsed here never
		// replace the cached copy.
		List<MessageBean> messageBeans = new ArrayList<MessageBean>();

		try {
			JSONObject jsonObject = new JSONObject(dataString);
			//信息集合
			if (jsonObject.getBoolean("rs")) {

				JSONArray jsonArray = new JSONArray(
						jsonObject.getString("info"));

				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					MessageBean bean = new MessageBean();
					bean.id = jsonArray.getJSONObject(i).getString("id");
				   bean.datetime = Util.GEshiDate(jsonArray.getJSONObject(i).getString("datetime"));
					bean.support = jsonArray.getJSONObject(i)
							.getString("support");
					bean.dissupport = jsonArray.getJSONObject(i).getString(
							"dissupport");
					bean.share = jsonArray.getJSONObject(i).getString("share");
					bean.content = jsonArray.getJSONObject(i)
							.getString("content");
					bean.source = jsonArray.getJSONObject(i).getString("source");
					bean.link = jsonArray.getJSONObject(i).getString("link");
					bean.biglink = jsonArray.getJSONObject(i).getString("biglink");
					messageBeans.add(bean);
				}
			}
		
		} catch (JSONException e) {
			// 解析出错
			e.printStackTrace();
		}

		return messageBeans;

	}
	/**
	 * 加载段子第一页
	 * @param dataString
	 * @return
	 */
	public static List<MessageBean> parseHsmain_duanzi(String dataString) {

		List<MessageBean> messageBeans = new ArrayList<MessageBean>();

		try {
			JSONObject jsonObject = new JSONObject(dataString);
			// Saves under Cache.DEPT_FILE rather than DEPT_FILE_IM.
			if (jsonObject.getBoolean("rs")) {
				Cache.saveNetInfo(context, jsonObject, Cache.DEPT_FILE);
			}
			//信息集合
			if (jsonObject.getBoolean("rs")) {

				JSONArray jsonArray = new JSONArray(
						jsonObject.getString("info"));

				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					MessageBean bean = new MessageBean();
					bean.id = jsonArray.getJSONObject(i).getString("id");
				   bean.datetime = Util.GEshiDate(jsonArray.getJSONObject(i).getString("datetime"));
					bean.support = jsonArray.getJSONObject(i)
							.getString("support");
					bean.dissupport = jsonArray.getJSONObject(i).getString(
							"dissupport");
					bean.share = jsonArray.getJSONObject(i).getString("share");
					bean.content = jsonArray.getJSONObject(i)
							.getString("content");
					bean.source = jsonArray.getJSONObject(i).getString("source");
					// link and biglink are not read here, so beans from this parser leave them
					// null.
					messageBeans.add(bean);
				}
			}
		
		} catch (JSONException e) {
			// 解析出错
			e.printStackTrace();
		}

		return messageBeans;

	}
	/**
	 * 加载段子尾页
	 * @param dataString
	 * @return
	 */
	public static List<MessageBean> parseHsmain_duanzi_over(String dataString) {

		// Like parseHsmain_duanzi minus the cache write: no link or biglink, and nothing saved.
		List<MessageBean> messageBeans = new ArrayList<MessageBean>();

		try {
			JSONObject jsonObject = new JSONObject(dataString);
			//信息集合
			if (jsonObject.getBoolean("rs")) {

				JSONArray jsonArray = new JSONArray(
						jsonObject.getString("info"));

				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					MessageBean bean = new MessageBean();
					bean.id = jsonArray.getJSONObject(i).getString("id");
				   bean.datetime = Util.GEshiDate(jsonArray.getJSONObject(i).getString("datetime"));
					bean.support = jsonArray.getJSONObject(i)
							.getString("support");
					bean.dissupport = jsonArray.getJSONObject(i).getString(
							"dissupport");
					bean.share = jsonArray.getJSONObject(i).getString("share");
					bean.content = jsonArray.getJSONObject(i)
							.getString("content");
					bean.source = jsonArray.getJSONObject(i).getString("source");
					messageBeans.add(bean);
				}
			}
		
		} catch (JSONException e) {
			// 解析出错
			e.printStackTrace();
		}

		return messageBeans;

	}
}
