/*
 * Receives callbacks from the WeChat SDK. onCreate creates and registers an IWXAPI with appId and
 * passes the launching intent to handleIntent, which calls back onReq or onResp. onResp turns the
 * error code into a string resource, shows it as a toast, and finishes with a custom animation.
 */
package com.obvitra.activiry;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.obvitra.com.R;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public static String appId = "";

	private IWXAPI api;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration uses whatever appId holds when onCreate runs, because it is a mutable
		// static field.
		api = WXAPIFactory.createWXAPI(this, appId, false);
		api.registerApp(appId);
		api.handleIntent(getIntent(), this);

	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		int result = 0;

		// Success, user cancel and auth denied each map to their own message; every other code,
		// including unlisted ones, shows errcode_unknown.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = R.string.errcode_success;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = R.string.errcode_cancel;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = R.string.errcode_deny;
			break;
		default:
			result = R.string.errcode_unknown;
			break;
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		Log.e("", result + "");
		finish();
		// Must follow finish so the change_in and change_out animations replace the default exit
		// transition.
		overridePendingTransition(R.anim.change_in, R.anim.change_out);
	}
}
