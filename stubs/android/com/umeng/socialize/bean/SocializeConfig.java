// Stand-in for the Umeng social share SDK, which no registry serves: only the members the app calls.
package com.umeng.socialize.bean;

import android.content.Context;

/**
 * Share settings. The stand-in shares through Android's own chooser, which lists the apps the
 * device has, so the platforms chosen here change nothing.
 */
public class SocializeConfig {

	public void supportWXPlatform(Context context, String appId, String contentUrl) {
	}

	public void supportWXCirclePlatform(Context context, String appId, String contentUrl) {
	}

	public void removePlatform(SHARE_MEDIA... medias) {
	}
}
