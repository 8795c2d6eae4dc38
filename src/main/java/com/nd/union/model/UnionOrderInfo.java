package com.nd.union.model;

/**
 * The union server's order for a charge, which the channel pays.
 */
public class UnionOrderInfo {
	/*联合订单号*/
	public String orderId;
	/*支付结果通知地址*/
	public String payNotifyUrl;
}
