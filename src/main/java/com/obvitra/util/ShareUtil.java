/*
 * Opens a share panel for WeChat and WeChat Moments, carrying a titled image that links to given
 * content, and shows a dialog that sends the user to the system network settings. addWXPlatform
 * configures the static mController, so its settings stay on that shared service for later calls.
 */
package com.obvitra.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

public class ShareUtil {
	/**
	 * WeChat application id passed to both WeChat platform setups in addWXPlatform.
	 */
	public static String appId = "YOUR_WECHAT_APP_ID";

	/**
	 * 打开分享面板（微信、微信朋友圈）
	 * 
	 * @param activity
	 *            上下文
	 * @param contentUrl
	 *            内容地址
	 * @param ImagetUrl
	 *            图片地址
	 * @param title
	 *            标题
	 * @param cotents
	 *            分享内容
	 */
	public static void addWXPlatform(Activity activity, String contentUrl,
	        String ImagetUrl, String title, String cotents) {
		mController.getConfig().supportWXPlatform(activity, appId, contentUrl);
		// Drops these listed platforms so they do not appear in the panel.
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
		        SHARE_MEDIA.EMAIL, SHARE_MEDIA.DOUBAN, SHARE_MEDIA.SINA,
		        SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT);
		// The image object carries the title and the link, while the plain text is set separately
		// through setShareContent.
		UMImage mUMImgBitmap = new UMImage(activity, ImagetUrl);
		mUMImgBitmap.setTitle(title);
		mUMImgBitmap.setTargetUrl(contentUrl);
		mController.setShareContent(cotents);
		mController.setShareMedia(mUMImgBitmap);
		mController.getConfig().supportWXCirclePlatform(activity, appId,
		        contentUrl);
		mController.openShare(activity, false);
	}

	/**
	 * Created once when the class loads and shared by every addWXPlatform call.
	 */
	public static UMSocialService mController = UMServiceFactory
	        .getUMSocialService("com.umeng.share.coo", RequestType.SOCIAL);

	public static void Dil(final Context context) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle("设置网络");
		dialog.setMessage("网络错误，请设置网络");
		dialog.setPositiveButton("设置网络",
		        new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
				        int currentapiVersion = Build.VERSION.SDK_INT;
				        Log.e("currentapiVersion", "currentapiVersion = "
				                + currentapiVersion);
				        Intent intent = null;
				        // Before Honeycomb, the wireless settings screen is opened by its explicit
				        // component name; later versions open the general settings screen.
				        if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
					        intent = new Intent();
					        intent.setClassName("com.android.settings",
					                "com.android.settings.WirelessSettings");
				        } else {
					        intent = new Intent(Settings.ACTION_SETTINGS);
				        }
				        context.startActivity(intent);
			        }
		        });
		// Cancel has an empty listener, so the dialog simply closes.
		dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.create().show();
	}
}
