package org.cocos2dx.ddzgame;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tencent.connect.auth.QQAuth;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.pay.alipay.PayResult;
import org.cocos2dx.pay.wxpay.WXPay;
import org.cocos2dx.util.FileUtil;
import org.cocos2dx.util.PhoneUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class CCXGame extends Cocos2dxActivity {
	
    /**
     * *****************************************
     * 以下是QQ登录的内容*******************************************
     */
    public static final int ANDROID_BUILD_GINGERBREAD = 9;

    private static QQAuth mQQAuth;
    private static IWXAPI wx_api;

	public static CCXGame instance;

    public static final int SCREEN_ORIENTATION_SENSOR_LANDSCAPE = 6;

	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every handler case reads the static instance, so messages are only valid after
			// onCreate has assigned it; the Handler has no explicit Looper and binds to the thread
			// that constructs the activity.
			final Context context = CCXGame.instance.getApplicationContext();
			switch (msg.what) {
			case 0:
				JSONObject response = (JSONObject) msg.obj;
				CCLogin(response);
				break;
			case 1:
				removeWebView();
				break;
			case 2:
				CCXGame.instance.updateUserInfo();
				if (mQQAuth == null || !mQQAuth.isSessionValid()) {
					mQQAuth = QQAuth.createInstance(TencentQQ.getMappid(), context);
					mTencent = Tencent.createInstance(TencentQQ.getMappid(), CCXGame.instance);
				}
				CCXGame.instance.logintoqq();
				break;
			case 3: // 初始化登录分享QQ空间
				CCXGame.instance.updateUserInfo();
				// 创建Tencent对象
				mTencent = Tencent.createInstance(TencentQQ.getMappid(), CCXGame.instance);
				String[] share = (String[]) msg.obj;
				CCXGame.instance.doShareToQzone(share[0], share[1], share[2]);
				break;
			case 4: // 支付宝支付返回
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					nativeAliPayCallBack(resultStatus, resultInfo, true, payResult.getMemo());
				} else {
					nativeAliPayCallBack(resultStatus, resultInfo, false, payResult.getMemo());
				}
				break;
			case 5: // 微信登录返回
				JSONObject wxlogin = (JSONObject) msg.obj;
				try {
					nativeWXLogin(wxlogin.getString("openid"), wxlogin.getString("nickname"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	private static Tencent mTencent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static instance is set before any early return, so static entry points can reach
		// this activity even when setup stops below.
		instance = this;
		
		// Without usable storage or the created directory, the activity is created and closed at
		// once, so the web layout is never built.
		if (PhoneUtil.isMemoryAvailable()) {
			Log.v("xgame", "### isMemoryAvailable: true");
			if (!(FileUtil.createDir()) ) {
				Log.v("xgame", "### createDir failed");
				super.onCreate(savedInstanceState);
				finish();
				return;
			}
		} else {
			Log.v("xgame", "### isMemoryAvailable: false");
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		
		// Contacts and the unique id go to native code before super.onCreate, so they are in place
		// before the engine starts.
		getPhoneContacts();
		set_unique_id_to_cpp();
		super.onCreate(savedInstanceState);

		/** 根据sdk号，定义屏幕为横屏 */
		if (Build.VERSION.SDK_INT >= ANDROID_BUILD_GINGERBREAD) {
			this.setRequestedOrientation(SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		// Removing this marker file at each start means a leftover copy from an earlier run does
		// not survive into this one.
		String f = getFilesDir().getAbsolutePath() + "/libxgame_running";
		nativeRemoveFile(f);

		/** 不锁屏 */
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		regToWx();
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5 / 2.0 / 3.0）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		Log.v("xgame", " 宽" + width + "高" + height + "密度" + density + "屏幕密度DPI" + densityDpi);

		m_Width = width;
		m_Height = height;

		// Web sizes are designed for an 800x480 screen; on 1600x960 both factors are 2.0, so a 640
		// wide design becomes 1280 pixels.
		this.m_fX = width / 800.0f;
		this.m_fY = height / 480.0f;
		m_webLayout = new RelativeLayout(this);
		mlytp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		mlytp.width = m_Width;
		mlytp.height = m_Height;
		mlytp.gravity = Gravity.LEFT | Gravity.TOP | Gravity.RIGHT | Gravity.BOTTOM;

		this.addContentView(m_webLayout, mlytp);

	}
	
	/**
	 * Only CMDTYPE 2 is handled; a missing extra reads as 0 and does nothing.
	 */
	public void CallBack(Intent data)  {
		int n = data.getIntExtra("CMDTYPE", 0);
		switch (n) {
		case 2:
			loginWxComplete(data.getStringExtra("WXCODE"));
			break;
		}
		
	}

	private void set_unique_id_to_cpp() {
		final TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Prefixing with "" turns a null result into the text "null", so hashCode never throws and
		// a missing value still gives a stable id.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		UUID deviceUuid;
		// The 128-bit id packs the Android ID hash into the high half, and the device id hash
		// shifted left 32 bits OR'd with the SIM serial hash into the low half. The serial hash is
		// masked to 32 bits so a negative one cannot sign-extend over the device id part.
		deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | (tmSerial.hashCode() & 0xffffffffL));
		String strDeviceUniqueId = deviceUuid.toString();
		
		nativeSetupMyUniqueID(strDeviceUniqueId);
		nativeSetupPhoneType(android.os.Build.MODEL);
	}	
	
    private static final String[] PHONES_PROJECTION = new String[] { Phone.DISPLAY_NAME,    // 0
            Phone.NUMBER,          // 1
            Phone.PHOTO_ID,        // 2
            Phone.CONTACT_ID, };   // 3
    // 联系人显示名字
    private static final int PHONES_DISPLAY_NAME_INDEX = 0;

    // 电话号码
    private static final int PHONES_NUMBER_INDEX = 1;

    // 头像ID
    private static final int PHONES_PHOTO_ID_INDEX = 2;

    // 联系人的ID
    private static final int PHONES_CONTACT_ID_INDEX = 3;

	private void getPhoneContacts() {
		Cursor phoneCursor = getContentResolver().query(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
		if (phoneCursor == null) {
			return;
		}
		List<String> names = new ArrayList<String>();
		List<String> nums = new ArrayList<String>();
		while (phoneCursor.moveToNext()) {
			names.add(phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX));
			nums.add(phoneCursor.getString(PHONES_NUMBER_INDEX));
		}
		phoneCursor.close();
		nativeInitNamesAndNumbers(TextUtils.join(",", names), TextUtils.join(",", nums), names.size());
	}
    
    //微信SDK注册到微信
    private void regToWx() {
    	// IWXAPI 是第三方app和微信通信的openapi接口
    	wx_api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
    	// 将该app注册到微信
    	wx_api.registerApp("YOUR_WX_APP_ID");
    }
    
    public IWXAPI getIWXAPI() {
    	return wx_api;
    }
	
	//分享到微信的一些参数
	public static void shareToWx(String title, String content, String imagepath, String url, int type) {
		if (type == 1) {
			// 网页类型的分享对象
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;
			Bitmap thumb;
			msg.description = content;
			msg.title = title;
			final InputStream input = getContext().getClass().getResourceAsStream("/res/drawable/icon1.jpg");
			thumb = BitmapFactory.decodeStream(input);
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			msg.setThumbImage(thumb);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.scene = SendMessageToWX.Req.WXSceneSession;
			// transaction字段用于唯一标识一个请求
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// 调用api接口发送数据到微信
			wx_api.sendReq(req);
		} else if (type == 2) {
			Bitmap bmp = BitmapFactory.decodeFile(imagepath);
			WXImageObject imgObj = new WXImageObject(bmp);
			
			WXMediaMessage msg = new WXMediaMessage();
		    msg.mediaObject = imgObj;
		    
			BitmapFactory.Options option = new BitmapFactory.Options();
		    option.inJustDecodeBounds = true;
		    BitmapFactory.decodeFile(imagepath, option);
		    // Thumbnail height keeps the aspect ratio at a fixed width of 150: a 600x400 image
		    // gives 400*150/600 = 100. Tall images (over 150) or failed bounds fall back to 90.
		    int nThumbHeight = option.outHeight * 150 / option.outWidth;
		    if (nThumbHeight <= 0 || nThumbHeight > 150) nThumbHeight = 90;
		    
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, nThumbHeight, true);
		    // The full bitmap is recycled once the scaled copy exists; it must not be used after
		    // this line.
		    bmp.recycle();
		    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		    
		    SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			wx_api.sendReq(req);
		}
	}
	
	// 分享到微信朋友圈的一些参数
	public static void shareToWxCirleOfFriend(String title, String content, String imagepath, String url, int type) {
		if (type == 1) {
			// 网页类型的分享对象
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = webpage;
			Bitmap thumb;
			msg.description = content;
			// Timeline shares show the title only, so the content is appended to it.
			msg.title = title + content;
			final InputStream input = getContext().getClass().getResourceAsStream("/res/drawable/icon1.jpg");
			thumb = BitmapFactory.decodeStream(input);
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			msg.setThumbImage(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			// transaction字段用于唯一标识一个请求
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// 调用api接口发送数据到微信
			wx_api.sendReq(req);
		} else if (type == 2) {
			// Bounds are decoded here before the full decode so outWidth and outHeight are filled
			// for the thumbnail size below.
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagepath, option);
			Bitmap bmp = BitmapFactory.decodeFile(imagepath);
			
			WXImageObject imgObj = new WXImageObject(bmp);
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imgObj;

			int nThumbHeight = option.outHeight * 150 / option.outWidth;
			if (nThumbHeight <= 0 || nThumbHeight > 150) nThumbHeight = 90;
			
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, nThumbHeight, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			wx_api.sendReq(req);
		}
	}
	
    //微信支付
    public static void PayInWx(String prepayid, String noncestr) {
    	WXPay pay = WXPay.getInstance();
    	pay.PayInWx(prepayid, noncestr);
    }
    //登录微信
    public static void loginInWx(){
    	SendAuth.Req req = new SendAuth.Req();
	    req.scope = "snsapi_userinfo";
	    req.state = "dqmj_wx_sdk";
		wx_api.sendReq(req);
    }
	public static native void nativeWXLogin(String openId, String user_nickname);
    
    //微信发送支付请求
	public static void sendPayReq(JSONObject order_info) {
		PayReq req = new PayReq();
		try {
			req.appId = order_info.getString("appid");
			req.nonceStr = order_info.getString("noncestr");
			req.packageValue = order_info.getString("package");
			req.partnerId = order_info.getString("partnerid");
			req.prepayId = order_info.getString("prepayid");
			req.timeStamp = order_info.getString("timestamp");
			req.sign = order_info.getString("sign");
			wx_api.sendReq(req);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    public void loginWxComplete(String code) {
    	TencentWX tencentWX = TencentWX.getInstance();
    	tencentWX.LoginWx(code);
	}
	
    /**
	 * 分享到QQ空间
	 */
	public static void shareToQQZone(String terminalUrl,String title,String summary,int type){
		Message msg = new Message();
		msg.what = 3;
		msg.obj = new String[] { terminalUrl, title, summary };
		CCXGame.instance.mHandler.sendMessage(msg);
	}
	
	/**
	 * 分享到QQ空间的参数
	 */
	private void doShareToQzone(String terminalUrl, String title, String summary) {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", summary);
		params.putString("targetUrl", terminalUrl);
		// The share call runs off the UI thread, and any exception it throws is swallowed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				IUiListener shareListener = new BaseUiListener() {
					@Override
					public void onComplete(Object response) {
					}
				};
				try {
					mTencent.shareToQzone(CCXGame.instance, params, shareListener);
				} catch (Exception e) {
				}
			}
		}).start();
	}

	/**
	 * Base listener: success shows a dialog and hands the response to doComplete; error and cancel
	 * show a toast and close the dialog.
	 */
	public class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			Util.showResultDialog(CCXGame.this, response.toString(), "登录成功");
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			Util.toastMessage(CCXGame.this, "onError: " + e.errorDetail);
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.toastMessage(CCXGame.this, "onCancel: ");
			Util.dismissDialog();
		}
	}

	/**
	 * QQ登录
	 */
	public static void loginInQQ() {
		Log.i("JNI", "c++ call loginInQQ");
		Message msg = new Message();
		msg.what = 2;
		CCXGame.instance.mHandler.sendMessage(msg);
	}
	
	/**
	 * 短信邀请
	 */
	public static void invaiteSms(String playerName) {
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		mIntent.putExtra("sms_body", playerName);
		CCXGame.instance.startActivity(mIntent);
	}

	public static native void nativeQQLogin(String openId, String user_nickname);
	public static native void nativeRemoveFile(String filePath);
	public static native void nativeSetupMyUniqueID(String uid);
	public static native void nativeSetupPhoneType(String phoneType);
	public static native void nativeInitNamesAndNumbers(String names, String nums, int count);

	public static native void nativeAliPayCallBack(String resultStatus, String resultInfo, boolean result, String memo);
	
	public static native void nativeHideLoadingCallBack();
	public static native void nativeStopMediaAnimation();
	/**
	 * A valid session logs out instead of logging in, so calling this twice toggles the state.
	 */
	public void logintoqq() {
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				public void onComplete(Object response) {
					updateUserInfo();
				}
			};
			mTencent.loginWithOEM(instance, "all", listener,"10000144", "10000144", "xxxx");
		} else {
			mQQAuth.logout(instance);
		}
	}

	/**
	 * 根据手机位置获取所在城市名
	 */
	public static String getCNBylocation() {
		CCXGame mainActivity = CCXGame.instance;
		String cn = "";
		geocoder = new Geocoder(mainActivity);

		LocationManager locationManager;
		String provider = LocationManager.NETWORK_PROVIDER;
		Criteria criteria;
		// 获取系统地理位置管理器
		locationManager = (LocationManager) mainActivity.getSystemService(Context.LOCATION_SERVICE);
		// 设置查询条件
		criteria = new Criteria();
		// 精度
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 海拔
		criteria.setAltitudeRequired(false);
		// 方位
		criteria.setBearingRequired(false);
		// 花费
		criteria.setCostAllowed(false);
		// 速度
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		// 获取上一次的地理位置
		Location location = locationManager.getLastKnownLocation(provider);
		if (location == null) {
			cn = "unkonw";
		} else {
			String cityName = updateWithNewLocation(location);
			if (cityName != null && cityName.length() != 0) {
				cn = cityName;
			}
		}
		return cn;
	}

	private static Geocoder geocoder;

	// 由位置查询城市名，去掉最后一个字符
	private static String updateWithNewLocation(Location location) {
		String cityName = "";
		double lat = 0;
		double lng = 0;
		List<Address> addList = null;
		if (location != null) {
			lat = location.getLatitude();
			lng = location.getLongitude();
		} else {
			System.out.println("无法获取地理信息");
		}
		try {
			addList = geocoder.getFromLocation(lat, lng, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (addList != null && addList.size() > 0) {
			for (int i = 0; i < addList.size(); i++) {
				Address address = addList.get(i);
				cityName += address.getLocality();
			}
		}
		if (cityName.length() != 0) {
			cityName = cityName.substring(0, cityName.length() - 1);
		}
		return cityName;
	}

	private com.tencent.connect.UserInfo mqqInfo;
	/**
	 * Does nothing without a valid QQ session; the result is posted as message 0 so CCLogin runs
	 * on the handler thread.
	 */
	private void updateUserInfo() {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {
				@Override
				public void onError(UiError e) {
				}

				@Override
				public void onComplete(final Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onCancel() {
					
				}
			};
			mqqInfo = new com.tencent.connect.UserInfo(this, mQQAuth.getQQToken());
			mqqInfo.getUserInfo(listener);
		}

	}

	@SuppressWarnings("deprecation")
	public void CCLogin(JSONObject response) {
		if (response.has("nickname")) {
			try {
				String user_nickname = response.getString("nickname");
				String openId = mQQAuth.getQQToken().getOpenId();
				nativeQQLogin(openId, user_nickname);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * *****************************************
	 * 以上是QQ登录的内容*******************************************
     */
	
	// 唯一实例
	public static CCXGame getInstance() {
		Log.v("CCXGame", "getInstance");
		return instance;
	}

	public int m_iType;
	public int m_iTime;
	public String m_strUrl;
	public Button m_backButton1;
	public Button m_backButton2;
	public WebView m_webView;
	public RelativeLayout m_webLayout;

	public int m_Width;
	public int m_Height;

	public float m_fX;
	public float m_fY;

	RelativeLayout.LayoutParams Btn_lpara;
	RelativeLayout.LayoutParams Web_lpara;

	public void removeWebviewDirect() {
		runOnUiThread(new Runnable() {
			public void run() {
				removeWebView();
			}
		});
	}

	/**
	 * Type 101 gives a centred 640x410 design area with 90 px top padding, type 0 a centred
	 * 540x280 area with the top background, any other type fills the layout. A time above 0 closes
	 * the view after that many milliseconds via message 1.
	 */
	public void openWebview(String strUrl, int type, int time) {
		Log.v("CCXGame", "openWebView");
		m_strUrl = strUrl;
		m_iType = type;
		m_iTime = time;

		Log.v("CCXGame", "m_iType = " + m_iType);

		runOnUiThread(new Runnable() {
			public void run() {
				m_backButton1 = new Button(CCXGame.instance);
				
				m_backButton1.setBackgroundResource(R.drawable.close);
				m_backButton2 =  new Button(CCXGame.instance);
				
				m_backButton2.setBackgroundResource(R.drawable.close1);
				FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				lytp.gravity = Gravity.RIGHT;
				m_backButton2.setLayoutParams(lytp);
				m_webView = new WebView(CCXGame.instance);
				m_webView.setBackgroundColor(Color.TRANSPARENT);
				m_webView.getSettings().setSupportZoom(true);
				m_webView.getSettings().setBuiltInZoomControls(true);
				m_webView.getSettings().setUseWideViewPort(false);
				m_webView.getSettings().setLoadWithOverviewMode(true);
				m_webView.getSettings().setJavaScriptEnabled(true);
				m_webView.setWebChromeClient(new WebChromeClient() {
					@Override
					public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
						AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext()).setTitle("提示").setMessage(message)
								.setPositiveButton("确定", null);
						builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								Log.v("onJsAlert", "keyCode==" + keyCode + "event=" + event);
								return true;
							}
						});

						builder.setCancelable(false);
						AlertDialog dialog = builder.create();
						dialog.show();
						// The alert is confirmed at once, so page script continues while the
						// dialog is still on screen.
						result.confirm();
						return true;
					}
				});

				m_backButton1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m_backButton1.setBackgroundResource(R.drawable.close);
						removeWebView();
					}
				});

				m_backButton2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						m_backButton2.setBackgroundResource(R.drawable.close);
						removeWebView();
					}
				});

				m_webView.loadUrl(m_strUrl);
				m_webView.requestFocus();
				m_webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						// Every link is kept inside this WebView; links containing "tel:" are
						// swallowed and not opened.
						if (url.indexOf("tel:") < 0) {
							view.loadUrl(url);
						}
						return true;
					}
				});

				if (m_iType == 101) {
					Web_lpara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					Web_lpara.width = (int) (640 * m_fX);
					Web_lpara.height = (int) (410 * m_fY);
					Web_lpara.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
					Web_lpara.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					m_webLayout.setPadding(0, 90, 0, 0);
				} else {
					m_webView.setBackgroundResource(R.drawable.top);
					m_webLayout.setPadding(0, 0, 0, 0);

					if(m_iType != 0) {
						Web_lpara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
					}
					else
					{
						Web_lpara = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						Web_lpara.width = (int) (540 * m_fX);
						Web_lpara.height = (int) (280 * m_fY);
						Web_lpara.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
						Web_lpara.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					}
				}

				// Only button 1 is added to the layout; button 2 is built but never shown.
				m_webLayout.addView(m_webView, Web_lpara);
				m_webLayout.addView(m_backButton1);

				Timer timer = new Timer();
				TimerTask task = new TimerTask() {
					@Override
					public void run() {
						Message msg = new Message();
						msg.what = 1;
						mHandler.sendMessage(msg);
						timer.cancel();
					}
				};
				if (m_iTime > 0)
					timer.schedule(task, m_iTime);
				else
					timer.cancel();

			}
		});
	}

	/**
	 * Safe to call when no web view is open, since removeView ignores views that are not children;
	 * the native side is re-enabled first.
	 */
	public void removeWebView() {
		nativeWebViewEnable();
		m_webLayout.removeView(m_backButton1);
		m_webLayout.removeView(m_webView);
	}

	/**
	 * Leaves the close button on screen and does not notify native code.
	 */
	public void closeWebView() {
		m_webLayout.removeView(m_webView);
	}

	public static native void nativeWebViewEnable();

	FrameLayout.LayoutParams mlytp;

	/**
	 * Back never reaches the superclass: it always closes the web view and returns false; volume
	 * and other keys keep default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// 降低音量
			result = super.onKeyDown(keyCode, event);

		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// 增大音量
			result = super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			removeWebView();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
