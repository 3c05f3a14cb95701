// Stand-in for the Umeng social share SDK, which no registry serves: only the members the app calls.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

/** Keeps the share's content and media; openShare hands them to Android's own share chooser. */
public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMImage shareMedia;

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMImage media) {
		shareMedia = media;
	}

	public void openShare(Activity activity, boolean forceStaticShare) {
		String text = shareContent == null ? "" : shareContent;
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		if (shareMedia != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, shareMedia.getTitle());
			if (shareMedia.getTargetUrl() != null && !text.contains(shareMedia.getTargetUrl())) {
				text = text + " " + shareMedia.getTargetUrl();
			}
		}
		send.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(send, shareMedia == null ? null : shareMedia.getTitle()));
	}
}
