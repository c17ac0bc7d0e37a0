/*
 * Receives WeChat payment results. onCreate creates and registers the IWXAPI and hands the
 * launching intent to handleIntent, and onNewIntent does the same for later intents; both lead to
 * onResp. Only responses of the payment type are handled. They show the error code in a dialog,
 * and dismissing it restarts CCXGame and closes this activity. Other response types show nothing
 * and leave the activity open.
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
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.cocos2dx.ddzgame.CCXGame;
import org.cocos2dx.ddzgame.R;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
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
        // handleIntent calls onResp synchronously on this activity when the intent carries a
        // response.
        wx_api.handleIntent(intent, this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        wx_api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		if (resp.getType() == 5){   // 支付回调
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("result");
			// The format string is read through CCXGame.instance, so this needs that static
			// instance to be set when the result arrives.
			builder.setMessage(CCXGame.instance.getString(R.string.pay_result_tip, String.valueOf(resp.errCode)));
			
			final Intent intent = new Intent(this, CCXGame.class);
			// Brings the game back and closes this activity once the result dialog is dismissed.
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					startActivity(intent);
					finish();
				}
			});
			builder.show();
		}
	}
}
