// Stand-in for the QQ SDK (com.tencent.tauth): a failed QQ call.
package com.tencent.tauth;

public class UiError {
	public String errorDetail;
}
