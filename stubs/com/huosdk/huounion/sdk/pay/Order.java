// Stand-in for the channel SDK's order: plain fields and the setters a plug-in calls.
package com.huosdk.huounion.sdk.pay;

public class Order {
	public String cpOrderId;
	public String currency;
	public float productPrice;
	public String productName;
	public String ext;
	public int productCnt;
	public int isStandard;
	public String productDesc;
	public String productId;

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setProductPrice(float productPrice) {
		this.productPrice = productPrice;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public void setProductCnt(int productCnt) {
		this.productCnt = productCnt;
	}

	public void setIsStandard(int isStandard) {
		this.isStandard = isStandard;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}
}
