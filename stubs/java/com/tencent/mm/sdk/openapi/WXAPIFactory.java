// Stand-in for the WeChat SDK (com.tencent.mm.sdk). The WeChat app is not here: requests are kept
// for a run to read, and an answer is read from the extras of the intent that starts an entry
// activity (EXTRA_TYPE, EXTRA_ERRCODE, and for a login EXTRA_CODE and EXTRA_STATE).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {

	public static final String EXTRA_TYPE = "wx_resp_type";
	public static final String EXTRA_ERRCODE = "wx_resp_errcode";
	public static final String EXTRA_CODE = "wx_resp_code";
	public static final String EXTRA_STATE = "wx_resp_state";

	/** Every request handed to WeChat, oldest first. */
	public static final List<BaseReq> sent = new CopyOnWriteArrayList<>();

	/**
	 * Context, appId and checkSignature are ignored here, unlike the SDK, whose handle keeps
	 * appId.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi();
	}

	public static class WXApi implements IWXAPI {
		public String registeredAppId;

		@Override
		public boolean registerApp(String appId) {
			registeredAppId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return sent.add(req);
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			final int type = intent.getIntExtra(EXTRA_TYPE, 0);
			if (type == 0) {
				return false;
			}
			BaseResp resp;
			if (type == 1) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra(EXTRA_CODE);
				auth.state = intent.getStringExtra(EXTRA_STATE);
				resp = auth;
			} else {
				resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
			}
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
			handler.onResp(resp);
			return true;
		}
	}
}
