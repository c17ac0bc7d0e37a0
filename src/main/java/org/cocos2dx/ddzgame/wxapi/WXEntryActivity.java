/*
 * Handles the WeChat SDK callbacks for login, payment and sharing. It also starts a WeChat login
 * when the game launches it with CMDTYPE 1. onCreate and onNewIntent pass each incoming intent to
 * IWXAPI.handleIntent, which calls back onReq or onResp. onResp builds an intent for CCXGame. A
 * matching login success gets CMDTYPE 2 and the authorization code, and most other outcomes hide
 * the game's loading indicator. The activity then returns to CCXGame and finishes, either at once
 * or, for payment results, after the result dialog is dismissed.
 */
package org.cocos2dx.ddzgame.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.ddzgame.CCXGame;
import org.cocos2dx.ddzgame.R;

/**
 * 微信相关处理回调类
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Created in onCreate and reused by loginInWx and onNewIntent, so those calls rely on onCreate
	 * having run first.
	 */
	private IWXAPI wx_api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		System.out.println("### WXEntryActivity.onCreate()");

		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// 将该app注册到微信
		wx_api.registerApp("YOUR_WECHAT_APP_ID");

		Intent intent = getIntent();
		// The intent goes to handleIntent before CMDTYPE is read, so a WeChat response is
		// dispatched to onResp first. A launch without the extra reads 0 and triggers nothing
		// further here.
		wx_api.handleIntent(intent, this);
		int commandType = intent.getIntExtra("CMDTYPE", 0);

		switch (commandType) {
		case 1: // 微信登录命令
			loginInWx();
			break;
		}
	}

	/** 微信登录 */
	public void loginInWx() {

		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat returns this state in SendAuth.Resp, and onResp accepts the code only when the
		// returned state ends with this value.
		req.state = "dqmj_wx_sdk"; // 应用程序
		wx_api.sendReq(req);

	}

	// 新的intent
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the newest intent rather than the one that first created
		// the activity.
		setIntent(intent);
		wx_api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		System.out.print("resp-re--:");
	}

	@Override
	public void onResp(BaseResp resp) {

		Intent intent = new Intent(this, CCXGame.class);
		if (resp.getType() == 1) { // 登录授权回调
			if (resp.errCode == 0) {
				SendAuth.Resp auresp = (SendAuth.Resp) resp;

				// When the state does not match, CCXGame is still started, but the intent has no
				// extras.
				if (auresp.state.endsWith("dqmj_wx_sdk")) {
					intent.putExtra("CMDTYPE", 2);
					intent.putExtra("WXCODE", auresp.code);
				}
			} else if (resp.errCode == -4) { // 微信发送请求到用户拒绝
				CCXGame.nativeHideLoadingCallBack();

			} else if (resp.errCode == -2) { // 取消
				CCXGame.nativeHideLoadingCallBack();
			}
		} else if (resp.getType() == 5) { // 支付回调
			CCXGame.nativeHideLoadingCallBack();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.app_tip);
			builder.setMessage(getString(R.string.pay_result_callback_msg,
					String.valueOf(resp.errCode)));
			// The result stays on screen until it is dismissed; only then does the game come back.
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					startActivity(intent);
					finish();
				}
			});
			builder.show();
			// Returning skips the shared tail below, so CCXGame is started only from the dismiss
			// listener and not a second time right away.
			return;

		} else if (resp.getType() == 2) { // 分享回调
			if (resp.errCode == 0) { // 分享成功
				CCXGame.nativeHideLoadingCallBack();
			} else if (resp.errCode == -4) { // 微信发送请求到用户拒绝
				CCXGame.nativeHideLoadingCallBack();

			} else if (resp.errCode == -2) { // 取消
				CCXGame.nativeHideLoadingCallBack();
			}
		}

		int refCode = resp.errCode;
		Log.v("weixinpengyouquanhuidiao", "weixinpengyouquanhuidiao = "
				+ refCode);
		Log.v("weixinpengyouquanhuidiao", "weixinpengyouquanhuidiao = 2");
		Log.v("weixinpengyouquanhuidiao", "weixinpengyouquanhuidiao = 4");
		Log.v("weixinpengyouquanhuidiao", "weixinpengyouquanhuidiao = 3");
		// Every other response, including unknown types and failed logins, returns to CCXGame and
		// closes this activity.
		startActivity(intent);
		finish();

		// finish only requests closing, so this call still runs. It gets the same intent, which
		// after a matching login holds CMDTYPE 2 and WXCODE.
		CCXGame.instance.CallBack(intent);

	}

}
