package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat SDK and the WeChat client; sign-in is not rebuilt and nothing goes over
 * the network. The client counts as installed and registers any app. A sign-in request is answered
 * as the WeChat client answers it: by starting the app's own wxapi.WXEntryActivity, whose
 * handleIntent then hands the response to the activity; here the user always cancels, since the
 * code that would follow an accepted sign-in calls WeChat's own web API.
 */
public class WXAPIFactory {

	private static final String EXTRA_ERR_CODE = "wxapi_resp_errcode";
	private static final String EXTRA_STATE = "wxapi_resp_state";

	/**
	 * checkSignature is ignored here; the real factory then checks the WeChat client's signing
	 * certificate.
	 */
	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendAuth.Req)) {
					return false;
				}
				String packageName = context.getPackageName();
				Intent intent = new Intent().setClassName(packageName, packageName + ".wxapi.WXEntryActivity")
						.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL)
						.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_USER_CANCEL);
				resp.state = intent.getStringExtra(EXTRA_STATE);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
