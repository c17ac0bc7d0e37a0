// Stand-in for the WeChat SDK (com.tencent.mm.sdk): WeChat's answer (1 login, 2 share, 5 pay).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	public abstract int getType();
}
