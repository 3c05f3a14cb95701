// Stand-in for the WeChat open SDK, which no registry serves: only the members the app calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	/** Intent extra that carries a reply's error code. */
	String EXTRA_ERR_CODE = "errCode";

	boolean registerApp(String appId);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
