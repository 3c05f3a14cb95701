/*
 * Records which content ids the user has liked or disliked, as comma-terminated id lists in the
 * private "contentId" preferences. flag 0 selects the like list and any other value selects the
 * dislike list. setZanContentId appends an id, hasZan tests membership, and clearZanContent
 * empties both lists.
 */
package com.obvitra.util;

import android.app.Activity;
import android.content.SharedPreferences;

public class SharePerfenceUtil {

	// 判断是否赞或踩过
	public static boolean hasZan(Activity mActivity,String contentId,int flag) {
		// With a stored list "12,345," the check looks for ",45," in ",12,345," and finds nothing,
		// so id 45 does not falsely match 345.
		String contentIdString =getZanContentId(mActivity,flag);
		// 列表以逗号分隔，按完整的id匹配
		return ("," + contentIdString).contains("," + contentId + ",");
	}

	public static void setZanContentId(Activity mActivity, String id,int flag) {
		SharedPreferences preferences = mActivity.getSharedPreferences(
		        "contentId", mActivity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String contentIdString;
		StringBuffer contentStringBuffer = new StringBuffer(getZanContentId(mActivity,flag));
		// There is no duplicate check, so adding an id that is already present appends it again.
		contentStringBuffer.append(id);
		contentIdString = contentStringBuffer.toString()+",";
		if(flag==0){
			editor.putString("contentIdLike", contentIdString);
		}else{
			editor.putString("contentIdUnLike", contentIdString);
		}
		editor.commit();
	}

	public static String getZanContentId(Activity mActivity,int flag) {
		SharedPreferences preferences = mActivity.getSharedPreferences(
		        "contentId", mActivity.MODE_PRIVATE);
		String contentIdString="";
		if(flag==0){
			contentIdString = preferences.getString("contentIdLike", "");
		}else{
			contentIdString = preferences.getString("contentIdUnLike", "");
		}
		return contentIdString;
	}

	public static void clearZanContent(Activity mActivity) {
		SharedPreferences preferences = mActivity.getSharedPreferences(
		        "contentId", mActivity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("contentIdLike", "");
		editor.putString("contentIdUnLike", "");
		editor.commit();
	}
}
