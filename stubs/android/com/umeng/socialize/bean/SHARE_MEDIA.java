// Stand-in for the Umeng social share SDK, which no registry serves: only the members the app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	RENREN, EMAIL, DOUBAN, SINA, QZONE, TENCENT
}
