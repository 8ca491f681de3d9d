// Stand-in for the channel's billing SDK: it keeps the order and answers unpaid, unless a test's
// own call has set it to pay.
package com.huosdk.huounion.sdk.pay;

import com.huosdk.huounion.sdk.HuoUnionHelper;

public class HuoUnionPay {
	private static final HuoUnionPay instance = new HuoUnionPay();
	public Order order;
	private boolean pays;

	public static HuoUnionPay getInstance() {
		return instance;
	}

	/** For tests only. */
	public void setPays(boolean pays) {
		this.pays = pays;
	}

	public void pay(Order order) {
		this.order = order;
		if (pays) {
			HuoUnionHelper.getInstance().callback.onPaySuccess();
		} else {
			HuoUnionHelper.getInstance().callback.onPayFail(-2, "unpaid");
		}
	}
}
