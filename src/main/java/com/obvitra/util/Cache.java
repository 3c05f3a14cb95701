/*
 * Keeps small JSON responses in files under the app's private files directory, keyed by a path
 * suffix such as DEPT_FILE. saveNetInfo overwrites the file with the object's text; getNetInfo
 * returns that text only while the file is under a day old, and deletes older files so later calls
 * find nothing.
 */
package com.obvitra.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class Cache {
	private static Context mContext;
	public static final String CACHE = "cache";
	public static final String DEPT_FILE = "/dept.txt";
	public static final String Forum_FILE = "/forum.txt";
    public static final String DEPT_FILE_IM = "/depts.txt";
    public static final String DEPT_FILE_IM_M = "/deptsa.txt";
    public static final String Forum_FILE_IM = "/forums.txt";
    public static final String Forum_FILE_IM_M = "/forumsa.txt";
    
	public static void saveNetInfo(Context mContext, JSONObject mJSONObject,String type) {
	    
		Cache.mContext = mContext;
		// type is appended straight to the directory path, so it must start with a slash, as every
		// constant above does.
		File file = new File(Cache.mContext.getFilesDir()+type);
		PrintStream ps = null;
		try {// 保存信息
			if (!file.exists()) {
				file.createNewFile();
			}
			ps = new PrintStream(new FileOutputStream(file));

			ps.print(mJSONObject.toString());
			Log.e("保存的缓存信息", mJSONObject.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ps != null) {
				ps.close();
			}
		}
	}

	public static String getNetInfo(Context mContext,String type) {

		Cache.mContext = mContext;
		String string = null;
		File file = new File(Cache.mContext.getFilesDir()+type);
		FileInputStream mFileInputStream;
		String string2 = "";
		if (file.exists()) {
			long timeRemaining = System.currentTimeMillis()
					- file.lastModified();
			// The limit is 1000*3600*24 = 86,400,000 ms, one day; a file written 25 hours ago is
			// deleted and null is returned.
			if (timeRemaining > 1000 * 3600 * 24) {
				file.delete();
			} else {
				try {
					mFileInputStream = new FileInputStream(file);
					int length =mFileInputStream.available();   
			        byte [] buffer =new byte[length];   
			        mFileInputStream.read(buffer);   
			        string2=EncodingUtils.getString(buffer, "UTF-8");   
			        mFileInputStream.close();   
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If reading throws, string2 stays empty, so the caller gets an empty string
				// rather than null.
				string = string2;

			}
		}
		return string;
	}
}
