// Stand-in for the WeChat open SDK, which no registry serves: only the members the app calls.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);
}
