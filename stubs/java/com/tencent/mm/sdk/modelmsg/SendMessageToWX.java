// Stand-in for the WeChat SDK (com.tencent.mm.sdk): a share to a chat or to Moments.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;

		public int scene;
		public String transaction;
		public WXMediaMessage message;
	}
}
