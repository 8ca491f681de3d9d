// Stand-in for the host platform's payment parameters: plain fields and their getters.
package com.ktgame.sj.bean;

public class SJPayParams {
	public String orderID;
	public String currencyType;
	public float price;
	public String serverId;
	public String productName;
	public String productDesc;
	public String productId;
	public int buyNum;

	public String getOrderID() {
		return orderID;
	}

	public String getCurrencyType() {
		return currencyType;
	}

	public float getPrice() {
		return price;
	}

	public String getServerId() {
		return serverId;
	}

	public String getProductName() {
		return productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public String getProductId() {
		return productId;
	}

	public int getBuyNum() {
		return buyNum;
	}
}
